package jp.co.weltalin.android.vassist.alarm.di;

import kotlin.Pair;

/**
 * View calls for repeat, snooze, the repeat flag, weekdays and toggling a repeat day.
 */
public interface AlarmGenerateView {

    androidx.lifecycle.MutableLiveData<Pair<Integer, String>> getMessageResource();

    void setRepeatState(boolean on, int enables);

    void setSnoozeMinutes(int remainingSnoozeSeconds);

    void setRepeatFlag(boolean enabled);

    void setWeekdays(boolean enabled);

    void toggleRepeatDay(int dayFlag);

}
