/*
 * Fetches weather for the device's location every six hours. When the cron action arrives,
 * onReceive stores the receiving context and starts a LocationFinder. Whichever of its three
 * callbacks fires passes a coordinate to fetchWeather, or an empty one when no location was found.
 * fetchWeather runs WeatherAlarmUpdater through ActionUseCase, and on success scheduleNext cancels
 * the pending alarm and sets a new one six hours ahead. createPendingIntent, scheduleNext and
 * cancelAlarm all read the context field, so it must first be set by the one-argument constructor
 * or by onReceive.
 */
package jp.co.weltalin.android.vassist.presentation.model.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import jp.co.weltalin.android.vassist.usecase.ActionUseCase;
import jp.co.weltalin.android.vassist.data.repository.WeatherAlarmUpdater;
import jp.co.weltalin.android.vassist.domain.model.r.GeoCoordinate;
import jp.co.weltalin.android.vassist.alarm2.LocationFinder;
import jp.co.weltalin.android.vassist.callback.LocationCallback;
import jp.co.weltalin.android.vassist.callback.ServiceCallback;
import jp.co.weltalin.android.vassist.alarmcheck.AlarmHelper;

public class CronGetWeatherReceiver extends BroadcastReceiver {
    private Context context;
    private ServiceCallback locationRequest;

    /**
     * The system creates receivers through this constructor, which leaves context unset until
     * onReceive assigns it.
     */
    public CronGetWeatherReceiver(){

    }

    /**
     * Lets other code call scheduleNext or cancelAlarm directly, without waiting for a broadcast.
     */
    public CronGetWeatherReceiver(Context context){
        this.context = context;
    }

    private PendingIntent createPendingIntent() {
        Intent intent = new Intent(context, CronGetWeatherReceiver.class);
        intent.setAction("jp.co.weltalin.android.vassist.alarm.ACTION_CRON_GET_WEATHER");

        // Request code 0 with this fixed action gives an equal PendingIntent on each call, which
        // is how cancelAlarm matches the alarm that scheduleNext set.
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    private void fetchWeather(final GeoCoordinate location) {
        ActionUseCase action = new ActionUseCase(new WeatherAlarmUpdater(context));
        action.execute(location, new ActionUseCase.ActionCallback() {
            @Override
            public void onSuccess() {
                // Scheduling the next run happens only from this success callback.
                scheduleNext();
            }
        });
        // Location updates are stopped 100 ms later, on the looper of the thread that called
        // fetchWeather, through the locationRequest stored by onReceive.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                locationRequest.onFinished();
            }
        }, 100L);
    }

    public void scheduleNext() {
        // Cancelling before setting keeps at most one pending cron alarm for this PendingIntent.
        cancelAlarm();

        PendingIntent pendingIntent = createPendingIntent();

        Calendar calNext = GregorianCalendar.getInstance(Locale.JAPAN);
        // Example: a run at 08:15 sets the next for 14:15. RTC alarms follow wall-clock time and
        // do not wake the device.
        calNext.add(Calendar.HOUR_OF_DAY, 6);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        AlarmHelper.setAlarm(am, AlarmManager.RTC, calNext.getTimeInMillis(), pendingIntent);
    }

    public void cancelAlarm() {
        PendingIntent pendingIntent = createPendingIntent();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (!"jp.co.weltalin.android.vassist.alarm.ACTION_CRON_GET_WEATHER".equals(action)) {
            return;
        } else {
            // The field is set before anything else, because createPendingIntent and the
            // scheduling methods read the field, not this parameter.
            this.context = context;
        }

        locationRequest = new LocationFinder(context, new LocationCallback() {
            @Override
            public void onLocationFound(Location location) {
                // Latitude and longitude are handed to GeoCoordinate as strings of the double
                // values.
                GeoCoordinate coordinate = new GeoCoordinate(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                fetchWeather(coordinate);
            }

            @Override
            public void onLocationUpdated(Location location) {
                GeoCoordinate coordinate = new GeoCoordinate(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                fetchWeather(coordinate);
            }

            @Override
            public void onLocationFailed() {
                // On failure the no-argument GeoCoordinate is used, so a weather fetch and the
                // follow-up scheduling still happen.
                GeoCoordinate coordinate = new GeoCoordinate();
                fetchWeather(coordinate);
            }
        }, LocationFinder.createLocationRequest(5000L));
        // Nothing is requested until onStarted. One of the callbacks above then drives the fetch.
        locationRequest.onStarted();
    }
}
