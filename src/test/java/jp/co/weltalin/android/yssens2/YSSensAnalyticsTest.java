/*
 * Sends the widget provider an update for widget id 7 and then the minute update action. It waits
 * until the beacon server has logged the user-count event, then checks that the event carries that
 * widget id and the widget type and subtype.
 */
package jp.co.weltalin.android.yssens2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.weltalin.android.vassist.AnalyticsStartTest;
import jp.co.weltalin.android.vassist.TestGlobalApplication;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.presentation.model.receiver.WidgetProvider;
import jp.co.weltalin.stub.BeaconServer;

/** The widget user count that the widget's updates send. */
@RunWith(RobolectricTestRunner.class)
public class YSSensAnalyticsTest {

    @Test
    public void widgetUpdateCountsEachWidget() throws Exception {
        BeaconServer server = TestGlobalApplication.beaconServer();
        Application context = RuntimeEnvironment.getApplication();
        AppPreferences.getInstance().setFirstLaunch(false);
        // The id 7 given here is the value expected back as __cntid.
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(context, WidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{7}));
        // The minute alarm's update counts the widgets once a day.
        context.sendBroadcast(new Intent("jp.co.weltalin.android.vassist.action.UPDATE_TIME").setClass(context, WidgetProvider.class));
        // This polls until the logs for that path mention the event name; only then does find have
        // something to return.
        AnalyticsStartTest.await(() -> AnalyticsStartTest.logs(server, "/v1/public/yql").toString().contains("yssensanalytics_usercount"));

        // This picks the user-count event out of the logs so its fields can be read.
        JsonObject count = AnalyticsStartTest.find(AnalyticsStartTest.logs(server, "/v1/public/yql"), null, "_E", "yssensanalytics_usercount");
        assertEquals("7", count.get("__cntid").getAsString());
        assertEquals("widget", count.get("__type").getAsString());
        assertEquals("widget_default", count.get("__stype").getAsString());
    }
}
