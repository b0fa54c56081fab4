/*
 * Robolectric tests for the home-screen widget provider. homeScreen replaces AppWidgetManager's
 * service with a proxy that records the RemoteViews the provider sends. It then triggers an update
 * and inflates the result, so the tests read the widget as a launcher would show it. The first
 * test checks the clock text and compares the spoken time signal and a tap's answer with the same
 * text spoken through TalkUtils, byte for byte. It also checks that a tap on the girl opens
 * SplashActivity. The second test checks that the UPDATE_TIME alarm is scheduled and then gone
 * once the widget is disabled.
 */
package jp.co.weltalin.android.vassist.presentation.model.receiver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.data.repository.DefaultFeatureGate;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.presentation.view.activity.SplashActivity;
import jp.co.weltalin.android.vassist.util.SpeechFixture;
import jp.co.weltalin.android.vassist.util.TtsManager;
import jp.co.weltalin.stub.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {

    private final Application context = RuntimeEnvironment.getApplication();

    /** The views the provider last sent for all its widgets, as the home screen keeps them. */
    private final AtomicReference<RemoteViews> sent = new AtomicReference<>();

    /** Receives the provider's updates in place of the home screen, then sends it the widget update. */
    private View homeScreen() throws Exception {
        // The private mService field of the AppWidgetManager instance is swapped by reflection, so
        // the provider's later calls reach the proxy.
        Field service = AppWidgetManager.class.getDeclaredField("mService");
        service.setAccessible(true);
        Class<?> type = service.getType();
        service.set(AppWidgetManager.getInstance(context), Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    // Only updateAppWidgetProvider is recorded; its second argument is the
                    // RemoteViews the provider sends.
                    if (method.getName().equals("updateAppWidgetProvider")) {
                        sent.set((RemoteViews) args[1]);
                    }
                    // A primitive return type gets its default value, element 0 of a new
                    // one-element array: 0 for int, false for boolean. Void and object returns
                    // give null.
                    return method.getReturnType().isPrimitive() && method.getReturnType() != void.class
                            ? Array.get(Array.newInstance(method.getReturnType(), 1), 0) : null;
                }));
        // The update broadcast names a single widget id, 1.
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(context, WidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{1}));
        BackgroundJobsTest.until(() -> sent.get() != null);
        // apply inflates the recorded RemoteViews under a throwaway FrameLayout parent.
        return sent.get().apply(context, new FrameLayout(context));
    }

    private void tap(String action) throws InterruptedException {
        // past the tap window of the last one
        Thread.sleep(3100);
        // Each tap therefore costs 3.1 s of real time before its action reaches WidgetProvider.
        context.sendBroadcast(new Intent("jp.co.weltalin.android.vassist.action." + action).setClass(context, WidgetProvider.class));
    }

    /** The WAV of the next text spoken, once its speech is over. */
    private byte[] nextSpeech(File wav) throws Exception {
        // Callers delete the file beforehand, so its existence marks new output; waiting until
        // buffering stops means the speech is over.
        BackgroundJobsTest.until(() -> wav.exists() && !TtsManager.getInstance().isBuffering());
        return Files.readAllBytes(wav.toPath());
    }

    @Test
    public void clockUpdatesTheTimeSignalIsSpokenAndTapsAnswer() throws Exception {
        // Voice data is installed, and later speech is read from the WAV under the cache
        // directory.
        SpeechFixture.installVoiceData(context);
        AppPreferences.getInstance().setFirstLaunch(false);
        AppPreferences.getInstance().setTimesignalInterval(1);
        File wav = new File(context.getCacheDir(), TtsManager.WAV_NAME);

        // the widget shows, and the minute alarm speaks, the minute it runs in: start in the first
        // half of a minute, so that both run in the minute read here
        long second = System.currentTimeMillis() % 60_000;
        if (second > 30_000) {
            Thread.sleep(60_100 - second);
        }
        // Read after any wait, so it names the minute that the widget and the spoken signal are
        // both expected to use.
        Calendar now = Calendar.getInstance(Locale.JAPAN);
        View widget = homeScreen();
        assertEquals(String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)),
                ((TextView) widget.findViewById(R.id.text_view_time)).getText().toString());
        assertTrue(((TextView) widget.findViewById(R.id.string_view_date)).getText().toString()
                .startsWith(String.format("%tY/%tm/%td ", now, now, now)));

        // the minute alarm speaks the time at each interval
        context.sendBroadcast(new Intent("jp.co.weltalin.android.vassist.action.UPDATE_TIME").setClass(context, WidgetProvider.class));
        // The minute alarm's speech is kept, then the file is deleted so the reference speech
        // writes a new one.
        byte[] spoken = nextSpeech(wav);
        wav.delete();
        // The reference text fills timesignal_talk1 with the hour word at index HOUR_OF_DAY (0 to
        // 23) and the minute word at index MINUTE (0 to 59).
        TalkUtils.speak(context, context.getString(R.string.timesignal_talk1,
                context.getResources().getStringArray(R.array.clock_voice_hour)[now.get(Calendar.HOUR_OF_DAY)],
                context.getResources().getStringArray(R.array.clock_voice_minute)[now.get(Calendar.MINUTE)]), null);
        // Byte equality requires both paths to have synthesized the same text.
        assertArrayEquals(nextSpeech(wav), spoken);

        // a tap on the background shows and speaks the server's line
        WeatherServer server = WeatherServer.start();
        context.getSharedPreferences(DefaultFeatureGate.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(DefaultFeatureGate.KEY_API_BASE_URL, server.baseUrl()).commit();
        try {
            wav.delete();
            tap("TAP_BACK");
            spoken = nextSpeech(wav);
        } finally {
            server.stop();
        }
        // The message is read from the views the provider sent last, after the tap.
        String line = ((TextView) sent.get().apply(context, new FrameLayout(context)).findViewById(R.id.text_view_message)).getText().toString();
        // The line must read like 9時5分になりました。, with digits for the hour and minute; the line
        // itself is the failure message.
        assertTrue(line, line.matches("\\d+時\\d+分になりました。"));
        wav.delete();
        TalkUtils.speak(context, line, null);
        assertArrayEquals(nextSpeech(wav), spoken);

        // a tap on the girl opens the app in girl mode
        tap("TAP_GIRL");
        // Waits until a started activity is recorded, then takes it.
        BackgroundJobsTest.until(() -> shadowOf(context).peekNextStartedActivity() != null);
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("widget_girl_mode", false));
    }

    @Test
    public void removingTheLastWidgetStopsTheMinuteUpdates() throws Exception {
        homeScreen();
        assertTrue(minuteUpdateScheduled());
        // ACTION_APPWIDGET_DISABLED is what Android sends when the last widget of a provider is
        // removed.
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(context, WidgetProvider.class));
        ShadowLooper.idleMainLooper();
        assertFalse(minuteUpdateScheduled());
    }

    private boolean minuteUpdateScheduled() {
        // Alarms without a PendingIntent are skipped; a match needs the saved intent's action to
        // be UPDATE_TIME.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (alarm.operation != null && "jp.co.weltalin.android.vassist.action.UPDATE_TIME".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return true;
            }
        }
        return false;
    }
}
