/*
 * Intercepts every link in a WebView and, for links using the howto scheme, opens the talk screen
 * with the link's text. Both shouldOverrideUrlLoading variants return true, so the WebView itself
 * never navigates to a clicked link. launchTalk starts MainTalkActivity with
 * FLAG_ACTIVITY_CLEAR_TASK through IntentHelper.startActivitySafely.
 */
package jp.co.weltalin.android.vassist.presentation.view.custom_view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import jp.co.weltalin.android.vassist.alarmcheck.IntentHelper;
import jp.co.weltalin.android.vassist.presentation.view.activity.MainTalkActivity;

class HowToWebViewClient extends WebViewClient {
    private Context context;

    HowToWebViewClient(Context context) {
        this.context = context;
    }

    /**
     * The inner intent has no target; it only carries how_intext and how_to set to true.
     */
    void launchTalk(String text) {
        Intent intent = new Intent();
        intent.putExtra("how_intext", text);
        intent.putExtra("how_to", true);
        Intent talkIntent = new Intent(this.context, MainTalkActivity.class);
        talkIntent.putExtra("calling_intent", intent);
        // The text reaches the talk screen inside the nested calling_intent.
        talkIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        IntentHelper.startActivitySafely(this.context, talkIntent);
    }

    @Override
    @TargetApi(24)
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        Uri url = webResourceRequest.getUrl();
        if (url == null) {
            return true;
        }
        if (!(url.getScheme() == null || !url.getScheme().equals("howto") || TextUtils.isEmpty(url.getAuthority()))) {
            launchTalk(url.getAuthority());
        }
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (!(TextUtils.isEmpty(url) || !url.startsWith("howto"))) {
            String encodedText = url.replace("howto://", "");
            try {
                String decoded = URLDecoder.decode(encodedText, "UTF-8");
                if (!TextUtils.isEmpty(decoded)) {
                    launchTalk(decoded);
                }
            } catch (UnsupportedEncodingException e) {
            } catch (IllegalArgumentException e) {
            }
        }
        return true;
    }
}
