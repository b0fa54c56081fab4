/*
 * Turns a read-aloud server response into a SessionState based on the response's status code. A
 * 2xx body is decoded, decrypted and parsed as JSON. A 5xx status, or a 2xx body that fails with
 * an IOException or JSONException, gives the error result. Every other status gives the
 * unavailable result. Both fallbacks come from buildFallbackResult, which chooses the messages by
 * session mode and the error event by service type.
 */
package jp.co.weltalin.android.vassist.mapper;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import jp.co.weltalin.android.common.EncodingUtils;
import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.h.a.screen.PageData;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.data.entity.IdTextEntity;
import jp.co.weltalin.android.vassist.domain.model.r.AppRequest;
import jp.co.weltalin.android.vassist.domain.model.r.SessionState;
import jp.co.weltalin.android.vassist.eventlog.model.ErrorEvent;

public class ReadAloudMapper {

    /**
     * Every fallback has index -1 and null text. sessionMode 1 selects the live empty messages and
     * any other mode the ordinary ones. serviceType 1 selects HtmlReadAloud and any other value
     * TextReadAloud.
     */
    private SessionState buildFallbackResult(Context context, int serviceType, int sessionMode) {

        SessionState data = new SessionState();

        data.index = -1;
        data.text = null;

        switch (sessionMode) {
            case 1:
                data.tag = context.getString(R.string.readaloud_live_empty_message);
                data.label = context.getString(R.string.readaloud_live_empty_message_desc);
                break;
            default:
                data.tag = context.getString(R.string.readaloud_empty_message);
                data.label = context.getString(R.string.readaloud_empty_message_desc);
        }

        switch (serviceType) {
            case 1:
                data.payload = ErrorEvent.ReadAloudError.HtmlReadAloud.INSTANCE;
                break;
            default:
                data.payload = ErrorEvent.ReadAloudError.TextReadAloud.INSTANCE;
                break;
        }

        return data;
    }

    /**
     * Mode 0 selects the ordinary empty messages. Used for 5xx statuses and for 2xx bodies that
     * fail to decode or parse.
     */
    private SessionState buildErrorResult(Context context, int serviceType) {
        return buildFallbackResult(context, serviceType, 0);
    }

    /**
     * Mode 1 selects the live empty messages. Used for any status outside 2xx and 5xx, for example
     * 302 or 404.
     */
    private SessionState buildUnavailableResult(Context context, int serviceType) {
        return buildFallbackResult(context, serviceType, 1);
    }

    public SessionState parseReadAloud(Context context, IdTextEntity response, AppRequest param) {

        SessionState data = new SessionState();
        byte[] buf;
        int status = response.id;

        // For example, 204 takes this branch, 503 takes the next one and 404 takes the last one.
        if (status >= 200 && status < 300) {
            try {
                // The body text is decoded by EncodingUtils, then decrypted with a fixed key pair,
                // and the resulting bytes are read as UTF-8 JSON.
                buf = TalkUtils.decrypt(EncodingUtils.decode(response.text), PageData.key2, "YOUR_SECRET_HERE");
                JSONObject json = new JSONObject(new String(buf, StandardCharsets.UTF_8));

                JSONObject body = json.getJSONObject("read_aloud");

                // A server status of 0 means there is nothing to read. It shows the ordinary empty
                // messages with index 0 and no payload. Any other status requires title, sentence,
                // kana and pkg, and a missing key throws JSONException, which leads to the error
                // result.
                data.index = body.getInt("status");

                if (data.index == 0) {
                    data.text = null;
                    data.tag = context.getString(R.string.readaloud_empty_message);
                    data.label = context.getString(R.string.readaloud_empty_message_desc);
                } else {
                    data.text = body.getString("title");
                    data.tag = body.getString("sentence");
                    data.label = body.getString("kana");
                    data.title = body.getString("pkg");
                }
                // Only the presence of this key matters. A missing spaceid throws JSONException
                // and turns an otherwise valid body into the error result.
                body.getString("spaceid");
            } catch (IOException | JSONException ex) {
                return buildErrorResult(context, param.type);
            }
        } else if (500 <= status && status < 600) {
            return buildErrorResult(context, param.type);
        } else {
            return buildUnavailableResult(context, param.type);
        }
        return data;
    }
}
