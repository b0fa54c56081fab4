/*
 * Tracks a single integer state, starting at 0, and reports changes to one optional listener. The
 * isState methods compare against the fixed values 1, 2, 3, 4 and 6. setState notifies the
 * listener, while reset returns to 0 without notifying.
 */
package jp.co.weltalin.android.vassist.notification.data;

public class SelectionTracker {

    public interface SelectionListener {
        void onStateChanged(int oldState, int newState);
    }

    public class SelectionState {

        private int value = 0;

        protected SelectionState() {
            value = 0;
        }

        private boolean matches(int aState) {
            return value == aState;
        }

        protected int getValue() {
            return value;
        }

        protected void setValue(int aVal) {
            value = aVal;
        }
    }

    private SelectionState state = null;
    private SelectionListener listener = null;

    public SelectionTracker() {
        ensureState();
    }

    /**
     * The constructor calls this, so state is never null afterwards and later calls do nothing.
     */
    private void ensureState() {
        if (state == null) {
            state = new SelectionState();
        }
    }

    private boolean isStateMatch(int matchingState) {
        ensureState();
        return state.matches(matchingState);
    }

    public boolean isStateTwo() {
        return isStateMatch(2);
    }

    public boolean isStateOne() {
        return isStateMatch(1);
    }

    public boolean isStateThree() {
        return isStateMatch(3);
    }

    public boolean isStateFour() {
        return isStateMatch(4);
    }

    /** State 6: the talk session has finished. */
    public boolean isClosed() {
        return isStateMatch(6);
    }

    public void setListener(SelectionListener aListener) {
        listener = aListener;
    }

    /**
     * The listener fires on every call, even when the new value equals the old one.
     */
    public void setState(int aState) {
        ensureState();
        int oldVal = state.getValue();
        state.setValue(aState);
        int newVal = state.getValue();
        if (listener != null) {
            listener.onStateChanged(oldVal, newVal);
        }
    }

    /**
     * Unlike setState, this makes no listener callback, so a listener never sees the return to 0.
     */
    public void reset() {
        ensureState();
        state.setValue(0);
    }
}
