/*
 * Keeps a list of talk suggestions that is downloaded as a JSON array of strings from one fixed
 * URL and cached as raw bytes in FileCache under the key "talk_suggest". fetchSuggestions
 * downloads the list and hands it to saveResponse, and getSuggestions later reads the cached bytes
 * and parses them. needsRefresh checks the cache against a 24-hour window. getDefaultSuggestions
 * gives the bundled resource array for when getSuggestions returns null.
 */
package jp.co.weltalin.android.vassist.data.repository;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarm2.FileCache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;

public class IntextSuggestRepository {
    private Context context;
    
    public IntextSuggestRepository(Context context) {
        this.context = context;
    }
    
    /**
     * The window is 24 * 60 * 60 * 1000 = 86,400,000 ms; the result is true exactly when
     * FileCache.isExpired reports false.
     */
    public boolean needsRefresh() {
        FileCache cache = new FileCache(this.context);
        return !cache.isExpired("https://static.example/dl/assistant/android/json/sample-intext.json", "talk_suggest", 24 * 60 * 60 * 1000);
    }
    
    /**
     * Returns null when nothing is cached or the bytes are not a JSON array; for example, the
     * cached text ["a","b"] becomes {"a", "b"}. The bytes are decoded with the platform default
     * charset.
     */
    public String[] getSuggestions() {
        FileCache cache = new FileCache(this.context);
        byte[] cached = cache.readBytes("https://static.example/dl/assistant/android/json/sample-intext.json", "talk_suggest");
        if (cached != null) {
            try {
                JSONArray array = new JSONArray(new String(cached));
                String[] result = new String[array.length()];
                for (int i = 0, n = array.length(); i < n; i++) {
                    result[i] = array.getString(i);
                }
                return result;
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }
    
    public String[] getDefaultSuggestions() {
        return this.context.getResources().getStringArray(R.array.intext_suggest_samples);
    }
    
    /**
     * Builds a new client for each call; execute() blocks until the response headers arrive, so
     * this must run off the main thread.
     */
    Response fetchResponse() throws IOException {
        Request request = new Request.Builder()
            .url("https://static.example/dl/assistant/android/json/sample-intext.json")
            .build();
        OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .build();
        return client.newCall(request).execute();
    }
    
    /**
     * Emits exactly one Boolean and then completes, and never calls onError: any exception or
     * non-2xx status becomes false. The work runs synchronously on whichever thread subscribes.
     */
    public Observable<Boolean> fetchSuggestions() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            public void call(Subscriber<? super Boolean> sub) {
                boolean value;
                try {
                    Response response = IntextSuggestRepository.this.fetchResponse();
                    if (response.isSuccessful()) {
                        value = IntextSuggestRepository.this.saveResponse(response.body().bytes());
                    } else {
                        // The unread body of a failed response is closed here so its connection is
                        // released; on success, bytes() reads and closes the body.
                        response.body().close();
                        value = false;
                    }
                } catch (Exception e) {
                    value = false;
                }
                sub.onNext(value);
                sub.onCompleted();
            }
        });
    }
    
    /**
     * Returns whatever FileCache.writeBytes reports, so false from fetchSuggestions can also mean
     * the download worked but the write failed.
     */
    boolean saveResponse(byte[] response) {
        FileCache cache = new FileCache(this.context);
        return cache.writeBytes("https://static.example/dl/assistant/android/json/sample-intext.json", "talk_suggest", response);
    }
}
