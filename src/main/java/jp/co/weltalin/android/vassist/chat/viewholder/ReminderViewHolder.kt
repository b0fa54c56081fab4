/*
 * Shows a reminder template message in a ReminderView. The message's addEditReminder flag picks
 * how the view is filled and also whether selecting a reminder opens its editor; a delete request
 * always clears the talk through the presenter.
 */
package jp.co.weltalin.android.vassist.chat.viewholder

import android.view.View
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.vassist.R
import jp.co.weltalin.android.vassist.presenter.TalkController
import jp.co.weltalin.android.vassist.domain.model.Selectable
import jp.co.weltalin.android.vassist.domain.model.display.ReminderTemplateMessage
import jp.co.weltalin.android.vassist.presentation.view.custom_view.ReminderView

class ReminderViewHolder(itemView: View, private val presenter: TalkController) : RecyclerView.ViewHolder(itemView), BaseViewHolder {
    override fun bind(data: Selectable, animate: Boolean) {
        val message = data as ReminderTemplateMessage
        val view = itemView as ReminderView
        // True uses bind; false uses inflate2 with its third argument set to true.
        if (message.addEditReminder) {
            view.bind(message.reminder, createReminderListener(message))
        } else {
            view.inflate2(message.reminder, createReminderListener(message), true)
        }

        if (animate) {
            view.startAnimation(AnimationUtils.loadAnimation(view.context, R.anim.fade_in))
        }
    }

    /**
     * The listener keeps the message it was built for, so its addEditReminder check uses the flag
     * from the bind that created it.
     */
    private fun createReminderListener(message: ReminderTemplateMessage): ReminderView.ReminderListener {
        return object : ReminderView.ReminderListener {
            override fun onDeleteRequested() {
                presenter.clearTalk()
            }

            /**
             * When addEditReminder is false, selecting a row does nothing.
             */
            override fun onReminderSelected(rowId: Long) {
                if (message.addEditReminder) {
                    presenter.openReminderEdit(rowId)
                }
            }
        }
    }
}
