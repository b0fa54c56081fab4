package jp.co.weltalin.android.vassist.data.entity;

/**
 * The gambit API answer: weather for the alarm and the daily content. Every key of the JSON
 * object is the name of one field here.
 */
public class GambitEntity {
    public String weatherName;
    public String weatherAreaId;
    public String weatherDate;
    public String weatherIcon;
    public String weatherPrecip;
    public String weatherTelop;
    public String weatherUrl;
    public String weatherCode;
    public String weatherWind;
    public String weatherWave;
    public String weatherTempMax;
    public String weatherTempMin;
    public String weatherTempMaxDiff;
    public String weatherTempMinDiff;
    public String title;
    public String subtitle;
    public String intext;
    public String intextKey;
    public String gambitTime;
    public String nextDate;
    public int nextHour;
    public String response;
    public String spaceId;
    public String kana;
    public int gambitFlag;
}
