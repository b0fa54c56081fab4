/*
 * Requests read-aloud data from a remote service and emits it as a SessionState. On subscription
 * it posts the AppRequest body to a fixed endpoint whose URL passes through DebugHttpRepository
 * with DebugConfig.debug. ReadAloudMapper then builds the state from the status code and the body.
 * Each subscription makes one blocking call and emits one item.
 */
package jp.co.weltalin.android.vassist.data.repository;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.common.CommonApplication;
import jp.co.weltalin.android.vassist.data.entity.IdTextEntity;
import jp.co.weltalin.android.vassist.domain.model.r.AppRequest;
import jp.co.weltalin.android.vassist.domain.model.r.SessionState;
import jp.co.weltalin.android.vassist.mapper.ReadAloudMapper;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;

public class ReadAloudRepository {
    public Observable<SessionState> fetchReadAloud(final AppRequest appRequest) {
        return Observable.create(new Observable.OnSubscribe<SessionState>() {
            @Override
            public void call(Subscriber<? super SessionState> subscriber) {
                Context applicationContext = CommonApplication.getInstance().getApplicationContext();
                IdTextEntity idTextEntity = new IdTextEntity();
                // Any failure, including I/O errors and a missing body, is swallowed and leaves
                // the empty IdTextEntity, so the mapper still receives an entity and one item is
                // emitted.
                try {
                    Response execute = ReadAloudRepository.this.execute(ReadAloudRepository.this.buildRequest(appRequest));
                    idTextEntity = new IdTextEntity(execute.code(), execute.body().string());
                } catch (Exception ignored) {
                }
                subscriber.onNext(new ReadAloudMapper().parseReadAloud(applicationContext, idTextEntity, appRequest));
                subscriber.onCompleted();
            }
        });
    }

    Response execute(Request request) throws IOException {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // A new client is built for every call with a 10 second connect timeout; the read and
        // write timeouts stay at the OkHttp defaults.
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        return builder.build().newCall(request).execute();
    }

    private Request buildRequest(AppRequest appRequest) {
        Request.Builder builder = new Request.Builder();
        // Fixed endpoint, with the app id carried in the query string; the debug base URL may move
        // it to this machine.
        builder.url(new DebugHttpRepository(DebugConfig.debug).normalizeUrl("https://voice-api.example/v1/readAloud?output=json&appid=YOUR_APP_ID"));
        builder.post(appRequest.toRequestBody());
        return builder.build();
    }
}
