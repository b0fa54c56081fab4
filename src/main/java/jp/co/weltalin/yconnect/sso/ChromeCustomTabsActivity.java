package jp.co.weltalin.yconnect.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsIntent;

/**
 * Opens a URL in a Chrome custom tab and finishes once the user comes back from the tab
 * (RESULT_CANCELED, on which the caller offers to check the setting again).
 */
public final class ChromeCustomTabsActivity extends Activity {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final Intent createIntent(Context context, String url) {
            Intent intent = new Intent(context, ChromeCustomTabsActivity.class);
            intent.putExtra("url", url);
            return intent;
        }
    }

    /** Set once the tab was opened, so the next resume means the user came back. */
    private boolean tabOpened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabOpened = savedInstanceState != null && savedInstanceState.getBoolean("tab_opened");
        if (!tabOpened) {
            new CustomTabsIntent.Builder().build().launchUrl(this, Uri.parse(getIntent().getStringExtra("url")));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (tabOpened) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        tabOpened = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("tab_opened", tabOpened);
    }
}
