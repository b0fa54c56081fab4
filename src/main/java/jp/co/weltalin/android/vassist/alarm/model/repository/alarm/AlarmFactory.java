package jp.co.weltalin.android.vassist.alarm.model.repository.alarm;

import android.net.Uri;

import kotlin.Pair;

import jp.co.weltalin.android.vassist.alarm.data.model.AlarmEntity;
import jp.co.weltalin.android.vassist.alarm.di.AlarmGenerateEditViewModelImpl;
import jp.co.weltalin.android.vassist.alarm.e.ui.AlarmGEModel;

import java.util.Map;

/**
 * アラームエンティティを作成するファクトリ
 */
public interface AlarmFactory {

    /**
     * 時間と曜日指定から基本的なアラームエンティティを作成
     *
     * @return 基本設定のアラームエンティティ
     */
    AlarmEntity createAlarmWithTime(int hour, int minute, int days, boolean v);

    /**
     * モデルからアラームエンティティを作成
     *
     * @param model アラーム生成編集モデル
     * @param selectedSound 選択されたサウンド
     * @param timeInMillis アラーム時間
     * @param soundFiles サウンドファイルマップ
     * @param snoozeTime スヌーズ時間
     * @param ringTime 鳴動時間
     * @return アラームエンティティ
     */
    AlarmEntity createAlarm(AlarmGEModel model,
                           Pair<Integer, String> selectedSound, long timeInMillis, Map<AlarmGenerateEditViewModelImpl.WeatherSoundType, Pair<String, Uri>> soundFiles,
                           Integer snoozeTime, Integer ringTime);

    /**
     * 既存のアラームエンティティからモデルを作成
     *
     * @param entity アラームエンティティ
     * @return 作成されたモデル
     */
    AlarmGEModel getSoundSettings(AlarmEntity entity);

    /**
     * Has the same key and value shape as the soundFiles argument of createAlarm, so the result
     * can be passed back when an edited alarm is saved again. The entity keeps weather sounds in
     * seven NOT NULL TEXT columns.
     */
    Map<AlarmGenerateEditViewModelImpl.WeatherSoundType, Pair<String, Uri>> getSoundMap(AlarmEntity entity);
}
