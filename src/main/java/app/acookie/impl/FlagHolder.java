/*
 * Stores one boolean flag, which is false until setEnabled changes it.
 */
package app.acookie.impl;

import app.acookie.api.FlagState;

public final class FlagHolder implements FlagState {
    public boolean enabled;

    @Override
    public void setEnabled(boolean flag) {
        this.enabled = flag;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }
}
