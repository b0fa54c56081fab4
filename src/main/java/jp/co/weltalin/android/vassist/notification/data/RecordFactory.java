/*
 * Builds TalkRequest objects for notification, weather and widget triggers through one shared
 * path. Every public method funnels into createRecord, which stamps the trigger with the time and
 * stored notification count, adds coordinates when given, and attaches current status and device
 * profile.
 */
package jp.co.weltalin.android.vassist.notification.data;

import android.content.Context;
import android.location.Location;

import jp.co.weltalin.android.vassist.usecase.DateFormatter;
import jp.co.weltalin.android.vassist.usecase.ProfileSource;
import jp.co.weltalin.android.vassist.usecase.StatusProvider;
import jp.co.weltalin.android.vassist.data.repository.DeviceInfoRepository;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.domain.model.r.GeoCoordinate;
import jp.co.weltalin.android.vassist.domain.model.r.TalkRequest;

public class RecordFactory {

    private static TalkRequest createRecord(Context context, String trigger, double latitude, double longitude, String locationType) {
        TalkRequest record = new TalkRequest();
        // The gambit carries the trigger name, the current time as a 14-digit year-to-second
        // string, and the notification count read from preferences.
        record.setGambit(trigger,
                new DateFormatter().formatDate(
                        System.currentTimeMillis(),
                        "yyyyMMddHHmmss"),
                AppPreferences.getInstance().getNotificationCount()
        );
        // The location is added only when the coordinates are not both zero and locationType
        // is non-null, so the 0, 0, null passed for a missing Location never adds one.
        if ((latitude != 0 || longitude != 0) && locationType != null) {
            record.setCurrentLocation(String.valueOf(latitude), String.valueOf(longitude), locationType);
        }
        record.setLocationInfo(new StatusProvider().fetchStatus());
        record.setTalk(new ProfileSource(new DeviceInfoRepository(context)).getProfile());
        return record;
    }

    /**
     * The Location's provider name becomes the location type.
     */
    private static TalkRequest createRecordFromLocation(Context context, String trigger, Location location) {
        if (location != null) {
            return createRecord(context, trigger,
                    location.getLatitude(), location.getLongitude(), location.getProvider());
        } else {
            return createRecord(context, trigger, 0, 0, null);
        }
    }

    public TalkRequest createNotificationRecord(Context context, Location location) {
        return createRecordFromLocation(context, "notification", location);
    }

    /**
     * The weather record takes its location type from the coordinate's unit field. A point at
     * exactly 0, 0 or a null unit still produces no location.
     */
    public TalkRequest createWeatherRecord(Context context, GeoCoordinate geoCoordinate) {
        return createRecord(
                context,
                "weather",
                Double.valueOf(geoCoordinate.latitude),
                Double.valueOf(geoCoordinate.longitude),
                geoCoordinate.unit);
    }

    /**
     * The Location is always null here, so widget records never carry a location.
     */
    public TalkRequest createWidgetRecord(Context context) {
        return createRecordFromLocation(context, "widget", null);
    }
}
