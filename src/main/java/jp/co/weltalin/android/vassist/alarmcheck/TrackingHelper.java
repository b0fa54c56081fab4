/*
 * Reports usage: page views, screen names, events and setting flags go to loggers and beacon
 * senders, and redirect URLs are handed to a service. Calls to AnalyticsTracker, UserActionLogger
 * and the page-view request are posted to one Handler on the worker looper from
 * BackgroundExecutor, so they run off the caller's thread in posting order. trackAction and
 * trackActionType both feed trackActionInternal.
 */
package jp.co.weltalin.android.vassist.alarmcheck;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.android.common.CommonApplication;
import jp.co.weltalin.android.vassist.alarm2.BackgroundExecutor;
import jp.co.weltalin.android.vassist.h.a.screen.ScreenId;
import jp.co.weltalin.android.vassist.usecase.AuthUseCase;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.eventlog.AnalyticsTracker;
import jp.co.weltalin.android.vassist.eventlog.model.EventLog;
import jp.co.weltalin.android.vassist.eventlog.model.LaunchEvent;
import jp.co.weltalin.android.vassist.presentation.model.scheduler.SendRdIntentService;
import jp.co.weltalin.android.yas.useractionlogger.UserActionLogger;
import jp.co.weltalin.android.yssens2.Beaconer;
import jp.co.weltalin.android.yssens2.JsonCallback;
import jp.co.weltalin.android.yssens2.PvParams;
import jp.co.weltalin.android.yssens2.PvRequester;

public class TrackingHelper {

  /**
   * This is created once in the static initializer, so every post from this class shares one
   * queue.
   */
  private static final Handler handler;

  static {
    handler = new Handler(BackgroundExecutor.getWorkerLooper());
  }

  /**
   * Keeps everything before the first '*', swaps the plain-http host prefix for the signed one,
   * and appends RV=1/RU= with a fixed parameter. Without a '*', indexOf gives -1, substring
   * throws, and the input is returned unchanged.
   */
  private static String normalizeRdUrl(final String original) {
    String rdUrl;
    try {
      // cut the redirect URL at the first '*' and switch it to the signed beacon host
      String parameterStr = "aHR0cHM6Ly9zLnlpbWcuanAvaS9zcGFjZS5naWY-";
      rdUrl = original.substring(0, original.indexOf("*")).replace("http://rd.vendor.example", "https://rdsig.vendor.example")
          + "RV=1" + "/" + "RU=" + parameterStr;
    } catch (Exception e) {
      rdUrl = original;
    }
    return rdUrl;
  }

  public static String getYahooCookie() {
    CookieManager mgr = CookieManager.getInstance();
    return mgr.getCookie("vendor.example");
  }

  /**
   * The PvRequester value is preferred. If it is empty, the cookie text from "B=" up to the next
   * ';' or the end is taken and its two-character prefix dropped, so "X=1; B=abc; Y=2" yields
   * "abc". A missing cookie or a missing "B=" throws inside the try, and the PvRequester value is
   * returned.
   */
  public static String getBCookie() {

    String bCookie = new PvRequester(CommonApplication.getInstance().getApplicationContext()).getBcookie();
    if (!TextUtils.isEmpty(bCookie)) {
      return bCookie;
    }

    try {
      String yCookie = getYahooCookie();
      int start = yCookie.indexOf("B=");
      int end = yCookie.indexOf(";", start);
      if (end != -1) {
        bCookie = yCookie.substring(start, end);
      } else {
        bCookie = yCookie.substring(start);
      }
      return bCookie.substring(2);
    } catch (Exception e) {
    }
    return bCookie;
  }

  /**
   * Each flag is "1" or "0": a non-empty user name, a birthday other than Long.MIN_VALUE, a stored
   * address, wake-up enabled, and dark theme in use.
   */
  public static void sendUserProperties(Context context) {
    HashMap<String, String> map = new HashMap<>();
    map.put("name", !TalkUtils.getUserName().equals("") ? "1" : "0");
    map.put("birth", AppPreferences.getInstance().getBirthday() != Long.MIN_VALUE ? "1" : "0");
    map.put("hm_ad", AppPreferences.getInstance().getAddressAes() != null ? "1" : "0");
    map.put("wake_up", AppPreferences.getInstance().isEnableWakeUp() ? "1" : "0");
    map.put("dark_theme", !AppPreferences.getInstance().shouldUseDarkTheme() ? "0" : "1");
    sendEvent(context, "YOUR_SPACE_ID", "usr_stg", map);
  }

  public static void sendEvent(Context context, String spaceId, String srvEvent, HashMap<String, String> dict) {
    new Beaconer(context, "", spaceId).sendEventBeacon(srvEvent, dict);
  }

  public static void sendPage(String screenId) {
    screenId = TalkUtils.toSafeKey(screenId);
    postMessage(new LaunchEvent.StartLaunch(screenId));
  }

  private static void logScreen(String screenName) {
    Map<String, Object> m = new HashMap<>();
    m.put("screen_name", screenName);
    UserActionLogger.sendEvent(m);
  }

  private static void logScreenAction(String screenName, String action) {
    Map<String, Object> m = new HashMap<>();
    m.put("screen_name", screenName);
    UserActionLogger.sendEvent(m, action);
  }

  public static void sendAlarmRun(Context context, String cls, String action) {
    HashMap<String, String> map = new HashMap<>();
    map.put("cls", cls);
    map.put("action", action);
    sendEvent(context, ScreenId.ALARM_RUN.getId(), "a_ring", map);
  }

  public static void postScreen(String screenName) {
    handler.post(() -> {
      logScreen(screenName);
      AnalyticsTracker.trackScreen(screenName);
    });
  }

  public static void postMessage(EventLog eventLog) {
    handler.post(() -> AnalyticsTracker.track(eventLog));
  }

  /**
   * The url is both the action sent and the key for the screen name.
   */
  public static void trackAction(Context context, String url) {
    if (url == null) {
      return;
    }

    String screenName = ScreenId.nameForId(url);
    trackActionInternal(context, screenName, url);
  }

  /**
   * An empty action sends nothing. The access token is fetched inside the posted task, on the
   * worker thread, and stays null when login is not supported.
   */
  private static void trackActionInternal(final Context context, String screenName, final String action) {
    if (TextUtils.isEmpty(action)) {
      return;
    }

    final String name = screenName;
    final PvRequester pvRequester = new PvRequester(context);
    pvRequester.setListener(new JsonCallback() {
      @Override
      public void onRequestStarted() {

      }

      @Override
      public void onRequestFinished() {

      }

      @Override
      public void onParamsReceived(PvParams params) {

      }
    });

    handler.post(new Runnable() {
      @Override
      public void run() {
        String yidReg = null;
        if (AuthUseCase.Companion.isLoginSupported(context)) {
          yidReg = new AuthUseCase(context).getValidAccessToken();
        }
        pvRequester.sendPvRequest(action, yidReg);
        logScreenAction(name, action);
        AnalyticsTracker.trackScreen(name);
      }
    });
  }

  public static void trackActionType(Context context, ScreenId screenId) {
    if (screenId == null) {
      return;
    }

    String screenName = screenId.getName();
    String action = screenId.getId();
    trackActionInternal(context, screenName, action);
  }

  /**
   * Only URLs that start with the plain-http redirect host are normalized; all others go to
   * SendRdIntentService unchanged.
   */
  public static void sendRdIntent(String url) {
    if (url == null || "".equals(url)) {
      return;
    }
    if (url.startsWith("http://rd.vendor.example")) {
      url = normalizeRdUrl(url);
    }
    Context context = CommonApplication.getInstance();
    SendRdIntentService.start(context, url);
  }

}
