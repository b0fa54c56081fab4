/*
 * Maps the three recognition filters, normal, number and sentence, one to one onto YJVO_FILTER,
 * with NORMAL in the default branch; the converter is package-private.
 */
package jp.co.weltalin.android.voice.ui;

import jp.co.weltalin.android.yjvoice.YJVO_FILTER;

/**
 * フィルタのカスタムenum。
 * YJVO_FILTERとのmappingが行われる
 */

public enum RecognitionFilter {
    NORMAL,
    NUMBER,
    SENTENCE;

    YJVO_FILTER toYjvoFilter() {
        switch(this) {
            case NORMAL:
                return YJVO_FILTER.NORMAL;
            case NUMBER:
                return YJVO_FILTER.NUMBER;
            case SENTENCE:
                return YJVO_FILTER.SENTENCE;
            default:
                return YJVO_FILTER.NORMAL;
        }
    }
}
