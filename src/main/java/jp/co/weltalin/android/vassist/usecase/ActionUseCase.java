/*
 * Sends a weather alarm update for a coordinate through the injected WeatherAlarmUpdater and
 * reports back only when it succeeds. The repository call is subscribed on the io scheduler, and
 * its Boolean result is delivered on the Android main thread, where the callback fires.
 */
package jp.co.weltalin.android.vassist.usecase;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import jp.co.weltalin.android.vassist.data.repository.WeatherAlarmUpdater;
import jp.co.weltalin.android.vassist.domain.model.r.GeoCoordinate;

public class ActionUseCase {
    /**
     * Set once in the constructor; every execute call goes through this same updater.
     */
    private WeatherAlarmUpdater repository;

    public ActionUseCase(WeatherAlarmUpdater repository) {
        this.repository = repository;
    }

    /**
     * A null callback is allowed and simply skipped. The caller gets back whatever subscribe(...) returns.
     */
    public Subscription execute(GeoCoordinate coordinate, ActionCallback callback) {
        return repository.updateWeatherAlarm(coordinate)
               .observeOn(AndroidSchedulers.mainThread())
               .subscribeOn(Schedulers.io())
               .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        // The Boolean value itself is ignored, so a false result still triggers
                        // onSuccess.
                        if (callback != null) callback.onSuccess();
                    }
               }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An update failure is not passed to the callback.
                    }
               });
    }

    public interface ActionCallback {
        void onSuccess();
    }
}
