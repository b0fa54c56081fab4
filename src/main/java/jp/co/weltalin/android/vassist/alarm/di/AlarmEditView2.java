package jp.co.weltalin.android.vassist.alarm.di;

/**
 * The greeting type as a MutableLiveData of GreetingType, plus its selection and dialog calls.
 */
public interface AlarmEditView2 {
    androidx.lifecycle.MutableLiveData<AlarmGenerateEditViewModelImpl.GreetingType> getGreetingType();

    void selectGreeting(int greetingId);

    void showGreetingDialog();
}
