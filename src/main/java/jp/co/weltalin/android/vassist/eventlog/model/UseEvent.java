package jp.co.weltalin.android.vassist.eventlog.model;

/**
 * Events about how the app is used.
 */
public abstract class UseEvent extends EventLog {

    UseEvent(String name) {
        super(name);
    }

    /**
     * The home-screen widget.
     */
    public abstract static class Widget extends UseEvent {

        Widget(String name) {
            super(name);
        }

        /** A widget is on the home screen (sent at most once a day). */
        public static final class Enabled extends Widget {
            public static final Enabled INSTANCE = new Enabled();

            private Enabled() {
                super("widget_enabled");
            }
        }
    }
}
