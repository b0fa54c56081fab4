package jp.co.weltalin.android.vassist.alarm.di;

/**
 * The edit state as a q of GreetingType, plus message and finish calls.
 */
public interface AlarmEditView2 {
    androidx.lifecycle.q<AlarmGenerateViewModelImpl.GreetingType> getEditState();

    void showMessage(int messageResId);

    void finishEditing();
}
