/*
 * Displays updated-information articles. Each row shows a start date, a title and a new badge that
 * is hidden once the article is viewed. A tap goes through UpdatedInfoClickListener to
 * openArticle, which starts the detail screen with the article URL. Only when that start succeeds
 * does it post a tracking event, mark the row as viewed in the list and ask the presenter to clear
 * its view. setArticles replaces the whole list and redraws everything.
 */
package jp.co.weltalin.android.vassist.chat.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.domain.model.UpdatedInformationModel;
import jp.co.weltalin.android.vassist.eventlog.model.UpdatedInformationEvent;
import jp.co.weltalin.android.vassist.presentation.view.activity.UpdatedInformationDetailActivity;
import jp.co.weltalin.android.vassist.alarmcheck.IntentHelper;
import jp.co.weltalin.android.vassist.alarmcheck.TrackingHelper;
import jp.co.weltalin.android.vassist.presenter.UpdatedInformationPresenter;

/**
 * 更新情報のRecyclerViewにセットするAdapter
 **/
public final class UpdatedInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty so getItemCount works before setArticles is called. After that it is the
     * caller's own list, and markAsRead writes into it, so that list must support set.
     */
    private List<UpdatedInformationModel> articles;
    private final UpdatedInformationPresenter presenter;

    public UpdatedInfoAdapter(UpdatedInformationPresenter activityPresenter) {
        this.articles = new ArrayList<>();
        this.presenter = activityPresenter;
    }

    public final void setArticles(List<UpdatedInformationModel> articles) {
        this.articles = articles;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.articles.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ArticleViewHolder) {
            bindArticle((ArticleViewHolder) holder, position);
        }

    }

    private final void bindArticle(ArticleViewHolder holder, int position) {
        // getOrNull yields null for a position outside the list, in which case the row keeps
        // whatever it showed before.
        UpdatedInformationModel item = CollectionsKt.getOrNull(this.articles, position);
        if (item != null) {
            UpdatedInformationModel article = item;
            View itemView = holder.getRoot();
            TextView updatedInformationStartDate = (TextView) itemView.findViewById(R.id.updatedInformationStartDate);
            updatedInformationStartDate.setText(article.getStartDate());
            TextView updatedInformationTitle = (TextView) itemView.findViewById(R.id.updatedInformationTitle);
            updatedInformationTitle.setText(article.getTitle());
            TextView updatedInformationNewIcon = (TextView) itemView.findViewById(R.id.updatedInformationNewIcon);
            // Unviewed articles show the badge. markAsRead changes this by replacing the model and
            // rebinding the row.
            updatedInformationNewIcon.setVisibility(article.isViewed() ? View.GONE : View.VISIBLE);
            // A new listener is made on every bind so it carries the current article. The position
            // it uses is read from the holder when the row is clicked.
            itemView.setOnClickListener(new UpdatedInfoClickListener(article, this, holder));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_updated_information, parent, false);
        return new ArticleViewHolder(view);
    }


    private final void openArticle(View itemView, UpdatedInformationModel article, int position) {
        Intent intent = new Intent(itemView.getContext(), UpdatedInformationDetailActivity.class);
        intent.putExtra("ARTICLE_URL", article.getUrl());
        // A failed start is mapped to null, so the block below runs only when the detail screen
        // was actually started.
        Boolean result = IntentHelper.startActivitySafely(itemView.getContext(), intent);
        if (!result) {
            result = null;
        }

        if (result != null) {
            result.booleanValue();
            TrackingHelper.postMessage(new UpdatedInformationEvent.UpdatedInformationClick(article.getArticleName()));
            this.markAsRead(position);
            this.presenter.clearView();
        }

    }

    private final void markAsRead(int position) {
        // Replaces the stored model with one built by copyWithDefaults from it, passing true among
        // the arguments. The row is then rebound on its own so the badge visibility is evaluated
        // again.
        this.articles.set(position, UpdatedInformationModel.copyWithDefaults(this.articles.get(position), (String) null, (String) null, (String) null, (String) null, true, 15, (Object) null));
        this.notifyItemChanged(position);
    }

    /**
     * Static entry point the click listener uses to reach the private openArticle.
     */
    public static final void onArticleClick(UpdatedInfoAdapter $this, View view, UpdatedInformationModel article, int position) {
        $this.openArticle(view, article, position);
    }


    public final class ArticleViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;

        public final View getRoot() {
            return rootView;
        }

        public ArticleViewHolder(View view) {
            super(view);
            rootView = view;
        }
    }

    static final class UpdatedInfoClickListener implements View.OnClickListener {
        final UpdatedInformationModel article;
        final UpdatedInfoAdapter adapter;
         final ArticleViewHolder holder;
        @Override
        public final void onClick(View view) {
            // The position is read at click time so it reflects moves since binding, while the
            // article is the one captured when the row was bound.
            UpdatedInfoAdapter.onArticleClick(this.adapter, view, this.article, this.holder.getAdapterPosition());
        }

        UpdatedInfoClickListener(UpdatedInformationModel article, UpdatedInfoAdapter adapter, ArticleViewHolder holder) {
            this.article = article;
            this.adapter = adapter;
            this.holder = holder;
        }
    }
}
