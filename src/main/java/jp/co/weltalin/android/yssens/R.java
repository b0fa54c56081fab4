package jp.co.weltalin.android.yssens;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int guide_bg = 2131230939;
        public static final int guide_close_btn = 2131230940;
        public static final int guide_image = 2131230941;
        public static final int guide_larrow = 2131230942;
        public static final int guide_open_btn = 2131230943;
        public static final int guide_page_h = 2131230944;
        public static final int guide_page_s = 2131230945;
        public static final int guide_rarrow = 2131230946;
        public static final int mic_btn = 2131231148;
        public static final int mic_image = 2131231149;
        public static final int mic_text_end = 2131231150;
        public static final int mic_text_retry = 2131231151;
        public static final int recog_cancel_btn = 2131231176;
    }

    public static final class id {
        private id() {}

        public static final int yjvov_animation = 2131297423;
        public static final int yjvov_cancel_button = 2131297424;
        public static final int yjvov_frame = 2131297425;
        public static final int yjvov_guide = 2131297426;
        public static final int yjvov_guide_button = 2131297427;
        public static final int yjvov_guide_close = 2131297428;
        public static final int yjvov_guide_frame = 2131297429;
        public static final int yjvov_guide_page = 2131297430;
        public static final int yjvov_guide_swipe = 2131297431;
        public static final int yjvov_message = 2131297432;
        public static final int yjvov_mic_button = 2131297433;
        public static final int yjvov_mic_image = 2131297434;
        public static final int yjvov_mic_text = 2131297435;
        public static final int yjvov_progressbar = 2131297436;
        public static final int yjvov_prompt = 2131297437;
        public static final int yjvov_recog = 2131297438;
        public static final int yjvov_transcribe = 2131297439;
    }

    public static final class layout {
        private layout() {}

        public static final int guide = 2131492989;
        public static final int recognize = 2131493074;
    }

    public static final class raw {
        private raw() {}

        public static final int jingle_cancel = 2131689483;
        public static final int jingle_error = 2131689485;
        public static final int jingle_start = 2131689486;
        public static final int jingle_success = 2131689487;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131755205;
        public static final int yjvov_message = 2131755927;
        public static final int yjvov_prompt_error = 2131755928;
        public static final int yjvov_prompt_init = 2131755929;
        public static final int yjvov_prompt_start_error = 2131755930;
        public static final int yjvov_transcribe = 2131755931;
    }

    public static final class style {
        private style() {}

        public static final int AppBaseTheme = 2131820552;
        public static final int AppTheme = 2131820553;
    }
}
