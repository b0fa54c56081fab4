/*
 * Opens the alarm list screen for any broadcast with a non-null intent, and places it on top of
 * the main talk screen in one back stack so that leaving the list returns to the main screen.
 */
package jp.co.weltalin.android.vassist.presentation.model.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.TaskStackBuilder;

import jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivity;
import jp.co.weltalin.android.vassist.presentation.view.activity.MainTalkActivity;

/**
 * アラーム表示時のレシーバ。アラーム一覧画面を表示する
 */
public class AlarmShowIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // MainTalkActivityの上にアラーム一覧画面を重ねて起動する
            Intent showMainTalkActivityIntent = new Intent(context, MainTalkActivity.class);
            // The stack is started from a receiver's context, which has no task of its own, so the
            // bottom intent carries the new-task flag.
            showMainTalkActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Intent alarmListsActivityIntent = new Intent(context, AlarmListsActivity.class);
            // Intents are added bottom first: the main talk screen, then the alarm list on top,
            // and startActivities launches them together.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(showMainTalkActivityIntent);
            stackBuilder.addNextIntent(alarmListsActivityIntent);
            stackBuilder.startActivities();
        }
    }
}
