/*
 * Shows one message button in a chat list row. bind copies a MessageButton's text and click
 * listener onto the row's views, then waits until the row is measured before it optionally
 * animates the row in. Each bind resets the text and the listener, so a recycled holder never
 * keeps values from an earlier item. The animation path runs through afterMeasured, which hands
 * the work to the Bindable default, and then through TalkUtils.runDelayed, so the reveal comes
 * after layout plus a 200 ms delay.
 */
package jp.co.weltalin.android.vassist.chat.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.domain.model.Selectable;
import jp.co.weltalin.android.vassist.domain.model.display.MessageButton;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * メッセージに紐づくボタンを表示するセルのViewHolderクラス
 */
public final class LinkViewHolder extends RecyclerView.ViewHolder implements Bindable {

    /**
     * Clickable container of the button. Its listener is replaced on every bind, and it is the
     * view made visible when the reveal runs.
     */
    private final LinearLayout layoutLink;
    private final TextView textLink;

    public LinkViewHolder(@NotNull final View itemView) {
        super(itemView);

        View linkLayoutView = itemView.findViewById(R.id.layout_link);
        this.layoutLink = (LinearLayout) linkLayoutView;
        View linkTextView = itemView.findViewById(R.id.text_link);
        this.textLink = (TextView) linkTextView;
    }

    // Bindable のデフォルト実装に委譲する
    public <T extends View> void afterMeasured(T target, Function1<? super T, Unit> f) {
        Bindable.DefaultImpls.afterMeasured(this, target, f);
    }

    @Override
    public void bind(@NotNull final Selectable data,
            final boolean animate) {
        // Any other Selectable leaves the row untouched, including its old text and listener.
        if (data instanceof MessageButton) {
            // ボタンのテキストを表示
            MessageButton messageButton = (MessageButton) data;
            // An empty text clears whatever text the reused view already shows.
            if (!TextUtils.isEmpty(messageButton.getText())) {
                this.textLink.setText(messageButton.getText());
            } else {
                this.textLink.setText("");
            }
            // ボタンのリスナー設定
            final View.OnClickListener clickListener = messageButton.getClickListener();
            // A null listener likewise clears any listener set by an earlier bind.
            if (clickListener != null) {
                this.layoutLink.setOnClickListener(clickListener);
            } else {
                this.layoutLink.setOnClickListener(null);
            }
            // ボタン表示アニメーション
            final class AfterMeasuredAction implements Function1<View, Unit> {

                @Override
                public Unit invoke(final View measuredView) {
                    // animate is the bind parameter captured by this local class, which is why
                    // that parameter must be final.
                    if (animate) {
                        TalkUtils.runDelayed(new TalkUtils.Task() {
                            @Override
                            public final void run() {
                                // The container becomes visible only inside the delayed task, just
                                // before the bottom_to_top animation starts on the whole row.
                                LinkViewHolder.this.layoutLink.setVisibility(View.VISIBLE);
                                Animation animation = AnimationUtils.loadAnimation(LinkViewHolder.this.itemView.getContext(),
                                        R.anim.bottom_to_top);
                                LinkViewHolder.this.itemView.startAnimation(animation);
                            }
                        }, 200L);
                    }
                    return Unit.INSTANCE;
                }
            }

            // The action runs once itemView has been measured. With animate false it only returns,
            // so this bind does not change layoutLink's visibility.
            afterMeasured(this.itemView, new AfterMeasuredAction());
        }
    }
}
