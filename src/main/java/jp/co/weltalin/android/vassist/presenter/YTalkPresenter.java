/*
 * Sends chat messages and location text to the talk server and reports replies or errors to a
 * SaveView through named hooks. sendMessage and sendLocation build a ChatRequest with
 * ReplyRecordBuilder and share sendRequest, which keeps at most one chat request running.
 * loadOption runs the alarm use case on an IO thread and hands the result back on the main thread.
 * createRequester must run before loadOption and release, since both use the requester it makes.
 */
package jp.co.weltalin.android.vassist.presenter;

import android.content.ContentValues;
import android.location.Location;

import jp.co.weltalin.android.vassist.usecase.AlarmUseCase;
import jp.co.weltalin.android.vassist.usecase.ApiRequester;
import jp.co.weltalin.android.vassist.data.repository.DebugConfig;
import jp.co.weltalin.android.vassist.data.repository.DebugHttpRepository;
import jp.co.weltalin.android.vassist.data.repository.TalkRepository;
import jp.co.weltalin.android.vassist.domain.model.ErrMsgParcel;
import jp.co.weltalin.android.vassist.domain.model.r.ChatRequest;
import jp.co.weltalin.android.vassist.domain.model.r.ResultStatus;
import jp.co.weltalin.android.vassist.notification.data.ReplyRecordBuilder;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.alarmcheck.TrackingHelper;
import jp.co.weltalin.android.vassist.presentation.view.SaveView;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class YTalkPresenter {

    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private final CompositeSubscription optionSubscriptions = new CompositeSubscription();

    private AlarmUseCase requester;
    private SaveView view;

    private void sendRequest(ChatRequest request) {
        // The request is stamped with the send time just before it goes out.
        request.setTimestamp(System.currentTimeMillis());
        // clear unsubscribes any chat request still running, so a new message replaces the pending
        // one.
        subscriptions.clear();
        subscriptions.add(
            new ApiRequester(new TalkRepository(view.getContext(), new DebugHttpRepository(DebugConfig.debug)))
                .request(request, new ApiRequester.Callback() {
                    @Override
                    public void onSuccess(ResultStatus result) {
                        // A timestamp of -1 marks a reply without a record, and it goes to the
                        // error hook with errorCode 1.
                        if (result.timestamp != -1) {
                            ContentValues values = TalkUtils.getReplyRecord(result.timestamp);
                            TrackingHelper.trackAction(view.getContext(), result.message);
                            view.runReplyCommand(view.getContext(), result.timestamp, values);
                            // The reply command runs before the onResponsedYTalk hook gets the
                            // same values.
                            view.postToHook("onResponsedYTalk", values);

                        } else {
                            final ErrMsgParcel parcel = new ErrMsgParcel();
                            parcel.errorCode = 1;
                            view.postToHook("onErrorYTalk", parcel);
                        }
                    }

                    @Override
                    public void onError(ResultStatus result) {
                        final ErrMsgParcel parcel = new ErrMsgParcel();
                        // errorCode 0 marks a failed request and carries the server's result code
                        // as sub-code, so hooks can tell it apart from the errorCode 1 case above.
                        parcel.errorCode = 0;
                        parcel.errorSubCode = result.code;
                        view.postToHook("onErrorYTalk", parcel);
                    }
                })
        );
    }

    public void setView(SaveView view) {
        this.view = view;
    }

    public void createRequester() {
        requester = new AlarmUseCase(view.getContext());
    }

    public void onResume() {
    }

    public void release() {
        // Unlike clear, unsubscribe leaves each composite closed, so a request added after release
        // is unsubscribed at once.
        subscriptions.unsubscribe();
        optionSubscriptions.unsubscribe();
        requester.cancelJob();
        requester.closeRepository();
    }

    public void sendMessage(String message, String requestId, String talkId, Location location, String orderId) {
        final ChatRequest request = new ReplyRecordBuilder()
            .buildTalkRecord(view.getContext(), message, requestId, talkId, location, orderId);
        sendRequest(request);
    }

    public void sendLocation(String text, Location location) {
        final ChatRequest request = new ReplyRecordBuilder().buildTextRecord(view.getContext(), text, location);
        sendRequest(request);
    }

    /**
     * Reads the "client_option" column, which is null if the key is absent. On the Throwable path
     * showAnswer gets false. On the Integer path the view updates by the returned
     * result.
     */
    public void loadOption(final ContentValues values) {
        String option = values.getAsString("client_option");

        // Option loads go into their own composite, which sendRequest never clears, so they keep
        // running alongside chat requests until release.
        optionSubscriptions.add(requester.setAlarm(option)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new Observer<Integer>() {
                @Override
                public void onError(Throwable e) {
                    view.showAnswer(view.getContext(), values, false);
                }

                @Override
                public void onNext(Integer result) {
                    view.postAlarmSaved(values, result);
                }

                // Completion without an onNext leaves the view untouched.
                @Override
                public void onCompleted() {
                }
            }));
    }

}
