/*
 * Drives the updated-information list against a local talk API server that each test fills with
 * articles. Before each test the server starts and its base URL is committed to the feature-gate
 * preferences, so screens built afterwards fetch from it; after each test it stops. The tests
 * cover the unread badge on the main talk screen, the new-article icon and opening an article, the
 * error view with its reload button, and a list rebuilt by recreation. Loading runs
 * asynchronously, so the await helper alternates main-looper idling with short real sleeps until a
 * view reaches the expected state.
 */
package jp.co.weltalin.android.vassist.presentation.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.data.repository.DefaultFeatureGate;
import jp.co.weltalin.stub.TalkApiServer;

/**
 * The "updated information" list, opened as the main screen's drawer opens it, with the articles
 * the stand-in server is handed.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatedInformationActivityTest {

    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private TalkApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TalkApiServer.start();
        // commit writes synchronously, so the URL is stored before any activity in the test reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences(DefaultFeatureGate.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit().putString(DefaultFeatureGate.KEY_API_BASE_URL, server.baseUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String daysAgo(int days) {
        // days * DAY is computed as a long because DAY is a long, so 40 days gives 3,456,000,000
        // ms without int overflow. The date uses the default time zone.
        return new SimpleDateFormat("yyyy.MM.dd", Locale.JAPAN).format(new Date(System.currentTimeMillis() - days * DAY));
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Runs up to 300 rounds, each advancing the main looper 50 ms and sleeping 10 ms. It does
        // not fail when the condition never holds, so the assertions after each call catch that.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // One more second of looper time lets work posted after the condition turned true run out.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static UpdatedInformationActivity openList() {
        Context context = RuntimeEnvironment.getApplication();
        // The intent names the activity class explicitly and carries no extras.
        return Robolectric.buildActivity(UpdatedInformationActivity.class,
                new Intent().setClassName(context, UpdatedInformationActivity.class.getName())).setup().get();
    }

    private static View row(UpdatedInformationActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.updatedInformationArticlesView);
        // Measuring and laying out the list at a fixed 1080×1920 makes it bind its rows before
        // they are read. getChildAt counts laid-out children, which matches the adapter position
        // only while the list sits at its top.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tappedArticleOpensAndIsMarkedReadAndBadgeFollows() throws Exception {
        server.addArticle(daysAgo(0), "新しい機能のお知らせ", "articles/new.html");
        server.addArticle(daysAgo(40), "以前のお知らせ", "articles/old.html");
        TextView badge = Robolectric.buildActivity(MainTalkActivity.class).setup().get()
                .findViewById(R.id.updated_information_badge);
        // The main screen fetches the articles itself and shows the badge once the count arrives.
        await(() -> badge.getVisibility() == View.VISIBLE);
        // The article over 30 days old counts as read.
        assertEquals("1", badge.getText().toString());

        UpdatedInformationActivity list = openList();
        await(() -> list.findViewById(R.id.updatedInformationArticlesView).getVisibility() == View.VISIBLE);
        View first = row(list, 0);
        assertEquals("新しい機能のお知らせ", text(first, R.id.updatedInformationTitle));
        assertEquals(daysAgo(0), text(first, R.id.updatedInformationStartDate));
        // Only today's article shows the new icon; the 40-day-old one does not.
        assertEquals(View.VISIBLE, first.findViewById(R.id.updatedInformationNewIcon).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.updatedInformationNewIcon).getVisibility());

        first.performClick();
        Intent article = shadowOf(list).getNextStartedActivity();
        assertEquals(UpdatedInformationDetailActivity.class.getName(), article.getComponent().getClassName());
        // The click alone clears the icon on the tapped row.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.updatedInformationNewIcon).getVisibility());
        UpdatedInformationDetailActivity detail = Robolectric.buildActivity(UpdatedInformationDetailActivity.class, article)
                .setup().get();
        // The detail screen, built from the started intent, loads the article's page in its web
        // view.
        assertEquals("https://updates.example/new.html",
                shadowOf(detail.<android.webkit.WebView>findViewById(R.id.web_view)).getLastLoadedUrl());

        TextView badgeAfter = Robolectric.buildActivity(MainTalkActivity.class).setup().get()
                .findViewById(R.id.updated_information_badge);
        // A fresh main screen after the reading hides the badge, since no unread article is left.
        await(() -> badgeAfter.getVisibility() == View.GONE);
        assertEquals(View.GONE, badgeAfter.getVisibility());
    }

    @Test
    public void emptyListShowsNetworkErrorAndReloadFetchesAgain() throws Exception {
        UpdatedInformationActivity list = openList();
        View error = list.findViewById(R.id.updatedInformationNetworkErrorView);
        // Waiting for full alpha as well as visibility lets the error view finish appearing before
        // the reload.
        await(() -> error.getVisibility() == View.VISIBLE && error.getAlpha() == 1f);
        assertEquals(View.VISIBLE, error.getVisibility());

        // The server gets its first article only now, so only the reload can show it.
        server.addArticle(daysAgo(1), "メンテナンスのお知らせ", "articles/maintenance.html");
        list.findViewById(R.id.networkErrorReloadButton).performClick();
        await(() -> list.findViewById(R.id.updatedInformationArticlesView).getVisibility() == View.VISIBLE);
        assertEquals("メンテナンスのお知らせ", text(row(list, 0), R.id.updatedInformationTitle));
        await(() -> error.getVisibility() == View.GONE);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void recreatedListShowsItsArticlesAgain() throws Exception {
        server.addArticle(daysAgo(1), "メンテナンスのお知らせ", "articles/maintenance.html");
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<UpdatedInformationActivity> controller = Robolectric.buildActivity(UpdatedInformationActivity.class,
                new Intent().setClassName(context, UpdatedInformationActivity.class.getName())).setup();
        RecyclerView first = controller.get().findViewById(R.id.updatedInformationArticlesView);
        // The list must hold its one item before recreation, so the recreated screen is compared
        // against a filled list.
        await(() -> first.getAdapter().getItemCount() == 1);

        // A rotation recreates the screen with its saved state.
        UpdatedInformationActivity list = controller.recreate().get();
        RecyclerView articles = list.findViewById(R.id.updatedInformationArticlesView);
        // The recreated activity is a new instance, and its adapter must again hold the one
        // article.
        await(() -> articles.getAdapter().getItemCount() == 1);
        assertEquals("メンテナンスのお知らせ", text(row(list, 0), R.id.updatedInformationTitle));
    }
}
