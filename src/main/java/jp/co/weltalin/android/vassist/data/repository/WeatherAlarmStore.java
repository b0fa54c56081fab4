/*
 * Keeps the alarm's weather data in AppPreferences as string fields plus a save time, and decides
 * whether it is still fresh. saveWeatherAlarm and loadWeatherAlarm use the same fourteen string
 * keys, so renaming a key on one side breaks the round trip.
 */
package jp.co.weltalin.android.vassist.data.repository;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.domain.model.r.WeatherData;

public class WeatherAlarmStore {
    /**
     * Returns false when the update time is 0, meaning none was obtained, or lies in the future,
     * and when the code is empty or "999".
     */
    public boolean isWeatherStillFresh() {
        // 更新から3時間以内で、有効な天気コードがあるか
        long now = System.currentTimeMillis();
        AppPreferences prefs = AppPreferences.getInstance();
        long updateTime = prefs.getOrSetAlarmWeatherUpdateTime(0L);

        if (updateTime == 0 || updateTime > now) {
            return false;
        }

        String code = prefs.getString("key_alarm_weather_code", "");
        if (TextUtils.isEmpty(code) || TextUtils.equals(code, "999")) {
            return false;
        }

        Calendar stamp = GregorianCalendar.getInstance(Locale.JAPAN);
        stamp.setTimeInMillis(updateTime);
        // Example: data saved at 09:00 is fresh at 11:59, but not at 12:00, because after() is
        // strict.
        stamp.add(Calendar.HOUR_OF_DAY, 3);

        Calendar nowCal = GregorianCalendar.getInstance(Locale.JAPAN);
        nowCal.setTimeInMillis(now);

        return stamp.after(nowCal);
    }

    /**
     * Any field never saved loads as the empty string.
     */
    public WeatherData loadWeatherAlarm() {
        WeatherData weatherData = new WeatherData();
        AppPreferences prefs = AppPreferences.getInstance();
        weatherData.area = prefs.getString("key_alarm_weather_area", "");
        weatherData.areaCode = prefs.getString("key_alarm_weather_area_code", "");
        weatherData.url = prefs.getString("key_alarm_weather_url", "");
        weatherData.date = prefs.getString("key_alarm_weather_date", "");
        weatherData.telop = prefs.getString("key_alarm_weather_telop", "");
        weatherData.code = prefs.getString("key_alarm_weather_code", "");
        weatherData.iconUrl = prefs.getString("key_alarm_weather_icon_url", "");
        weatherData.wind = prefs.getString("key_alarm_weather_wind", "");
        weatherData.wave = prefs.getString("key_alarm_weather_wave", "");
        weatherData.tempMax = prefs.getString("key_alarm_weather_temp_max", "");
        weatherData.tempMin = prefs.getString("key_alarm_weather_temp_min", "");
        // These two keys lack "weather" in their names and must stay paired with the same keys in
        // saveWeatherAlarm.
        weatherData.tempMaxDiff = prefs.getString("key_alarm_temp_max_diff", "");
        weatherData.tempMinDiff = prefs.getString("key_alarm_temp_min_diff", "");
        weatherData.maxPrecip = prefs.getString("key_alarm_weather_max_precip", "");
        return weatherData;
    }

    public void saveWeatherAlarm(WeatherData data) {
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.putString("key_alarm_weather_area", data.area);
        prefs.putString("key_alarm_weather_area_code", data.areaCode);
        prefs.putString("key_alarm_weather_url", data.url);
        prefs.putString("key_alarm_weather_date", data.date);
        prefs.putString("key_alarm_weather_telop", data.telop);
        prefs.putString("key_alarm_weather_code", data.code);
        prefs.putString("key_alarm_weather_icon_url", data.iconUrl);
        prefs.putString("key_alarm_weather_wind", data.wind);
        prefs.putString("key_alarm_weather_wave", data.wave);
        prefs.putString("key_alarm_weather_temp_max", data.tempMax);
        prefs.putString("key_alarm_weather_temp_min", data.tempMin);
        prefs.putString("key_alarm_temp_max_diff", data.tempMaxDiff);
        prefs.putString("key_alarm_temp_min_diff", data.tempMinDiff);
        // The save time is written only after all fields.
        prefs.putString("key_alarm_weather_max_precip", data.maxPrecip);
        // Save update time
        prefs.putLong("key_alarm_weather_update_time", System.currentTimeMillis());
    }

}
