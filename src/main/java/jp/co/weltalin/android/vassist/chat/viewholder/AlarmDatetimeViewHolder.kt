/*
 * Shows an alarm template message from the chat list and turns taps on it into presenter calls.
 * bind hands the AlarmDateTimeView the alarm model and two new listeners, then calls inflateView
 * and fades the view in when animate is set. The item listener opens the alarm list only after the
 * presenter confirms the alarm exists; the stop listener resets the panel.
 */
package jp.co.weltalin.android.vassist.chat.viewholder

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.vassist.R
import jp.co.weltalin.android.vassist.alarm2.AlarmInfoModel
import jp.co.weltalin.android.vassist.h.a.screen.ScreenId
import jp.co.weltalin.android.vassist.alarmcheck.TrackingHelper
import jp.co.weltalin.android.vassist.presenter.TalkController
import jp.co.weltalin.android.vassist.domain.model.Selectable
import jp.co.weltalin.android.vassist.domain.model.display.AlarmTemplateMessage
import jp.co.weltalin.android.vassist.presentation.view.custom_view.AlarmDateTimeView

class AlarmDatetimeViewHolder(itemView: View, private val presenter: TalkController) : RecyclerView.ViewHolder(itemView), BaseViewHolder {

    override fun bind(data: Selectable, animate: Boolean) {
        // Both casts throw ClassCastException if this holder is paired with another message type
        // or layout.
        val message = data as AlarmTemplateMessage
        val view = itemView as AlarmDateTimeView

        val alarmInfoModel = message.alarmInfo
        // Listeners are rebuilt on every bind, so each one captures only the view and alarm of the
        // current item.
        view.bind(alarmInfoModel, createItemClickListener(view, alarmInfoModel), createStopListener(view))
        view.inflateView()
        if (animate) {
            view.startAnimation(AnimationUtils.loadAnimation(view.context, R.anim.fade_in))
        }
    }

    private fun createItemClickListener(view: AlarmDateTimeView, alarmInfoModel: AlarmInfoModel): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(v: View?) {
                val id = alarmInfoModel.id
                // The alarm is forwarded only if it still exists.
                // Otherwise the user gets a failure toast and nothing is tracked.
                if (presenter.alarmExists(id)) {
                    presenter.openAlarmList(alarmInfoModel)
                    TrackingHelper.trackActionType(view.context, ScreenId.TEMPLATE_ALARM)
                    // Clicks are blocked only on the success path; after the failure toast the
                    // view stays clickable.
                    view.blockClicksFor(500)
                } else {
                    Toast.makeText(view.context, R.string.alarm_failed_async_create, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun createStopListener(view: AlarmDateTimeView): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter.resetPanel()
                // Logs the same ScreenId.TEMPLATE_ALARM as the item click, so tracking records
                // both taps under one id.
                TrackingHelper.trackActionType(view.context, ScreenId.TEMPLATE_ALARM)
            }
        }
    }
}
