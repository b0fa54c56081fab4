/*
 * Screen that fetches and lists updated-information articles, switching between a loading spinner,
 * the article list and a network-error view. onCreate creates a coroutine job with no parent,
 * hands it to UpdatedInformationPresenter, attaches the view, builds the views and starts a fetch;
 * the presenter reports its state through setSelectionListener and the articles through
 * showProducts. The error view's reload button calls retryFetch, and onDestroy cancels the job.
 * Views are looked up through a per-activity cache.
 */
package jp.co.weltalin.android.vassist.presentation.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CancellationException;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.domain.model.UpdatedInformationModel;
import jp.co.weltalin.android.vassist.alarmcheck.TrackingHelper;
import jp.co.weltalin.android.vassist.presenter.UpdatedInformationPresenter;
import jp.co.weltalin.android.vassist.presenter.UpdatedInformationPresenter.ViewState;
import jp.co.weltalin.android.vassist.chat.adapter.UpdatedInfoAdapter;
import jp.co.weltalin.android.vassist.presentation.view.ProductView;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

public final class UpdatedInformationActivity extends BaseActivity implements ProductView {

    /**
     * Map from view id to view, created on first use by findCachedView.
     */
    private HashMap _$_findViewCache;

    /**
     * Passed to the presenter in onCreate and cancelled in onDestroy.
     */
    private Job coroutineJob;

    private UpdatedInformationPresenter activityPresenter;

    /**
     * The view starts at alpha 0 before it is made visible. Clearing the
     * listener with null stops a pending HideOnEndListener from an earlier fadeOut from hiding it.
     * With a 100 ms delay and a 100 ms duration, it is fully shown about 200 ms after the call.
     */
    private final void fadeIn(final View $this$fadeIn) {
        $this$fadeIn.setAlpha(0.0f);
        $this$fadeIn.setVisibility(View.VISIBLE);
        $this$fadeIn.animate().alpha(1.0f).setStartDelay(100).setDuration(100).setListener(null);
    }

    /**
     * After the 100 ms delay and 100 ms fade, HideOnEndListener sets the view's visibility to 8;
     * alpha stays at 0, which fadeIn resets before showing the view again.
     */
    private final void fadeOut(View $this$fadeOut) {
        $this$fadeOut.animate().alpha(0.0f).setStartDelay(100).setDuration(100).setListener(new HideOnEndListener($this$fadeOut));
    }

    private final void initViews() {
        // The layout must be set before any findCachedView call, since findViewById finds nothing
        // before it.
        setContentView(R.layout.activity_updated_information_search);
        setSupportActionBar((Toolbar) findCachedView(R.id.updatedInformationToolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        RecyclerView updatedInformationArticlesView = (RecyclerView) findCachedView(R.id.updatedInformationArticlesView);
        Context context = updatedInformationArticlesView.getContext();
        updatedInformationArticlesView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter gets the presenter, so activityPresenter must be assigned before initViews;
        // the reload lambda reads the field at click time.
        updatedInformationArticlesView.setAdapter(new UpdatedInfoAdapter(activityPresenter));
        View inflate = findCachedView(R.id.updatedInformationNetworkErrorView);
        ((Button) inflate.findViewById(R.id.networkErrorReloadButton)).setOnClickListener(view -> activityPresenter.retryFetch());
    }

    private final void showArticles() {
        ProgressBar progressBar = (ProgressBar) findCachedView(R.id.updatedInformationLoadingView);
        // The progress bar is hidden at once, without fading.
        progressBar.setVisibility(View.GONE);
        View inflate = findCachedView(R.id.updatedInformationNetworkErrorView);
        fadeOut(inflate);
        RecyclerView updatedInformationArticlesView = (RecyclerView) findCachedView(R.id.updatedInformationArticlesView);
        fadeIn(updatedInformationArticlesView);
    }

    /**
     * The mirror of showArticles: the spinner is hidden at once, the list fades out and the error
     * view fades in.
     */
    private final void showError() {
        ProgressBar progressBar = (ProgressBar) findCachedView(R.id.updatedInformationLoadingView);
        progressBar.setVisibility(View.GONE);
        RecyclerView updatedInformationArticlesView = (RecyclerView) findCachedView(R.id.updatedInformationArticlesView);
        fadeOut(updatedInformationArticlesView);
        View inflate = findCachedView(R.id.updatedInformationNetworkErrorView);
        fadeIn(inflate);
    }

    /**
     * Loading switches all three views instantly, with no fade.
     */
    private final void showLoading() {
        ProgressBar progressBar = (ProgressBar) findCachedView(R.id.updatedInformationLoadingView);
        progressBar.setVisibility(View.VISIBLE);
        RecyclerView updatedInformationArticlesView = (RecyclerView) findCachedView(R.id.updatedInformationArticlesView);
        updatedInformationArticlesView.setVisibility(View.GONE);
        View inflate = findCachedView(R.id.updatedInformationNetworkErrorView);
        inflate.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        super.finish();
        overrideSlideIn(this);
    }

    /**
     * A missing entry and a stored null look the same to get, so an id that found no view is
     * looked up again on the next call.
     */
    public View findCachedView(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View findViewById = (View) this._$_findViewCache.get(i);
        if (findViewById == null) {
            findViewById = findViewById(i);
            this._$_findViewCache.put(i, findViewById);
        }

        return findViewById;
    }

    @Override
    public void onComplete() {
        // Only applies the slide-out transition; nothing else happens on completion.
        overrideSlideOut(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Job(null) gives a job with no parent, so cancelling it affects only this job and its
        // children.
        CompletableJob job = JobKt.Job(null);
        this.coroutineJob = job;

        UpdatedInformationPresenter updatedInformationPresenter = new UpdatedInformationPresenter(job);
        updatedInformationPresenter.attachView(this);
        this.activityPresenter = updatedInformationPresenter;
        initViews();
        this.activityPresenter.initUseCase();
        // A fetch is started on every creation, since a recreated activity has a new, empty adapter.
        this.activityPresenter.fetchUpdatedInformationPageAsync();
    }

    @Override
    protected void onDestroy() {
        if (this.coroutineJob != null) {
            // A null cause makes the job use its default cancellation exception; this runs before
            // super.onDestroy.
            this.coroutineJob.cancel((CancellationException) null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // android.R.id.home is the toolbar's up button.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume, so each return to this screen counts as another view.
        TrackingHelper.postScreen("updated_information");
    }

    @Override
    public void setSelectionListener(ViewState viewStatus) {
        // Any other ViewState leaves the views unchanged; Empty shows the error view rather than
        // an empty list.
        if (viewStatus instanceof ViewState.Loading) {
            showLoading();
        } else if (viewStatus instanceof ViewState.Loaded) {
            showArticles();
        } else if (viewStatus instanceof ViewState.Empty) {
            showError();
        }

    }

    @Override
    public void showProducts(List<UpdatedInformationModel> articles) {
        RecyclerView $this$showProducts = (RecyclerView) findCachedView(R.id.updatedInformationArticlesView);
        RecyclerView.Adapter adapter = $this$showProducts.getAdapter();
        // If the list has no UpdatedInfoAdapter, adapter becomes null and the articles are
        // dropped.
        if (!(adapter instanceof UpdatedInfoAdapter)) {
            adapter = null;
        }

        UpdatedInfoAdapter updatedInformationAdapter = (UpdatedInfoAdapter) adapter;
        if (updatedInformationAdapter != null) {
            updatedInformationAdapter.setArticles(articles);
        }
    }
}
