package jp.co.weltalin.android.vassist.alarm.model.repository.alarm;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import jp.co.weltalin.android.vassist.alarm.data.model.AlarmEntity;

/**
 * アラームスケジューラーインターフェース
 */
public interface AlarmScheduler {

    /**
     * 24時間表記かどうかを確認
     * 
     * @return 24時間表記の場合true
     */
    boolean is24HourFormat();
    
    /**
     * 時間のテキストを生成
     * 
     * @param hourOfDay 時
     * @param minute 分
     * @return フォーマット済み時間テキスト
     */
    String formatTimeText(int hourOfDay, int minute);

    /**
     * アラームを保存する
     * 
     * @param alarm 保存するアラームエンティティ
     * @param continuation 継続関数
     * @return 保存結果
     */
    Object saveAlarm(AlarmEntity alarm, Continuation<? super AlarmEntity> continuation);

    /**
     * Compiled form of a suspending call: the returned Object is either the result or the
     * coroutine suspension marker, and a suspended result arrives through continuation. saveAlarm,
     * deleteAlarm, toggleAlarm and loadAlarms follow the same convention. The meaning of
     * currentTime is set by the implementation.
     */
    Object checkAlarmTime(int alarmId, long currentTime, Continuation<? super Boolean> continuation);
    
    /**
     * アラームを削除する
     * 
     * @param alarmId 削除するアラームのID
     * @param continuation 継続関数
     * @return 削除結果
     */
    Object deleteAlarm(int alarmId, Continuation<? super Unit> continuation);
    
    /**
     * アラームの状態を切り替える
     * 
     * @param alarmId アラームのID
     * @param continuation 継続関数
     * @return 切り替え結果
     */
    Object toggleAlarm(int alarmId, Continuation<? super Unit> continuation);
    
    /**
     * アラームをキャンセルする
     * 
     * @param alarmId キャンセルするアラームのID
     */
    void cancelAlarm(int alarmId);
    
    /**
     * アラームを検索する
     * 
     * @return 見つかったアラームのID、存在しない場合はnull
     */
    Long findAlarmId(int hour, int minute, int daysOfWeek);
    
    /**
     * アラームの時間を文字列にフォーマットする
     * 
     * @param timeInMillis 時間（ミリ秒）
     * @return フォーマットされた時間文字列
     */
    String formatAlarmTime(long timeInMillis);
    
    /**
     * アラームを読み込む
     * 
     * @param continuation 継続関数
     * @return 読み込み結果
     */
    Object loadAlarms(Continuation<? super Unit> continuation);
    
    /**
     * キャッシュをクリアする
     */
    void clearCache();
}
