package jp.co.weltalin.android.vassist.data.repository;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.common.CommonApplication;
import jp.co.weltalin.android.vassist.data.entity.IdTextEntity;
import jp.co.weltalin.android.vassist.domain.model.r.AppRequest;
import jp.co.weltalin.android.vassist.domain.model.r.SessionState;
import jp.co.weltalin.android.vassist.mapper.ReadAloudMapper;

public class ReadAloudRepository {
    /**
     * Always emits exactly one SessionState and then completes. If the request throws, the mapper
     * gets an empty IdTextEntity instead.
     */
    public l.b_2<SessionState> fetchReadAloud(final AppRequest appRequest) {
        return l.b_2.a(new l.b_2.a<SessionState>() {
            @Override
            public void a(l.f_2<? super SessionState> subscriber) {
                Context applicationContext = CommonApplication.getInstance().getApplicationContext();
                IdTextEntity idTextEntity = new IdTextEntity();
                try {
                    j.b0 execute = ReadAloudRepository.this.execute(ReadAloudRepository.this.buildRequest(appRequest));
                    idTextEntity = new IdTextEntity(execute.m(), execute.b().L());
                } catch (Exception ignored) {
                }
                subscriber.e(new ReadAloudMapper().parseReadAloud(applicationContext, idTextEntity, appRequest));
                subscriber.d();
            }
        });
    }

    j.b0 execute(j.z request) {
        j.w.b_2 builder = new j.w.b_2();
        builder.f(10L, TimeUnit.SECONDS);
        return builder.d().u(request).g();
    }

    private j.z buildRequest(AppRequest appRequest) {
        j.z.a builder = new j.z.a();
        // Fixed endpoint, with the app id carried in the query string.
        builder.k("https://voice-api.example/v1/readAloud?output=json&appid=YOUR_APP_ID");
        builder.i(appRequest.toRequestBody());
        return builder.b();
    }
}
