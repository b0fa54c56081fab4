/*
 * Searches places for the query text in a SearchView and picks which view state to show from the
 * fetch result. A null list hides the settings area, an empty list shows it, and a non-empty list
 * is deduplicated by name plus address and shown as history. onEmpty shows history with null.
 * Chosen suggestions are saved to AppPreferences, and getLastInput reads the stored address back.
 */
package jp.co.weltalin.android.vassist.presenter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import jp.co.weltalin.android.vassist.usecase.LocalDataFetcher;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.domain.model.Place;
import jp.co.weltalin.android.vassist.presentation.view.SearchView;

/**
 * 場所の検索結果の表示に使用します
 */
public class SuggestResultPresenter implements LocalDataFetcher.FetchCallback {

    private SearchView view;

    public void setView(SearchView view) {
        this.view = view;
    }

    public void saveSuggestion(String name, String address, String aes) {
        // Stores the name, address and aes values together in one preference call.
        AppPreferences.getInstance().setLatLonAddress(name, address, aes);
    }

    public void onRetry() {
        this.view.onUpdate();
    }

    /**
     * The address last entered and saved, "" for none.
     */
    public static String getLastInput() {
        return AppPreferences.getInstance().getAddressAes();
    }

    /**
     * Shows the screen's start state before any search.
     */
    public void loadHistory() {
        onRetry();
    }

    public void requestSuggestions() {
        String query = this.view.getUrl();
        if (TextUtils.isEmpty(query)) {
            return;
        }
        // An empty query returns early and never reaches the fetcher.
        new LocalDataFetcher().fetchItems(query, this);
    }

    @Override
    public void onEmpty() {
        // 履歴を表示
        this.view.showHistory(null);
    }

    @Override
    public void onItems(List<Place> items) {
        // A null list and an empty list lead to opposite settings-area calls.
        if (items == null) {
            this.view.hideSettings();
        } else if (items.size() == 0) {
            this.view.showSettings();
        } else {
            this.view.showHistory(this.removeDuplicates(items));
        }
    }

    /**
     * 重複を削除します
     */
    public List<Place> removeDuplicates(List<Place> responses) {
        // Holds the name-plus-address keys already seen, so a later match is dropped.
        HashSet<String> qualities = new HashSet<>();
        List<Place> filtered = new ArrayList<>();
        for (Place response : responses) {
            // Entries missing a name or an address are dropped, not kept.
            if (!TextUtils.isEmpty(response.name) && !TextUtils.isEmpty(response.address)) {
                // 重複を許可しない
                String quality = response.name + response.address;
                // HashSet.add returns false for a key already present, so the first occurrence
                // wins and list order is kept.
                if (qualities.add(quality)) {
                    // 一意の場合はデータを登録
                    filtered.add(response);
                }
            }
        }
        return filtered;
    }
}
