package jp.co.weltalin.android.vassist.presentation.view.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.dialog.ConfigurableDialogFragment;

/**
 * Base of the app's screens: shared settings store, toolbar set-up, screen transitions and the
 * error dialog that UnzipController shows on its host.
 */
public class BaseActivity extends AppCompatActivity {

    protected AppPreferences repository = AppPreferences.getInstance();

    /**
     * Transition for going back: the previous screen slides in from the left. Call it right after
     * finish().
     */
    public static void overrideSlideIn(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Transition for going forward: the next screen slides in from the right. Call it right after
     * startActivity().
     */
    public static void overrideSlideOut(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * The Kotlin screens use the views they look up as present in their layout, so the result is
     * declared non-null for them.
     */
    @NonNull
    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The content view is set in the subclass's onCreate, so its toolbar can be found now.
        initToolbar();
    }

    /**
     * Hook for screens with a toolbar; called once after onCreate.
     */
    public void initToolbar() {
    }

    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /**
     * Sets the action bar title and shows the up (back) icon.
     */
    public void setupActionBarWithIcon(int titleResId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleResId);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Shows an error message with an OK button, once per tag.
     */
    public void showErrorDialog(String message, String tag) {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.findFragmentByTag(tag) != null) {
            return;
        }
        ConfigurableDialogFragment dialog = new ConfigurableDialogFragment();
        Bundle args = new Bundle();
        args.putString("key_message_string", message);
        args.putInt("key_positive_id", android.R.string.ok);
        dialog.setArguments(args);
        manager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }

    /**
     * Adds a fragment without a view (a dialog) under the tag, which may be null.
     */
    public void addFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().add(fragment, tag).commit();
    }

    /**
     * The screen as the Context of its view interfaces.
     */
    public Context getContext() {
        return this;
    }

    /**
     * Sets the action bar title, when the screen has an action bar.
     */
    public void setToolbarTitle(int titleResId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleResId);
        }
    }
}
