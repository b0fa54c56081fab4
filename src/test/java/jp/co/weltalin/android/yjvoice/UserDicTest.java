/*
 * Exercises the user dictionary classes end to end. YJVOUserDicText writes and reads a named word
 * list and answers through listeners. YJVOUserDicBuilder builds a list under a name, reports its
 * progress as states to a callback, and can check or delete the result. destroy must also end the
 * polling thread that a build starts. Callbacks arrive off the test thread, so results go into
 * copy-on-write lists that await polls.
 */
package jp.co.weltalin.android.yjvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The speech library's user dictionary: kept as text on the device, built on the speech server. */
@RunWith(RobolectricTestRunner.class)
public class UserDicTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * await polls at most 500 times, 10 ms apart (about 5 s), and returns silently; a list still
     * short then fails at the later get or assertEquals.
     */
    private static void await(List<?> list, int size) throws InterruptedException {
        for (int i = 0; i < 500 && list.size() < size; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void savedWordsAreBuiltAndStoredUnderTheirName() throws Exception {
        YJVOUserDicData words = new YJVOUserDicData();
        // addWord returns 0 on success, and each word keeps its notation together with its
        // reading.
        assertEquals(0, words.addWord("スカイツリー", "すかいつりー"));
        assertEquals(0, words.addWord("東京タワー", "とうきょうたわー"));

        // the words are written to the device and read back, as an app keeps them between builds
        YJVOUserDicText text = new YJVOUserDicText();
        assertEquals(0, text.init(context));
        // The list holds either "written" or the read data on success, or the int result code on
        // failure, so one list records both outcomes in arrival order.
        final List<Object> done = new CopyOnWriteArrayList<>();
        text.writeUserDicText("places", words, new YJVOUserDicTextWriteListener() {
            public void onUserDicTextWriteFailure(int result) { done.add(result); }
            public void onUserDicTextWriteSuccess() { done.add("written"); }
        });
        // The write must finish before the read starts, or the read could find no file under that
        // name.
        await(done, 1);
        text.readUserDicText("places", new YJVOUserDicTextReadListener() {
            public void onUserDicTextReadFailure(int result) { done.add(result); }
            public void onUserDicTextReadSuccess(YJVOUserDicData data) { done.add(data); }
        });
        await(done, 2);
        assertEquals("written", done.get(0));
        // The cast fails if the read reported a failure, because the list then holds an Integer.
        YJVOUserDicData read = (YJVOUserDicData) done.get(1);

        final List<YJVO_USERDIC_STATE> states = new CopyOnWriteArrayList<>();
        YJVOUserDicBuilder builder = new YJVOUserDicBuilder();
        // Each state the builder reports is appended to states.
        assertEquals(0, builder.init(states::add, context));
        assertEquals(0, builder.buildUserDic("places", read));
        // Two states are awaited: the start of the build and its finish.
        await(states, 2);

        assertEquals(Arrays.asList(YJVO_USERDIC_STATE.USERDIC_BUILD_START, YJVO_USERDIC_STATE.USERDIC_BUILD_FINISH), states);
        assertTrue(builder.checkConsistency("places"));
        // The built dictionary lives under the local path in userdic/<name>, one tab-separated
        // word and reading per line, in the order added.
        File stored = new File(LocalData.getLocalpath(context), "userdic/places");
        assertEquals("スカイツリー\tすかいつりー\n東京タワー\tとうきょうたわー\n",
                new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8));

        assertEquals(0, builder.deleteUserDic("places"));
        // After deleteUserDic, checkConsistency reports false for the name.
        assertFalse(builder.checkConsistency("places"));
        builder.destroy();
    }

    @Test
    public void aSavedWordWithASpaceIsReadBack() throws Exception {
        YJVOUserDicData words = new YJVOUserDicData();
        // The notation contains a space, to check that it is not split into separate fields.
        assertEquals(0, words.addWord("new york", "にゅーよーく"));
        YJVOUserDicText text = new YJVOUserDicText();
        assertEquals(0, text.init(context));
        final List<Object> done = new CopyOnWriteArrayList<>();
        text.writeUserDicText("cities", words, new YJVOUserDicTextWriteListener() {
            public void onUserDicTextWriteFailure(int result) { done.add(result); }
            public void onUserDicTextWriteSuccess() { done.add("written"); }
        });
        await(done, 1);
        text.readUserDicText("cities", new YJVOUserDicTextReadListener() {
            public void onUserDicTextReadFailure(int result) { done.add(result); }
            public void onUserDicTextReadSuccess(YJVOUserDicData data) { done.add(data); }
        });
        await(done, 2);
        YJVOUserDicData read = (YJVOUserDicData) done.get(1);
        // One entry comes back with the space intact, so only the tab separates notation from
        // reading.
        assertEquals(1, read.getRegistNum());
        assertEquals("new york", read.getTranscribe(0));
    }

    @Test
    public void destroyDuringABuildEndsItsPolling() throws Exception {
        YJVOUserDicData words = new YJVOUserDicData();
        assertEquals(0, words.addWord("スカイツリー", "すかいつりー"));
        YJVOUserDicBuilder builder = new YJVOUserDicBuilder();
        assertEquals(0, builder.init(state -> { }, context));
        assertEquals(0, builder.buildUserDic("towers", words));
        // destroy runs right after the build starts, while its poller may still be running.
        builder.destroy();
        // The poller gets up to about 1 s (100 × 10 ms) to exit.
        for (int i = 0; i < 100 && polling(); i++) {
            Thread.sleep(10);
        }
        assertFalse(polling());
    }

    /**
     * This scans every live thread's stack for a UserDicPoller frame, so a poller left running by
     * any test in the same JVM also counts.
     */
    private static boolean polling() {
        return Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().equals(UserDicPoller.class.getName())));
    }
}
