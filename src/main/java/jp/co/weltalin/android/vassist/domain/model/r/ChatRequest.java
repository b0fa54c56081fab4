/*
 * Collects the parts of a chat request through setters into nested holders and serializes them
 * into one "request" XML element. The holders are location (home and current), an optional alarm,
 * the talk parameters and the face context. toXml writes them in the order location, app (only
 * when an alarm is set), talk, face. toRequestBody encrypts that XML with TalkUtils.encryptString
 * and sends it as text/plain. Call order matters: setSessionInfo reads locationFlag at the moment
 * it runs, so setSessionLocation must come first for home_setting to be "1". Each toXml call
 * starts a new builder, so one instance can be serialized again after more setters run.
 */
package jp.co.weltalin.android.vassist.domain.model.r;

import android.location.Location;
import android.text.TextUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.domain.model.DeviceInfoModel;
import jp.co.weltalin.android.vassist.domain.model.NotificationSettings;
import jp.co.weltalin.android.vassist.notification.data.XmlDocumentBuilder;

import org.w3c.dom.Element;

public class ChatRequest {

    /**
     * Holds every value written under the talk element, including user, service and prev details.
     * It is filled piecewise by setSessionInfo, setSessionPrev, setSettings and
     * setSessionLocation.
     */
    private TalkParams sessionState = new TalkParams();
    private LocationParams locationParams = new LocationParams();
    /**
     * Stays null until setAlarm runs; while null, toXml leaves out the app element and hasAlarm
     * returns false.
     */
    private AlarmInfo alarmInfo = null;
    /**
     * Always present, so a face element is always sent, with an empty prevs element if nothing was
     * added.
     */
    private FaceInfo faceInfo = new FaceInfo();
    private long timestamp = 0;

    // "1" when the home location is fully set, otherwise "0"
    private String locationFlag() {
        return locationParams.isHomeSet() ? "1" : "0";
    }

    /**
     * Each call appends one more prev entry, and entries keep their call order; duplicates are not
     * filtered. The arguments are passed on by position: intextLang lands in reply_id, timezone in
     * hash, intextFormat in intext_detail, uttid in intext_uttid, lifetime in context_lifetime.
     */
    public void setFaceInfo(String intextLang, String timezone, String intext, String intextFormat,
                            String uttid, String lifetime, String answerText) {
        PrevInfo prevInfo = new PrevInfo(intextLang, timezone, intext, intextFormat,
                uttid, lifetime, answerText);
        faceInfo.addPrev(prevInfo);
    }

    /**
     * The XML is encrypted as a whole; nothing in the plain text is sent.
     */
    public RequestBody toRequestBody() {
        String xmlStr = TalkUtils.encryptString(toXml());
        MediaType mediaType = MediaType.parse("text/plain");
        return RequestBody.create(mediaType, xmlStr);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean hasAlarm() {
        return alarmInfo != null;
    }

    /**
     * Replaces any earlier alarm. Values are sent as given: mode goes out as manner, idleSec as
     * gps, labelText as label and timeString as time.
     */
    public void setAlarm(String snoozeText, String repeat, String volume, String labelText, String mode, String idleSec, String version, String timeString) {
        alarmInfo = new AlarmInfo(snoozeText, repeat, volume, labelText, mode, idleSec, version, timeString);
    }

    /**
     * location must not be null. The double coordinates become strings through String.valueOf, so
     * a latitude of 35.5 is sent as "35.5". The provider name is copied unchanged.
     */
    public void setLocation(Location location) {
        locationParams.setCurrent(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), location.getProvider());
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The home flag is fixed here from the current home data; a later setSessionLocation does not
     * update it. shortcut goes out as type, text as style, localeJp as live_test_id,
     * callFlashMessage as bcookie, and callForm as template_type, which is dropped when empty.
     */
    public void setSessionInfo(String shortcut, String text, String mode, String localeJp, String callFlashMessage, String callForm) {
        sessionState.setTalkBasics(shortcut, text, mode, locationFlag(), localeJp, callFlashMessage, callForm);
    }

    /**
     * recoverId is stored as response_time. recoverOption is kept raw and only parsed into option
     * elements when toXml runs.
     */
    public void setSessionPrev(String replyId, String recoverId, String recoverOption) {
        sessionState.setPrevRecord(replyId, recoverId, recoverOption);

    }

    /**
     * Overwrites all nine device fields at once with the model's current values.
     */
    public void setSettings(DeviceInfoModel deviceInfoModel) {
        sessionState.setSettings(deviceInfoModel);
    }

    /**
     * Fills the user and service details and the home location from the same settings object.
     * After this, locationFlag returns "1" only if url, description and imageUrl are all non-null.
     */
    public void setSessionLocation(NotificationSettings notificationSettings) {
        sessionState.setUserAndService(notificationSettings);
        locationParams.setHome(notificationSettings);
    }

    /**
     * Sets the single current entry, so a second call replaces the first rather than adding to it.
     * intextLang is written as intext_time.
     */
    public void addPrev(String intext, String intextFormat, String uttid, String intextLang,
                        String lifetime, String timezone) {
        CurrentInfo currentInfo = new CurrentInfo(intext, intextFormat, uttid, intextLang,
                lifetime, timezone);
        faceInfo.setCurrent(currentInfo);
    }

    /**
     * A new builder per call means repeated calls do not pile up earlier elements.
     */
    public String toXml() {
        XmlDocumentBuilder docBuilder = new XmlDocumentBuilder();
        Element request = docBuilder.createElement("request");
        request.appendChild(locationParams.toElement(docBuilder));
        if (alarmInfo != null) {
            request.appendChild(alarmInfo.toElement(docBuilder));
        }
        request.appendChild(sessionState.toElement(docBuilder));
        request.appendChild(faceInfo.toElement(docBuilder));
        docBuilder.appendElement(request);
        return docBuilder.toXmlString();
    }

    /**
     * Pairs the stored home location with the device's current fix; both are always written, even
     * when their fields are null.
     */
    private static class LocationParams {
        private HomeLocationParams home = new HomeLocationParams();
        private CurrentLocationParams current = new CurrentLocationParams();

        private boolean isHomeSet() {
            return home.isComplete();
        }

        private void setCurrent(String lat, String lon, String provider) {
            current.lat = lat;
            current.lon = lon;
            current.provider = provider;
        }

        /**
         * The home latitude, longitude and address are read from the url, description and imageUrl
         * fields. Null values are kept, which leaves isComplete false.
         */
        private void setHome(NotificationSettings settings) {
            home.lat = settings.url;
            home.lon = settings.description;
            home.address = settings.imageUrl;
        }

        private Element toElement(XmlDocumentBuilder docBuilder) {
            Element location = docBuilder.createElement("location");
            location.appendChild(home.toElement(docBuilder));
            location.appendChild(current.toElement(docBuilder));
            return location;
        }

        private static class HomeLocationParams {
            private String lat;
            private String lon;
            private String address;

            /**
             * Checks only for null, so empty strings count as set: lat "", lon "1", address "x"
             * gives true and a flag of "1".
             */
            private boolean isComplete() {
                if (lat == null || lon == null || address == null) {
                    return false;
                } else {
                    return true;
                }
            }

            /**
             * The coordinates are plain text, while address is CDATA so that free text with markup
             * characters stays intact.
             */
            private Element toElement(XmlDocumentBuilder docBuilder) {
                Element home = docBuilder.createElement("home");
                home.appendChild(docBuilder.createTextElement("lat", lat));
                home.appendChild(docBuilder.createTextElement("lon", lon));
                home.appendChild(docBuilder.createCdataElement("address", address));
                return home;
            }
        }

        private static class CurrentLocationParams {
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
     * Plain value holder; every field is set once by the constructor and written as given.
     */
    private static class AlarmInfo {
        public String snooze;
        public String repeat;
        public String volume;
        public String label;
        public String manner;
        public String gps;
        public String version;
        public String time;

        public AlarmInfo(String snooze, String repeat, String volume,
                         String label, String manner, String gps,
                         String version, String time) {
            this.snooze = snooze;
            this.repeat = repeat;
            this.volume = volume;
            this.label = label;
            this.manner = manner;
            this.gps = gps;
            this.version = version;
            this.time = time;
        }

        /**
         * The alarm is nested one level down: the returned element is app, holding one alarm
         * child.
         */
        private Element toElement(XmlDocumentBuilder docBuilder) {
            Element app = docBuilder.createElement("app");
            Element alarm = docBuilder.createElement("alarm");
            alarm.appendChild(docBuilder.createTextElement("snooze", snooze));
            alarm.appendChild(docBuilder.createTextElement("repeat", repeat));
            alarm.appendChild(docBuilder.createTextElement("volume", volume));
            // label is the only alarm value sent as CDATA; the rest are plain text.
            alarm.appendChild(docBuilder.createCdataElement("label", label));
            alarm.appendChild(docBuilder.createTextElement("manner", manner));
            alarm.appendChild(docBuilder.createTextElement("gps", gps));
            alarm.appendChild(docBuilder.createTextElement("version", version));
            alarm.appendChild(docBuilder.createTextElement("time", time));
            app.appendChild(alarm);
            return app;
        }
    }

    /**
     * Holds at most one current utterance plus a list of earlier ones.
     */
    private static class FaceInfo {
        public CurrentInfo current;
        public List<PrevInfo> prevs = new ArrayList<>();

        /**
         * current is left out when it was never set, but prevs is always added, empty or not, with
         * entries in insertion order.
         */
        private Element toElement(XmlDocumentBuilder docBuilder) {
            Element faceElement = docBuilder.createElement("face");
            if (current != null) {
                faceElement.appendChild(current.toElement(docBuilder));
            }
            Element prevsElement = docBuilder.createElement("prevs");
            for (PrevInfo prevInfo : prevs) {
                prevsElement.appendChild(prevInfo.toElement(docBuilder));
            }
            faceElement.appendChild(prevsElement);
            return faceElement;
        }

        public void addPrev(PrevInfo prevInfo) {
            prevs.add(prevInfo);
        }

        public void setCurrent(CurrentInfo currentInfo) {
            this.current = currentInfo;
        }
    }

    /**
     * Value holder for the utterance being sent now; the fields are fixed by the constructor.
     */
    private static class CurrentInfo {
        public String intext;
        public String intextFormat;
        public String uttid;
        public String intextLang;
        public String lifetime;
        public String timezone;

        public CurrentInfo(String intext, String intextFormat, String uttid,
                           String intextLang, String lifetime, String timezone) {
            this.intext = intext;
            this.intextFormat = intextFormat;
            this.uttid = uttid;
            this.intextLang = intextLang;
            this.lifetime = lifetime;
            this.timezone = timezone;
        }

        /**
         * The XML tag names differ from some field names: intextFormat is written as intext_detail
         * and intextLang as intext_time.
         */
        private Element toElement(XmlDocumentBuilder docBuilder) {
            Element current = docBuilder.createElement("current");
            current.appendChild(docBuilder.createCdataElement("intext", intext));
            current.appendChild(docBuilder.createCdataElement("intext_detail", intextFormat));
            current.appendChild(docBuilder.createTextElement("intext_uttid", uttid));
            current.appendChild(docBuilder.createTextElement("intext_time", intextLang));
            current.appendChild(docBuilder.createTextElement("context_lifetime", lifetime));
            current.appendChild(docBuilder.createTextElement("timezone", timezone));
            return current;
        }
    }

    /**
     * Value holder for one earlier exchange, written as a prev element under prevs.
     */
    private static class PrevInfo {
        public String replyId;
        public String hash;
        public String intext;
        public String intextDetail;
        public String intextUttid;
        public String contextLifetime;
        public String answerText;

        public PrevInfo(String replyId, String hash, String intext,
                        String intextDetail, String intextUttid,
                        String contextLifetime, String answerText) {
            this.replyId = replyId;
            this.hash = hash;
            this.intext = intext;
            this.intextDetail = intextDetail;
            this.intextUttid = intextUttid;
            this.contextLifetime = contextLifetime;
            this.answerText = answerText;
        }

        /**
         * reply_id, intext_uttid and context_lifetime are plain text; hash, both text fields and
         * answer_text are CDATA.
         */
        private Element toElement(XmlDocumentBuilder docBuilder) {
            Element prev = docBuilder.createElement("prev");
            prev.appendChild(docBuilder.createTextElement("reply_id", replyId));
            prev.appendChild(docBuilder.createCdataElement("hash", hash));
            prev.appendChild(docBuilder.createCdataElement("intext", intext));
            prev.appendChild(docBuilder.createCdataElement("intext_detail", intextDetail));
            prev.appendChild(docBuilder.createTextElement("intext_uttid", intextUttid));
            prev.appendChild(docBuilder.createTextElement("context_lifetime", contextLifetime));
            prev.appendChild(docBuilder.createCdataElement("answer_text", answerText));
            return prev;
        }
    }

    /**
     * Although public, its members are all private, so only ChatRequest can fill it or turn it
     * into XML.
     */
    public static class TalkParams {
        private String type;
        private String style;
        private String mode;
        private String appVersion;
        private String appVersionCode;
        private String userAgent;
        private String manufacturer;
        private String carrier;
        private String network;
        private String homeSetting;
        private String locationSetting;
        private String uuid;
        private String installTime;
        private String liveTestId;
        private String bcookie;
        private String templateType;
        private PrevRecord prevRecord = new PrevRecord();
        private UserDetail faceUser = new UserDetail();
        private ServiceDetail serviceDetail = new ServiceDetail();

        /**
         * The second argument is kept as responseTime and written as response_time.
         */
        private void setPrevRecord(String replyId, String recoverId, String recoverOption) {
            prevRecord.replyId = replyId;
            prevRecord.responseTime = recoverId;
            prevRecord.options = recoverOption;
        }

        private void setTalkBasics(String type, String style, String mode, String homeSetting, String liveTestId, String bcookie, String templateType) {
            this.type = type;
            this.style = style;
            this.mode = mode;
            this.homeSetting = homeSetting;
            this.liveTestId = liveTestId;
            this.bcookie = bcookie;
            this.templateType = templateType;
        }

        private void setSettings(DeviceInfoModel deviceInfoModel) {
            appVersion = deviceInfoModel.appVersion;
            appVersionCode = deviceInfoModel.appVersionCode;
            userAgent = deviceInfoModel.userAgent;
            manufacturer = deviceInfoModel.manufacturer;
            carrier = deviceInfoModel.carrier;
            network = deviceInfoModel.network;
            locationSetting = deviceInfoModel.locationSetting;
            uuid = deviceInfoModel.uuid;
            installTime = deviceInfoModel.installTime;
        }

        /**
         * User values come from id, title, enabledFlag and name; service mail and address come
         * from notifyFlag and vibrateFlag.
         */
        private void setUserAndService(NotificationSettings notificationSettings) {
            faceUser.name = notificationSettings.id;
            faceUser.yomi = notificationSettings.title;
            faceUser.san = notificationSettings.enabledFlag;
            faceUser.birthday = notificationSettings.name;
            serviceDetail.mail = notificationSettings.notifyFlag;
            serviceDetail.address = notificationSettings.vibrateFlag;
        }

        /**
         * Elements come in a fixed order: the flat fields first, then user, service and prev at
         * the end. Every flat field except template_type is written even when null.
         */
        private Element toElement(XmlDocumentBuilder docBuilder) {
            Element talk = docBuilder.createElement("talk");
            talk.appendChild(docBuilder.createTextElement("type", type));
            talk.appendChild(docBuilder.createTextElement("style", style));
            talk.appendChild(docBuilder.createTextElement("mode", mode));
            talk.appendChild(docBuilder.createTextElement("app_version", appVersion));
            talk.appendChild(docBuilder.createTextElement("app_version_code", appVersionCode));
            talk.appendChild(docBuilder.createCdataElement("user_agent", userAgent));
            talk.appendChild(docBuilder.createCdataElement("manufacturer", manufacturer));
            talk.appendChild(docBuilder.createCdataElement("carrier", carrier));
            talk.appendChild(docBuilder.createTextElement("network", network));
            talk.appendChild(docBuilder.createTextElement("home_setting", homeSetting));
            talk.appendChild(docBuilder.createTextElement("location_setting", locationSetting));
            talk.appendChild(docBuilder.createTextElement("uuid", uuid));
            talk.appendChild(docBuilder.createTextElement("install_time", installTime));

            talk.appendChild(docBuilder.createCdataElement("live_test_id", liveTestId));
            talk.appendChild(docBuilder.createCdataElement("bcookie", bcookie));
            // TextUtils.isEmpty is true for both null and "", so either one leaves the element
            // out.
            if (!TextUtils.isEmpty(templateType)) {
                talk.appendChild(docBuilder.createTextElement("template_type", templateType));
            }

            talk.appendChild(faceUser.toElement(docBuilder));
            talk.appendChild(serviceDetail.toElement(docBuilder));
            talk.appendChild(prevRecord.toElement(docBuilder));

            return talk;
        }

        /**
         * Holds the reply id, response time and raw option string of the previous exchange.
         */
        private static class PrevRecord {
            private String replyId;
            private String responseTime;
            private String options;

            // Parses "key=value&key=value" into a map, skipping malformed pairs
            private Map<String, String> parseOptions(String optionsSeparatedByAmp) {
                Map<String, String> result = new HashMap<>();
                if (!TextUtils.isEmpty(optionsSeparatedByAmp)) {
                    // TextUtils.split takes a regular expression, but "&" and "=" have no special
                    // meaning there, so they split literally.
                    String[] s = TextUtils.split(optionsSeparatedByAmp, "&");

                    if (s != null) {
                        for (String keyValueStr : s) {
                            String[] keyValue = TextUtils.split(keyValueStr, "=");
                            // Only pairs with exactly one "=" are kept. With "a=1&b&c=3=4", "b"
                            // gives one part and "c=3=4" gives three, so the map holds only a→1.
                            if (keyValue != null && keyValue.length == 2) {
                                // A repeated key overwrites the earlier one, so "a=1&a=2" keeps
                                // a→2.
                                result.put(keyValue[0], keyValue[1]);
                            }
                        }
                    }
                }
                return result;
            }

            private Element toElement(XmlDocumentBuilder docBuilder) {
                Element prev = docBuilder.createElement("prev");
                prev.appendChild(docBuilder.createTextElement("reply_id", replyId));
                prev.appendChild(docBuilder.createTextElement("response_time", responseTime));
                // An options element is always added, even when there are no pairs to put in it.
                Element optionsElement = docBuilder.createElement("options");
                // HashMap iteration order is unspecified, so option elements need not follow the
                // order of the input string.
                Map<String, String> optionsMap = parseOptions(options);
                for (String key : optionsMap.keySet()) {
                    Element option = docBuilder.createElement("option");
                    // Each pair becomes one option element, with the key in the target attribute
                    // and the value in the value attribute, for example option target="a"
                    // value="1".
                    option.setAttribute("target", key);
                    option.setAttribute("value", optionsMap.get(key));
                    optionsElement.appendChild(option);
                }
                prev.appendChild(optionsElement);
                return prev;
            }
        }

        /**
         * All four user values are sent as CDATA.
         */
        private static class UserDetail {
            private String name;
            private String yomi;
            private String san;
            private String birthday;

            private Element toElement(XmlDocumentBuilder docBuilder) {
                Element user = docBuilder.createElement("user");
                user.appendChild(docBuilder.createCdataElement("name", name));
                user.appendChild(docBuilder.createCdataElement("yomi", yomi));
                user.appendChild(docBuilder.createCdataElement("san", san));
                user.appendChild(docBuilder.createCdataElement("birthday", birthday));
                return user;
            }
        }

        /**
         * Both service values are sent as CDATA; they are filled from notification settings by
         * setUserAndService.
         */
        private static class ServiceDetail {
            private String mail;
            private String address;

            private Element toElement(XmlDocumentBuilder docBuilder) {
                Element service = docBuilder.createElement("service");
                service.appendChild(docBuilder.createCdataElement("mail", mail));
                service.appendChild(docBuilder.createCdataElement("address", address));
                return service;
            }
        }
    }
}
