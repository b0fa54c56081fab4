/*
 * Contract for a speech recognizer that can be started, checked for activity, stopped and
 * released.
 */
package jp.co.weltalin.android.voice.ui;

interface Recognizer {

    void start();

    boolean isActive();

    void stop();

    void release();
}
