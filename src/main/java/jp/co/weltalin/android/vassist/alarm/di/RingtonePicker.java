/*
 * Exposes the ringtone choices as LiveData mapping each WeatherSoundType to a String and Uri pair,
 * plus a call to select one type.
 */
package jp.co.weltalin.android.vassist.alarm.di;

import android.net.Uri;

import java.util.Map;

import kotlin.Pair;

public interface RingtonePicker {

    androidx.lifecycle.MutableLiveData<Map<AlarmGenerateEditViewModelImpl.WeatherSoundType, Pair<String, Uri>>> getRingtoneMapLiveData();

    void selectRingtone(AlarmGenerateEditViewModelImpl.WeatherSoundType weatherSoundType);
}
