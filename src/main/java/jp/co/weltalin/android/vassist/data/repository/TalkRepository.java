/*
 * Sends chat requests to a remote talk service and saves successful replies in the history
 * database. fetchTalk and fetchApp choose an endpoint by writing the shared endpointUrl field,
 * then return a cold Observable. On subscription, sendRequest builds the POST from the URL the
 * field holds at that moment and runs it on the client from HttpRepository. toResponseObservable
 * stores a 200 reply as a history row before it emits one ResultStatus.
 */
package jp.co.weltalin.android.vassist.data.repository;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.data.entity.TalkResponseEntity;
import jp.co.weltalin.android.vassist.data.repository.database.HistoryDatabase;
import jp.co.weltalin.android.vassist.domain.model.r.ChatRequest;
import jp.co.weltalin.android.vassist.domain.model.r.ResultStatus;
import jp.co.weltalin.android.vassist.mapper.ContentValuesMapper;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;

public class TalkRepository {
    private final Context context;
    private final HttpRepository endpointSelector;
    /**
     * Shared by every request from this instance; the last fetchApp or fetchTalk call before a
     * subscription decides the URL that subscription uses.
     */
    private String endpointUrl;

    public TalkRepository(Context context, HttpRepository httpRepository) {
        this.context = context;
        this.endpointSelector = httpRepository;
    }

    public Request buildRequest(ChatRequest chatRequest) {
        // falls back to the talk endpoint when none was chosen
        if (TextUtils.isEmpty(this.endpointUrl)) {
            this.endpointUrl = "https://voice-api.example/v2/talk?output=json&appid=YOUR_APP_ID";
        }
        Request.Builder builder = new Request.Builder();
        builder.url(this.endpointSelector.normalizeUrl(this.endpointUrl));
        builder.post(chatRequest.toRequestBody());
        return builder.build();
    }

    public Observable<ResultStatus> fetchApp(final ChatRequest chatRequest) {
        this.endpointUrl = "https://voice-api.example/v2/app?output=json&appid=YOUR_APP_ID";
        return toResponseObservable(chatRequest);
    }

    public Response execute(Request request) throws IOException {
        // Uses the client that HttpRepository returns, so the client's configuration comes from
        // there.
        return this.endpointSelector.getClient().newCall(request).execute();
    }

    public Observable<ResultStatus> fetchTalk(final ChatRequest chatRequest) {
        this.endpointUrl = "https://voice-api.example/v2/talk?output=json&appid=YOUR_APP_ID";
        return toResponseObservable(chatRequest);
    }

    TalkResponseEntity sendRequest(ChatRequest chatRequest) {
        TalkResponseEntity talkResponseEntity = new TalkResponseEntity();
        try {
            Response execute = execute(buildRequest(chatRequest));
            // Only a 2xx body is parsed; other responses keep the empty entity but still record
            // their status code.
            if (execute.isSuccessful()) {
                talkResponseEntity = TalkResponseEntity.fromJson(execute.body().string());
            }
            talkResponseEntity.code = execute.code();
            execute.close();
        } catch (Exception ignored) {
        }
        return talkResponseEntity;
    }

    Observable<ResultStatus> toResponseObservable(final ChatRequest chatRequest) {
        return Observable.create(new Observable.OnSubscribe<ResultStatus>() {
            @Override
            public void call(Subscriber<? super ResultStatus> subscriber) {
                ResultStatus resultStatus = new ResultStatus();
                TalkResponseEntity sendRequest = TalkRepository.this.sendRequest(chatRequest);
                resultStatus.code = sendRequest.code;
                // Any code other than exactly 200 emits a status that carries only the code; for
                // example, a 201 or 500 reply is neither saved nor trimmed.
                if (resultStatus.code != 200) {
                    subscriber.onNext(resultStatus);
                    subscriber.onCompleted();
                    return;
                }
                // Elapsed time since the request's timestamp; for example, a request stamped
                // 1,000,000 ms and answered at 1,002,500 ms gives 2500.
                long currentTimeMillis = System.currentTimeMillis() - chatRequest.getTimestamp();
                ContentValuesMapper contentValuesMapper = new ContentValuesMapper();
                ContentValues contentValues = contentValuesMapper.toContentValues(TalkRepository.this.context, sendRequest, currentTimeMillis);
                // The reply becomes a history row; message takes the row's spaceid, and timestamp
                // takes the value insertRecord returns for the new row.
                resultStatus.message = contentValues.getAsString("spaceid");
                resultStatus.timestamp = HistoryDatabase.getInstance().insertRecord(contentValues);
                // History is trimmed after each insert, before the result is emitted.
                TalkUtils.trimHistory(100);
                subscriber.onNext(resultStatus);
                subscriber.onCompleted();
            }
        });
    }
}
