/*
 * Resolves weather data, preferring the stored copy in the repository over a network request.
 * fetchWeatherDataAsync tries the stored copy first. If there is none, it checks permission, gets
 * a location from LocationApiUseCase and passes it to requestWeatherApi. A valid fetched result is
 * saved back, so the next call returns it from the first step. Each return path calls exactly one
 * callback, and the returned value matches it: the data on success, null on failure.
 */
package jp.co.weltalin.android.vassist.usecase

import android.content.Context
import android.content.pm.PackageManager
import jp.co.weltalin.android.vassist.alarmcheck.DeviceUtils
import jp.co.weltalin.android.vassist.data.repository.GambitRepository
import jp.co.weltalin.android.vassist.data.repository.WeatherAlarmStore
import jp.co.weltalin.android.vassist.data.repository.WeatherRepository
import jp.co.weltalin.android.vassist.data.repository.WeatherRepositoryImpl
import jp.co.weltalin.android.vassist.domain.model.LocationData
import jp.co.weltalin.android.vassist.domain.model.r.GeoCoordinate
import jp.co.weltalin.android.vassist.domain.model.r.WeatherData
import jp.co.weltalin.android.vassist.mapper.ArticleDetailMapper

class WeatherUseCase(
    private val context: Context,
    private val locationApiUseCase: LocationApiUseCase
) {
    /**
     * Built here, not passed in. The same instance serves loadWeather, fetchWeather and
     * saveWeather, which is how a saved result is found on a later call.
     */
    private var weatherRepository: WeatherRepository = WeatherRepositoryImpl(GambitRepository(), WeatherAlarmStore())

    /**
     * Failure reasons for fetching weather data
     */
    sealed class FetchError {
        object PermissionDenied : FetchError()
        object LocationUnavailable : FetchError()
        object WeatherUnavailable : FetchError()
    }

    /**
     * Fetches weather data using current location or cached data.
     *
     * May fetch and cache if data is unavailable.
     *
     * @return WeatherData when available, otherwise null
     */
    suspend fun fetchWeatherDataAsync(
        onSuccess: (WeatherData) -> Unit = {},
        onFailure: (FetchError) -> Unit
    ): WeatherData? {
        val cached = weatherRepository.loadWeather()
        if (cached != null) {
            onSuccess(cached)
            return cached
        }

        // The permission check only runs when DeviceUtils.isRestrictedDevice() is true; on other
        // devices the code goes straight to the location request.
        if (DeviceUtils.isRestrictedDevice() && !hasLocationPermission()) {
            onFailure(FetchError.PermissionDenied)
            return null
        }

        val location = locationApiUseCase.getLocationAsync().await()
        if (location == null || !location.hasCoordinates()) {
            onFailure(FetchError.LocationUnavailable)
            return null
        }

        val fetched = requestWeatherApi(location)
        if (!fetched.isValid()) {
            onFailure(FetchError.WeatherUnavailable)
            return null
        }

        weatherRepository.saveWeather(fetched)
        onSuccess(fetched)
        return fetched
    }

    fun hasLocationPermission(): Boolean {
        // Only fine location is checked, so a grant of coarse location alone returns false.
        return context.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
    }

    suspend fun requestWeatherApi(location: LocationData): WeatherData {
        // Latitude and longitude go in as their Kotlin toString forms; for example 35.6 becomes
        // "35.6".
        val coordinate = GeoCoordinate(
            location.latitude.toString(),
            location.longitude.toString()
        )
        val entity = weatherRepository.fetchWeather(context, coordinate)
        return ArticleDetailMapper.toArticleDetailNonNull(entity)
    }
}
