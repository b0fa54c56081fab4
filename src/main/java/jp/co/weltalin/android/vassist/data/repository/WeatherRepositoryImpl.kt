/*
 * Connects weather requests to a weather cache. fetchWeather builds a request record from the
 * context and coordinates with RecordFactory and hands it to gambitRepository on the IO
 * dispatcher, while saveWeather and loadWeather delegate to WeatherAlarmStore.
 */
package jp.co.weltalin.android.vassist.data.repository

import android.content.Context
import jp.co.weltalin.android.vassist.data.entity.GambitEntity
import jp.co.weltalin.android.vassist.domain.model.r.GeoCoordinate
import jp.co.weltalin.android.vassist.domain.model.r.WeatherData
import jp.co.weltalin.android.vassist.notification.data.RecordFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WeatherRepositoryImpl(
    private val gambitRepository: GambitRepository,
    private val cacheRepository: WeatherAlarmStore,
): WeatherRepository {

    override suspend fun fetchWeather(
        context: Context,
        geo: GeoCoordinate
    ): GambitEntity =
        withContext(Dispatchers.IO) {
            val requestGambitData = RecordFactory().createWeatherRecord(context, geo)
            gambitRepository.fetchGambitStatus(requestGambitData)
        }

    override fun saveWeather(weatherData: WeatherData) {
        cacheRepository.saveWeatherAlarm(weatherData)
    }

    override fun loadWeather(): WeatherData? {
        // Stale cached data is reported as null, so callers treat an expired entry like a missing
        // one and must fetch again.
        return if (cacheRepository.isWeatherStillFresh()) {
            cacheRepository.loadWeatherAlarm()
        } else {
            null
        }
    }
}
