/*
 * Declares the alarm time and repeat state a screen writes and observes: hour and minute setters
 * with matching live data, plus the repeat days.
 */
package jp.co.weltalin.android.vassist.alarm.di;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

public interface RepeatView {

    void setHour(int i);

    MutableLiveData<Integer> getHourLiveData();

    MutableLiveData<Integer> getMinuteLiveData();

    void setMinute(int i);

    MutableLiveData<Integer> getRepeatLiveData();

    List<Integer> getRepeatDays();
}
