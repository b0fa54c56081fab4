/*
 * Shows update information from a YVersionData as a non-cancelable AlertDialog, records the user's
 * choice in VersionPrefs, then finishes. start launches it with extras, and onCreate reads
 * version_info. onCreate then builds one of two dialogs, chosen by is_vertical: a horizontal one
 * using the standard AlertDialog button slots, or a vertical one using three buttons from a
 * layout. Button clicks fill the shared resultIntent with the clicked action, order and type. On
 * dismiss, after 200 ms, that intent goes to the activity named in calling_activity_name and the
 * activity finishes. onDestroy then opens the clicked action if it is a market or web URL, and may
 * send the task to the back.
 */
package jp.co.weltalin.android.vassist.extra.common.versioncheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.vassist.R;

/**
 * アップデート情報をダイアログでユーザーに通知して終了する Activity.
 */
public class YVersionCheckDialogActivity extends Activity {

    private static final String TAG = YVersionCheckDialogActivity.class.getSimpleName();

    private YVersionData versionData;

    /**
     * Overwritten from VersionPrefs in onCreate; together with dismissedSilently it decides
     * whether onDestroy calls moveTaskToBack.
     */
    private boolean moveToBackAllowed = true;

    /**
     * Set by the dismiss listener only when notificationType is 0.
     */
    private boolean dismissedSilently = false;

    // 呼び出し側アプリにDialogの結果を戻すIntent
    private Intent resultIntent = new Intent();

    /**
     * Maps up to three buttons onto the AlertDialog positive, negative and neutral slots. Standard
     * AlertDialog buttons dismiss the dialog after their listener runs, so these listeners do not
     * call dismiss themselves, unlike the vertical variant.
     */
    private AlertDialog createHorizontalDialog() {
        final List<Map<String, String>> buttonList = versionData.buttons;
        AlertDialog dialog = new AlertDialog.Builder(this)
            .setTitle(versionData.title)
            .setMessage(Html.fromHtml(versionData.message))
            .setCancelable(false)
            .create();

        int buttonCount = buttonList.size();
        // Placement by order is used only when every button has an order key; a single button
        // without one switches all buttons to placement by list position.
        boolean hasOrder = true;
        for (int i = 0; i < buttonCount; i++) {
            Map<String, String> button = buttonList.get(i);
            if (!button.containsKey("order")) {
                hasOrder = false;
            }
        }
        for (int i = 0; i < buttonCount; i++) {
            final Map<String, String> buttonMap = buttonList.get(i);
            // A missing order falls back to the one-based list position, so the second button
            // without order reports "2" in clicked_button_order.
            final String order = buttonMap.containsKey("order") ? buttonMap.get("order").trim() : String.valueOf(i + 1);
            final String type  = buttonMap.containsKey("type") ? buttonMap.get("type").trim() : null;
            final boolean isCancel = (type != null) ? "cancel".equalsIgnoreCase(type) : false;
            int positiveButtonValue = -1;
            // Example: orders "2" then "1" put the first entry on the negative slot and the second
            // on the positive slot, while an order such as "4" or "01" is skipped by continue. If
            // two entries share an order, the later setButton call replaces the earlier button.
            if (hasOrder) {
                if ("1".equals(order)) {
                    positiveButtonValue = DialogInterface.BUTTON_POSITIVE;
                } else if ("2".equals(order)) {
                    positiveButtonValue = DialogInterface.BUTTON_NEGATIVE;
                } else if ("3".equals(order)) {
                    positiveButtonValue = DialogInterface.BUTTON_NEUTRAL;
                } else {
                    continue;
                }
            } else {
                // Positional fallback shows only the first three entries; break stops at the
                // fourth.
                if (i == 0) {
                    positiveButtonValue = DialogInterface.BUTTON_POSITIVE;
                } else if (i == 1) {
                    positiveButtonValue = DialogInterface.BUTTON_NEGATIVE;
                } else if (i == 2) {
                    positiveButtonValue = DialogInterface.BUTTON_NEUTRAL;
                } else {
                    break;
                }
            }
            dialog.setButton(positiveButtonValue, buttonMap.get("title"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String action = buttonMap.get("action");
                            resultIntent.putExtra("clicked_button_action", action);
                            resultIntent.putExtra("clicked_button_order", order);
                            resultIntent.putExtra("clicked_button_type", type);
                            resultIntent.putExtra("extra_notification_type", versionData.notificationType);
                            // ボタンが押された時、Prefs の通知状態と時刻を更新する
                            VersionPrefs prefs = new VersionPrefs(getApplicationContext());
                            // Type 2 marks the update as announced and, for a cancel-type button,
                            // stores canceledVersion; type 1 stores the click time as the
                            // preannounce time; any other type only gets the announced time below,
                            // which is stamped at click time.
                            switch (versionData.notificationType) {
                                case 2:
                                    // an update was announced
                                    prefs.setAnnounced(true);
                                    if (isCancel) {
                                        prefs.setCanceledVersion(versionData.canceledVersion);
                                    }
                                    break;
                                case 1:
                                    // an update was coming
                                    prefs.setPreannouncedTime((new Date()).getTime());
                                    break;
                            }
                            // ダイアログが表示された時刻を記録
                            prefs.setAnnouncedTime((new Date()).getTime());
                        }
                    }
            );
        }
        return dialog;
    }

    /**
     * Builds the vertical variant: hides all three layout buttons, then reveals and labels only
     * those matched by order or position, using the same rules as the horizontal dialog. The
     * message here is set as plain text rather than parsed as HTML.
     */
    private AlertDialog createVerticalDialog() {
        final List<Map<String, String>> buttonList = versionData.buttons;
        LayoutInflater inflater = getLayoutInflater();
        View verticalButtonsLayout = inflater.inflate(R.layout.y_alert_dialog_with_vertical_buttons, null);
        final Button buttons[] = new Button[] {
            (Button)verticalButtonsLayout.findViewById(R.id.upgrade_button),
            (Button)verticalButtonsLayout.findViewById(R.id.ignore_permanently_button),
            (Button)verticalButtonsLayout.findViewById(R.id.ignore_button)
        };

        // Every button starts hidden so that slots with no matching entry take no space in the
        // layout.
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setVisibility(View.GONE);
        }

        final AlertDialog dialog = new AlertDialog.Builder(this)
            .setTitle(versionData.title)
            .setMessage(versionData.message)
            .setView(verticalButtonsLayout)
            .setCancelable(false)
            .create();

        int buttonCount = buttonList.size();
        boolean hasOrder = true;
        for (int i = 0; i < buttonCount; i++) {
            Map<String, String> button = buttonList.get(i);
            if (!button.containsKey("order")) {
                hasOrder = false;
            }
        }
        for (int i = 0; i < buttonCount; i++) {
            final Map<String, String> buttonMap = buttonList.get(i);
            final String order = buttonMap.containsKey("order") ? buttonMap.get("order").trim() : String.valueOf(i + 1);
            final String type  = buttonMap.containsKey("type") ? buttonMap.get("type").trim() : null;
            final boolean isCancel = (type != null) ? "cancel".equalsIgnoreCase(type) : false;
            // Chosen slot, following the order of the buttons array: 0 upgrade, 1 ignore
            // permanently, 2 ignore. A duplicate order makes the later entry overwrite the text
            // and listener of the same button.
            final int index;
            if (hasOrder) {
                if ("1".equals(order)) {
                    buttons[0].setVisibility(View.VISIBLE);
                    index = 0;
                } else if ("2".equals(order)) {
                    buttons[1].setVisibility(View.VISIBLE);
                    index = 1;
                } else if ("3".equals(order)) {
                    buttons[2].setVisibility(View.VISIBLE);
                    index = 2;
                } else {
                    continue;
                }
            } else {
                // Positional fallback: entry i takes button i, and any entry after the third ends
                // the loop.
                if (i < 3) {
                    buttons[i].setVisibility(View.VISIBLE);
                    index = i;
                } else {
                    break;
                }
            }
            buttons[index].setText(buttonMap.get("title"));
            buttons[index].setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        String action = buttonMap.get("action");
                        resultIntent.putExtra("clicked_button_action", action);
                        resultIntent.putExtra("clicked_button_order", order);
                        resultIntent.putExtra("clicked_button_type", type);
                        // ボタンが押された時、Prefs の通知状態を更新する
                        VersionPrefs prefs = new VersionPrefs(getApplicationContext());
                        // The Prefs update differs from the horizontal dialog: setAnnounced is
                        // called for every notification type and no announced time is stored.
                        if ((versionData.notificationType == 2) && isCancel) {
                            prefs.setCanceledVersion(versionData.canceledVersion);
                        } else if (versionData.notificationType == 1) {
                            prefs.setPreannouncedTime((new Date()).getTime());
                        }
                        prefs.setAnnounced(true);

                        // These are plain layout buttons, so the dialog must be dismissed
                        // explicitly to reach the dismiss listener that finishes the activity.
                        dialog.dismiss();
                    }
                }
            );
        }
        return dialog;
    }

    /**
     * ダイアログ Activity を起動する.
     * @param context 呼び出し元activityのcontext
     * @param arguments Intentにセットする追加の引数を含むBundle
     */
    public static void start(
            Context context,
            Bundle arguments) {

        // The application context has no activity task, which is why FLAG_ACTIVITY_NEW_TASK is
        // added below.
        Intent intent = new Intent(context.getApplicationContext(), YVersionCheckDialogActivity.class);
        // Setting the class loader lets the YVersionData in the bundle be unmarshalled. A null
        // bundle throws here, before the try block.
        arguments.setClassLoader(YVersionCheckDialogActivity.class.getClassLoader());
        intent.putExtras(arguments);
        // 既存のアクティビティがあれば前面に移動する
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any exception from startActivity is swallowed, so the caller gets no signal that the
        // dialog did not open.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // 起動に失敗した場合の例外は無視する
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without version_info the method returns right after super.onCreate and no dialog is
        // shown.
        versionData = (YVersionData)getIntent().getParcelableExtra("version_info");
        if (versionData == null) {
            return;
        }
        moveToBackAllowed = new VersionPrefs(getApplicationContext()).isMoveTaskToBack();

        AlertDialog dialog;
        // is_vertical defaults to false, so the horizontal dialog is used unless the caller asked
        // otherwise.
        if (getIntent().getBooleanExtra("is_vertical", false)) {
            dialog = createVerticalDialog();
        } else {
            dialog = createHorizontalDialog();
        }
        // 「検索」キーを無効にする
        dialog.setOnKeyListener(
                new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Returning true consumes the search key; every other key goes on to
                        // default handling, and since the dialog is non-cancelable, back does not
                        // close it.
                        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                            return true;
                        }
                        return false;
                    }
                }
        );
        dialog.setOnDismissListener(
            new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // 通知タイプが 0 の場合は onDestroy で moveTaskToBack するかを判断する
                    if (versionData.notificationType == 0) {
                        dismissedSilently = true;
                    }
                    // The Handler is created on the UI thread where onDismiss runs, so the delayed
                    // Runnable also runs there 200 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent currentIntent = getIntent();
                            // The result is delivered only when the caller supplied its class
                            // name; the closedialog action and REORDER_TO_FRONT bring that
                            // existing activity forward with the clicked button's extras.
                            if (currentIntent.hasExtra("calling_activity_name")) {
                                resultIntent.setClassName(getApplicationContext(), currentIntent.getStringExtra("calling_activity_name"));
                                resultIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                resultIntent.setAction("jp.co.weltalin.android.common.YVersionCheckDialogActivity.closedialog");
                                startActivity(resultIntent);
                            }
                            // finish is called whether or not a result was sent, which leads to
                            // onDestroy.
                            finish();
                        }
                    }, 200);
                }
            }
        );
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // クリックされたボタンの URL を開く (skip_button_action が true の場合には開かない)
        String action = resultIntent.getStringExtra("clicked_button_action");
        if (!getIntent().getBooleanExtra("skip_button_action", false)
            && (action != null)
            && (action.startsWith("market://") || action.startsWith("http://") || action.startsWith("https://"))
        ) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        // Example: notificationType 0 with isMoveTaskToBack true sends the whole task to the back;
        // for types 1 and 2 dismissedSilently stays false, so this never happens.
        if ((dismissedSilently && moveToBackAllowed)) {
            moveTaskToBack(true);
        }
    }

}
