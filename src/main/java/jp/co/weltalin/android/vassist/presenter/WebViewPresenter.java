/*
 * Sets up and tears down the in-app browser behind a BrowserView. setupWebView installs a chrome
 * client that feeds page progress to the view's progress bar, then loads the page title and URL
 * from the launching Intent. releaseView walks a view tree depth-first, children before the
 * parent. It drops listeners and drawable callbacks and fully shuts down each WebView it meets.
 */
package jp.co.weltalin.android.vassist.presenter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import jp.co.weltalin.android.vassist.alarmcheck.DeviceUtils;
import jp.co.weltalin.android.vassist.presentation.view.BrowserView;

public class WebViewPresenter {

    private BrowserView view;

    public void setView(BrowserView view) {
        this.view = view;
    }

    public void setupWebView(final Intent intent) {
        // Read once here, and the client compares every later progress value against this captured
        // maximum.
        final int maxProgress = view.getMaxProgress();
        final WebChromeClient chrome = new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress exactly at maxProgress calls hideProgress without a progress update.
                // Any other positive value shows the progress and sets it, and 0 does nothing.
                if (newProgress == maxProgress) {
                    WebViewPresenter.this.view.hideProgress();
                } else if (newProgress > 0) {
                    WebViewPresenter.this.view.showProgress();
                    WebViewPresenter.this.view.setProgressValue(newProgress);
                }
            }
        };

        view.setWebChromeClient(chrome);
        // android-jsbridge
        if (Build.VERSION.SDK_INT <= 16) {
            // This interface is removed only on API level 16 and below.
            view.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        // Without an Intent, nothing is titled or loaded.
        if (intent != null) {
            final String title = intent.getStringExtra("title");
            final String url = intent.getStringExtra("url");

            view.setPageTitle(title);
            view.loadUrl(url);
        }
    }

    public void destroy() {
        view.releaseWebView();
    }

    // Detaches listeners and drawables recursively and tears down WebViews
    public void releaseView(View v) {
        if (v == null) {
            return;
        }
        if (v instanceof ViewGroup) {
            final ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                releaseView(vg.getChildAt(i));
            }
        }
        final Drawable background = v.getBackground();
        if (background != null) {
            background.setCallback(null);
        }
        v.setOnClickListener(null);
        v.setOnLongClickListener(null);
        if (v instanceof ImageView) {
            final Drawable d = ((ImageView) v).getDrawable();
            if (d != null) {
                d.setCallback(null);
            }
        } else if (v instanceof WebView) {
            // The WebView leaves its parent before destroy, which requires it to be out of the
            // view hierarchy.
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) {
                parent.removeView(v);
            }

            final WebView w = (WebView) v;
            // Third-party cookies are turned on for this WebView only when DeviceUtils asks for
            // them.
            if (DeviceUtils.isThirdPartyCookieNeeded()) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(w, true);
            }
            w.stopLoading();
            // false clears only the in-memory cache and keeps the disk files.
            w.clearCache(false);
            w.clearHistory();
            // Both clients are cleared so the destroyed WebView keeps no reference to them.
            w.setWebChromeClient(null);
            w.setWebViewClient(null);
            w.destroy();
        }
    }
}
