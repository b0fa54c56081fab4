package jp.co.weltalin.android.vassist.presentation.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.data.repository.DefaultFeatureGate;
import jp.co.weltalin.android.vassist.data.repository.database.HistoryDatabase;
import jp.co.weltalin.stub.TalkApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainTalkActivityTest {

    private TalkApiServer server;
    private MainTalkActivity activity;

    @Before
    public void setUp() throws Exception {
        Field instance = HistoryDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = TalkApiServer.start();
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(DefaultFeatureGate.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(DefaultFeatureGate.KEY_API_BASE_URL, server.baseUrl()).commit();
        ActivityController<MainTalkActivity> controller = Robolectric.buildActivity(MainTalkActivity.class).setup();
        activity = controller.get();
        settle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void settle() {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    private void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        settle();
    }

    /** The texts of the bubbles on screen, top to bottom. */
    private List<String> bubbles() {
        RecyclerView list = activity.findViewById(R.id.answer_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.chat_text);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private void type(String text) {
        ((EditText) activity.findViewById(R.id.talk_input)).setText(text);
        activity.findViewById(R.id.talk_send).performClick();
    }

    @Test
    public void typedTalkShowsReplyAndStoresIt() throws Exception {
        type("こんにちは");
        await(() -> HistoryDatabase.getInstance().queryAll(new String[]{"_id"}).size() == 1);

        List<String> bubbles = bubbles();
        System.out.println(bubbles);
        assertEquals("こんにちは", server.talkCalls().get(0).utterance);
        assertTrue(bubbles.contains("こんにちは"));
        assertTrue(bubbles.get(bubbles.size() - 1).startsWith("「こんにちは」ですね。"));
        ContentValues row = HistoryDatabase.getInstance().queryAll(new String[]{"answer_text", "intext"}).get(0);
        assertEquals("こんにちは", row.getAsString("intext"));
    }
}
