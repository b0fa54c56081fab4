package app.acookie.api;

/**
 * A boolean written through setBusy and read through isBusy, kept separate from FlagState.
 */
public interface FlagStore {
    void setBusy(boolean flag);

    boolean isBusy();
}
