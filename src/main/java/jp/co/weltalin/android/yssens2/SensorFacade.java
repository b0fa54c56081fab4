/*
 * Public entry point that forwards calls to the shared AppConfig after checking that start has
 * run. start gets the AppConfig singleton on first use and starts it once, and later start calls
 * log a usage error and return false. Calls made before start return false without reaching
 * AppConfig. flush, setBatchParam and start catch failures and report them through
 * Utils.logException, while the package-private log methods rely on logInternal's own catch.
 */
package jp.co.weltalin.android.yssens2;

import android.content.Context;

import java.util.Properties;

public class SensorFacade {
    protected static SensorFacade instance = null;
    /**
     * Static, so every facade instance shares it; it stays null until the first start call, and
     * isStarted treats null as not started.
     */
    private static volatile AppConfig core = null;

    protected SensorFacade() {
    }

    public static synchronized SensorFacade getInstance() {
        SensorFacade sensorFacade;
        synchronized (SensorFacade.class) {
            if (instance == null) {
                instance = new SensorFacade();
            }
            sensorFacade = instance;
        }
        return sensorFacade;
    }

    public static String getVersion() {
        return "3.15.0";
    }

    public static int getBuildNumber() {
        return 42;
    }

    static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    private void warnMissingContext() {
        // the message is built but not logged
        String message = Utils.UsageErrorCategory.USAGE + " " + Utils.LogCategory.MSTPARAM
                + " メソッド start() のパラメータ Context activity は指定必須です。";
    }

    private void warnMissingParam(String methodName, String param) {
        Utils.logSdkError(Utils.UsageErrorCategory.USAGE, Utils.LogCategory.MSTPARAM, "メソッド " + methodName + " のパラメータ " + param + " は指定必須です");
    }

    private void warnMissingSpaceId(String methodName) {
        Utils.logSdkError(Utils.UsageErrorCategory.USAGE, Utils.LogCategory.CONFIG, "アプリ共通のSpaceIDを設定しなかった場合、SpaceIDを引数で指定しない " + methodName + " は実行できません。");
    }

    private void warnWrongOrder(String methodName) {
        // the message is built but not logged
        String message = Utils.UsageErrorCategory.USAGE + " " + Utils.LogCategory.ORDER
                + " YSmartSensor.start() を実行してからメソッド " + methodName + " を呼んで下さい。";
    }

    /**
     * Passes on AppConfig.flush's answer, which is true when a drain could begin, not when logs
     * were delivered.
     */
    public boolean flush() {
        try {
            Utils.logDebug("YSmartSensorのメソッド flush() が呼ばれました。");
            if (isStarted()) {
                return core.flush();
            }
            warnWrongOrder("flush()");
            return false;
        } catch (Throwable e) {
            Utils.logException("YSmartSensor.flush", e);
            return false;
        }
    }

    public boolean isStarted() {
        if (core == null) {
            return false;
        }
        return core.isStarted();
    }

    boolean logClick(long time, PageParams navigation, JsonParams jsonParams) {
        if (isStarted()) {
            return core.logInternal(SensEvent.EventType.CLICK, time, navigation, null, jsonParams, false);
        }
        warnWrongOrder("logClick()");
        return false;
    }

    /**
     * The name is written under _E into the caller's navigation object, changing it in place;
     * putValue drops an empty name, so "" is logged without _E.
     */
    boolean logEvent(String name, long time, PageParams navigation) {
        if (!isStarted()) {
            warnWrongOrder("logEvent()");
        } else if (name == null) {
            warnMissingParam("logEvent()", "String name");
        } else {
            if (navigation == null) {
                navigation = new PageParams();
            }
            navigation.putValue("_E", name);
            return core.logInternal(SensEvent.EventType.EVENT, time, navigation, null, null, false);
        }
        return false;
    }

    /**
     * Needs start to have run and an app-wide space id that parses as a long, since it goes
     * through Long.valueOf before logEvent is called.
     */
    boolean logDefaultEvent(String eventId, PageParams navigation) {
        if (!isStarted()) {
            warnWrongOrder("logEvent()");
            return false;
        } else if (core.hasSpaceId()) {
            return logEvent(eventId, Long.valueOf(core.getSpaceId()).longValue(), navigation);
        } else {
            warnMissingSpaceId("logEvent()");
            return false;
        }
    }

    /**
     * Unlike logEvent, only a null name is rejected; an empty name is allowed and left out of _sn.
     */
    boolean logView(String name, long time, PageParams navigation, LinkList linkViews) {
        if (!isStarted()) {
            warnWrongOrder("logView()");
        } else if (name == null) {
            warnMissingParam("logView()", "String name");
        } else {
            if (navigation == null) {
                navigation = new PageParams();
            }
            if (!name.equals("")) {
                navigation.putValue("_sn", name);
            }
            return core.logInternal(SensEvent.EventType.LINKVIEWS, time, navigation, linkViews, null, false);
        }
        return false;
    }

    public boolean setBatchParam(String paramName, String value) {
        try {
            Utils.logDebug("YSmartSensorのメソッド setBatchParam() が呼ばれました");
            if (isStarted()) {
                return core.setBatchParam(paramName, value);
            }
            warnWrongOrder("setBatchParam()");
            return false;
        } catch (Exception e) {
            Utils.logException("YSmartSensor.setBatchParam", e);
            return false;
        }
    }

    /**
     * Only the first call with a non-null activity starts AppConfig; a repeat call and a null
     * activity both return false without changing the configuration.
     */
    public boolean start(Context activity, Properties settings) {
        try {
            if (core == null) {
                core = AppConfig.getInstance();
            }
            if (core.isStarted()) {
                Utils.logSdkError(Utils.UsageErrorCategory.USAGE, Utils.LogCategory.ORDER, "YSmartSensor.start() はアプリから1度だけ実行して下さい。");
            } else if (activity == null) {
                warnMissingContext();
            } else {
                core.start(activity, settings);
                return true;
            }
            return false;
        } catch (Throwable e) {
            Utils.logException("YSmartSensor.start", e);
            return false;
        }
    }
}
