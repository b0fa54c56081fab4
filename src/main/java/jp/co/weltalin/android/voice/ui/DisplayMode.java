/*
 * Three display levels: none, screen, and screen with result.
 */
package jp.co.weltalin.android.voice.ui;

public enum DisplayMode {
    NONE,
    SCREEN,
    SCREEN_AND_RESULT
}
