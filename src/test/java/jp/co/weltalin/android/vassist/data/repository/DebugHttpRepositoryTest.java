package jp.co.weltalin.android.vassist.data.repository;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DebugHttpRepositoryTest {

    private static final String TALK = "https://voice-api.example/v2/talk?output=json&appid=YOUR_APP_ID";

    @Test
    public void baseUrlRedirectsOnlyToThisMachine() {
        assertEquals("http://127.0.0.1:8123/v2/talk?output=json&appid=YOUR_APP_ID",
                new DebugHttpRepository(() -> "http://127.0.0.1:8123").normalizeUrl(TALK));
        assertEquals(TALK, new DebugHttpRepository(() -> "http://example.org:8123").normalizeUrl(TALK));
        assertEquals(TALK, new DebugHttpRepository(() -> "").normalizeUrl(TALK));
        assertEquals(TALK, new DebugHttpRepository(null).normalizeUrl(TALK));
    }
}
