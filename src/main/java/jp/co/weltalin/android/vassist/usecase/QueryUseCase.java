package jp.co.weltalin.android.vassist.usecase;

import jp.co.weltalin.android.vassist.data.repository.ReadAloudRepository;
import jp.co.weltalin.android.vassist.domain.model.r.AppRequest;
import jp.co.weltalin.android.vassist.domain.model.r.SessionState;

public class QueryUseCase {
    public interface QueryCallback {
        void onResult(SessionState state);
    }

    /**
     * A fresh ReadAloudRepository is used per call. A null callback is skipped. The return value
     * is whatever o(...) returns.
     */
    public l.g_2 fetchResult(AppRequest query, final QueryCallback callback) {
        return new ReadAloudRepository().fetchReadAloud(query)
                    .g(l.h.b.a.b())
                    .q(l.o.a.b())
                    .o(new l.j.b_2<SessionState>() {
                        @Override
                        public void a(SessionState state) {
                            if (callback != null) {
                                callback.onResult(state);
                            }
                        }
                    });
    }
}
