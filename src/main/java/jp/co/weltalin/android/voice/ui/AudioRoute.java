/*
 * Maps the two audio input sources, microphone and data, one to one onto the library's
 * YJVO_VOICE_ROUTE values, with the microphone route in the default branch.
 */
package jp.co.weltalin.android.voice.ui;

import jp.co.weltalin.android.yjvoice.YJVO_VOICE_ROUTE;

/**
 * 音声入力の経路をマイク・データに切り替える
 */

public enum AudioRoute {
    MICROPHONE,
    DATA;

    YJVO_VOICE_ROUTE toYjvoVoiceRoute() {
        switch(this) {
            case MICROPHONE:
                return YJVO_VOICE_ROUTE.ROUTE_MICROPHONE;
            case DATA:
                return YJVO_VOICE_ROUTE.ROUTE_DATA;
            default:
                return YJVO_VOICE_ROUTE.ROUTE_MICROPHONE;
        }
    }
}
