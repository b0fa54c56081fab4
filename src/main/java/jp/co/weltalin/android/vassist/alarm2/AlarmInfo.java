/*
 * Immutable value holder for one alarm's settings: time of day, repeat value, vibration flag,
 * message and greeting texts, a sound chosen per WeatherCondition, and volume, sound, stop, snooze
 * and ring-time values. The constructor stores the thirteen values as given after rejecting a null
 * message, sound map or greeting, and the getters return them unchanged. equals, hashCode and
 * toString all cover every field, so two instances built from the same values compare equal and
 * hash alike. Being Serializable, it can be written through Java object serialization as long as
 * the map it holds is serializable too.
 */
package jp.co.weltalin.android.vassist.alarm2;

import java.io.Serializable;
import java.util.Map;

import jp.co.weltalin.android.vassist.presentation.model.service.AlarmRingServiceManager;
import kotlin.jvm.internal.Intrinsics;

public final class AlarmInfo implements Serializable {

    private final int id;
    private final int hour;
    private final int minute;
    private final int repeat;
    private final boolean vibrate;
    private final String message;
    /**
     * Kept by reference without copying, so later changes to the caller's map show through the
     * getter, equals and hashCode.
     */
    private final Map<AlarmRingServiceManager.WeatherCondition, String> alarmSoundMap;
    private final int alarmVolume;
    private final int soundType;
    private final int alarmStopType;
    private final int snoozeInterval;
    private final int ringTime;
    private final String greetingMessage;

    /**
     * Each checkNotNullParameter call throws before any field is set when its argument is null;
     * the int fields take any value with no range checks.
     */
    public AlarmInfo(int id, int hour, int minute, int repeat, boolean vibrate, String message, Map<AlarmRingServiceManager.WeatherCondition, String> alarmSoundMap, int alarmVolume, int soundType, int alarmStopType, int snoozeInterval, int ringTime, String greetingMessage) {
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(alarmSoundMap, "alarmSoundMap");
        Intrinsics.checkNotNullParameter(greetingMessage, "greetingMessage");
        this.id = id;
        this.hour = hour;
        this.minute = minute;
        this.repeat = repeat;
        this.vibrate = vibrate;
        this.message = message;
        this.alarmSoundMap = alarmSoundMap;
        this.alarmVolume = alarmVolume;
        this.soundType = soundType;
        this.alarmStopType = alarmStopType;
        this.snoozeInterval = snoozeInterval;
        this.ringTime = ringTime;
        this.greetingMessage = greetingMessage;
    }

    /**
     * Returns the same map instance the constructor received, not a copy.
     */
    public final Map<AlarmRingServiceManager.WeatherCondition, String> getAlarmSoundMap() {
        return this.alarmSoundMap;
    }

    public final int getAlarmStopType() {
        return this.alarmStopType;
    }

    public final int getAlarmVolume() {
        return this.alarmVolume;
    }

    public final String getGreetingMessage() {
        return this.greetingMessage;
    }

    public final int getHour() {
        return this.hour;
    }

    public final int getId() {
        return this.id;
    }

    public final String getMessage() {
        return this.message;
    }

    public final int getMinute() {
        return this.minute;
    }

    public final int getRepeat() {
        return this.repeat;
    }

    public final int getRingTime() {
        return this.ringTime;
    }

    public final int getSnoozeInterval() {
        return this.snoozeInterval;
    }

    public final int getSoundType() {
        return this.soundType;
    }

    public final boolean isVibrate() {
        return this.vibrate;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AlarmInfo) {
                AlarmInfo alarmInfo = (AlarmInfo) other;
                // Identity short-circuits to true; otherwise the other object must be an AlarmInfo
                // with every primitive equal and with message, sound map and greeting equal by
                // Intrinsics.areEqual, which treats two nulls as equal. The map is compared by
                // Map.equals, so contents matter, not identity.
                if (this.id == alarmInfo.id && this.hour == alarmInfo.hour && this.minute == alarmInfo.minute && this.repeat == alarmInfo.repeat && this.vibrate == alarmInfo.vibrate && Intrinsics.areEqual(this.message, alarmInfo.message) && Intrinsics.areEqual(this.alarmSoundMap, alarmInfo.alarmSoundMap) && this.alarmVolume == alarmInfo.alarmVolume && this.soundType == alarmInfo.soundType && this.alarmStopType == alarmInfo.alarmStopType && this.snoozeInterval == alarmInfo.snoozeInterval && this.ringTime == alarmInfo.ringTime && Intrinsics.areEqual(this.greetingMessage, alarmInfo.greetingMessage)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31: for id 1, hour 7, minute 30,
        // repeat 0 this gives ((1*31+7)*31+30)*31+0 = 37448, then *31 = 1160888. Larger values
        // wrap around in int arithmetic, which only changes the hash.
        int idHash = ((((((this.id * 31) + this.hour) * 31) + this.minute) * 31) + this.repeat) * 31;
        boolean vibrate = this.vibrate;
        int vibrateHash = vibrate ? 1 : 0;
        int vibrateResult = (idHash + vibrateHash) * 31;
        String message = this.message;
        // A null reference adds 0, keeping the fold defined.
        int messageHash = (vibrateResult + (message != null ? message.hashCode() : 0)) * 31;
        Map<AlarmRingServiceManager.WeatherCondition, String> soundMap = this.alarmSoundMap;
        int soundMapHash = (((((((((((messageHash + (soundMap != null ? soundMap.hashCode() : 0)) * 31) + this.alarmVolume) * 31) + this.soundType) * 31) + this.alarmStopType) * 31) + this.snoozeInterval) * 31) + this.ringTime) * 31;
        String greeting = this.greetingMessage;
        return soundMapHash + (greeting != null ? greeting.hashCode() : 0);
    }

    public String toString() {
        return "AlarmInfo(id=" + this.id + ", hour=" + this.hour + ", minute=" + this.minute + ", repeat=" + this.repeat + ", vibrate=" + this.vibrate + ", message=" + this.message + ", alarmSoundMap=" + this.alarmSoundMap + ", alarmVolume=" + this.alarmVolume + ", soundType=" + this.soundType + ", alarmStopType=" + this.alarmStopType + ", snoozeInterval=" + this.snoozeInterval + ", ringTime=" + this.ringTime + ", greetingMessage=" + this.greetingMessage + ")";
    }
}
