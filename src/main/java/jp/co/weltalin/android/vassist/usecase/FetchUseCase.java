package jp.co.weltalin.android.vassist.usecase;

import jp.co.weltalin.android.vassist.data.repository.GambitRepository;
import jp.co.weltalin.android.vassist.domain.model.r.ApiResult;
import jp.co.weltalin.android.vassist.domain.model.r.ArticleModel;
import jp.co.weltalin.android.vassist.domain.model.r.TalkRequest;

public class FetchUseCase {
    public interface ItemCallback {
        void onItem(ArticleModel article);
    }
    public interface DetailCallback {
        void onDetail(ApiResult detail);
    }

    /**
     * A fresh GambitRepository is used per call. A null callback is skipped. The return value is
     * whatever o(...) returns.
     */
    public l.g_2 fetchItem(TalkRequest request, final ItemCallback callback) {
        return new GambitRepository().fetchGambit(request)
                        .g(l.h.b.a.b())
                        .q(l.o.a.b())
                        .o(new l.j.b_2<ArticleModel>() {
                            @Override
                            public void a(ArticleModel article) {
                                if (callback != null) {
                                    callback.onItem(article);
                                }
                            }
                        });
    }

    /**
     * Same flow as fetchItem, but uses fetchGambitSummary and delivers an ApiResult.
     */
    public l.g_2 fetchDetail(TalkRequest request, final DetailCallback callback) {
        return new GambitRepository().fetchGambitSummary(request)
                        .g(l.h.b.a.b())
                        .q(l.o.a.b())
                        .o(new l.j.b_2<ApiResult>() {
                            @Override
                            public void a(ApiResult detail) {
                                if (callback != null) {
                                    callback.onDetail(detail);
                                }
                            }
                        });
    }
}
