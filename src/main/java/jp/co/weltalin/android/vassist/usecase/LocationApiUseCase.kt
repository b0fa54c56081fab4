/*
 * Resolves the device location and maps it to LocationData, running the lookup on the IO
 * dispatcher inside an async block that is returned as a Deferred.
 */
package jp.co.weltalin.android.vassist.usecase

import android.content.Context
import jp.co.weltalin.android.vassist.data.repository.FusedLocationSource
import jp.co.weltalin.android.vassist.data.repository.LocationSource
import jp.co.weltalin.android.vassist.mapper.LocationMapper
import jp.co.weltalin.android.vassist.domain.model.LocationData
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * Location取得機能に関するユースケース
 */
class LocationApiUseCase(context: Context) {


    val locationRepository: LocationSource = FusedLocationSource(context)
    val locationProcessor = LocationMapper()

    /**
     * Locationを取得する.
     */
    suspend fun getLocationAsync(): Deferred<LocationData?> = withContext(Dispatchers.IO) {
        async {
            // The last known location is preferred; a live location request is made only when it
            // is null.
            val location = locationRepository.getLastLocation()
                ?: locationRepository.getCurrentLocation()

            locationProcessor.toGeoPoint(location)
        }
    }
}
