/*
 * Declares the ringtone side of the edit screen: listing available sounds with a name, URI and
 * sound source, choosing or clearing one, previewing it, and checking storage permission. Loading,
 * playing and selection state are observed through live data. The ringtone map is keyed by
 * WeatherSoundType, holding one name and URI pair per key.
 */
package jp.co.weltalin.android.vassist.alarm.di;

import android.net.Uri;

import androidx.lifecycle.MutableLiveData;

import jp.co.weltalin.android.vassist.alarm.d.b.player.RingtonePlayer;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Triple;

public interface RingtoneView {

    void playRingtone();

    MutableLiveData<Pair<Boolean, Integer>> getPlaybackState();

    void stopRingtone();

    List<Triple<String, Uri, RingtonePlayer.SoundSource>> getRingtones();

    MutableLiveData<Boolean> getRingtoneLoading();

    boolean isRingtoneSelected(Uri uri);

    List<Pair<String, Uri>> getRingtoneList(boolean flag);

    MutableLiveData<Map<AlarmGenerateEditViewModelImpl.WeatherSoundType, Pair<String, Uri>>> getRingtoneMapLiveData();

    void setSoundSelection(Pair<String, ? extends Uri> selection);

    MutableLiveData<Boolean> getPlayingLiveData();

    void selectRingtone(int i);

    void clearRingtone();

    MutableLiveData<Pair<String, Uri>> getSelectedRingtoneLiveData();

    boolean hasStoragePermission();

    void setRingtonePlaying(boolean playing);
}
