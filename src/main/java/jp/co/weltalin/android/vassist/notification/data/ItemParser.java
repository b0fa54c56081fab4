/*
 * Turns a query-string-style reminder description into a Reminder and renders a one-line
 * description of it. parseItem reads the first value of each known key through QueryParams, and
 * later keys override what earlier ones set. formatItemText reads back the triggerType, time,
 * requestCode and packageName that parseItem filled in, so both rely on the same units and codes.
 */
package jp.co.weltalin.android.vassist.notification.data;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarm2.QueryParams;
import jp.co.weltalin.android.vassist.domain.model.LaunchTarget;
import jp.co.weltalin.android.vassist.domain.model.Reminder;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemParser {

    public Reminder parseItem(String itemString) {
        QueryParams itemParam = new QueryParams(itemString);

        Reminder item = new Reminder();
        List<String> titles = itemParam.getValues("subject");
        if (titles != null && titles.size() > 0) {
            item.title = titles.get(0);
        }
        // The date is whole seconds, since formatItemText multiplies time by 1000. A non-numeric
        // value throws NumberFormatException out of this method.
        List<String> dates = itemParam.getValues("date");
        if (dates != null && dates.size() > 0) {
            item.time = Long.parseLong(dates.get(0));
            item.triggerType = Reminder.TriggerType.TIME;
        }
        List<String> locations = itemParam.getValues("place");
        String location = (locations != null && locations.size() > 0) ? locations.get(0) : null;
        // A valid place overrides the TIME trigger set above, so an item with both date and place
        // becomes GEOFENCE while keeping its time.
        if (location != null) {
            try {
                JSONObject locationObj = new JSONObject(location);
                // getString throws rather than returning null, so lat, lon, name and address must
                // all be present. A missing key or bad JSON is swallowed below, and the item keeps
                // what was set so far.
                if (locationObj.getString("lat") != null &&
                        locationObj.getString("lon") != null &&
                        locationObj.getString("name") != null) {
                    item.triggerLatitude = Double.parseDouble(locationObj.getString("lat"));
                    item.triggerLongitude = Double.parseDouble(locationObj.getString("lon"));
                    item.packageName = locationObj.getString("name") + "（" + locationObj.getString("address") + "）";
                    item.triggerType = Reminder.TriggerType.GEOFENCE;
                    // The value is 2 only when "when" is exactly "OUT", and 1 otherwise, including
                    // when it is absent. formatItemText shows the in-text only for 1.
                    item.requestCode = TextUtils.equals(locationObj.optString("when"), "OUT") ? 2 : 1;
                }
            } catch (JSONException e) {
                // ignore
            }
        }
        // action, package and url are checked in that order and each overwrites launchTarget and
        // extra, so with all three present the url wins.
        List<String> actions = itemParam.getValues("action");
        if (actions != null && actions.size() > 0) {
            item.launchTarget = LaunchTarget.APP_ACTION;
            item.extra = actions.get(0);
        }
        List<String> packages = itemParam.getValues("package");
        if (packages != null && packages.size() > 0) {
            item.launchTarget = LaunchTarget.APP_PACKAGE;
            item.extra = packages.get(0);
        }
        List<String> launch_urls = itemParam.getValues("url");
        if (launch_urls != null && launch_urls.size() > 0) {
            item.launchTarget = LaunchTarget.BROWSER;
            item.extra = launch_urls.get(0);
        }
        return item;
    }

    public String formatItemText(Context context, Reminder item) {
        String itemText = "";
        if (item.triggerType == Reminder.TriggerType.TIME) {
            // The pattern has no explicit locale, so the weekday (E) follows the device's default
            // locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日(E)  H時mm分");
            itemText = sdf.format(new Date(item.time * 1000));
        } else if (item.triggerType == Reminder.TriggerType.GEOFENCE) {
            if (item.requestCode == 1) {
                itemText = String.format(context.getString(R.string.notification_place_in_text), item.packageName);
            } else {
                itemText = String.format(context.getString(R.string.notification_place_out_text), item.packageName);
            }
        }
        return itemText;
    }
}
