/*
 * Supplies the current time from one place, either as a Date or as whole seconds since the epoch
 * with milliseconds truncated.
 */
package jp.co.weltalin.yconnect.util;

import java.util.Date;

public class DateUtils {
    // Dateのインスタンス作成を一箇所にまとめるクラス
    // テスト時:時刻のPowerMockを簡単にするため
    public static Date now() {
        return new Date();
    }

    // Dateのインスタンス作成を一箇所にまとめるクラス
    // テスト時:時刻のPowerMockを簡単にするため
    public static long nowSeconds() {
        return now().getTime() / 1000;
    }
}
