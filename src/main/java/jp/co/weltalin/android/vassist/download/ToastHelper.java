/*
 * Shows messages through one shared Toast that is made once and then given new text and duration.
 */
package jp.co.weltalin.android.vassist.download;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
	private static Toast lastToast; 
	public static void showToast(Context context, String msg, int duration, boolean cancel) {
		if (lastToast == null) {
			// The static Toast holds the application context, so it keeps no Activity alive; later
			// calls do not use their context argument.
			lastToast = Toast.makeText(context.getApplicationContext(), msg, duration);
		} else if (cancel) {
			lastToast.cancel();
		}
		lastToast.setText(msg);
		lastToast.setDuration(duration);
		lastToast.show();
	}
}
