package jp.co.weltalin.android.vassist.h.a.alarm;

import java.io.Serializable;

/**
 * アラームの発火時間を表す。
 */
public final class AlarmTime implements Serializable {

    /**
     * 時間。
     */
    private final int hour;

    /**
     * 分。
     */
    private final int minutes;

    /**
     * コンストラクタ。
     * @param hour 時間。
     * @param minutes 分。
     */
    public AlarmTime(final int hour, final int minutes) {
        // No range check is made, so any int is accepted for hour and minutes, including negatives
        // or values past 23 and 59.
        this.hour = hour;
        this.minutes = minutes;
    }

    /**
     * 時間を返す。
     * @return 時間。
     */
    public final int getHour() {
		return this.hour;
	}

    /**
     * 分を返す。
     * @return 分。
     */
	public final int getMinutes() {
		return this.minutes;
	}

	/**
	 * 他のアラーム時間と等しいかどうかを判定する。
	 * <ul>
	 * <li>時刻が等しいかどうかのみを判定する。</li>
	 * </ul>
	 * @param other 他のアラーム時間。
	 * @return 等しければtrue、そうでない場合false。
	 */
	@Override
	public boolean equals(Object other) {
		boolean result = false;
		//参照が同じ場合true
		if (this == other) {
			result = true;
		}
		else {
			// instanceof is false for null, so equals(null) returns false.
			if (other instanceof AlarmTime) {
				AlarmTime cmp = (AlarmTime)other;
				if ((this.hour == cmp.hour) && (this.minutes == cmp.minutes)) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * ハッシュコードを計算する。equalsが成り立つ時に、同じ結果が返る。
	 */
	@Override
	public int hashCode() {
		// Both fields are folded in, so equal times give equal hashes. For example, 7:30 gives
		// 7*31+30 = 247. Different times can collide: 0:31 and 1:00 both give 31.
		return this.hour * 31 + this.minutes;
	}

    /**
     * 文字列に変換する。
     */
    @Override
    public String toString() {
        return "AlarmTime(hour=" + this.hour + ", minutes=" + this.minutes + ')';
    }
}
