package jp.co.weltalin.android.vassist.presentation.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;

import androidx.databinding.DataBindingUtil;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.binding.WebLayoutBinding;
import jp.co.weltalin.android.vassist.presentation.view.BrowserView;
import jp.co.weltalin.android.vassist.presenter.WebViewPresenter;

/**
 * A web page with its title, as the how-to menu opens it (extras title and url). WebViewPresenter
 * drives it; the progress bar shows while the page loads.
 */
public class WebViewActivity extends BaseActivity implements BrowserView {

    private final WebViewPresenter presenter = new WebViewPresenter();
    private WebLayoutBinding binding;

    public static Intent createIntent(Context context, String title, String url) {
        return new Intent(context, WebViewActivity.class).putExtra("title", title).putExtra("url", url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.web_layout);
        setupToolbar(findViewById(R.id.toolbar));
        setupActionBarWithIcon(R.string.howto_title);
        presenter.setView(this);
        presenter.setupWebView(getIntent());
    }

    @Override
    protected void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        overrideSlideIn(this);
    }

    /** The page's title (the presenter hands the title extra here). */
    @Override
    public void setPageTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /** Loads the page (the presenter hands the url extra here). */
    @Override
    public void loadUrl(String url) {
        binding.webView.loadUrl(url);
    }

    /** Removes a JavaScript interface of that name that old WebViews add by themselves. */
    @Override
    public void removeJavascriptInterface(String name) {
        binding.webView.removeJavascriptInterface(name);
    }

    /** The progress at which the page is loaded. */
    @Override
    public int getMaxProgress() {
        return binding.progressBar.getMax();
    }

    /** The page is loaded: the progress bar goes. */
    @Override
    public void hideProgress() {
        binding.progressBar.setVisibility(View.GONE);
    }

    /** The page is loading: the progress bar shows. */
    @Override
    public void showProgress() {
        binding.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void setProgressValue(int progress) {
        binding.progressBar.setProgress(progress);
    }

    @Override
    public void setWebChromeClient(WebChromeClient webChromeClient) {
        binding.webView.setWebChromeClient(webChromeClient);
    }

    /** The screen goes: its views and web view are released. */
    @Override
    public void releaseWebView() {
        presenter.releaseView(binding.getRoot());
    }
}
