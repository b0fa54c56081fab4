/*
 * Launches the splash screen with the package's launch intent and follows where it goes after
 * copying its assets. On a clean files directory it finishes and starts the terms screen, whose
 * button is shown. When a plain file already sits at files/assets, the copy fails and the screen
 * shows a dialog instead of starting anything; that dialog's negative button finishes the screen.
 */
package jp.co.weltalin.android.vassist.presentation.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import jp.co.weltalin.android.vassist.R;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private SplashActivity launch() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails early if the package has no launch intent.
        assertNotNull(intent);
        SplashActivity splash = (SplashActivity) Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // The asset copy reports on the main thread from a worker thread.
        for (int i = 0; i < 500 && !splash.isFinishing()
                && splash.getSupportFragmentManager().findFragmentByTag("copy_assets_file_fail") == null; i++) {
            // Polls at most 500 times with a 10 ms sleep, and stops once the splash is finishing
            // or the failure dialog has been added. Neither outcome is asserted here, so each test
            // checks its own.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return splash;
    }

    @Test
    public void firstLaunchOpensTermsScreenWithItsButton() throws Exception {
        SplashActivity splash = launch();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TermImageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Activity terms = Robolectric.buildActivity(TermImageActivity.class, next).setup().get();
        Button button = terms.findViewById(R.id.button);
        assertNotNull(button);
        assertTrue(button.isShown());
    }

    @Test
    public void failedAssetCopyShowsDialogWhoseNegativeButtonClosesTheApp() throws Exception {
        // A file where the template folder belongs makes the copy fail.
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // createNewFile returns false when the name already exists, so this also proves the files
        // directory started without it.
        assertTrue(new File(files, "assets").createNewFile());

        SplashActivity splash = launch();
        DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("copy_assets_file_fail");
        assertNotNull(dialog);
        // When the copy fails, no screen is started.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(splash.isFinishing());
    }
}
