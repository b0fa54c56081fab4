package jp.co.weltalin.android.vassist.presentation.view;

import android.content.Intent;

import java.util.List;

import jp.co.weltalin.android.vassist.domain.model.Reminder;

/**
 * openForResult returns void, unlike the boolean handleIntent in MainView, ShareView and DataView.
 */
public interface ListingView extends BaseView {
    void openForResult(Intent intent);
    void showList(List<Reminder> items);
    void onLoad();
}
