/*
 * Fires one HTTP request at a URL handed to start, off the main thread. start puts the URL in the
 * "extra_rd_url" extra and enqueues job 1001. onHandleWork reads it back and skips null or empty
 * values. sendRdRequest then builds a request with Host and User-Agent headers, plus a Cookie
 * header when a B cookie value is available, and runs it synchronously on the shared client.
 */
package jp.co.weltalin.android.vassist.presentation.model.scheduler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import okhttp3.Request;
import okhttp3.Response;

import java.net.URL;

import jp.co.weltalin.android.common.CommonApplication;
import jp.co.weltalin.android.vassist.image.SharedHttpClient;
import jp.co.weltalin.android.vassist.alarmcheck.TrackingHelper;

public class SendRdIntentService extends JobIntentService {
    private static void enqueueWork(Context context, Intent work) {
        JobIntentService.enqueueWork(context, SendRdIntentService.class, 1001, work);
    }

    public static void start(Context context, String rd) {
        Intent intent = new Intent(context, SendRdIntentService.class);
        intent.putExtra("extra_rd_url", rd);
        enqueueWork(context, intent);
    }

    private boolean sendRdRequest(String rdUrl) {
        // Stays false unless a response arrives and reports success.
        boolean isSuccess = false;
        try {
            URL url = new URL(rdUrl);
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            // The Host header is taken from the parsed URL, so it matches the target host.
            requestBuilder.addHeader("HOST", url.getHost());
            String user_agent = CommonApplication.getUserAgent();
            requestBuilder.addHeader("User-Agent", user_agent);
            String b_cookie = TrackingHelper.getBCookie();
            if (!TextUtils.isEmpty(b_cookie)) {
                // The cookie is sent as "B=" followed by the value. An empty or null value sends
                // no Cookie header at all.
                String cookie = "B=" + b_cookie;
                requestBuilder.addHeader("Cookie", cookie);
            }
            Request req = requestBuilder.build();
            // A malformed URL or a failed call lands in the catch and yields false. onHandleWork ignores
            // the result, so there is no retry.
            Response response = SharedHttpClient.getClient().newCall(req).execute();
            isSuccess = response.isSuccessful();
            // Closing the response releases its connection back to the shared client.
            response.close();
        } catch (Exception e) {
            // any failure is reported as an unsuccessful request
        }
        return isSuccess;
    }

    @Override
    protected void onHandleWork(Intent intent) {
        String rd_url = intent.getStringExtra("extra_rd_url");
        // isEmpty treats a missing extra (null) the same as an empty string.
        if (TextUtils.isEmpty(rd_url)) {
            return;
        }
        sendRdRequest(rd_url);
    }
}
