package jp.co.weltalin.android.vassist.domain.model;

/**
 * Device and app facts sent in the talk section of a request, all as text.
 */
public class DeviceInfoModel {
    public String appVersion;
    public String appVersionCode;
    public String userAgent;
    public String manufacturer;
    public String carrier;
    public String network;
    public String installTime;
    public String uuid;
    public String locationSetting;
    public String deviceGroupId;
    public String usedMethod;
}
