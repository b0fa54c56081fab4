package jp.co.weltalin.android.vassist.presentation.view;

import jp.co.weltalin.android.vassist.alarm2.AlarmInfoModel;

/**
 * Declares a view that checks an id string and adds, removes or clears AlarmInfoModel items.
 */
public interface FilterView extends BaseView {
    boolean checkValid(String id);
    void addItem(AlarmInfoModel item);
    void removeItem(AlarmInfoModel alarmInfo);
    void clearAll();
}
