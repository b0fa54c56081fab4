/*
 * Lists the recognition domains, a plain and an 8K variant each of search, talk and car
 * navigation, and maps every constant to the YJVO_DOMAIN constant of the same name; the default
 * branch falls back to SEARCH.
 */
package jp.co.weltalin.android.voice.ui;

import jp.co.weltalin.android.yjvoice.YJVO_DOMAIN;

/**
 * 音声認識ドメインのカスタムenum。
 * YJVO_DOMAINとのmappingが行われる
 */

public enum RecognitionDomain {
    SEARCH,
    SEARCH_8K,
    TALK,
    TALK_8K,
    CARNAVI,
    CARNAVI_8K;

    YJVO_DOMAIN toYjvoDomain() {
        switch(this) {
            case SEARCH:
                return YJVO_DOMAIN.SEARCH;
            case SEARCH_8K:
                return YJVO_DOMAIN.SEARCH_8K;
            case TALK:
                return YJVO_DOMAIN.TALK;
            case TALK_8K:
                return YJVO_DOMAIN.TALK_8K;
            case CARNAVI:
                return YJVO_DOMAIN.CARNAVI;
            case CARNAVI_8K:
                return YJVO_DOMAIN.CARNAVI_8K;
            default:
                return YJVO_DOMAIN.SEARCH;
        }
    }
}
