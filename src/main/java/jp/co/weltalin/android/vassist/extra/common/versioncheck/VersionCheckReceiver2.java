/*
 * Receives broadcasts and, when the action is the show-update-dialog action, starts
 * YVersionCheckDialogActivity with the intent's extras; a null intent is ignored.
 */
package jp.co.weltalin.android.vassist.extra.common.versioncheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * アップデートダイアログ表示のアクションを受信すると
 * ダイアログを表示するBroadcastReceiver。<br>
 */
public class VersionCheckReceiver2 extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent == null) return;

		final String action = intent.getAction();
		if("jp.co.weltalin.android.vassist.extra.common.versioncheck.showupdatedialog".equals(action)) {
			// The whole extras bundle is handed over, which is null when the intent carries no
			// extras.
			YVersionCheckDialogActivity.start(context, intent.getExtras());
		} else if ("jp.co.weltalin.android.vassist.extra.common.versioncheck.downloadcompleted".equals(action)) {
		} else if ("jp.co.weltalin.android.vassist.extra.common.versioncheck.downloadtimeout".equals(action)) {
		}
	}
}
