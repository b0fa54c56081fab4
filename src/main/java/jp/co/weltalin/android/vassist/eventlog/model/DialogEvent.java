package jp.co.weltalin.android.vassist.eventlog.model;

/**
 * Events of the app's dialogs.
 */
public abstract class DialogEvent extends EventLog {

    DialogEvent(String name) {
        super(name);
    }

    /** The review dialog (FeedbackDialog). */
    public static final class ReviewDialog {

        private ReviewDialog() {
        }

        /** Its help-page row. */
        public static final class ReviewHelpPage extends DialogEvent {
            public static final ReviewHelpPage CLICK = new ReviewHelpPage();

            private ReviewHelpPage() {
                super("review_help_page_click");
            }
        }
    }
}
