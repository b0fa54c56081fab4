/*
 * Shows a single-choice list of snooze intervals, checks the one that matches the presenter's
 * current default, and sends the chosen value to the presenter on OK. A fresh TalkController is
 * created and initialised with the activity for each dialog. The view and presenter are then
 * passed to the OK listener. The static intervals list is the single source for the labels, the
 * initial check and the value sent, so list positions map one-to-one to its entries.
 */
package jp.co.weltalin.android.vassist.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;
import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.presenter.PresenterView;
import jp.co.weltalin.android.vassist.presenter.TalkController;

/**
 * スヌーズ間隔の選択ダイアログ
 */
public final class SnoozeIntervalDialogFragment extends DialogFragment {
    /**
     * Order matters: a list view position is used directly as an index into this list.
     */
    private static final List<Integer> intervals;

    static {
        intervals = CollectionsKt.listOf(
                0,
                1,
                2,
                3,
                4,
                5,
                10,
                15,
                20,
                25,
                30);
    }

    private HashMap viewCache;

    private final List<String> buildIntervalLabels(final Context context) {
        Iterable<Integer> values = intervals;
        // collectionSizeOrDefault returns the size for a Collection, which here is 11, and 10 for
        // other iterables; it only presizes the label list.
        List<String> destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(values, 10));

        for (Integer it : values) {
            // The value 0 uses the "once" label; every other value is formatted into the interval
            // string as its argument.
            destination.add(context.getString(it == 0 ? R.string.snooze_interval_once : R.string.snooze_interval, it));
        }

        return destination;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        if (activity == null) {
            return super.onCreateDialog(savedInstanceState);
        }

        // onInit must run before getDefaultSnoozeInterval and onStep are called on the presenter.
        PresenterView presenter = new TalkController();
        presenter.onInit(activity);

        // 間隔一覧を表示するためのカスタムViewオブジェクトを準備
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_snooze_interval, null);
        ListView listView = view.findViewById(R.id.dialogSnoozeIntervalMainTalkListView);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // 間隔一覧をadapterとしてセット 選択中の値を反映
        listView.setAdapter(new ArrayAdapter(
                activity,
                R.layout.view_dialog_list_item_single,
                buildIntervalLabels(activity)
        ));

        // 現在の間隔の位置 (一覧にない場合は -1)
        int checkedPosition = -1;
        // Finds the first entry equal to the current default; for example, a default of 10 stops
        // at index 6.
        int index = 0;
        for (int e : intervals) {
            if (e == presenter.getDefaultSnoozeInterval()) {
                checkedPosition = index;
                break;
            }
            ++index;
        }

        listView.setItemChecked(checkedPosition, true);

        // ダイアログを生成
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);

        builder.setTitle(R.string.dialog_title_snooze);
        // The listener gets the inflated view, not the ListView, and looks the list up again when
        // clicked.
        builder.setPositiveButton(R.string.dialog_ok, new SnoozeClickListener(view, presenter));
        builder.setNegativeButton(R.string.dialog_cancel, SnoozeCancelListener.instance);
        AlertDialog alertDialog = builder.create();

        return alertDialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public void clearViewCache() {
        if (viewCache == null) {
            return;
        }

        viewCache.clear();
    }

    /**
     * Returns the same static list the dialog uses, so callers can map a position to its interval.
     */
    public static final List getIntervals() {
        return intervals;
    }

    static final class SnoozeClickListener implements DialogInterface.OnClickListener {
        SnoozeClickListener(View view, PresenterView presenter) {
            this.view = view;
            this.presenter = presenter;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            ListView listView = this.view.findViewById(R.id.dialogSnoozeIntervalMainTalkListView);
            int checkedPosition = listView.getCheckedItemPosition();
            // If no row is checked, the click changes nothing.
            if (checkedPosition < 0) {
                return;
            }
            // Sends the value, not the position; for example, position 7 sends 15.
            this.presenter.onStep(
                    ((Number) getIntervals().get(checkedPosition)).intValue()
            );
        }

        final View view;
        final PresenterView presenter;
    }

    /**
     * Shared no-op for the cancel button; the dialog still closes on click.
     */
    static final class SnoozeCancelListener implements DialogInterface.OnClickListener {
        public static final SnoozeCancelListener instance;

        @Override
        public final void onClick(DialogInterface dialog, int which) {
        }

        static {
            SnoozeCancelListener listener = new SnoozeCancelListener();
            instance = listener;
        }
    }
}
