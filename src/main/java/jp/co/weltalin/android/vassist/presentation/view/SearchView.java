package jp.co.weltalin.android.vassist.presentation.view;

import java.util.List;

import jp.co.weltalin.android.vassist.domain.model.Place;

/**
 * Declares a search view that returns its URL, shows a Place history and shows or hides settings.
 */
public interface SearchView extends BaseView {
    String getUrl();
    void hideSettings();
    void onUpdate();
    void showHistory(List<Place> places);
    void showSettings();
}
