/*
 * Fills the read.html asset template for reading aloud and returns the page as the key of a
 * KeyValue whose value is left unset.
 */
package jp.co.weltalin.android.vassist.usecase;

import android.text.TextUtils;

import jp.co.weltalin.android.vassist.data.repository.AssetCopier;
import jp.co.weltalin.android.vassist.domain.model.KeyValue;
import jp.co.weltalin.android.vassist.domain.model.r.SessionState;

public class ReadAloudHtmlBuilder {
    private AssetCopier repository;

    public ReadAloudHtmlBuilder(AssetCopier repository) {
        this.repository = repository;
    }

    public KeyValue buildReadAloudHtml(SessionState sessionState) {
        String html = repository.readAssetText("read.html");
        // With no text, the title placeholder is emptied and its style hides the element, so no
        // blank title shows.
        if (!TextUtils.isEmpty(sessionState.text)) {
            html = html.replace("{#READALOUD_TITLE#}", TextUtils.htmlEncode(sessionState.text));
            html = html.replace("{#READALOUD_TITLE_STYLE#}", "");
        } else {
            html = html.replace("{#READALOUD_TITLE#}", "");
            html = html.replace("{#READALOUD_TITLE_STYLE#}", "style=\"display: none\"");
        }
        // Line breaks are converted throughout the whole page
        html = html.replace("{#READALOUD_MAIN_TEXT#}", TextUtils.htmlEncode(sessionState.tag)).replaceAll("(\r\n|\r|\n|\n\r)", "<br />");

        KeyValue keyValue = new KeyValue();
        keyValue.key = html;
        return keyValue;
    }

}
