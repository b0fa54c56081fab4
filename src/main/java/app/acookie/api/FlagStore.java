package app.acookie.api;

/**
 * A boolean written through setStored and read through isStored, kept separate from FlagState.
 */
public interface FlagStore {
    void setStored(boolean flag);

    boolean isStored();
}
