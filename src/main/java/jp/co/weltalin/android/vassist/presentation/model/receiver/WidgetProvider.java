/*
 * A home-screen widget provider that draws the date and time, handles three tap targets by
 * broadcasting their actions back to itself, speaks time signals and fetched messages, and keeps
 * an RTC alarm armed for the next minute boundary. State is shared through static fields: the last
 * accepted tap time, whether a message is on screen, and the widget ids from the latest update.
 * Each redraw builds the complete view set with createClockViews and then adjusts the message
 * view. onReceive is the hub: the framework actions reach onUpdate and onDisabled through the
 * superclass, and the custom actions route to the idle, time or splash paths. All actions except
 * disable then re-arm the alarm.
 */
package jp.co.weltalin.android.vassist.presentation.model.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.usecase.FetchUseCase;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.domain.model.r.TalkRequest;
import jp.co.weltalin.android.vassist.domain.model.r.ApiResult;
import jp.co.weltalin.android.vassist.eventlog.model.UseEvent;
import jp.co.weltalin.android.vassist.alarmcheck.TrackingHelper;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.alarm2.BackgroundExecutor;
import jp.co.weltalin.android.vassist.presentation.view.activity.SplashActivity;
import jp.co.weltalin.android.vassist.alarmcheck.AlarmHelper;
import jp.co.weltalin.android.vassist.notification.data.RecordFactory;
import jp.co.weltalin.android.vassist.util.TtsListener;
import jp.co.weltalin.android.yssens2.YSSensAnalytics;

/**
 * Home-screen widget that shows the date and time, reacts to taps, and re-arms a minute alarm on
 * every broadcast it receives until the last widget is removed.
 */
public class WidgetProvider extends AppWidgetProvider {
  /**
   * Ids from the latest onUpdate, used only for the daily usage count; null until the first
   * onUpdate.
   */
  private static int[] appWidgetIds = null;
  /**
   * Time of the last accepted tap in milliseconds; 0 means none yet. All tap actions and the
   * minute update share it.
   */
  private static long lastTapTime = 0;
  /**
   * Length in milliseconds of the window after an accepted tap in which further taps are rejected.
   */
  private static final long TAPPABLE_DELAY = 3000;
  /**
   * Set when the idle placeholder is shown and cleared when speech stops or fails; while set, back
   * taps show nothing new.
   */
  private static boolean isMessageShowing = false;
  /**
   * One entry is picked at random as placeholder text while a fetch runs; several entries repeat,
   * so those are picked more often.
   */
  private static final String[] idleMessages = new String[]{
      "\u3080\u3080\u2026\u2026", "\u307b\u3046\u2026\u2026",
      "\u304a\u304a\u2026\u2026", "\u3042\u3042\u2026\u2026",
      "\u3093\u30fc\u2026\u2026", "\u3046\u30fc\u3080\u2026\u2026",
      "\u3048\u3048\u3068\u2026\u2026", "\u8003\u3048\u3066\u3044\u307e\u3059\u2026\u2026",
      "\u8003\u3048\u3066\u3044\u307e\u3059\u2026\u2026", "\u8003\u3048\u3066\u3044\u307e\u3059\u2026\u2026",
      "\u8003\u3048\u3066\u3044\u307e\u3059\u2026\u2026", "\u8003\u3048\u4e2d\u3067\u3059\u2026\u2026",
      "\u8003\u3048\u4e2d\u3067\u3059\u2026\u2026", "\u8003\u3048\u4e2d\u3067\u3059\u2026\u2026",
      "\u8003\u3048\u4e2d\u3067\u3059\u2026\u2026",
  };

  /**
   * Pairs of display text ([0]) and speech text ([1]), used when a 503 reply carries no speech
   * text.
   */
  private static final String[][] timeMessages = new String[][]{{
      "\u4eca\u3001\u3046\u307e\u304f\u304a\u7b54\u3048\u3067\u304d\u306a\u3044\u3088\u3046\u3067\u3059\u3002",
      "(S)\u30a4!\u30de$2_2\u30a6!\u30de\u30af|0\u30aa^\u30b3\u30bf\u30a8|0\u30c7^\u30ad!\u30ca\u30a4|0\u30e8!\u30fc\u30c7\u30b9(F)"},
      {
          "\u4eca\u3001\u8abf\u5b50\u304c\u60aa\u3044\u307f\u305f\u3044\u3067\u3059\u3002\u307e\u305f\u3042\u3068\u3067\u8a66\u3057\u3066\u307f\u3066\u304f\u3060\u3055\u3044\u3002",
          "(S)\u30a4!\u30de$2_2\u30c1\u30e7^\u30fc\u30b7\u30ac|0\u30ef^\u30eb!\u30a4|0\u30df^\u30bf!\u30a4\u30c7\u30b9(F) (S)\u30de^\u30bf|0\u30a2!\u30c8\u30c7|0\u30bf^\u30e1!\u30b7\u30c6|0\u30df!\u30c6|0\u30af^\u30c0\u30b5!\u30a4(F)"},
      {
          "\u30b5\u30fc\u30d0\u30fc\u306b\u554f\u984c\u304c\u3042\u308b\u304b\u3082\u3057\u308c\u307e\u305b\u3093\u3002\u6642\u9593\u3092\u304a\u3044\u3066\u8a66\u3057\u3066\u307f\u3066\u304f\u3060\u3055\u3044\u3002",
          "(S)\u30b5^\u30fc\u30d0\u30fc\u30cb|0\u30e2^\u30f3\u30c0\u30a4\u30ac|0\u30a2!\u30eb\u30ab\u30e2|0\u30b7^\u30ec\u30de\u30bb!\u30f3(F) (S)\u30b8^\u30ab\u30f3\u30aa|0\u30aa^\u30a4\u30c6|0\u30bf^\u30e1!\u30b7\u30c6|0\u30df!\u30c6|0\u30af^\u30c0\u30b5!\u30a4(F)"
      }};

  /**
   * Same pair shape as timeMessages, used for other status codes without speech text.
   */
  private static final String[][] errorMessages = new String[][]{{
      "\u30a4\u30f3\u30bf\u30fc\u30cd\u30c3\u30c8\u306b\u3064\u306a\u304c\u3063\u3066\u3044\u306a\u3044\u3088\u3046\u3067\u3059\u3002",
      "(S)\u30a4^\u30f3\u30bf\u30fc\u30cd!\u30c3\u30c8\u30cb|0\u30c4^\u30ca\u30ac\u30c3\u30c6|0\u30a4^\u30ca\u30a4\u30e8!\u30fc\u30c7\u30b9(F)"},
      {
          "\u30a4\u30f3\u30bf\u30fc\u30cd\u30c3\u30c8\u63a5\u7d9a\u72b6\u6cc1\u3092\u3054\u78ba\u8a8d\u304f\u3060\u3055\u3044\u3002",
          "(S)\u30a4^\u30f3\u30bf\u30fc\u30cd\u30c3\u30c8\u30bb\u30c4\u30be\u30af\u30b8\u30e7!\u30fc\u30ad\u30e7\u30fc\u30aa|0\u30b4^\u30ab\u30af\u30cb\u30f3\u30af\u30c0\u30b5!\u30a4(F)"},
      {
          "\u30a4\u30f3\u30bf\u30fc\u30cd\u30c3\u30c8\u306b\u63a5\u7d9a\u3059\u308b\u3068\u3001\u3044\u308d\u3044\u308d\u3068\u304a\u8a71\u3067\u304d\u307e\u3059\u3002\u63a5\u7d9a\u72b6\u6cc1\u3092\u3054\u78ba\u8a8d\u304f\u3060\u3055\u3044\u3002",
          "(S)\u30a4^\u30f3\u30bf\u30fc\u30cd!\u30c3\u30c8\u30cb|0\u30bb^\u30c4\u30be\u30af\u30b9\u30eb\u30c8$2_2\u30a4^\u30ed\u30a4\u30ed\u30c8|0\u30aa^\u30cf\u30ca\u30b7|0\u30c7^\u30ad\u30de!\u30b9(F) (S)\u30bb^\u30c4\u30be\u30af\u30b8\u30e7!\u30fc\u30ad\u30e7\u30fc\u30aa|0\u30b4^\u30ab\u30af\u30cb\u30f3\u30af\u30c0\u30b5!\u30a4(F)"
      }};

  /**
   * All four intents use request code 0 but differ in action, so they stay distinct
   * PendingIntents; cancelAlarm relies on rebuilding an equal one.
   */
  private static PendingIntent createUpdateTimeIntent(Context context) {
    Intent intent = new Intent(context, WidgetProvider.class);
    intent.setAction("jp.co.weltalin.android.vassist.action.UPDATE_TIME");
    return PendingIntent.getBroadcast(context, 0, intent, 0);
  }

  private static PendingIntent createTapBackIntent(Context context) {
    Intent intent = new Intent(context, WidgetProvider.class);
    intent.setAction("jp.co.weltalin.android.vassist.action.TAP_BACK");
    return PendingIntent.getBroadcast(context, 0, intent, 0);
  }

  private static PendingIntent createTapClockIntent(Context context) {
    Intent intent = new Intent(context, WidgetProvider.class);
    intent.setAction("jp.co.weltalin.android.vassist.action.TAP_CLOCK");
    return PendingIntent.getBroadcast(context, 0, intent, 0);
  }

  private static PendingIntent createTapGirlIntent(Context context) {
    Intent intent = new Intent(context, WidgetProvider.class);
    intent.setAction("jp.co.weltalin.android.vassist.action.TAP_GIRL");
    return PendingIntent.getBroadcast(context, 0, intent, 0);
  }

  // Rejects taps that follow the last accepted tap within TAPPABLE_DELAY
  private synchronized static boolean isTapAllowed() {
    // Example: last tap at 10000 and now 12000 gives a diff of 2000, below 3000, so the tap is
    // rejected and lastTapTime is unchanged; at 13500 the tap is accepted. A zero last time or a
    // non-positive diff, such as after the clock moves back, is also accepted.
    long currentTapTime = System.currentTimeMillis();
    long lastTapTimeTemp = lastTapTime;
    long diff = currentTapTime - lastTapTimeTemp;
    if (0 < lastTapTimeTemp && 0 < diff && diff < TAPPABLE_DELAY) {
      return false;
    }
    lastTapTime = currentTapTime;
    return true;
  }

  /**
   * True only when at least one instance of this provider is placed; a null manager, null ids or
   * any exception gives false.
   */
  public static boolean hasWidgets(Context context) {
    try {
      AppWidgetManager appWidgetManager = AppWidgetManager
          .getInstance(context);
      if (appWidgetManager == null) {
        return false;
      }
      int[] aIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class));
      if (aIds == null) {
        return false;
      } else if (aIds.length > 0) {
        return true;
      }
    } catch (Exception e) {
      return false;
    }
    return false;
  }

  /**
   * On first launch only the splash screen opens. Otherwise a random placeholder shows while the
   * detail fetch runs, and its result replaces it through showFetchedMessage.
   */
  private static void showIdleMessage(Context context) {
    AppPreferences appPref = AppPreferences.getInstance();
    if (appPref.isFirstLaunch()) {
      startSplash(context);
      return;
    }

    RemoteViews views = createClockViews(context);

    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    ComponentName componentName = new ComponentName(context,
        WidgetProvider.class);

    views.setViewVisibility(R.id.text_view_message, View.VISIBLE);
    // The index is floor(random × length), always within 0 to length - 1.
    views.setTextViewText(R.id.text_view_message, idleMessages[(int) (Math.random() * idleMessages.length)]);

    appWidgetManager.updateAppWidget(componentName, views);

    isMessageShowing = true;

    TalkRequest talkRequest = new RecordFactory().createWidgetRecord(context);
    FetchUseCase fetchUseCase = new FetchUseCase();
    fetchUseCase.fetchDetail(talkRequest, new FetchUseCase.DetailCallback() {
      @Override
      public void onDetail(ApiResult result) {
        showFetchedMessage(context, result);
      }
    });
  }

  /**
   * Redraws the clock, then speaks the current time in the background unless this is the first
   * launch; onFinished opens the splash screen.
   */
  private static void showTimeMessage(final Context context) {
    updateClockView(context);
    BackgroundExecutor
        .executeJob(new BackgroundExecutor.BackgroundJob() {
          private String message = null;

          public void onFinished() {
            startSplash(context);
          }

          public boolean runInBackground() {
            AppPreferences appPref = AppPreferences.getInstance();
            if (appPref.isFirstLaunch()) {
              return true;
            }
            Calendar calendar = GregorianCalendar
                .getInstance(Locale.JAPAN);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            Resources resources = context.getResources();
            String[] hourTexts = resources
                .getStringArray(R.array.clock_voice_hour);
            String[] minuteTexts = resources
                .getStringArray(R.array.clock_voice_minute);
            // The hour index 0–23 and minute index 0–59 index the arrays directly, so they need 24
            // and 60 entries; at 14:05 the entries are hourTexts[14] and minuteTexts[5].
            message = String.format(
                context.getString(R.string.timesignal_talk1),
                hourTexts[hour], minuteTexts[minute]);
            if (message != null) {
              TalkUtils.speak(context, message, null);
            }
            return false;
          }
        });
  }

  /**
   * With empty speech text, both the shown and spoken text are replaced by a random canned pair:
   * timeMessages for 503, errorMessages for anything else. The text is shown at once, and speech
   * is posted to a handler; when speech ends or fails, the message is hidden and isMessageShowing
   * is cleared.
   */
  private static void showMessage(final Context context,
                                  String message,
                                  String ttsText,
                                  int statusCode) {
    if (TextUtils.isEmpty(ttsText)) {
      if (statusCode == 503) {
        int nMessage = (int) (Math.random() * (double) timeMessages.length);
        message = timeMessages[nMessage][0];
        ttsText = timeMessages[nMessage][1];
      } else {
        int nMessage = (int) (Math.random() * (double) errorMessages.length);
        message = errorMessages[nMessage][0];
        ttsText = errorMessages[nMessage][1];
      }
    }
    RemoteViews views = createClockViews(context);
    AppWidgetManager appWidgetManager = AppWidgetManager
        .getInstance(context);
    views.setViewVisibility(R.id.text_view_message, View.VISIBLE);
    views.setTextViewText(R.id.text_view_message, message);
    appWidgetManager.updateAppWidget(new ComponentName(
        context, WidgetProvider.class), views);
    final String speechText = ttsText;
    // A no-argument Handler posts to the looper of the thread calling showMessage.
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        TalkUtils.speak(context, speechText, new TtsListener() {
          @Override
          public void onStart() {

          }

          @Override
          public void onError(String s) {
            // Reuses the views built above, so the clock shows their time until the next redraw.
            views.setViewVisibility(R.id.text_view_message,
                View.INVISIBLE);
            appWidgetManager.updateAppWidget(new ComponentName(
                context, WidgetProvider.class), views);
            isMessageShowing = false;
          }

          @Override
          public void onStop() {
            views.setViewVisibility(R.id.text_view_message,
                View.INVISIBLE);
            appWidgetManager.updateAppWidget(new ComponentName(
                context, WidgetProvider.class), views);
            isMessageShowing = false;
          }
        });
      }
    };
    handler.post(runnable);
  }

  private static void showFetchedMessage(Context context, ApiResult result) {
    // The body is shown as is; showMessage swaps in canned text only when the speech text is
    // empty.
    String message = result.body;
    showMessage(context, message, result.ttsText, result.statusCode);
  }

  /**
   * Same launch as startSplash, plus an extra that marks the girl-tap mode.
   */
  private static void startSplashGirlMode(Context context) {
    Intent intent = new Intent(context.getApplicationContext(),
        SplashActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("widget_girl_mode", true);
    context.startActivity(intent);
  }


  /**
   * Runs on each minute alarm: it redraws, re-arms the alarm, then in the background logs usage
   * once a day and speaks a time signal when due.
   */
  private static void updateTimeMessage(final Context context) {
    updateClockView(context);
    scheduleUpdates(context);

    BackgroundExecutor.executeJob(new BackgroundExecutor.BackgroundJob() {
      private String lastMessage = null;

      @Override
      public boolean runInBackground() {
        AppPreferences appPref = AppPreferences.getInstance();
        boolean isFirstLaunch = appPref.isFirstLaunch();
        long lastLogTime = appPref.getDailyWgtLogTime();
        long currentTime = System.currentTimeMillis();
        // Logs widget usage at most once a day
        if (!isFirstLaunch && currentTime - lastLogTime > 86400000) {
          // The stored time moves only when logging happens, so the next log needs another full
          // 86,400,000 ms (24 hours).
          appPref.setDailyWgtLogTime(currentTime);
          TrackingHelper.postMessage(UseEvent.Widget.Enabled.INSTANCE);

          if (appWidgetIds != null) {
            YSSensAnalytics.countWidgetUser("widget_default", appWidgetIds);
          }
        }

        // The minute update uses the tap throttle, so a tap within 3 seconds before it suppresses
        // that minute's signal, and an accepted update also starts a new window for taps.
        if (!isTapAllowed()) {
          return false;
        }

        int timesignalInterval = appPref.getTimesignalInterval();
        // -1 turns the time signal off.
        if (timesignalInterval == -1) {
          return false;
        }
        Calendar calendar = GregorianCalendar.getInstance(Locale.JAPAN);
        int minute = calendar.get(Calendar.MINUTE);
        // Example: with interval 15, only minutes 0, 15, 30 and 45 speak.
        if (minute % timesignalInterval != 0) {
          return false;
        }

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        Resources resources = context.getResources();
        String[] hourArray = resources.getStringArray(R.array.clock_voice_hour);
        String[] minuteArray = resources.getStringArray(R.array.clock_voice_minute);
        lastMessage = String.format(context.getString(R.string.timesignal_talk1), hourArray[hour], minuteArray[minute]);
        if (lastMessage != null) {
          TalkUtils.speak(context, lastMessage, null);
        }
        return false;
      }

      @Override
      public void onFinished() {
      }
    });
  }

  /**
   * Cancelling first leaves exactly one pending minute alarm, however often this is called.
   */
  public static void scheduleUpdates(Context context) {
    cancelAlarm(context);
    scheduleAlarm(context);
  }

  private static void scheduleAlarm(Context context) {
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // Example: time 125000 ms gives 125000 % 60000 = 5000, so the alarm is set for 125000 + 60000
    // - 5000 = 180000, the next whole minute.
    long time = System.currentTimeMillis();
    // fires at the start of the next minute
    AlarmHelper.setAlarm(alarmManager, AlarmManager.RTC,
        time + 60 * 1000 - time % (60 * 1000),
        createUpdateTimeIntent(context));
  }

  private static void startSplash(Context context) {
    Intent intent = new Intent(context.getApplicationContext(), SplashActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    context.startActivity(intent);
  }

  private static void cancelAlarm(Context context) {
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    alarmManager.cancel(createUpdateTimeIntent(context));
  }

  /**
   * Any NullPointerException while updating is swallowed and the widget keeps its old views.
   */
  private static void updateClockView(Context context) {
    try {
      AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
      appWidgetManager.updateAppWidget(new ComponentName(context, WidgetProvider.class), createClockViews(context));
    } catch (NullPointerException e) {
      // ignored: the widget is simply not updated
    }
  }

  /**
   * The widget's whole views: the date, the time and the tap intents, with the message hidden.
   * Every update sends these, since each one replaces all the widget's views.
   */
  private static RemoteViews createClockViews(Context context) {
    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
    // The locale only shapes the calendar; time fields follow the device's default time zone.
    Calendar calendar = GregorianCalendar.getInstance(Locale.JAPAN);
    int year = calendar.get(Calendar.YEAR);
    // MONTH is zero-based, hence the + 1 below: index 0 prints "01".
    int month = calendar.get(Calendar.MONTH);
    int date = calendar.get(Calendar.DATE);
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);
    // The leading space is matched in the comparisons and removed by substring(1) before display;
    // Sunday and Saturday get their own colours, other days a dark grey.
    String dateSuffix = " " + dayOfWeekName(calendar.get(Calendar.DAY_OF_WEEK));
    String colorPrefix = "#333333";
    if (TextUtils.equals(dateSuffix, " Sun")) {
      colorPrefix = "#FF625F";
    } else if (TextUtils.equals(dateSuffix, " Sat")) {
      colorPrefix = "#5376FF";
    }
    views.setTextViewText(R.id.string_view_date, Html.fromHtml(String.format("%04d/%02d/%02d", year, month + 1, date) + " " + String.format("<font color='%s'>%s</font>", colorPrefix, dateSuffix.substring(1))));
    views.setTextViewText(R.id.text_view_time, String.format("%02d:%02d", hour, minute));

    views.setOnClickPendingIntent(R.id.image_view_back, createTapBackIntent(context));
    views.setOnClickPendingIntent(R.id.text_view_time, createTapClockIntent(context));
    views.setOnClickPendingIntent(R.id.image_view_tap_area, createTapGirlIntent(context));

    // Hidden by default; callers that show a message set it back to VISIBLE after building.
    views.setViewVisibility(R.id.text_view_message, View.GONE);
    return views;
  }

  @Override
  public void onDisabled(Context context) {
    super.onDisabled(context);
    // The disabled action is the one broadcast onReceive does not re-arm for, so this cancel stays
    // in force after the last widget goes.
    cancelAlarm(context);
  }

  @Override
  public void onEnabled(Context context) {
    super.onEnabled(context);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // The superclass dispatches framework widget actions to onUpdate, onDisabled and the other
    // callbacks before the custom actions are checked.
    super.onReceive(context, intent);
    String action = intent.getAction();
    if (TextUtils.equals("jp.co.weltalin.android.vassist.action.UPDATE_TIME", action)) {
      updateTimeMessage(context);

    } else if (TextUtils.equals("jp.co.weltalin.android.vassist.action.TAP_BACK", action)) {
      // A back tap is still recorded by the throttle even when a message is already showing and
      // nothing new appears.
      if (isTapAllowed()) {
        if (!isMessageShowing) {
          showIdleMessage(context);
        }
      }
    } else if (TextUtils.equals("jp.co.weltalin.android.vassist.action.TAP_CLOCK", action)) {
      if (isTapAllowed()) {
        showTimeMessage(context);
      }
    } else if (TextUtils.equals("jp.co.weltalin.android.vassist.action.TAP_GIRL", action)) {
      if (isTapAllowed()) {
        startSplashGirlMode(context);
      }
    }
    // Every handled broadcast except the disabled one re-arms the next-minute alarm, including
    // taps, which keeps the update chain going.
    if (!TextUtils.equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED, action)) {
      scheduleUpdates(context);
    }
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    // Redraws and re-arms the alarm, then keeps the ids for the daily usage count.
    super.onUpdate(context, appWidgetManager, appWidgetIds);
    updateClockView(context);
    scheduleUpdates(context);
    WidgetProvider.appWidgetIds = appWidgetIds;
  }

  private static String dayOfWeekName(int dayOfWeek) {
    String name = "";
    switch (dayOfWeek) {
      case Calendar.SUNDAY:
        name = "Sun";
        break;
      case Calendar.MONDAY:
        name = "Mon";
        break;
      case Calendar.TUESDAY:
        name = "Tue";
        break;
      case Calendar.WEDNESDAY:
        name = "Wed";
        break;
      case Calendar.THURSDAY:
        name = "Thu";
        break;
      case Calendar.FRIDAY:
        name = "Fri";
        break;
      case Calendar.SATURDAY:
        name = "Sat";
        break;
      default:
        // Unknown values fall back to "Sun", so they also get the Sunday colour.
        name = "Sun";
        break;
    }

    return name;
  }
}
