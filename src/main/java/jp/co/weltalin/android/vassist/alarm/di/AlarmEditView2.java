package jp.co.weltalin.android.vassist.alarm.di;

/**
 * The edit state as a MutableLiveData of GreetingType, plus message and finish calls.
 */
public interface AlarmEditView2 {
    androidx.lifecycle.MutableLiveData<AlarmGenerateEditViewModelImpl.GreetingType> getEditState();

    void showMessage(int messageResId);

    void showGreetingDialog();
}
