package jp.co.weltalin.android.vassist.presentation.view;

import android.content.Intent;

import java.util.Calendar;

/**
 * Declares a form-like view that exposes its timestamp, value, name and checked and selected
 * state, accepts text, date and time, and offers date and time pickers plus save, submit, cancel
 * and reset actions.
 */
public interface DateView extends BaseView {
    long getTimestamp();
    String getValue();
    String getName();
    String getSubtitle();
    boolean isChecked();
    boolean isSelected();
    void handleResult(Intent data);
    void hideDialog();
    void onInit();
    void onReset();
    void setAllowed(boolean checked);
    void setDate(Calendar date);
    void setError(String msg);
    /**
     * Takes an int resource id, unlike the other text setters, which take Strings.
     */
    void setHeaderTitle(int resId);
    void setHint(String Hint);
    void setLabel(String label);
    void setMessageText(String text);
    void setShown(boolean shown);
    void setSummary(String text);
    void setTag(String tag);
    void setTime(Calendar time);
    void showDatePicker();
    void showMessageText(String str);
    void showTimePicker();
    void onCancel();
    void onSave();
    void onSubmit();
    String getDateText();
}
