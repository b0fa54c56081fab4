package jp.co.weltalin.android.vassist.presenter;

import java.util.List;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.usecase.HistoryRecorder;
import jp.co.weltalin.android.vassist.usecase.ListUseCase;
import jp.co.weltalin.android.vassist.usecase.ResultUseCase;
import jp.co.weltalin.android.vassist.domain.model.display.BaseMessage;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.data.repository.database.HistoryDatabase;
import jp.co.weltalin.android.vassist.presentation.view.ResultView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter for the result list. setView() must be called before start(), loadList() or
 * performAction().
 */
public class ListPresenter {

    private ListUseCase repository;
    private ResultView view;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public ListPresenter(final ListUseCase repository) {
        this.repository = repository;
    }

    public void setView(ResultView view) {
        this.view = view;
    }

    public void start() {

        TalkUtils.getRecordCount();

        // The help notice is shown before the list load starts; the load shows its indicator
        // (and sets the view up for the rows) first.
        view.showMessage(R.string.result_help_notice);
        refresh();
    }

    public void loadList() {
        view.showLoadingView();

        // Each emission replaces what the view shows; an empty list shows the empty message
        // instead of the loading indicator.
        repository.observeItems()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<BaseMessage>>() {
                    @Override
                    public void call(List<BaseMessage> messages) {
                        if (messages.size() == 0) {
                            view.showEmpty();
                        } else {
                            view.showItems(messages);
                            view.scrollToLastItem();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable t) {
                        view.showEmpty();
                    }
                });
    }

    public void refresh() {
        // Shows the indicator first so that either callback in loadList() can hide it.
        view.showLoading();
        loadList();
    }

    /**
     * Deletes every stored reply and leaves the view showing its empty state.
     */
    public void deleteHistory() {
        HistoryDatabase.getInstance().deleteAll();
        view.showEmpty();
    }

    public void stop() {
        subscriptions.unsubscribe();
    }

    /**
     * length and position come from the caller; length is the rating sent and recorded in the
     * history, and position is passed back to the view.
     */
    public void performAction(final BaseMessage item, final int length, final int position) {

        subscriptions.clear();
        subscriptions.add(
                new ResultUseCase()
                        .setEnabledById(
                                item.detail.name,
                                item.reminder.body,
                                length,
                                new ResultUseCase.ToggleCallback() {
                                    @Override
                                    public void onEnabled() {
                                        // The record is saved before the selection moves.
                                        new HistoryRecorder()
                                                .saveRecord(item.sentTime, length);
                                        view.setSelection(position);
                                    }

                                    @Override
                                    public void onDisabled() {
                                        // On disable, the view gets a guide message and position
                                        // as its count.
                                        view.showMessage(R.string.list_guide_text);
                                        view.setCount(position);
                                    }
                                })
        );
    }
}
