package jp.co.weltalin.android.vassist.data.repository;

import android.content.Context;

import jp.co.weltalin.android.vassist.data.entity.GambitEntity;
import jp.co.weltalin.android.vassist.domain.model.r.GeoCoordinate;
import jp.co.weltalin.android.vassist.domain.model.r.WeatherData;

public interface WeatherRepository {
    void saveWeather(WeatherData geolocationWeather);

    WeatherData loadWeather();

    /**
     * The GambitEntity result goes to the continuation; the declared return type is only Object.
     */
    Object fetchWeather(Context context, GeoCoordinate geoCoordinate, i.e0.d_2<? super GambitEntity> continuation);
}
