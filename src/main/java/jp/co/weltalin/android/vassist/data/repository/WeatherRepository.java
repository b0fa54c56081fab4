/*
 * Reads, writes and fetches weather data for a geographic location.
 */
package jp.co.weltalin.android.vassist.data.repository;

import android.content.Context;

import jp.co.weltalin.android.vassist.data.entity.GambitEntity;
import jp.co.weltalin.android.vassist.domain.model.r.GeoCoordinate;
import jp.co.weltalin.android.vassist.domain.model.r.WeatherData;

public interface WeatherRepository {
    void saveWeather(WeatherData geolocationWeather);

    WeatherData loadWeather();

    /**
     * This is the Java view of a Kotlin suspend function: the result arrives via the continuation,
     * or directly as the returned Object.
     */
    Object fetchWeather(Context context, GeoCoordinate geoCoordinate, kotlin.coroutines.Continuation<? super GambitEntity> continuation);
}
