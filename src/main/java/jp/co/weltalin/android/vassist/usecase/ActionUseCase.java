package jp.co.weltalin.android.vassist.usecase;

import jp.co.weltalin.android.vassist.data.repository.WeatherAlarmUpdater;
import jp.co.weltalin.android.vassist.domain.model.r.GeoCoordinate;

public class ActionUseCase {
    private WeatherAlarmUpdater repository;

    public ActionUseCase(WeatherAlarmUpdater repository) {
        this.repository = repository;
    }

    /**
     * A null callback is allowed and simply skipped. The caller gets back whatever o(...) returns.
     */
    public l.g_2 execute(GeoCoordinate coordinate, ActionCallback callback) {
        return repository.updateWeatherAlarm(coordinate)
               .g(l.h.b.a.b())
               .q(l.o.a.b())
               .o(new l.j.b_2<Boolean>() {
                    @Override
                    public void a(Boolean success) {
                        // The Boolean is not checked, so onSuccess runs for false as well as true.
                        if (callback != null) callback.onSuccess();
                    }
               });
    }

    public interface ActionCallback {
        void onSuccess();
    }
}
