/*
 * WebView that loads pages through HowToWebViewClient and accepts third-party cookies when
 * DeviceUtils reports that they are needed.
 */
package jp.co.weltalin.android.vassist.presentation.view.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebView;

import jp.co.weltalin.android.vassist.alarmcheck.DeviceUtils;

public class HowtoWebView extends WebView
{
    public HowtoWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        configureWebView();
    }

    private void configureWebView()
    {
        if (DeviceUtils.isThirdPartyCookieNeeded()) {
            // Third-party cookie acceptance is set per WebView, so this applies to this instance
            // only.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }
        setWebViewClient(new HowToWebViewClient(getContext()));
    }
}
