/*
 * Builds a gambit request. Setters fill three holders: gambit (type, time, count), location (home
 * and current) and talk (device, user and service details). toXml writes them in the order gambit,
 * location, talk inside one "request" element. toRequestBody encrypts that XML with
 * TalkUtils.encryptString and sends it as text/plain. setTalk reads locationFlag when it runs, so
 * setLocationInfo must come first for home_setting to be "1". Holders not filled by a setter still
 * produce their elements, with null values.
 */
package jp.co.weltalin.android.vassist.domain.model.r;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.domain.model.DeviceInfoModel;
import jp.co.weltalin.android.vassist.domain.model.NotificationSettings;
import jp.co.weltalin.android.vassist.notification.data.XmlDocumentBuilder;

import org.w3c.dom.Element;

public class TalkRequest {

    /**
     * Always present, so a location element with home and current is always sent.
     */
    private LocationInfo location = new LocationInfo();
    private TalkInfo talk = new TalkInfo();
    /**
     * Stays unset until setGambit runs; toXml writes the gambit element either way.
     */
    private GambitInfo gambit = new GambitInfo();

    // "1" when the home location is fully set, otherwise "0"
    private String locationFlag() {
        return location.isHomeSet() ? "1" : "0";
    }

    /**
     * Only the encrypted form of the whole XML is sent.
     */
    public RequestBody toRequestBody() {
        String xmlStr = TalkUtils.encryptString(toXml());
        MediaType mediaType = MediaType.parse("text/plain");
        return RequestBody.create(mediaType, xmlStr);
    }

    /**
     * tag is written as the time element, and requested as count.
     */
    public void setGambit(String type, String tag, int requested) {
        gambit.set(type, tag, requested);
    }

    /**
     * The third argument is stored and sent as the provider element.
     */
    public void setCurrentLocation(String lat, String lon, String accuracy) {
        location.setCurrent(lat, lon, accuracy);
    }

    /**
     * The home flag is fixed at this point; calling setLocationInfo later does not change it. The
     * arguments are passed in setTalkFields' parameter order, which puts carrier after
     * installTime.
     */
    public void setTalk(DeviceInfoModel deviceInfo) {
        talk.setTalkFields(
                deviceInfo.appVersion,
                deviceInfo.userAgent,
                deviceInfo.manufacturer,
                locationFlag(),
                deviceInfo.locationSetting,
                deviceInfo.uuid,
                deviceInfo.installTime,
                deviceInfo.carrier,
                deviceInfo.deviceGroupId,
                deviceInfo.usedMethod
        );
    }

    /**
     * One settings object feeds three places. id, title, enabledFlag, name and lastUpdated go to
     * the user values (lastUpdated becomes testbtsc). notifyFlag and vibrateFlag become the
     * service mail and address. url, description and imageUrl become the home lat, lon and
     * address.
     */
    public void setLocationInfo(NotificationSettings notificationSettings){
        talk.setUserInfo(
                notificationSettings.id,
                notificationSettings.title,
                notificationSettings.enabledFlag,
                notificationSettings.name,
                notificationSettings.lastUpdated
        );
        talk.setServiceInfo(
                notificationSettings.notifyFlag,
                notificationSettings.vibrateFlag
        );
        location.setHome(
                notificationSettings.url,
                notificationSettings.description,
                notificationSettings.imageUrl
        );
    }


    /**
     * A new builder per call means repeated calls do not pile up earlier elements.
     */
    public String toXml() {
        XmlDocumentBuilder docBuilder = new XmlDocumentBuilder();
        Element request = docBuilder.createElement("request");
        request.appendChild(gambit.toElement(docBuilder));
        request.appendChild(location.toElement(docBuilder));
        request.appendChild(talk.toElement(docBuilder));
        docBuilder.appendElement(request);
        return docBuilder.toXmlString();
    }

    private static class GambitInfo {
        private String type;
        private String time;
        /**
         * The count is boxed and null until set; String.valueOf then gives the text "null", while
         * after set(…, 3) it gives "3".
         */
        private Integer count;

        private void set(String type, String time, int count) {
            this.type = type;
            this.time = time;
            this.count = count;
        }

        private Element toElement(XmlDocumentBuilder docBuilder) {
            Element gambit = docBuilder.createElement("gambit");
            gambit.appendChild(docBuilder.createTextElement("type", type));
            gambit.appendChild(docBuilder.createTextElement("time", time));
            gambit.appendChild(docBuilder.createTextElement("count", String.valueOf(count)));
            return gambit;
        }
    }

    private static class LocationInfo {
        private HomeLocation home = new HomeLocation();
        private CurrentLocation current = new CurrentLocation();

        /**
         * The result is "1" only when all three home fields are non-null.
         */
        private boolean isHomeSet() {
            return home.isComplete();
        }

        private void setCurrent(String lat, String lon, String accuracy) {
            current.lat = lat;
            current.lon = lon;
            current.provider = accuracy;
        }

        private void setHome(String lat, String lon, String addr) {
            home.lat = lat;
            home.lon = lon;
            home.address = addr;
        }

        private Element toElement(XmlDocumentBuilder docBuilder) {
            Element location = docBuilder.createElement("location");
            location.appendChild(home.toElement(docBuilder));
            location.appendChild(current.toElement(docBuilder));
            return location;
        }

        private static class HomeLocation {
            private String lat;
            private String lon;
            private String address;

            /**
             * Checks only for null, so empty strings count as set: lat "", lon "1", address "x"
             * gives true.
             */
            private boolean isComplete() {
                if (lat == null || lon == null || address == null) {
                    return false;
                } else {
                    return true;
                }
            }

            /**
             * The coordinates are plain text, while address is CDATA to keep free text intact.
             */
            private Element toElement(XmlDocumentBuilder docBuilder) {
                Element home = docBuilder.createElement("home");
                home.appendChild(docBuilder.createTextElement("lat", lat));
                home.appendChild(docBuilder.createTextElement("lon", lon));
                home.appendChild(docBuilder.createCdataElement("address", address));
                return home;
            }
        }

        private static class CurrentLocation {
            private String lat;
            private String lon;
            private String provider;

            private Element toElement(XmlDocumentBuilder docBuilder) {
                Element current = docBuilder.createElement("current");
                current.appendChild(docBuilder.createTextElement("lat", lat));
                current.appendChild(docBuilder.createTextElement("lon", lon));
                current.appendChild(docBuilder.createTextElement("provider", provider));
                return current;
            }
        }
    }

    /**
     * Holds the device values and the nested user and service details written under talk.
     */
    private static class TalkInfo {
        private UserInfo userInfo = new UserInfo();
        private ServiceInfo2 serviceInfo = new ServiceInfo2();
        private String appVersion;
        private String userAgent;
        private String manufacturer;
        private String carrier;
        private String homeSetting;
        private String locationSetting;
        private String uuid;
        private String installTime;
        private String usedMethod;
        private String deviceGroupId;

        private void setServiceInfo(String notifyFlag, String vibrateFlag) {
            serviceInfo.mail = notifyFlag;
            serviceInfo.address = vibrateFlag;
        }

        /**
         * Overwrites all ten device values on each call.
         */
        private void setTalkFields(String appVersion, String userAgent, String manufacturer, String homeSetting, String locationSetting, String uuid, String installTime, String carrier, String deviceGroupId, String usedMethod) {
            this.appVersion = appVersion;
            this.userAgent = userAgent;
            this.manufacturer = manufacturer;
            this.homeSetting = homeSetting;
            this.locationSetting = locationSetting;
            this.uuid = uuid;
            this.installTime = installTime;
            this.carrier = carrier;
            this.deviceGroupId = deviceGroupId;
            this.usedMethod = usedMethod;
        }

        private void setUserInfo(String id, String title, String enabledFlag, String name, String lastUpdated) {
            userInfo.name = id;
            userInfo.yomi = title;
            userInfo.san = enabledFlag;
            userInfo.birthday = name;
            userInfo.testbtsc = lastUpdated;
        }

        /**
         * Elements come in a fixed order: the ten flat fields first, then user and service.
         * user_agent, manufacturer and carrier are CDATA; the other flat fields are plain text.
         */
        private Element toElement(XmlDocumentBuilder docBuilder) {
            Element talk = docBuilder.createElement("talk");
            talk.appendChild(docBuilder.createTextElement("app_version", appVersion));
            talk.appendChild(docBuilder.createCdataElement("user_agent", userAgent));
            talk.appendChild(docBuilder.createCdataElement("manufacturer", manufacturer));
            talk.appendChild(docBuilder.createCdataElement("carrier", carrier));
            talk.appendChild(docBuilder.createTextElement("home_setting", homeSetting));
            talk.appendChild(docBuilder.createTextElement("location_setting", locationSetting));
            talk.appendChild(docBuilder.createTextElement("uuid", this.uuid));
            talk.appendChild(docBuilder.createTextElement("install_time", installTime));
            talk.appendChild(docBuilder.createTextElement("device_group_id", deviceGroupId));
            talk.appendChild(docBuilder.createTextElement("used_method", usedMethod));
            talk.appendChild(userInfo.toElement(docBuilder));
            talk.appendChild(serviceInfo.toElement(docBuilder));
            return talk;
        }

        /**
         * Like ChatRequest's user detail, but with a fifth value, testbtsc, filled from
         * lastUpdated.
         */
        private static class UserInfo {
            private String name;
            private String yomi;
            private String san;
            private String birthday;
            private String testbtsc;

            private Element toElement(XmlDocumentBuilder docBuilder) {
                Element user = docBuilder.createElement("user");
                user.appendChild(docBuilder.createCdataElement("name", name));
                user.appendChild(docBuilder.createCdataElement("yomi", yomi));
                user.appendChild(docBuilder.createCdataElement("san", san));
                user.appendChild(docBuilder.createCdataElement("birthday", birthday));
                user.appendChild(docBuilder.createCdataElement("testbtsc", testbtsc));
                return user;
            }
        }

        private static class ServiceInfo2 {
            private String mail;
            private String address;

            /**
             * Both service values are sent as CDATA.
             */
            private Element toElement(XmlDocumentBuilder docBuilder) {
                Element service = docBuilder.createElement("service");
                service.appendChild(docBuilder.createCdataElement("mail", mail));
                service.appendChild(docBuilder.createCdataElement("address", address));
                return service;
            }
        }
    }
}
