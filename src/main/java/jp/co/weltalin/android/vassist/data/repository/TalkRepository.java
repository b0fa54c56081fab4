package jp.co.weltalin.android.vassist.data.repository;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.data.entity.TalkResponseEntity;
import jp.co.weltalin.android.vassist.data.repository.database.HistoryDatabase;
import jp.co.weltalin.android.vassist.domain.model.r.ChatRequest;
import jp.co.weltalin.android.vassist.domain.model.r.ResultStatus;
import jp.co.weltalin.android.vassist.mapper.ContentValuesMapper;

/**
 * endpointUrl is shared between calls and read only when an observable runs. A fetchApp or
 * fetchTalk call made before an earlier observable runs changes that observable's endpoint.
 */
public class TalkRepository {
    private final Context context;
    private final HttpRepository endpointSelector;
    private String endpointUrl;

    public TalkRepository(Context context, HttpRepository httpRepository) {
        this.context = context;
        this.endpointSelector = httpRepository;
    }

    public j.z buildRequest(ChatRequest chatRequest) {
        // falls back to the talk endpoint when none was chosen
        if (TextUtils.isEmpty(this.endpointUrl)) {
            this.endpointUrl = "https://voice-api.example/v2/talk?output=json&appid=YOUR_APP_ID";
        }
        j.z.a builder = new j.z.a();
        this.endpointSelector.normalizeUrl(this.endpointUrl);
        builder.k(this.endpointUrl);
        builder.i(chatRequest.toRequestBody());
        return builder.b();
    }

    public l.b_2<ResultStatus> fetchApp(final ChatRequest chatRequest) {
        this.endpointUrl = "https://voice-api.example/v2/app?output=json&appid=YOUR_APP_ID";
        return toResponseObservable(chatRequest);
    }

    public j.b0 execute(j.z request) {
        return this.endpointSelector.getClient().u(request).g();
    }

    public l.b_2<ResultStatus> fetchTalk(final ChatRequest chatRequest) {
        this.endpointUrl = "https://voice-api.example/v2/talk?output=json&appid=YOUR_APP_ID";
        return toResponseObservable(chatRequest);
    }

    /**
     * If anything throws, the freshly constructed entity is returned as is.
     */
    TalkResponseEntity sendRequest(ChatRequest chatRequest) {
        TalkResponseEntity talkResponseEntity = new TalkResponseEntity();
        try {
            j.b0 execute = execute(buildRequest(chatRequest));
            if (execute.L()) {
                talkResponseEntity = TalkResponseEntity.fromJson(execute.b().L());
            }
            // The status code is recorded whether or not the body was parsed.
            talkResponseEntity.code = execute.m();
        } catch (Exception ignored) {
        }
        return talkResponseEntity;
    }

    l.b_2<ResultStatus> toResponseObservable(final ChatRequest chatRequest) {
        return l.b_2.a(new l.b_2.a<ResultStatus>() {
            @Override
            public void a(l.f_2<? super ResultStatus> subscriber) {
                ResultStatus resultStatus = new ResultStatus();
                TalkResponseEntity sendRequest = TalkRepository.this.sendRequest(chatRequest);
                resultStatus.code = sendRequest.code;
                // On a non-200 code, only the code is set and nothing is stored.
                if (resultStatus.code != 200) {
                    subscriber.e(resultStatus);
                    subscriber.d();
                    return;
                }
                // Elapsed time since the request's timestamp. A request at 1,000 ms answered at
                // 1,350 ms gives 350.
                long currentTimeMillis = System.currentTimeMillis() - chatRequest.getTimestamp();
                ContentValuesMapper contentValuesMapper = new ContentValuesMapper();
                ContentValues contentValues = contentValuesMapper.toContentValues(TalkRepository.this.context, sendRequest, currentTimeMillis);
                // message carries the spaceid column of the stored row.
                resultStatus.message = contentValues.getAsString("spaceid");
                // timestamp receives the return value of insertRecord.
                resultStatus.timestamp = HistoryDatabase.getInstance().insertRecord(contentValues);
                // Runs only after a reply has been stored.
                TalkUtils.deleteByIndex(100);
                subscriber.e(resultStatus);
                subscriber.d();
            }
        });
    }
}
