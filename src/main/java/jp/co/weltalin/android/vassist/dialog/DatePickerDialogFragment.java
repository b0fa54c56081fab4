/*
 * Birthday picker built on the base dialog's builder, with a DatePicker view and three buttons
 * that all use one click handler. The initial date comes from the stored birthday, where
 * Long.MIN_VALUE means unset. On click, it either clears the stored value or stores the picked
 * day's midnight, then notifies the optional DatePickerListener and shows a toast.
 */
package jp.co.weltalin.android.vassist.dialog;

import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.download.ToastHelper;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;

public class DatePickerDialogFragment extends ConfigurableDialogFragment
{
    /**
     * Kept apart from the inherited DialogInterface listener, which the buttons set below do not
     * use.
     */
    private DatePickerListener listener2;

    public void setDatePickerListener(DatePickerListener listener) {
        this.listener2 = listener;
    }

    @Override
    public AlertDialog.Builder createBuilder()
    {
        final AlertDialog.Builder builder = super.createBuilder();
        builder.setTitle(R.string.dialog_account_birthday);
        View v = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_datepicker, null);
        DatePicker datePicker = v.findViewById(R.id.talkAddPicker);
        // The max date is now, so days after today cannot be picked in the view itself.
        if (Build.VERSION.SDK_INT >= 11) {
            // 将来の日付を選択できないようにする
            // Prevent the future date target.
            datePicker.setMaxDate(System.currentTimeMillis());
        }

        AppPreferences preferences = AppPreferences.getInstance();
        long birthday = preferences.getBirthday();
        // Long.MIN_VALUE is the unset marker; the neutral button below writes the same value back.
        if (birthday == Long.MIN_VALUE) {
            // 未設定の場合は1980/01/01を初期表示
            // Show 1980/01/01 when no date is set.
            datePicker.updateDate(1980, 0, 1);
        } else {
            Calendar calendar = GregorianCalendar.getInstance(Locale.JAPAN);
            calendar.setTimeInMillis(birthday);
            datePicker.updateDate(
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        builder.setView(v);
        // One handler serves all three buttons. The positive button matches no case, so it only
        // closes the dialog.
        final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEUTRAL:
                        // Clearing stores the unset marker before the listener runs, so the
                        // listener reads the cleared state.
                        AppPreferences.getInstance().setBirthdayAes(Long.MIN_VALUE);
                        if (listener2 != null) {
                            listener2.onDateCleared();
                        }
                        ToastHelper.showToast(getActivity(), getString(R.string.toast_account_birthday_reset), 0, false);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        int y = datePicker.getYear();
                        int m = datePicker.getMonth();
                        int d = datePicker.getDayOfMonth();
                        // Builds 00:00:00.000 of the picked day in the default time zone. The
                        // hour, minute, second and millisecond fields are zeroed so the stored
                        // value does not carry the current time of day.
                        Calendar calendar = GregorianCalendar.getInstance(Locale.JAPAN);
                        calendar.set(Calendar.YEAR, y);
                        calendar.set(Calendar.MONTH, m);
                        calendar.set(Calendar.DAY_OF_MONTH, d);
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        long time = calendar.getTimeInMillis();
                        // A midnight later than now stores nothing, calls no listener and only
                        // shows the invalid-date toast.
                        if (time <= System.currentTimeMillis()) {
                            preferences.setBirthdayAes(time);
                            if (listener2 != null) {
                                listener2.onDateSelected(time);
                            }
                            ToastHelper.showToast(getActivity(), getString(R.string.toast_account_birthday_set_success), 0, false);
                        } else {
                            ToastHelper.showToast(getActivity(), getString(R.string.toast_invalid_date), 0, false);
                        }
                        break;
                }
            }
        };
        // Roles are swapped: the negative slot carries the OK label and saves, while the positive
        // slot carries the cancel label and does nothing.
        builder.setNegativeButton(getString(R.string.dialog_account_birthday_ok), clickListener);
        builder.setPositiveButton(getString(R.string.dialog_cancel), clickListener);
        builder.setNeutralButton(getString(R.string.dialog_account_birthday_reset), clickListener);
        return builder;
    }

    public interface DatePickerListener {
        public void onDateSelected(long timeInMillis);
        public void onDateCleared();
    }
}
