/*
 * Offers two ways to turn a GambitEntity's weather fields into a WeatherData. toArticleDetail
 * copies the fields as they are and keeps nulls. toArticleDetailNonNull runs each field through
 * nullToEmpty, so none of the copied fields is null. Both pair the same entity fields with the
 * same targets, so a field added to one method belongs in the other as well.
 */
package jp.co.weltalin.android.vassist.mapper;

import jp.co.weltalin.android.vassist.data.entity.GambitEntity;
import jp.co.weltalin.android.vassist.domain.model.r.WeatherData;

public class ArticleDetailMapper {

    /**
     * Null entity fields stay null in the result, so code that displays or concatenates them needs
     * its own null checks.
     */
    public static WeatherData toArticleDetail(GambitEntity entity) {

        WeatherData detail = new WeatherData();

        detail.area = entity.weatherName;
        detail.areaCode = entity.weatherAreaId;
        detail.date = entity.weatherDate;
        detail.iconUrl = entity.weatherIcon;
        detail.maxPrecip = entity.weatherPrecip;
        detail.telop = entity.weatherTelop;
        detail.url = entity.weatherUrl;
        detail.code = entity.weatherCode;
        detail.wind = entity.weatherWind;
        detail.wave = entity.weatherWave;
        detail.tempMax = entity.weatherTempMax;
        detail.tempMin = entity.weatherTempMin;
        detail.tempMaxDiff = entity.weatherTempMaxDiff;
        detail.tempMinDiff = entity.weatherTempMinDiff;

        detail.maxPrecip = entity.weatherPrecip;

        return detail;
    }

    /**
     * Use this variant when the caller concatenates or measures fields. For example, a missing
     * weatherTempMax becomes "" instead of null.
     */
    public static WeatherData toArticleDetailNonNull(GambitEntity entity) {

        WeatherData data = new WeatherData();

        data.area = nullToEmpty(entity.weatherName);
        data.areaCode = nullToEmpty(entity.weatherAreaId);
        data.date = nullToEmpty(entity.weatherDate);
        data.iconUrl = nullToEmpty(entity.weatherIcon);
        data.maxPrecip = nullToEmpty(entity.weatherPrecip);
        data.telop = nullToEmpty(entity.weatherTelop);
        data.url = nullToEmpty(entity.weatherUrl);
        data.code = nullToEmpty(entity.weatherCode);
        data.wind = nullToEmpty(entity.weatherWind);
        data.wave = nullToEmpty(entity.weatherWave);
        data.tempMax = nullToEmpty(entity.weatherTempMax);
        data.tempMin = nullToEmpty(entity.weatherTempMin);
        data.tempMaxDiff = nullToEmpty(entity.weatherTempMaxDiff);
        data.tempMinDiff = nullToEmpty(entity.weatherTempMinDiff);
        data.maxPrecip = nullToEmpty(entity.weatherPrecip);

        return data;
    }

    /**
     * Only null is replaced. An empty or blank string passes through unchanged.
     */
    private static String nullToEmpty(String old) {
        return old == null ? "" : old;
    }
}
