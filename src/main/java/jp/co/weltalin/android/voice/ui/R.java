package jp.co.weltalin.android.voice.ui;

/**
 * The voice screen's resources under the short names its code uses; the app's resources hold them
 * by name (res/layout/voice_screen*.xml, res/values/*_voice.xml).
 */
final class R {

    private R() {
    }

    static final class layout {
        /** an example row */
        static final int a = jp.co.weltalin.android.vassist.R.layout.voice_screen_example;
        /** the screen */
        static final int c = jp.co.weltalin.android.vassist.R.layout.voice_screen;
    }

    static final class id {
        static final int a = jp.co.weltalin.android.vassist.R.id.voice_beating;
        static final int b = jp.co.weltalin.android.vassist.R.id.voice_close;
        static final int c = jp.co.weltalin.android.vassist.R.id.voice_settings;
        static final int f = jp.co.weltalin.android.vassist.R.id.voice_example_icon;
        static final int g = jp.co.weltalin.android.vassist.R.id.voice_hints;
        static final int i = jp.co.weltalin.android.vassist.R.id.voice_hint_text;
        static final int j = jp.co.weltalin.android.vassist.R.id.voice_input;
        static final int k = jp.co.weltalin.android.vassist.R.id.voice_reveal;
        static final int m = jp.co.weltalin.android.vassist.R.id.voice_retry;
        static final int n = jp.co.weltalin.android.vassist.R.id.voice_mic;
        static final int o = jp.co.weltalin.android.vassist.R.id.voice_examples;
        static final int p = jp.co.weltalin.android.vassist.R.id.voice_examples_scroll;
        static final int q = jp.co.weltalin.android.vassist.R.id.voice_example_text;
    }

    static final class color {
        static final int a = jp.co.weltalin.android.vassist.R.color.voice_button;
        static final int b = jp.co.weltalin.android.vassist.R.color.voice_text;
        static final int c = jp.co.weltalin.android.vassist.R.color.voice_indicator;
        static final int d = jp.co.weltalin.android.vassist.R.color.voice_hint;
        static final int e = jp.co.weltalin.android.vassist.R.color.voice_subtitle;
        static final int f = jp.co.weltalin.android.vassist.R.color.voice_input;
        static final int g = jp.co.weltalin.android.vassist.R.color.voice_border;
    }

    static final class string {
        static final int a = jp.co.weltalin.android.vassist.R.string.voice_screen_hint;
        static final int b = jp.co.weltalin.android.vassist.R.string.voice_screen_description;
        static final int c = jp.co.weltalin.android.vassist.R.string.voice_screen_title;
        static final int d = jp.co.weltalin.android.vassist.R.string.voice_screen_message;
        static final int e = jp.co.weltalin.android.vassist.R.string.voice_screen_prompt;
    }

    static final class dimen {
        static final int a = jp.co.weltalin.android.vassist.R.dimen.voice_example_spacing;
    }

    static final class drawable {
        /** an extra example */
        static final int a = jp.co.weltalin.android.vassist.R.drawable.voice_example_extra;
        /** a primary example */
        static final int b = jp.co.weltalin.android.vassist.R.drawable.voice_example_primary;
    }
}
