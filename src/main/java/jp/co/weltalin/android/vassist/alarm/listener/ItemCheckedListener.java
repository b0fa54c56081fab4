package jp.co.weltalin.android.vassist.alarm.listener;

import android.widget.CompoundButton;

/**
 * A listener that implements [CompoundButton.OnCheckedChangeListener] and forwards checked changes
 * to a callback together with a fixed position.
 */
public final class ItemCheckedListener implements CompoundButton.OnCheckedChangeListener{
  /**
   * A callback interface when checked change happens.
   */
  public interface ItemCheckedCallback {
    /**
     * Called when a checked state changes.
     * @param position the position given to the listener
     * @param itemView the button whose state changed
     * @param isChecked the changed value
     */
    void onItemChecked(int position, CompoundButton itemView, boolean isChecked);
  }

  /**
   * Fixed at construction. If the item moves, a new listener is needed or the callback gets the
   * old position.
   */
  private final int position;
  private final ItemCheckedCallback callback;

  /**
   * Constructor.
   * @param callback the callback to notify when checked change happens
   * @param position the position passed on to the callback
   */
  public ItemCheckedListener(ItemCheckedCallback callback, int position) {
    this.callback = callback;
    this.position = position;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Also fires when setChecked changes the state in code, not only on user taps. A null callback
    // fails here, not in the constructor.
    callback.onItemChecked(position, buttonView, isChecked);
  }
}
