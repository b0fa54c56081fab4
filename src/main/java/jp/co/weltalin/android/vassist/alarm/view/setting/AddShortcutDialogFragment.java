/*
 * Offers to pin a home-screen shortcut that launches through a custom intent action. On the
 * positive button, the activity's AlarmCommonSettingsViewModel picks the route. When it reports
 * support for API level 26, requestShortcutPin uses the platform ShortcutManager and asks only if
 * no pinned shortcut has the id "alarm_lists_shortcut". Otherwise the AndroidX compat builder
 * makes the same shortcut and asks ShortcutManagerCompat to pin it, without that check. Both
 * routes use the same id, label, icon and intent from createAlarmIntent.
 */
package jp.co.weltalin.android.vassist.alarm.view.setting;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.injection.AlarmCommonSettingsViewModel;

public final class AddShortcutDialogFragment extends DialogFragment {
    private HashMap viewCache;

    /**
     * These static bridges let the anonymous click listener reach the private helpers through the
     * fragment instance it captured.
     */
    public static final Intent createShortcutIntent(AddShortcutDialogFragment addShortcutDialogFragment) {
        return addShortcutDialogFragment.createAlarmIntent();
    }

    public static final void pinShortcut(AddShortcutDialogFragment addShortcutDialogFragment, Activity activity) {
        addShortcutDialogFragment.requestShortcutPin(activity);
    }

    private final Intent createAlarmIntent() {
        // Both shortcut routes call this, so the action string and the alarmListsLaunchKey extra
        // are the same whichever path built the shortcut.
        Intent intent = new Intent("jp.co.weltalin.android.vassist.ACTION_SHORTCUT_ALARM");
        intent.putExtra("alarmListsLaunchKey", "user_create");
        return intent;
    }

    // Requests pinning only when the shortcut is not pinned yet
    @TargetApi(26)
    private final void requestShortcutPin(Activity activity) {
        // Marked for API level 26 because requestPinShortcut on the platform manager needs that
        // level; the caller only comes here after the view model reports it.
        ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);
        // Built before the check so it is ready if a pin is requested; the short and long labels
        // share one string.
        ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(getContext(), "alarm_lists_shortcut").setShortLabel(getString(R.string.alarm_lists_shortcut_label)).setLongLabel(getString(R.string.alarm_lists_shortcut_label)).setIcon(Icon.createWithResource(getContext(), R.drawable.alarm_lists_shortcut_icon)).setIntent(createAlarmIntent()).build();
        List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
        boolean notPinned = true;
        // An empty list skips the scan and leaves notPinned true, so a device with no pinned
        // shortcuts gets the request. For example, with pinned ids "a" and "alarm_lists_shortcut",
        // the second matches, notPinned becomes false and no request is made.
        if (!((pinnedShortcuts instanceof Collection) && pinnedShortcuts.isEmpty())) {
            for (ShortcutInfo next : pinnedShortcuts) {
                if (Objects.equals(next.getId(), "alarm_lists_shortcut")) {
                    notPinned = false;
                    break;
                }
            }
        }
        if (notPinned) {
            // A null callback means no intent is delivered back when the user accepts the pin.
            shortcutManager.requestPinShortcut(shortcutInfo, null);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ViewModel viewModelBase = ViewModelProviders.of(activity).get(AlarmCommonSettingsViewModel.class);
            AlarmCommonSettingsViewModel viewModel = (AlarmCommonSettingsViewModel) viewModelBase;
            AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle(R.string.add_shortcut_title).setMessage(R.string.add_shortcut_message).setPositiveButton(R.string.add_shortcut_positive, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    // Only the view model's answer chooses the route; this fragment reads no
                    // platform version itself.
                    if (viewModel.isOsVersionSupported(26)) {
                        AddShortcutDialogFragment.pinShortcut(AddShortcutDialogFragment.this, activity);
                    } else {
                        // Compat path for devices without the platform pin API
                        ShortcutInfoCompat.Builder shortcutBuilder = new ShortcutInfoCompat.Builder(activity, "alarm_lists_shortcut");
                        int labelRes = R.string.alarm_lists_shortcut_label;
                        shortcutBuilder.setShortLabel(AddShortcutDialogFragment.this.getString(labelRes));
                        shortcutBuilder.setLongLabel(AddShortcutDialogFragment.this.getString(labelRes));
                        shortcutBuilder.setIcon(IconCompat.createWithResource(AddShortcutDialogFragment.this.getContext(), R.drawable.alarm_lists_shortcut_icon));
                        shortcutBuilder.setIntent(AddShortcutDialogFragment.createShortcutIntent(AddShortcutDialogFragment.this));
                        ShortcutInfoCompat shortcutInfo = shortcutBuilder.build();
                        // Unlike the platform route, this one does not look at already pinned
                        // shortcuts first, so a request is made even if one with this id is
                        // pinned.
                        ShortcutManagerCompat.requestPinShortcut(activity.getApplicationContext(), shortcutInfo, null);
                    }
                }
            }).setNegativeButton(R.string.add_shortcut_negative, NoOpClickListener.INSTANCE).create();
            return alertDialog;
        }
        // With no attached activity, the framework's default dialog is returned, with no buttons.
        Dialog onCreateDialog = super.onCreateDialog(savedInstanceState);
        return onCreateDialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewByIdCache();
    }

    public void clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    static final class NoOpClickListener implements DialogInterface.OnClickListener {
        public static final NoOpClickListener INSTANCE = new NoOpClickListener();

        @Override
        public final void onClick(DialogInterface dialogInterface, int i) {
        }

        NoOpClickListener() {
        }
    }
}
