package jp.co.weltalin.android.vassist.alarm.injection;

import jp.co.weltalin.android.vassist.alarm.view.setting.AlarmCommonSettingsActivity;

/**
 * 設定画面用インジェクタ
 */
public interface ActivityInjector {

    /**
     * アクティビティにViewModelFactoryを注入
     *
     * @param activity 設定画面
     */
    void inject(AlarmCommonSettingsActivity activity);
}
