/*
 * Gathers in one interface every operation and observable state the alarm edit screen uses. It
 * combines the generate, ringtone, repeat and options views, the ringtone picker, a second edit
 * view and the platform time-set callback. On top of these it adds playback, repeat-day, snooze,
 * vibrate and weather toggles, dialog requests and accessors for the backing repositories and job.
 */
package jp.co.weltalin.android.vassist.alarm.di;

import android.app.TimePickerDialog;

import androidx.lifecycle.MutableLiveData;

import jp.co.weltalin.android.vassist.alarm.common.SingleLiveEvent;
import jp.co.weltalin.android.vassist.alarm.domain.date.DayMask;
import jp.co.weltalin.android.vassist.alarm.d.b.player.AudioPlayer;
import jp.co.weltalin.android.vassist.alarm.d.b.toast.ToastSink;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmFactory;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepository;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmScheduler;
import jp.co.weltalin.android.vassist.alarm.e.ui.AlarmGEModel;

import kotlinx.coroutines.Job;

/**
 * Because it extends TimePickerDialog.OnTimeSetListener, an implementation can be passed directly
 * as the callback of a platform time picker dialog.
 */
public interface AlarmEditView extends AlarmGenerateView, RingtoneView, RepeatView, OptionsView,
        RingtonePicker, AlarmEditView2, TimePickerDialog.OnTimeSetListener {

    void togglePlayback();

    void setRepeatDay(int day, boolean enabled);

    void setWeatherEnabled(boolean enabled);

    AlarmFactory getAlarmTranslatorRepository();

    int getAlarmId();

    DayMask getDateRepository();

    MutableLiveData<Boolean> getEnabledLiveData();

    AudioPlayer getRingtoneRepository();

    MutableLiveData<String> getTitleLiveData();

    MutableLiveData<Boolean> getIs24HourLiveData();

    int getMaxVolume();

    AlarmRepository getAlarmListsRepository();

    void setVolume(int volume);

    ToastSink getToastRepository();

    AlarmScheduler getAlarmManagerRepository();

    /**
     * Returns a SingleLiveEvent, so each action set through setState reaches one observer once.
     * Once consumed, an action is not replayed to an observer that subscribes later.
     */
    SingleLiveEvent<AlarmGenerateEditViewModelImpl.ViewModelAction> getState();

    void setListener(AlarmGenerateEditViewModelImpl.ViewEvent viewEvent);

    boolean hasLocationPermission();

    void sync24HourFormat();

    void showRepeatDialog();

    void showDeleteDialog();

    void setState(AlarmGenerateEditViewModelImpl.ViewModelAction viewModelAction);

    void setSnoozeEnabled(boolean snoozeEnabled);

    /**
     * Exposes the Job supplied at construction; cancelling that job also cancels any coroutines
     * launched as its children.
     */
    Job getJob();

    void finishScreen();

    void touchSpaceId();

    void showSnoozeIntervalDialog();

    void setRepeatEnabled(boolean repeatEnabled);

    void closeRepositories();

    void toggleVibrate();

    void stopPlayback();

    MutableLiveData<AlarmGEModel> getEventLiveData();

    void setVibrateEnabled(boolean enabled);

    void showTimeDialog();

    void showNameDialog();

    void loadAlarm();

    void toggleWeather();

    /** The ringing-time row asks for its dialog. */
    void showRingingTimeDialog();
}
