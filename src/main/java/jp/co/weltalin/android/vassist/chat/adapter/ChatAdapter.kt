/*
 * Shows a chat as a RecyclerView list of Selectable items, all held in one list whose first
 * hiddenCount entries stay out of the adapter until the user drags down while the list is at its
 * top. Until then, every adapter position is shifted by hiddenCount through toAdapterPosition, and
 * getItemCount, removeItem and onBindViewHolder all follow that shift. Messages are appended with
 * addItem or updateUserMessage, while loading, alarm and reminder rows are changed through the
 * views the RecyclerView has currently bound. The adapter must be attached before any method that
 * uses recyclerView runs, or the lateinit field throws.
 */
package jp.co.weltalin.android.vassist.chat.adapter

import android.view.MotionEvent
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.vassist.usecase.ReminderManager
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences as GlobalConfig
import jp.co.weltalin.android.vassist.domain.model.Selectable
import jp.co.weltalin.android.vassist.domain.model.display.AlarmTemplateMessage
import jp.co.weltalin.android.vassist.domain.model.display.BaseMessage
import jp.co.weltalin.android.vassist.domain.model.display.BlankMessage
import jp.co.weltalin.android.vassist.domain.model.display.GoodBadLayoutMessage
import jp.co.weltalin.android.vassist.domain.model.display.HomeAddressAndSuggestFilterViewMessage
import jp.co.weltalin.android.vassist.domain.model.display.LoadingMessage
import jp.co.weltalin.android.vassist.domain.model.display.LocationAndSuggestFilterViewMessage
import jp.co.weltalin.android.vassist.domain.model.display.MessageButton
import jp.co.weltalin.android.vassist.domain.model.display.MessageDetail
import jp.co.weltalin.android.vassist.domain.model.display.MessageUser
import jp.co.weltalin.android.vassist.domain.model.display.MessageWebView
import jp.co.weltalin.android.vassist.domain.model.display.PlaceholderMessage
import jp.co.weltalin.android.vassist.domain.model.display.ReminderTemplateMessage
import jp.co.weltalin.android.vassist.presentation.view.custom_view.AlarmDateTimeView
import jp.co.weltalin.android.vassist.presentation.view.custom_view.FrameAnimationView
import jp.co.weltalin.android.vassist.presentation.view.custom_view.ReminderView
import jp.co.weltalin.android.vassist.chat.viewholder.Bindable
import jp.co.weltalin.android.vassist.chat.viewholder.ViewHolderFactory
import jp.co.weltalin.android.vassist.alarm2.AlarmInfoModel
import jp.co.weltalin.android.vassist.presenter.TalkController

/**
 * Holds one list for hidden and shown items, so an item index and an adapter position differ by
 * hiddenCount until autoScrolled becomes true.
 */
@Suppress("MemberVisibilityCanBePrivate")
class ChatAdapter(presenter: TalkController, fragmentManager: FragmentManager) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each value is the view type Int that getItemViewType returns and
     * ViewHolderFactory.createViewHolder receives.
     */
    enum class ViewType(val value: Int) {
        HISTORY(0),
        ASSIST(1),
        USER(2),
        WEBVIEW(3),
        BUTTON(4),
        SUGGEST(5),
        GOODBAD(6),
        DEFRAG(7),
        LOADING(8),
        LOCATION(9),
        ALARM(10),
        REMINDER(11),
        HOMEADDRESS(12)
    }

    private lateinit var recyclerView: RecyclerView

    private val viewHolderFactory = ViewHolderFactory(presenter, fragmentManager)


    private var items: ArrayList<Selectable> = ArrayList()
    /**
     * Number of leading items left out of the adapter while autoScrolled is false.
     */
    private var hiddenCount = 0
    /**
     * Once true, every item is shown and no position offset is applied.
     */
    private var autoScrolled = false
    /**
     * Set by freeze, after which addItem drops new items until resetAll clears it.
     */
    private var addingDisabled = false
    /**
     * Highest item index already bound as new, so that rebinding a row on scroll passes isNew =
     * false.
     */
    private var lastBoundPosition = -1
    private var touchState = 0
    /**
     * The large start value means a MOVE or UP with no DOWN first gives a positive difference, so
     * it never triggers the reveal.
     */
    private var touchStartY = 10000.0f

    private fun setupTouchListener() {
        recyclerView.setOnTouchListener { _, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchState = 0
                    touchStartY = event.y
                }
                MotionEvent.ACTION_MOVE -> {
                    // A drag of more than 25 pixels downward (the finger's y grows) asks for the
                    // reveal, for example from a start of 100 to a current y of 130.
                    if (touchStartY - event.y < -25) {
                        scrollToBottomIfNeeded()
                    }
                }
                MotionEvent.ACTION_UP -> {
                    touchState = 1
                    if (touchStartY - event.y < -25) {
                        scrollToBottomIfNeeded()
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the RecyclerView still scrolls
            // normally.
            false
        }
    }

    // Until the list has auto-scrolled, the first hiddenCount items are not shown.
    private fun toAdapterPosition(position: Int): Int {
        // Example: with hiddenCount 3 and no auto-scroll yet, adapter position 0 reads items[3].
        return if (autoScrolled) {
            position
        } else {
            position + hiddenCount
        }
    }


    /**
     * Reveals the hidden items only when the timeline setting is on, the newest item is neither a
     * loading nor a user message, and the first row is visible, that is, the list is at its top.
     */
    private fun scrollToBottomIfNeeded(): Boolean {
        if (!GlobalConfig.getInstance().isEnableTimeline) {
            return false
        }
        if (items.isEmpty()) {
            return false
        }
        if (items[items.size - 1] is LoadingMessage) {
            return false
        }
        if (items[items.size - 1] is MessageUser) {
            return false
        }

        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        if (layoutManager.findFirstVisibleItemPosition() != 0) {
            return false
        }
        // The reveal runs once; after it the touch listener is removed, and only reset or resetAll
        // installs it again.
        return if (!autoScrolled) {
            autoScrolled = true
            // The hidden items now take the first adapter positions.
            notifyItemRangeInserted(0, hiddenCount)
            // The view jumps to the newest item, so the rows just inserted above stay off screen.
            recyclerView.scrollToPosition(items.size - 1)
            recyclerView.setOnTouchListener(null)
            true
        } else {
            false
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        setupTouchListener()
    }

    fun addItem(item: Selectable) {
        if (addingDisabled) {
            return
        }
        items.add(item)
        // itemCount already counts the new item and excludes hidden ones, so itemCount - 1 is its
        // adapter position.
        notifyItemInserted(itemCount - 1)
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    val messageCount: Int
        get() = items.size

    fun reset() {
        // Every current item becomes hidden, so the adapter shows nothing until the next reveal,
        // and only items added later are bound as new.
        hiddenCount = items.size
        autoScrolled = false
        lastBoundPosition = hiddenCount - 1
        touchStartY = 10000.0f
        recyclerView.removeAllViews()
        notifyDataSetChanged()
        // Reinstalls the drag listener that a previous reveal removed.
        setupTouchListener()
    }

    fun removeItem(index: Int) {
        if (0 <= index && items.size > index) {
            items.removeAt(index)
            // Any item bound at this index or later counts as new again.
            lastBoundPosition = index - 1
            // Until auto-scroll a hidden item has no adapter position, and a shown one sits
            // hiddenCount lower than its index.
            when {
                autoScrolled -> notifyItemRemoved(index)
                index < hiddenCount -> hiddenCount--
                else -> notifyItemRemoved(index - hiddenCount)
            }
        }
    }

    fun cancelLoading() {
        // The position is taken before the removal because itemCount shrinks afterwards.
        val index = itemCount - 1
        val view =
            recyclerView.findViewHolderForAdapterPosition(itemCount - 1)?.itemView
        // Nothing is removed unless the last row is currently bound to a FrameAnimationView.
        if (view is FrameAnimationView) {
            view.clearAnimation()
            view.stopAnimation()
        } else {
            return
        }
        items.removeAt(items.size - 1)
        notifyItemRemoved(index)
    }

    fun resetAll() {
        clearItems()
        autoScrolled = false
        addingDisabled = false
        // Clears the offsets after clearItems, so with nothing hidden itemCount equals items.size.
        resetOffsets()
        setupTouchListener()
    }

    fun resetOffsets() {
        hiddenCount = 0
        lastBoundPosition = -1
    }

    fun freeze() {
        // Items keep their place; only later addItem calls are ignored.
        addingDisabled = true
    }

    fun finishLoading(){
        val view = recyclerView.findViewHolderForAdapterPosition(itemCount - 1)?.itemView
        if (view is FrameAnimationView) {
            view.pauseAnimation()
        }else{
            return
        }

        items.removeAt(items.size - 1)
        // After the removal, itemCount equals the removed row's former adapter position.
        notifyItemRemoved(itemCount)
    }

    fun updateAlarm(alarmInfoModel: AlarmInfoModel){
        // Walks from the newest item backwards; because hidden items sit at the front,
        // items[items.size - i] and adapter position itemCount - i are the same item. An empty
        // adapter gives the empty range 1..0.
        for(i in 1..itemCount){
            val item = items[items.size-i]
            if(item is AlarmTemplateMessage && item.alarmInfo.id == alarmInfoModel.id){
                val view = recyclerView.findViewHolderForAdapterPosition(itemCount-i)?.itemView
                // The model is updated only together with a bound AlarmDateTimeView, so a matching
                // row that is off screen is skipped, and the search goes on to older items.
                if(view is AlarmDateTimeView){
                    view.bindAlarmInfo(alarmInfoModel)
                    item.setAlarmInfo(alarmInfoModel)
                    break
                }
            }
        }
    }

    fun updateUserMessage(intext: String){
        if (items.size != 0) {
            val item = items[items.size-1]
            if (item is MessageUser){
                item.title = intext
                // The Unit payload marks a partial change of the bound row rather than a full
                // rebind.
                notifyItemChanged(itemCount - 1, Unit)
                return
            }
        }
        // With no items, or a newest item that is not from the user, a new user message stamped
        // with the current time is appended.
        addItem(MessageUser(intext, "", false, System.currentTimeMillis()))
    }

    fun setItems(list: List<Selectable>) {
        val rightItems = this.items
        // The given list goes in front of the existing items and becomes the hidden part. For
        // example, 5 given items ahead of 2 existing ones give hiddenCount 5 and an adapter that
        // shows 2.
        this.items = ArrayList()
        this.items.addAll(list)
        this.items.addAll(rightItems)
        // Every item counts as new on its next bind.
        lastBoundPosition = -1
        hiddenCount = list.size
    }

    fun updateReminder(id: Long){
        for(i in 1..itemCount){
            val item = items[items.size-i]
            // Matching is on reminder.id against the Long id narrowed to Int, newest first, as in
            // updateAlarm.
            if(item is ReminderTemplateMessage && item.reminder.id == id.toInt()){
                val view = recyclerView.findViewHolderForAdapterPosition(itemCount-i)?.itemView
                if(view is ReminderView){
                    view.setReminderContents(id)
                    // The item is refreshed from ReminderManager only after its bound ReminderView
                    // has been updated.
                    item.reminder = ReminderManager().findReminder(id)
                    break
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return if (autoScrolled) {
            items.size
        } else {
            items.size - hiddenCount
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[toAdapterPosition(position)]
        // Branches are tried in order, so an item that matches several types takes the first.
        // Anything unmatched is shown as WEBVIEW.
        return when (item) {
            is MessageDetail -> ViewType.ASSIST.value
            is MessageUser -> ViewType.USER.value
            is MessageWebView -> ViewType.WEBVIEW.value
            is MessageButton -> ViewType.BUTTON.value
            is BaseMessage -> ViewType.HISTORY.value
            is LoadingMessage -> ViewType.LOADING.value
            is AlarmTemplateMessage -> ViewType.ALARM.value
            is ReminderTemplateMessage -> ViewType.REMINDER.value
            is LocationAndSuggestFilterViewMessage -> ViewType.LOCATION.value
            is HomeAddressAndSuggestFilterViewMessage -> ViewType.HOMEADDRESS.value
            is GoodBadLayoutMessage -> ViewType.GOODBAD.value
            is PlaceholderMessage -> ViewType.DEFRAG.value
            is BlankMessage -> ViewType.SUGGEST.value
            else -> ViewType.WEBVIEW.value
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val pos = toAdapterPosition(position)
        if (holder is Bindable) {
            var isNew = false
            // A loading message never advances lastBoundPosition, so the item that later takes its
            // index is still bound as new.
            if (pos > lastBoundPosition
                && items[pos] !is LoadingMessage) {
                lastBoundPosition = pos
                isNew = true
            }
            // Holders that are not Bindable are left without binding.
            holder.bind(items[pos], isNew)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type is the ViewType value chosen in getItemViewType.
        return viewHolderFactory.createViewHolder(parent, viewType)
    }
}
