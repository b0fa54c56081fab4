package jp.co.weltalin.android.vassist.analytics.log.event;

import jp.co.weltalin.android.vassist.eventlog.model.EventLog;

/**
 * Install tracking events.
 */
public abstract class TrackingEvent extends EventLog {

    TrackingEvent(String name) {
        super(name);
    }

    /**
     * The install referrer the Play Store reported for this install.
     */
    public static final class ReferrerInst extends TrackingEvent {
        public ReferrerInst(String referrerUrl) {
            super("referrer_inst");
            putParam("referrer", referrerUrl);
        }
    }
}
