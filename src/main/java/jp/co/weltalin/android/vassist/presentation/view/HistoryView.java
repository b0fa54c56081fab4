package jp.co.weltalin.android.vassist.presentation.view;

import java.util.List;

import jp.co.weltalin.android.vassist.domain.model.Place;

/**
 * Declares a view that displays a list of Place entries as history results.
 */
public interface HistoryView extends BaseView {
    void showResults(List<Place> histories);
}
