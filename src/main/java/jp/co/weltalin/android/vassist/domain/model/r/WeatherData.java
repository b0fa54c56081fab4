package jp.co.weltalin.android.vassist.domain.model.r;

import android.text.TextUtils;

/**
 * Weather for the alarm, as stored under the key_alarm_weather_* preferences.
 */
public class WeatherData {
    public String area;
    public String areaCode;
    public String url;
    public String date;
    public String telop;
    public String code;
    public String iconUrl;
    public String wind;
    public String wave;
    public String tempMax;
    public String tempMin;
    public String tempMaxDiff;
    public String tempMinDiff;
    public String maxPrecip;

    public String getWeatherCode() {
        return code;
    }

    /**
     * Usable data has a weather code, and "999" stands for none.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(code) && !TextUtils.equals(code, "999");
    }
}
