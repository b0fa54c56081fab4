package jp.co.weltalin.android.vassist.data.repository;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.vassist.data.entity.GambitEntity;
import jp.co.weltalin.android.vassist.domain.model.r.ApiResult;
import jp.co.weltalin.android.vassist.domain.model.r.ArticleModel;
import jp.co.weltalin.android.vassist.domain.model.r.TalkRequest;
import jp.co.weltalin.android.vassist.mapper.ArticleSummaryMapper;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.functions.Func0;

/**
 * Calls the gambit API, which answers with the alarm weather and the daily content.
 */
public class GambitRepository {

    private static final String GAMBIT_URL = "https://voice-api.example/v2/gambit?output=json&appid=YOUR_APP_ID";

    OkHttpClient getClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Posts the request and blocks for the answer. A failed call or a status other than 200
     * gives an empty entity, whose weather then reads as invalid; a status other than 200 is
     * kept as its gambitFlag.
     */
    public GambitEntity fetchGambitStatus(TalkRequest request) {
        Request httpRequest = new Request.Builder()
                .url(new DebugHttpRepository(DebugConfig.debug).normalizeUrl(GAMBIT_URL))
                .post(request.toRequestBody())
                .build();
        try (Response response = getClient().newCall(httpRequest).execute()) {
            ResponseBody body = response.body();
            if (response.code() != 200 || body == null) {
                GambitEntity failed = new GambitEntity();
                failed.gambitFlag = response.code();
                return failed;
            }
            GambitEntity entity = new Gson().fromJson(body.string(), GambitEntity.class);
            return entity != null ? entity : new GambitEntity();
        } catch (IOException | JsonParseException e) {
            return new GambitEntity();
        }
    }

    /**
     * The daily content, fetched when subscribed.
     */
    public Observable<ArticleModel> fetchGambit(final TalkRequest request) {
        return Observable.defer(new Func0<Observable<ArticleModel>>() {
            @Override
            public Observable<ArticleModel> call() {
                return Observable.just(ArticleSummaryMapper.toArticleModel(fetchGambitStatus(request)));
            }
        });
    }

    /**
     * The widget's line, fetched when subscribed.
     */
    public Observable<ApiResult> fetchGambitSummary(final TalkRequest request) {
        return Observable.defer(new Func0<Observable<ApiResult>>() {
            @Override
            public Observable<ApiResult> call() {
                return Observable.just(ArticleSummaryMapper.toArticleSummary(fetchGambitStatus(request)));
            }
        });
    }
}
