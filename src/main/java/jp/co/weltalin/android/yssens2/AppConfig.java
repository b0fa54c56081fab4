/*
 * Holds the sensor's shared settings and event pipeline. start keeps the application context,
 * applies the Properties through the private setters, and then prepares storage on a background
 * executor. Events pass through logInternal, which either sends them at once through LogSender or
 * adds them to the EventBuffer; flush later drains the buffer through sendBuffered into
 * LogSender's queue. flush sets LogSender's static sending flag, and the flag is cleared here when
 * nothing is queued or a drain throws, so drains do not overlap. The buffer may stay null until
 * the background setup finishes, or for good when no storage works, and flush and logInternal both
 * check for that.
 */
package jp.co.weltalin.android.yssens2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lazily created singleton; the config setters run only inside start, so until then every field
 * keeps the default shown here.
 */
class AppConfig {
    protected static AppConfig instance = null;
    /**
     * Volatile because start sets it under the instance lock while isStarted reads it without one.
     */
    private volatile boolean started = false;
    private LogSender sender = null;
    private JsonObservable listener = null;
    private String spaceId = "";
    private String customUserAgent = "";
    /**
     * setFlushFrequency accepts only values between minFlushFrequency and maxFlushFrequency
     * inclusive, which is 0 to 40 with these defaults.
     */
    private long flushFrequency = 20;
    private long minFlushFrequency = 0;
    private long maxFlushFrequency = 40;
    private long maxDelay = 60;
    /**
     * Row limit handed to whichever EventBuffer initDatabase creates; an override is not
     * range-checked.
     */
    private Integer maxDatabaseRows = Integer.valueOf(256);
    /**
     * Limit passed to buffer.sendEvents for each drained batch.
     */
    private Integer maxPayloadSize = Integer.valueOf(10240);
    private Integer compression = Integer.valueOf(-1);
    private boolean secureTransport = true;
    private String yqlServer = "production";
    private boolean yqlDebug = false;
    private boolean consoleLog = false;
    private boolean logReport = false;
    private long installTime = 0;
    /**
     * Seconds since the epoch, not milliseconds; start sets it, and it is updated whenever logs
     * are handed to LogSender's queue.
     */
    private volatile long lastSendTime = 0;
    protected Context appContext = null;
    /**
     * initDatabase replaces it on the background thread and reset clears it, so logInternal copies
     * it to a local before using it.
     */
    private volatile EventBuffer buffer = null;
    private boolean configured = false;
    /**
     * True only in the process run that wrote the first-launch record.
     */
    private boolean firstLaunch = false;

    protected AppConfig() {
    }

    /**
     * One-way flag: "1" sets it true, and any other value, including null, leaves the current
     * setting, so a later call never turns it off.
     */
    private boolean setYqlDebug(Object debug) {
        if (debug != null && debug.toString().equals("1")) {
            this.yqlDebug = true;
        }
        return this.yqlDebug;
    }

    /**
     * Same one-way rule as setYqlDebug.
     */
    private boolean setLogReport(Object report) {
        if (report != null && report.toString().equals("1")) {
            this.logReport = true;
        }
        return this.logReport;
    }

    /**
     * Called only from flush, after the sending flag is set and the buffer is known to exist.
     * sendEvents fills logs and the matching row ids up to maxPayloadSize. A non-empty batch is
     * queued with its ids and stamps lastSendTime; an empty one clears the flag here, because no
     * send was queued.
     */
    private void sendBuffered() {
        JSONArray logs = new JSONArray();
        ArrayList<Integer> ids = new ArrayList();
        this.buffer.sendEvents(logs, ids, this.maxPayloadSize);
        if (hasItems(logs)) {
            this.sender.enqueueSend(logs, ids);
            this.lastSendTime = System.currentTimeMillis() / 1000;
            return;
        }
        LogSender.setSending(false);
    }

    /**
     * An empty stored "firstLaunch" map counts as no earlier launch: the time in milliseconds, OS
     * release and app version are written, and firstLaunch becomes true for this run only.
     */
    private void recordFirstLaunch() {
        FileManager manager = new FileManager(this.appContext);
        Map<String, String> firstLaunchItems = manager.readMap("firstLaunch");
        if (firstLaunchItems.size() <= 0) {
            String firstLaunchTimestamp = Long.toString(System.currentTimeMillis());
            String appOsVersion = Build.VERSION.RELEASE;
            String appversion = DeviceInfo.getAppVersion();
            Map<String, String> items = new HashMap();
            items.put("ts", firstLaunchTimestamp);
            items.put("osver", appOsVersion);
            items.put("appver", appversion);
            manager.write("firstLaunch", (Map) items);
            this.firstLaunch = true;
        }
    }

    static synchronized AppConfig getInstance() {
        AppConfig sensorCore;
        synchronized (AppConfig.class) {
            if (instance == null) {
                instance = new AppConfig();
            }
            sensorCore = instance;
        }
        return sensorCore;
    }

    /**
     * A null Properties keeps every default. All setters share one try, so a value that fails to
     * parse, such as a non-numeric flush frequency, skips every setter after it. setYqlServer uses
     * sender, which start assigns before this runs.
     */
    private void applyConfig(Properties prop) {
        if (prop != null) {
            try {
                setMaxDatabaseRows(prop.get("CONFIG_KEY_MAX_DATABASE_BUFFER_ROWS"));
                setFlushFrequency(prop.get("CONFIG_KEY_FLUSH_FREQUENCY_SECONDS"));
                setConsoleLog(prop.get("CONFIG_KEY_CONSOLE_LOG"));
                setSpaceId(prop.get("CONFIG_KEY_APP_SPACEID"));
                setCustomUserAgent(prop.get("CONFIG_KEY_CUSTOMUSERAGENT"));
                setCompression(prop.get("CONFIG_KEY_COMPRESSION"));
                setYqlServer(prop.get("CONFIG_KEY_YQL_SERVER_PRODUCTION"));
                setSecureTransport(prop.get("CONFIG_KEY_SECURE_TRANSPORT"));
                setYqlDebug(prop.get("CONFIG_KEY_YQL_DEBUG"));
                setLogReport(prop.get("CONFIG_KEY_LOG_REPORT"));
            } catch (Exception e) {
                Utils.logException("YSSensPrivate.setSDKConfigs", e);
            }
        }
    }

    private String setSpaceId(Object spaceIdObj) {
        if (spaceIdObj != null) {
            this.spaceId = spaceIdObj.toString();
        }
        return this.spaceId;
    }

    private String setCustomUserAgent(Object customUserAgentObj) {
        if (customUserAgentObj != null) {
            this.customUserAgent = customUserAgentObj.toString();
        }
        return this.customUserAgent;
    }

    /**
     * Only 1 and 9 are kept; any other number or a missing key gives -1. For example "9" gives 9
     * and "5" gives -1, while "abc" throws NumberFormatException, which applyConfig catches.
     */
    private Integer setCompression(Object compressionObj) {
        if (compressionObj != null) {
            Integer compressionLevel = Integer.valueOf(compressionObj.toString());
            if (compressionLevel.intValue() == 9) {
                this.compression = Integer.valueOf(9);
            } else if (compressionLevel.intValue() == 1) {
                this.compression = Integer.valueOf(1);
            } else {
                this.compression = Integer.valueOf(-1);
            }
        } else {
            this.compression = Integer.valueOf(-1);
        }
        return this.compression;
    }

    /**
     * The host is pushed to LogSender even when the key is missing, in which case the current
     * value, "production" by default, is sent.
     */
    private String setYqlServer(Object serverObj) {
        if (serverObj != null) {
            this.yqlServer = serverObj.toString();
        }
        this.sender.setHost(this.yqlServer);
        return this.yqlServer;
    }

    /**
     * Out-of-range values are ignored silently: "30" becomes the interval, while "60" or "-5"
     * leave it at 20.
     */
    private long setFlushFrequency(Object flushFreq) {
        if (flushFreq != null) {
            long newFlushFrequency = Long.valueOf(flushFreq.toString()).longValue();
            if (this.minFlushFrequency <= newFlushFrequency && newFlushFrequency <= this.maxFlushFrequency) {
                this.flushFrequency = newFlushFrequency;
            }
        }
        return this.flushFrequency;
    }

    /**
     * Only affects buffers created later, which initDatabase builds on the background thread.
     */
    private long setMaxDatabaseRows(Object maxRows) {
        if (maxRows != null) {
            this.maxDatabaseRows = Integer.valueOf(maxRows.toString());
        }
        return (long) this.maxDatabaseRows.intValue();
    }

    /**
     * Returns true whenever the network is up and a buffer exists, even if a send was already
     * running or the buffer yields nothing, so true means a drain could start, not that logs were
     * sent. Being synchronized, two callers cannot both pass the isSending check. A throw resets
     * the flag so a later flush can try again.
     */
    synchronized boolean flush() {
        try {
            if (isNetworkAvailable() && this.buffer != null) {
                if (LogSender.isSending()) {
                    Utils.logInfo("送信中です");
                } else {
                    LogSender.setSending(true);
                    // On the main thread the send moves to a newly created background thread,
                    // keeping database and network work off the UI thread.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    AppConfig.this.sendBuffered();
                                } catch (Throwable e) {
                                    LogSender.setSending(false);
                                    Utils.logError(Utils.getStackTraceString(e));
                                }
                            }
                        }).start();
                    } else {
                        // Off the main thread the drain runs inline, holding flush's lock until
                        // sendBuffered returns.
                        sendBuffered();
                    }
                }
                return true;
            }
            return false;
        } catch (Throwable e) {
            LogSender.setSending(false);
            Utils.logError(Utils.getStackTraceString(e));
            return false;
        }
    }

    boolean hasSpaceId() {
        return Utils.isNotEmpty(getSpaceId());
    }

    long getLastSendTime() {
        return this.lastSendTime;
    }

    /**
     * Maps Android's Configuration.orientation 1 (portrait) to "0" and 2 (landscape) to "1"; any
     * other value, or an exception such as a null context, gives "9".
     */
    protected String getOrientation() {
        String current = "9";
        try {
            switch (Integer.valueOf(this.appContext.getResources().getConfiguration().orientation).intValue()) {
                case 1:
                    current = "0";
                    break;
                case 2:
                    current = "1";
                    break;
            }
        } catch (Exception e) {
            Utils.logError(Utils.getStackTraceString(e));
        }
        return current;
    }

    long getFlushFrequency() {
        return this.flushFrequency;
    }

    long getMaxDelay() {
        return this.maxDelay;
    }

    Integer getCompression() {
        return this.compression;
    }

    String getYqlDebugString() {
        return this.yqlDebug ? "true" : "false";
    }

    boolean getSecureTransport() {
        return this.secureTransport;
    }

    boolean getConsoleLog() {
        return this.consoleLog;
    }

    boolean getLogReport() {
        return this.logReport;
    }

    String getYqlServer() {
        return this.yqlServer;
    }

    String getSpaceId() {
        return this.spaceId;
    }

    String getCustomUserAgent() {
        return this.customUserAgent;
    }

    EventBuffer getBuffer() {
        return this.buffer;
    }

    boolean isFirstLaunch() {
        return this.firstLaunch;
    }

    boolean isConfigured() {
        return this.configured && this.firstLaunch;
    }

    /**
     * Returns false instead of throwing when it cannot tell: no PackageManager,
     * ACCESS_NETWORK_STATE denied (checkPermission returns PackageManager.PERMISSION_DENIED, -1),
     * no ConnectivityManager, or an exception. Only an active network that reports isConnected
     * gives true.
     */
    protected boolean isNetworkAvailable() {
        boolean result = false;
        try {
            PackageManager packageManager = this.appContext.getPackageManager();
            if (packageManager == null) {
                return false;
            }
            if (-1 == Integer.valueOf(packageManager.checkPermission("android.permission.ACCESS_NETWORK_STATE", this.appContext.getPackageName())).intValue()) {
                Utils.logError("ACCESS_NETWORK_STATE が許可されていません");
                return false;
            }
            ConnectivityManager cm = (ConnectivityManager) this.appContext.getSystemService("connectivity");
            if (cm == null) {
                return false;
            }
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isConnected()) {
                result = true;
            }
            return result;
        } catch (Exception ex) {
            Utils.logError(Utils.getStackTraceString(ex));
            return false;
        }
    }

    /**
     * _ol is "on" or "off", and _ct is added only when online with a non-empty network name.
     * putValue drops null or empty values, so a missing device detail leaves its key out.
     */
    void addDeviceParams(PageParams config) {
        boolean isNetworkAvailable = isNetworkAvailable();
        config.putValue("_ol", isNetworkAvailable ? "on" : "off");
        if (isNetworkAvailable) {
            String nwOpNameAndRadioType = DeviceInfo.getNetworkName();
            if (!(nwOpNameAndRadioType == null || nwOpNameAndRadioType.equals(""))) {
                config.putValue("_ct", nwOpNameAndRadioType);
            }
        }
        config.putValue("_do", getOrientation());
        config.putValue("_an", DeviceInfo.getAppLabel(this.appContext));
        config.putValue("_av", DeviceInfo.getAppVersionCode(this.appContext));
        config.putValue("appv", DeviceInfo.getAppVersion());
        config.putValue("_osv", Build.VERSION.RELEASE);
    }

    /**
     * Does nothing before start, which is where listener is created.
     */
    protected void notifyListener(JSONObject beacon) {
        if (this.listener != null) {
            this.listener.notifyJson(beacon);
        }
    }

    void setConfigured(boolean c) {
        this.configured = c;
    }

    /**
     * Returns true only when nothing is stored yet, after writing the value; later calls find it
     * and return false.
     */
    boolean registerOnce(Context context) {
        SensorSettings settings = new SensorSettings(context);
        if (settings.read() == null) {
            settings.write(Long.toString(2080370568L));
            return true;
        }
        return false;
    }

    /**
     * sender is set before applyConfig because setYqlServer calls it. Setup then runs on a new
     * single-thread executor, so start returns and sets started before the buffer exists; events
     * logged in that window go straight to LogSender.
     */
    synchronized boolean start(Context activity, Properties settings) {
        this.appContext = activity.getApplicationContext();
        this.sender = LogSender.getInstance();
        SessionManager.getInstance();
        applyConfig(settings);
        // Steps run in order and a throw stops the rest; if initDatabase throws, install time, the
        // install event and the first-launch record are skipped for this run.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            public void run() {
                try {
                    AppConfig.this.registerOnce(AppConfig.this.appContext);
                    AppConfig.this.initDatabase();
                    AppConfig.this.installTime = Utils.getInstallTime(AppConfig.this.appContext);
                    new AutoInstallEvent().tryLogInstall();
                    AppConfig.this.recordFirstLaunch();
                    new DuidManager(AppConfig.this.appContext).ensureDuid();
                } catch (Throwable e) {
                    Utils.logException("YSSensPrivate.start.thread.run", e);
                }
            }
        });
        this.lastSendTime = System.currentTimeMillis() / 1000;
        this.listener = new JsonObservable();
        this.started = true;
        return true;
    }

    protected boolean setConsoleLog(Object consoleLog) {
        if (consoleLog != null && consoleLog.toString().equals("1")) {
            this.consoleLog = true;
        }
        return this.consoleLog;
    }

    boolean setBatchParam(String paramName, String value) {
        return this.sender.addBatchParam(paramName, value);
    }

    /**
     * A missing navigation object is replaced so device params can be added. Install events are
     * sent synchronously and return LogSender's result. With a null buffer, or one whose hasEvents
     * reports false, the event is queued for immediate sending; otherwise it is stored for a later
     * flush. Only the install path or an exception yields false.
     */
    boolean logInternal(SensEvent.EventType type, long time, PageParams navigation, LinkList linkViews, JsonParams jsonParams, boolean isInstall) {
        boolean result = true;
        try {
            if (navigation == null) {
                navigation = new PageParams();
            }
            addDeviceParams(navigation);
            SensEvent sEvent = new SensEvent();
            sEvent.init(type, time, navigation, linkViews, jsonParams);
            EventBuffer currentBuffer = this.buffer;
            if (isInstall) {
                JSONArray jArray = new JSONArray();
                jArray.put(sEvent.toJsonObject());
                result = sender.sendLogs(jArray, null, true);
                // a failing debug log does not change the send result
                try {
                    Utils.logDebug("新規ログ即時送信 : " + sEvent.toJsonObject().toString());
                } catch (Exception e) {
                    Utils.logError(Utils.getStackTraceString(e));
                }
            } else if (currentBuffer == null || !currentBuffer.hasEvents()) {
                JSONArray jArray2 = new JSONArray();
                jArray2.put(sEvent.toJsonObject());
                sender.enqueueSend(jArray2, null);
                // Stamped like sendBuffered, since the event went straight to the queue.
                this.lastSendTime = System.currentTimeMillis() / 1000;
                Utils.logDebug("新規ログ即時送信（バッファリングエラー） : " + sEvent.toJsonObject().toString());
            } else {
                currentBuffer.addEvent(sEvent);
                try {
                    Utils.logDebug("新規ログ登録 : " + sEvent.toJsonObject().toString());
                } catch (Exception e) {
                    Utils.logError(Utils.getStackTraceString(e));
                }
            }
            return result;
        } catch (Exception e) {
            Utils.logError(Utils.getStackTraceString(e));
            return false;
        }
    }

    boolean hasItems(JSONArray array) {
        return array != null && array.length() != 0;
    }

    long getInstallTime() {
        return this.installTime;
    }

    /**
     * Unlike the other flag setters this one can turn off: a missing key or "1" gives true, and
     * any other value, such as "0", gives false.
     */
    protected boolean setSecureTransport(Object secureTransport) {
        if (secureTransport == null || secureTransport.toString().equals("1")) {
            this.secureTransport = true;
        } else {
            this.secureTransport = false;
        }
        return this.secureTransport;
    }

    boolean isStarted() {
        return this.started;
    }

    /**
     * Prefers the SQLite buffer. If its hasEvents reports false, the in-memory one is tried, and
     * if that also reports false the buffer ends up null, so logInternal sends each event directly
     * and flush returns false.
     */
    boolean initDatabase() {
        this.buffer = new SQLiteEventBuffer(this.maxDatabaseRows);
        return this.buffer.hasEvents() || initFallbackStorage();
    }

    boolean initFallbackStorage() {
        this.buffer = new InMemoryEventBuffer(this.maxDatabaseRows);
        if (this.buffer.hasEvents()) {
            return true;
        }
        this.buffer = null;
        return false;
    }

    /**
     * Events bypass buffering from here until initDatabase sets a new buffer.
     */
    void reset() {
        this.buffer = null;
    }
}
