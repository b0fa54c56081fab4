/*
 * In-memory ErrorCodeStore keeping one int in a public field, so direct writes to the field skip
 * setPriority.
 */
package app.acookie.impl;

import app.acookie.api.ErrorCodeStore;

public final class ErrorCodeHolder implements ErrorCodeStore {
    /**
     * Starts at -1 until setPriority is called.
     */
    public int priority = -1;

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public void setPriority(int priority) {
        this.priority = priority;
    }
}
