package jp.co.weltalin.android.yjvoice;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f1000c5;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 0x7f110009;

        public static final int AppBaseTheme = 0x7f110008;

        private style() {
        }
    }
}
