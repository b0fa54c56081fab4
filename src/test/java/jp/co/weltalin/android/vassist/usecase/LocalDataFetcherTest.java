/*
 * Runs LocalDataFetcher against a local search server whose base URL each test stores in the
 * feature-gate preferences, then checks which server endpoints a key reaches and what places come
 * back. The fetch helper turns the fetcher's two callbacks into one blocking result, with onEmpty
 * mapped to null. The server records each query, so the tests can assert the order in which
 * sources were tried.
 */
package jp.co.weltalin.android.vassist.usecase;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.vassist.data.repository.DefaultFeatureGate;
import jp.co.weltalin.android.vassist.domain.model.Place;
import jp.co.weltalin.stub.LocalSearchServer;

@RunWith(RobolectricTestRunner.class)
public class LocalDataFetcherTest {

    private LocalSearchServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalSearchServer.start();
        // commit writes synchronously, so the fetcher created later in fetch reads this server's
        // URL.
        RuntimeEnvironment.getApplication().getSharedPreferences(DefaultFeatureGate.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit().putString(DefaultFeatureGate.KEY_API_BASE_URL, server.baseUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The places found, or null when the fetcher reports none. */
    private static List<Place> fetch(String key) throws Exception {
        CompletableFuture<List<Place>> result = new CompletableFuture<>();
        new LocalDataFetcher().fetchItems(key, new LocalDataFetcher.FetchCallback() {
            @Override
            public void onItems(List<Place> list) {
                result.complete(list);
            }

            @Override
            public void onEmpty() {
                result.complete(null);
            }
        });
        // If neither callback runs within 10 seconds, get throws TimeoutException and the test
        // fails instead of hanging.
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void sourcesAreTriedInOrderUntilOneFindsPlaces() throws Exception {
        // A place id is found by the id search alone.
        assertEquals("地点1234", fetch("1234").get(0).name);
        // There is only one query: the id search found a place, so no later source was asked.
        assertEquals(List.of("localsearch?cid=1234"), server.queries());

        // An address falls through to the geocoder.
        server.queries().clear();
        List<Place> address = fetch("東京都港区芝公園");
        assertEquals(1, address.size());
        assertEquals("東京都港区芝公園", address.get(0).address);
        // The id search comes first and the geocoder second, in that order.
        assertEquals(List.of("localsearch?cid=東京都港区芝公園", "geocoder?query=東京都港区芝公園"), server.queries());

        // A keyword reaches the keyword search.
        server.queries().clear();
        List<Place> keyword = fetch("渋谷");
        assertEquals(3, keyword.size());
        assertEquals("渋谷駅", keyword.get(1).name);
        // Three queries mean the id search, the geocoder and then the keyword search.
        assertEquals(3, server.queries().size());
    }

    @Test
    public void noPlaceOrNoServerReportsEmpty() throws Exception {
        assertEquals(null, fetch(" "));
        server.stop();
        // With the server stopped, the request fails and the fetcher still reports empty rather
        // than an error.
        assertEquals(null, fetch("渋谷"));
    }
}
