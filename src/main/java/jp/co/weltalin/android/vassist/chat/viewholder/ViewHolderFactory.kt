/*
 * Builds the chat's RecyclerView rows. createViewHolder turns a view type number into a holder,
 * either inflating a layout or constructing a custom view from the context, and hands the
 * TalkController to the holders that need it. Every holder implements Bindable, so bind receives a
 * timeline item with an animate flag and casts the item to the message class its row expects. The
 * menu and card rows hand their content to the presenter instead of filling views themselves.
 */
package jp.co.weltalin.android.vassist.chat.viewholder

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.vassist.R
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils
import jp.co.weltalin.android.vassist.chat.adapter.ChatAdapter
import jp.co.weltalin.android.vassist.domain.model.Selectable
import jp.co.weltalin.android.vassist.domain.model.display.BaseMessage
import jp.co.weltalin.android.vassist.domain.model.display.HomeAddressAndSuggestFilterViewMessage
import jp.co.weltalin.android.vassist.domain.model.display.LocationAndSuggestFilterViewMessage
import jp.co.weltalin.android.vassist.domain.model.display.MessageDetail
import jp.co.weltalin.android.vassist.domain.model.display.MessageUser
import jp.co.weltalin.android.vassist.domain.model.display.MessageWebView
import jp.co.weltalin.android.vassist.presentation.view.custom_view.AlarmDateTimeView
import jp.co.weltalin.android.vassist.presentation.view.custom_view.FeedbackLayout
import jp.co.weltalin.android.vassist.presentation.view.custom_view.FrameAnimationView
import jp.co.weltalin.android.vassist.presentation.view.custom_view.ReminderView
import jp.co.weltalin.android.vassist.presenter.TalkController

/**
 * Creates the chat row for each ChatAdapter.ViewType.
 */
class ViewHolderFactory(private val presenter: TalkController, private val fragmentManager: FragmentManager) {

    /**
     * Inflated layouts take parent for their layout params but are not attached, because
     * RecyclerView attaches the row itself. The feedback, loading, alarm, reminder and menu rows
     * are built in code from the context alone. Any number not listed, including one added to
     * ViewType without a branch here, falls to the HTML row.
     */
    fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            ChatAdapter.ViewType.ASSIST.value -> AssistViewHolder(inflater.inflate(R.layout.item_chat_assist, parent, false))
            ChatAdapter.ViewType.USER.value -> UserViewHolder(inflater.inflate(R.layout.item_chat_user, parent, false))
            ChatAdapter.ViewType.HISTORY.value -> HistoryViewHolder(inflater.inflate(R.layout.item_chat_history, parent, false))
            ChatAdapter.ViewType.BUTTON.value -> LinkViewHolder(inflater.inflate(R.layout.item_chat_link, parent, false))
            ChatAdapter.ViewType.GOODBAD.value -> FeedbackViewHolder(FeedbackLayout(context), presenter)
            ChatAdapter.ViewType.LOADING.value -> LoadingViewHolder(FrameAnimationView(context))
            ChatAdapter.ViewType.ALARM.value -> AlarmDatetimeViewHolder(AlarmDateTimeView(context), presenter)
            ChatAdapter.ViewType.REMINDER.value -> ReminderViewHolder(ReminderView(context), presenter)
            ChatAdapter.ViewType.SUGGEST.value -> MenuViewHolder(FrameLayout(context), presenter)
            // Both view types share one layout and holder; CardsViewHolder tells them apart by the
            // item's class at bind time.
            ChatAdapter.ViewType.LOCATION.value,
            ChatAdapter.ViewType.HOMEADDRESS.value -> CardsViewHolder(inflater.inflate(R.layout.cardlist, parent, false), presenter)
            ChatAdapter.ViewType.DEFRAG.value -> DefragViewHolder(inflater.inflate(R.layout.item_chat_defrag, parent, false))
            else -> WebViewHolder(inflater.inflate(R.layout.item_chat_assist, parent, false))
        }
    }

    /**
     * The assistant's bubble. A new bubble fades in; its contentInfo hears the end of that
     * animation, and its text is spoken when the message asks for speech.
     */
    class AssistViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), Bindable {
        /**
         * The text is set on every bind, but the early return ties both the fade and the speech to
         * animate. With animate false, the text shows, nothing fades and nothing is spoken.
         */
        override fun bind(data: Selectable, animate: Boolean) {
            // This is an unchecked cast, so an item of another class throws ClassCastException
            // here rather than showing a blank row.
            val message = data as MessageDetail
            (itemView.findViewById<View>(R.id.chat_text) as TextView).text = message.address
            if (!animate) {
                return
            }
            val animation = AnimationUtils.loadAnimation(itemView.context, R.anim.fade_in)
            // The listener is set before startAnimation, so it hears the start as well as the end.
            // When contentInfo is null, the fade runs with no listener.
            message.contentInfo?.let { animation.setAnimationListener(it) }
            itemView.startAnimation(animation)
            // Both conditions must hold. For example, pinned true with phone "" speaks nothing.
            // The attachment is passed through unchanged.
            if (message.pinned && !message.phone.isNullOrEmpty()) {
                TalkUtils.speak(itemView.context, message.phone, message.attachment)
            }
        }
    }

    /** The user's own bubble. */
    class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), Bindable {
        /**
         * The animate flag is ignored, so a user bubble never fades in.
         */
        override fun bind(data: Selectable, animate: Boolean) {
            (itemView.findViewById<View>(R.id.chat_text) as TextView).text = (data as MessageUser).title
        }
    }

    /** A past exchange from the history: the user's words and the reply. */
    class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), Bindable {
        override fun bind(data: Selectable, animate: Boolean) {
            // Either of reminder or detail may be null, and a null text leaves that TextView empty
            // instead of throwing.
            val message = data as BaseMessage
            (itemView.findViewById<View>(R.id.chat_user_text) as TextView).text = message.reminder?.title
            (itemView.findViewById<View>(R.id.chat_text) as TextView).text = message.detail?.address
        }
    }

    /** A reply given as HTML. */
    class WebViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), Bindable {
        override fun bind(data: Selectable, animate: Boolean) {
            // The safe cast and the elvis operator make a non-MessageWebView item, or a null html,
            // render as empty text instead of throwing.
            val html = (data as? MessageWebView)?.html ?: ""
            (itemView.findViewById<View>(R.id.chat_text) as TextView).text = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
        }
    }

    /** The template menu of the hour (TalkController.createGreetingMenu). */
    class MenuViewHolder(itemView: FrameLayout, private val presenter: TalkController) : RecyclerView.ViewHolder(itemView), Bindable {
        override fun bind(data: Selectable, animate: Boolean) {
            // A recycled frame still holds the menu from its last bind, so without removeAllViews
            // each bind would stack another menu. A null menu leaves the frame empty.
            val frame = itemView as FrameLayout
            frame.removeAllViews()
            presenter.createGreetingMenu()?.let { frame.addView(it) }
        }
    }

    /** The two place cards under an unknown-place or home-address reply. */
    class CardsViewHolder(itemView: View, private val presenter: TalkController) : RecyclerView.ViewHolder(itemView), Bindable {
        override fun bind(data: Selectable, animate: Boolean) {
            // The when has no else, so any other item class leaves the card views as the previous
            // bind left them. Only the unknown-place branch passes a domain.
            when (data) {
                is LocationAndSuggestFilterViewMessage -> presenter.bindCardsUnkPlace(itemView, data.suggestFilters, data.domain)
                is HomeAddressAndSuggestFilterViewMessage -> presenter.bindCardsHome(itemView, data.suggestFilters)
            }
        }
    }
}
