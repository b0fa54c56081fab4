package app.acookie.impl;

import app.acookie.api.FlagStore;

/**
 * Plain holder. isStored stays false until setStored(true) is called.
 */
public final class ToggleHolder implements FlagStore {
    public boolean enabled;

    @Override
    public void setStored(boolean value) {
        this.enabled = value;
    }

    @Override
    public boolean isStored() {
        return this.enabled;
    }
}
