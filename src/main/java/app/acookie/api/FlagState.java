/*
 * Read-write holder for one boolean reported through isEnabled.
 */
package app.acookie.api;

public interface FlagState {
    void setEnabled(boolean enabled);

    boolean isEnabled();
}
