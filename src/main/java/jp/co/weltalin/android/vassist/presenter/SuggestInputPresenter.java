/*
 * Serves as the TextWatcher for a place input field. Each text change with non-empty text starts a
 * new LocalDataFetcher lookup, and the fetcher calls back here. Found places go to the view's
 * result list. Empty results and the other watcher hooks do nothing.
 */
package jp.co.weltalin.android.vassist.presenter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import java.util.List;

import jp.co.weltalin.android.vassist.usecase.LocalDataFetcher;
import jp.co.weltalin.android.vassist.domain.model.Place;
import jp.co.weltalin.android.vassist.presentation.view.HistoryView;

/**
 * 場所の入力補完に使用します
 */
public class SuggestInputPresenter implements LocalDataFetcher.FetchCallback, TextWatcher {

    private HistoryView view;

    public void setView(HistoryView view) {
        this.view = view;
    }

    public void dispose() {
    }

    public void requestSuggestions(String s) {
        // 空のときは何もしない
        if (TextUtils.isEmpty(s)) {
            return;
        }
        // A new fetcher is created for each change, and its results arrive through onItems on this
        // presenter.
        new LocalDataFetcher().fetchItems(s, this);
    }

    @Override
    public void onEmpty() {
    }

    @Override
    public void onItems(List<Place> items) {
        this.view.showResults(items);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on each keystroke, so one lookup starts for each non-empty change.
        requestSuggestions(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
