package jp.co.weltalin.android.vassist.data.repository;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.vassist.data.entity.GambitEntity;
import jp.co.weltalin.android.vassist.domain.model.r.TalkRequest;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Calls the gambit API, which answers with the alarm weather and the daily content.
 */
public class GambitRepository {

    private static final String GAMBIT_URL = "https://voice-api.example/v2/gambit?output=json&appid=YOUR_APP_ID";

    OkHttpClient getClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Posts the request and blocks for the answer. A failed call or a status other than 200
     * gives an empty entity, whose weather then reads as invalid.
     */
    public GambitEntity fetchGambitStatus(TalkRequest request) {
        Request httpRequest = new Request.Builder()
                .url(GAMBIT_URL)
                .post(request.toRequestBody())
                .build();
        try (Response response = getClient().newCall(httpRequest).execute()) {
            ResponseBody body = response.body();
            if (response.code() != 200 || body == null) {
                return new GambitEntity();
            }
            GambitEntity entity = new Gson().fromJson(body.string(), GambitEntity.class);
            return entity != null ? entity : new GambitEntity();
        } catch (IOException | JsonParseException e) {
            return new GambitEntity();
        }
    }
}
