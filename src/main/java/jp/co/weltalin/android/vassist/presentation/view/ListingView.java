package jp.co.weltalin.android.vassist.presentation.view;

import android.content.Intent;

import java.util.List;

import jp.co.weltalin.android.vassist.domain.model.Reminder;

/**
 * handleIntent returns void here, unlike the boolean version in MainView, ShareView and DataView.
 */
public interface ListingView extends BaseView {
    void handleIntent(Intent intent);
    void showList(List<Reminder> items);
    void onLoad();
}
