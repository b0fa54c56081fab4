/*
 * Lets the user pick the time signal interval from a single-choice list. The interval_entries
 * strings are shown and the interval_values ints are stored, matched by position, so both arrays
 * need the same order and length. The current preference is preselected. Tapping a row saves the
 * value, notifies an optional SelectionListener and closes the dialog; the Cancel button closes
 * without saving.
 */
package jp.co.weltalin.android.vassist.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.TextChoiceAdapter;

public class SelectionDialogFragment extends ConfigurableDialogFragment {

    public interface SelectionListener {
        void onSelected(int value);
    }

    private SelectionListener selectionListener;
    public void setListener(SelectionListener listener) {
        selectionListener = listener;
    }

    @Override
    public AlertDialog.Builder createBuilder() {
        AlertDialog.Builder builder = super.createBuilder();
        builder.setTitle(R.string.vassist_about_time_signal_title );
        final AppPreferences prefs = AppPreferences.getInstance();
        final int[] intervalValues = getResources().getIntArray(R.array.interval_values);
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_radio_dialog, null);

        // A linear search finds the stored interval. A value equal to the third array element
        // preselects position 2, and a value that matches no entry leaves position 0, the first
        // row, shown as chosen.
        int interval = prefs.getTimesignalInterval();
        int selectedPosition = 0;
        for (int i = 0; i < intervalValues.length; i ++) {
            if (intervalValues[i] == interval) {
                selectedPosition = i;
                break;
            }
        }

        ListView listview = (ListView)view.findViewById(R.id.alert_list);
        // If the layout has no list, the dialog still shows, with only the title and the Cancel
        // button.
        if (listview != null) {
            String[] listValues = getResources().getStringArray(R.array.interval_entries);
            TextChoiceAdapter adapter = new TextChoiceAdapter(getActivity(), listValues);
            adapter.setSelectedPosition(selectedPosition);
            listview.setAdapter(adapter);
            listview.setClickable(true);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 選択内容を保存
                    int newInterval = intervalValues[position];
                    prefs.setTimesignalInterval(newInterval);
                    // ラジオボタンをON状態に
                    RadioButton radioButton = (RadioButton) view.findViewById(R.id.radio_button);
                    if (radioButton != null) {
                        radioButton.toggle();
                    }
                    // The listener receives the stored value, not the position, and the preference
                    // has already been updated when it runs.
                    if (selectionListener != null) {
                        selectionListener.onSelected(newInterval);
                    }
                    // 閉じる
                    dismiss();
                }
            });
        }

        builder.setPositiveButton(R.string.dialog_button_cancel_label, null);
        builder.setView(view);

        return builder;
    }
}
