/*
 * Turns a good/bad feedback row into rating requests. bind reads the history id, reply id and
 * utterance id from the message's ContentValues, gives them to the FeedbackLayout, and installs a
 * listener whose good and bad handlers differ only in tracking id and rating value. Each rating
 * goes to presenter.updateCredentials with a callback that shows the matching category message on
 * success or resets the layout on failure. Share sends the reply and utterance ids with no rating.
 */
package jp.co.weltalin.android.vassist.chat.viewholder

import android.content.ContentValues
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.vassist.R
import jp.co.weltalin.android.vassist.h.a.screen.ScreenId
import jp.co.weltalin.android.vassist.notification.data.SelectionTracker
import jp.co.weltalin.android.vassist.alarmcheck.TrackingHelper
import jp.co.weltalin.android.vassist.presenter.TalkController
import jp.co.weltalin.android.vassist.domain.model.Selectable
import jp.co.weltalin.android.vassist.domain.model.display.GoodBadLayoutMessage
import jp.co.weltalin.android.vassist.presentation.view.custom_view.FeedbackLayout

class FeedbackViewHolder(itemView: View, private val presenter: TalkController) : RecyclerView.ViewHolder(itemView), BaseViewHolder {

    override fun bind(data: Selectable, animate: Boolean) {
        val feedbackLayoutSelectable = data as GoodBadLayoutMessage
        val feedbackLayout = bindFeedbackLayout(itemView, feedbackLayoutSelectable.values, feedbackLayoutSelectable.talkStateHelper)
        // The slide-in is set as a layout animation, so it plays on the layout's children rather
        // than on the row as a whole.
        if (animate) {
            val animation = AnimationUtils.loadAnimation(itemView.context, R.anim.slide_in_bottom)
            feedbackLayout.layoutAnimation = LayoutAnimationController(animation)
        }
    }

    private fun bindFeedbackLayout(itemView: View, values: ContentValues, talkStateHelper: SelectionTracker): FeedbackLayout {
        val feedbackLayout = itemView as FeedbackLayout
        // this.itemView is the same view passed in as itemView, so the context matches the layout
        // being bound.
        val context = this.itemView.getContext()
        // getAsLong yields null when "_id" is absent or cannot be converted, and that null is
        // passed on unchanged to the layout and to updateCredentials.
        val historyId = values.getAsLong("_id")
        val replyId = values.getAsString("reply_id")
        val intextUttid = values.getAsString("intext_uttid")
        feedbackLayout.setHistoryId(historyId)
        feedbackLayout.setTalkStateHelper(talkStateHelper)
        feedbackLayout.setGoodBadListener(object : FeedbackLayout.GoodBadListener {
            override fun onGood() {
                TrackingHelper.trackActionType(context, ScreenId.TEMPLATE_GOOD)
                // Good sends rating 1; on success the same 1 selects the category message, and on
                // failure reset lets the user vote again.
                presenter.updateCredentials(historyId, replyId, intextUttid, 1, object : TalkController.BooleanCallback {
                    override fun onResult(isSuccessful: Boolean) {
                        if (isSuccessful) {
                            presenter.showCategoryMessage(1)
                        } else {
                            feedbackLayout.reset()
                        }
                    }
                })
            }

            override fun onBad() {
                TrackingHelper.trackActionType(context, ScreenId.TEMPLATE_BAD)
                // Bad mirrors onGood with rating 0 and the TEMPLATE_BAD tracking id.
                presenter.updateCredentials(historyId, replyId, intextUttid, 0, object : TalkController.BooleanCallback {
                    override fun onResult(isSuccessful: Boolean) {
                        if (isSuccessful) {
                            presenter.showCategoryMessage(0)
                        } else {
                            feedbackLayout.reset()
                        }
                    }
                })
            }

            override fun onShare() {
                TrackingHelper.trackActionType(context, ScreenId.TEMPLATE_SHARE)
                presenter.sendUrlWithTitle(replyId, intextUttid)
            }
        })
        return feedbackLayout
    }
}
