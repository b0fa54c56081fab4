import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.stub.AndroidKeyStoreProvider;
import jp.co.weltalin.stub.SignInServer;
import jp.co.weltalin.stub.TalkApiServer;
import jp.co.weltalin.android.vassist.data.repository.DefaultFeatureGate;

/**
 * Starts the app as Android's launcher does, under Robolectric: the manifest's launcher activity,
 * then each activity that the app starts in turn. Prints each one's class name and visible texts
 * and writes a PNG of each screen to target/screens/. Run with: mvn -Pstart test
 * (add -Dlater=true for a later launch, after the first run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Outside stand-ins: the device keystore and the sign-in server (the SDK reads its setting).
        AndroidKeyStoreProvider.install();
        SignInServer signIn = SignInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // The talk API stand-in; the app's debug base URL points the talk API at it.
        TalkApiServer talkApi = TalkApiServer.start();
        // The "updated information" articles it serves: -Darticles="yyyy.MM.dd|title|articles/name.html;..."
        for (String article : System.getProperty("articles", "").split(";")) {
            String[] fields = article.split("\\|");
            if (fields.length == 3) {
                talkApi.addArticle(fields[0], fields[1], fields[2]);
            }
        }
        context.getSharedPreferences(DefaultFeatureGate.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(DefaultFeatureGate.KEY_API_BASE_URL, talkApi.baseUrl()).commit();
        if (Boolean.getBoolean("later")) {
            // A later launch: the first run is over, as the terms screen leaves it.
            AppPreferences.getInstance().setFirstLaunch(false);
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int step = 1; intent != null && step <= 10; step++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Work that the screen hands to other threads reports back on the main thread.
            for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            System.out.println("== " + step + ": " + cls.getName());
            View root = activity.getWindow().getDecorView();
            for (String text : texts(root, new ArrayList<>())) {
                System.out.println("   " + text);
            }
            String name = String.format("%02d-%s", step, cls.getSimpleName());
            snap(root, new File(dir, name + ".png"));
            if (activity instanceof FragmentActivity) {
                for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                    Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
                    if (dialog != null && dialog.isShowing()) {
                        System.out.println("   dialog " + f.getTag() + ":");
                        View dv = dialog.getWindow().getDecorView();
                        for (String text : texts(dv, new ArrayList<>())) {
                            System.out.println("     " + text);
                        }
                        snap(dv, new File(dir, name + "-" + f.getTag() + ".png"));
                    }
                }
            }
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        signIn.stop();
        talkApi.stop();
    }

    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
        return out;
    }

    private static void snap(View root, File file) throws Exception {
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot " + file);
    }
}
