package jp.co.weltalin.android.vassist.eventlog.model;

/**
 * Errors that the user saw.
 */
public abstract class ErrorEvent extends EventLog {

    ErrorEvent(String name) {
        super(name);
    }

    /**
     * The read-aloud server gave nothing to read, for a page (html) or a text.
     */
    public abstract static class ReadAloudError extends ErrorEvent {

        ReadAloudError(String kind) {
            super("read_aloud_error");
            putParam("kind", kind);
        }

        public static final class HtmlReadAloud extends ReadAloudError {
            public static final HtmlReadAloud INSTANCE = new HtmlReadAloud();

            private HtmlReadAloud() {
                super("html");
            }
        }

        public static final class TextReadAloud extends ReadAloudError {
            public static final TextReadAloud INSTANCE = new TextReadAloud();

            private TextReadAloud() {
                super("text");
            }
        }
    }
}
