package jp.co.weltalin.android.yjvoice.wakeup;

public final class R {

    private R() {
    }

    public static final class string {

        private string() {
        }

        public static final int app_name = 2131755205;
    }

    public static final class style {

        private style() {
        }

        public static final int AppBaseTheme = 2131820552;
        public static final int AppTheme = 2131820553;
    }

}
