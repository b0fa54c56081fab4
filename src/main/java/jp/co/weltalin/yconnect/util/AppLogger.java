/*
 * Offers debug, info, warn and error calls gated by a level threshold: the four constants order
 * the levels from 1 to 4, and each call compares currentLevel, fixed at INFO, with its own level.
 * Every branch body is empty, so nothing is written at any level.
 */
package jp.co.weltalin.yconnect.util;

/**
 * ログ出力を提供するクラスです。
 * ログの出力は無効化されています。
 *
 */
public class AppLogger {
    private int level;

    public final static AppLogger DEBUG = new AppLogger(1);
    public final static AppLogger INFO = new AppLogger(2);
    public final static AppLogger WARN = new AppLogger(3);
    public final static AppLogger ERROR = new AppLogger(4);

    private static AppLogger currentLevel = INFO;

    private AppLogger(final int level) {
        this.level = level;
    }

    public static void debug(final String tag, final String message) {
        // With currentLevel at INFO (2), the test 2 <= 1 is false and this branch is not entered.
        // info, warn and error pass their checks yet still output nothing.
        if (currentLevel.level <= DEBUG.level) {
            // ログは出力しない
        }
    }

    public static void error(final String tag, final String message) {
        if (currentLevel.level <= ERROR.level) {
            // ログは出力しない
        }
    }

    public static void info(final String tag, final String message) {
        if (currentLevel.level <= INFO.level) {
            // ログは出力しない
        }
    }

    public static void warn(final String tag, final String message) {
        if (currentLevel.level <= WARN.level) {
            // ログは出力しない
        }
    }

}
