/*
 * Assembles the ContentValues row for a talk response. Plain fields go in first, then the reply
 * context and reply values from helpers, then the method, timing and talk fields. A permission
 * pass over the filled values comes last.
 */
package jp.co.weltalin.android.vassist.mapper;

import android.content.ContentValues;
import android.content.Context;

import jp.co.weltalin.android.vassist.alarm2.QueryParams;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.data.entity.TalkResponseEntity;
import jp.co.weltalin.android.vassist.notification.data.ReplyContextHolder;

public class ContentValuesMapper {

    public ContentValues toContentValues(Context context, TalkResponseEntity entity, long now) {
        ContentValues data = new ContentValues();
        // The options are parsed once and passed to both helper calls, so both see the same parsed
        // options.
        QueryParams options = new QueryParams(entity.options);

        data.put("type", entity.version);
        data.put("status", entity.status);

        ReplyContextHolder.storeContext(data, entity.method, entity.replies, options, now, entity.next);
        TalkUtils.buildReplyValues(context, data, entity.method, entity.replies, options);

        data.put("method", entity.method);
        // response_time is the caller's now, stored as a long. unixtime is the clock at mapping
        // time, stored as a decimal string, so the two values can differ.
        data.put("response_time", now);
        data.put("unixtime", "" + System.currentTimeMillis());
        TalkUtils.putTalkFields(data, entity.next);
        // Runs after every put above, so it works on the complete set of values.
        TalkUtils.checkPermissionForValues(context, data);

        return data;
    }
}
