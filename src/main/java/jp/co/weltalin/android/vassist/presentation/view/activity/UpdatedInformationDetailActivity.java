/*
 * Shows one article page in a web view. onCreate sets up the bound layout and toolbar, registers
 * this activity with WebNavigationPresenter, and then hands the presenter the ARTICLE_URL extra.
 * loadUrl and navigate are the DismissView callbacks, and both act on the bound web view.
 */
package jp.co.weltalin.android.vassist.presentation.view.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.binding.WebLayoutBinding;
import jp.co.weltalin.android.vassist.presentation.view.DismissView;
import jp.co.weltalin.android.vassist.presenter.WebNavigationPresenter;

/**
 * One article of the "updated information" list (extra ARTICLE_URL), shown in a web view.
 */
public class UpdatedInformationDetailActivity extends BaseActivity implements DismissView {

    private final WebNavigationPresenter presenter = new WebNavigationPresenter();
    private WebLayoutBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.web_layout);
        // Nothing in this activity updates the progress bar, so it stays hidden.
        binding.progressBar.setVisibility(View.GONE);
        setupToolbar(findViewById(R.id.toolbar));
        setupActionBarWithIcon(R.string.updated_information_title);
        // The view is set before navigateToUrl, so it is already in place when the presenter
        // handles the URL.
        presenter.setView(this);
        presenter.navigateToUrl(getIntent().getStringExtra("ARTICLE_URL"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen rather than stepping back through the web history.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Loads the article's page. */
    @Override
    public void loadUrl(Uri uri) {
        binding.webView.loadUrl(uri.toString());
    }

    /** Moves the page back, forward, or loads it again. */
    @Override
    public void navigate(WebNavigationPresenter.NavigationEvent event) {
        // Events are compared by identity with the singleton INSTANCE objects. Any event other
        // than Back or Forward falls through to reload.
        if (event == WebNavigationPresenter.NavigationEvent.Back.INSTANCE) {
            binding.webView.goBack();
        } else if (event == WebNavigationPresenter.NavigationEvent.Forward.INSTANCE) {
            binding.webView.goForward();
        } else {
            binding.webView.reload();
        }
    }
}
