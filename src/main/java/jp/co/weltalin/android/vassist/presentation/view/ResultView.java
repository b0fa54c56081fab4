package jp.co.weltalin.android.vassist.presentation.view;

import java.util.List;

import jp.co.weltalin.android.vassist.domain.model.display.BaseMessage;

/**
 * Declares a message list view with a count, items, loading and empty states, and scroll and
 * selection positions.
 */
public interface ResultView extends BaseView {
    void setCount(int count);
    void showItems(List<BaseMessage> messageList);
    /**
     * Takes a list position, as setSelection does, so it should be a valid index into the shown
     * list.
     */
    void showMessage(int pos);
    void showLoading();
    void showLoadingView();
    void showEmpty();
    void scrollToLastItem();
    void setSelection(int pos);
}
