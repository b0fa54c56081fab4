/*
 * Wraps a weather fetch in an RxJava Observable that saves valid results to WeatherAlarmStore and
 * emits whether it saved. The request is built when updateWeatherAlarm is called, but the fetch
 * runs on each subscription, on the subscribing thread, since no scheduler is set here.
 */
package jp.co.weltalin.android.vassist.data.repository;

import android.content.Context;

import rx.Observable;
import rx.Subscriber;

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

    public Observable<Boolean> updateWeatherAlarm(final GeoCoordinate geo) {
        // This is built once, so several subscriptions reuse the same request for the same geo.
        final TalkRequest request = new RecordFactory().createWeatherRecord(this.context, geo);

        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // 天気を取得する
                GambitRepository repository = new GambitRepository();
                WeatherData article =
                        ArticleDetailMapper.toArticleDetail(repository.fetchGambitStatus(request));

                // 結果が無効な時は保存しない
                if (!article.isValid()) {
                    // When the result is invalid, it emits false and leaves the previously stored
                    // alarm weather in place.
                    subscriber.onNext(false);
                } else {
                    // アラーム天気の更新
                    WeatherAlarmStore repository1 = new WeatherAlarmStore();
                    repository1.saveWeatherAlarm(article);
                    // true means saveWeatherAlarm has already run.
                    subscriber.onNext(true);
                }

                // Reached on both paths, after exactly one onNext call.
                subscriber.onCompleted();
            }
        });
    }

}
