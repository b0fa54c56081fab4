/*
 * Builds a vertical white panel in code with two parts. A switch is labelled from an app string
 * and starts checked from config.isRecognizerAutoStart(). A back button reports clicks to a
 * replaceable listener. The caller reads the switch's current state through isChecked.
 */
package jp.co.weltalin.android.voice.ui.internal.view;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.voice.ui.VoiceConfig;

/**
 * The voice screen's settings panel: one switch, whether the speech server may keep the voice
 * (the recognizer's log setting), and a back button.
 */
public class ToggleSettingView extends LinearLayout {

    public interface OnBackButtonClickListener {
        void onBackButtonClick(ToggleSettingView view);
    }

    private final Switch toggle;

    public ToggleSettingView(Context context, VoiceConfig config) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        toggle = new Switch(context);
        toggle.setText(R.string.voice_screen_log_store);
        toggle.setChecked(config.isRecognizerAutoStart());
        addView(toggle);
        Button back = new Button(context);
        back.setText(R.string.voice_screen_back);
        // The lambda reads the listener field at click time, so a listener set after construction
        // is the one called.
        back.setOnClickListener(v -> listener.onBackButtonClick(this));
        addView(back);
    }

    /**
     * Field initialisers run before the constructor body, so a back click before
     * setOnBackButtonClickListener reaches this empty listener and does nothing.
     */
    private OnBackButtonClickListener listener = view -> {
    };

    public void setOnBackButtonClickListener(OnBackButtonClickListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return toggle.isChecked();
    }
}
