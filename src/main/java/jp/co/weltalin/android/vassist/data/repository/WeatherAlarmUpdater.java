package jp.co.weltalin.android.vassist.data.repository;

import android.content.Context;

import jp.co.weltalin.android.vassist.mapper.ArticleDetailMapper;
import jp.co.weltalin.android.vassist.domain.model.r.GeoCoordinate;
import jp.co.weltalin.android.vassist.domain.model.r.TalkRequest;
import jp.co.weltalin.android.vassist.domain.model.r.WeatherData;
import jp.co.weltalin.android.vassist.notification.data.RecordFactory;

public class WeatherAlarmUpdater {
    private Context context;

    public WeatherAlarmUpdater(Context context) {
        this.context = context;
    }

    /**
     * The request is built once, when this method is called. The location is fixed then, even if
     * the subscription runs later.
     */
    public l.b_2<Boolean> updateWeatherAlarm(final GeoCoordinate geo) {
        final TalkRequest request = new RecordFactory().createWeatherRecord(this.context, geo);

        return l.b_2.a(new l.b_2.a<Boolean>() {
            @Override
            public void a(l.f_2<? super Boolean> subscriber) {
                // 天気を取得する
                GambitRepository repository = new GambitRepository();
                WeatherData article =
                        ArticleDetailMapper.toArticleDetail(repository.fetchGambitStatus(request));

                // 結果が無効な時は保存しない
                if (!article.isValid()) {
                    subscriber.e(false);
                } else {
                    // アラーム天気の更新
                    WeatherAlarmStore repository1 = new WeatherAlarmStore();
                    repository1.saveWeatherAlarm(article);
                    subscriber.e(true);
                }

                // Reached on both paths, after exactly one e call.
                subscriber.d();
            }
        });
    }

}
