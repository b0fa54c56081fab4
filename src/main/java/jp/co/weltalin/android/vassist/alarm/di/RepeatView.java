package jp.co.weltalin.android.vassist.alarm.di;

import androidx.lifecycle.q;

import java.util.List;

/**
 * Hour, minute and repeat-day state for the alarm being edited.
 */
public interface RepeatView {

    void setHour(int i);

    q<Integer> getHourLiveData();

    q<Integer> getMinuteLiveData();

    void setMinute(int i);

    q<Integer> getRepeatLiveData();

    List<Integer> getRepeatDays();
}
