/*
 * Maps phrase and continuous recognition modes one to one onto YJVO_MODE, with PHRASE as the
 * result of the default branch.
 */
package jp.co.weltalin.android.voice.ui;

import jp.co.weltalin.android.yjvoice.YJVO_MODE;

/**
 * 音声認識モードのカスタムenum。
 * YJVO_MODEとのmappingが行われる
 */

public enum RecognitionMode {
    PHRASE,
    CONTINUOUS;

    YJVO_MODE toYjvoMode() {
        switch (this) {
            case PHRASE:
                return YJVO_MODE.PHRASE;
            case CONTINUOUS:
                return YJVO_MODE.CONTINUOUS;
            default:
                return YJVO_MODE.PHRASE;
        }
    }
}
