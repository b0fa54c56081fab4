package app.acookie.impl;

import app.acookie.api.FlagStore;

/**
 * Plain holder. isBusy stays false until setBusy(true) is called.
 */
public final class ToggleHolder implements FlagStore {
    public boolean enabled;

    @Override
    public void setBusy(boolean value) {
        this.enabled = value;
    }

    @Override
    public boolean isBusy() {
        return this.enabled;
    }
}
