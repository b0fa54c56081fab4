package jp.co.weltalin.android.vassist.alarm.listener;

import android.view.View;

/**
 * A listener that implements [View.OnClickListener] and forwards clicks to a callback together
 * with a fixed position.
 */
public final class ItemClickListener implements View.OnClickListener {
  /**
   * A callback interface when click happens.
   */
  public interface ItemClickCallback {
    /**
     * Called when a view has been clicked.
     * @param position the position given to the listener
     * @param itemView the view that was clicked
     */
    void onItemClicked(int position, View itemView);
  }

  /**
   * Fixed at construction. A moved item needs a new listener to report its current position.
   */
  private final int position;
  private final ItemClickCallback callback;

  /**
   * Constructor.
   * @param callback the callback to notify when click happens
   * @param position the position passed on to the callback
   */
  public ItemClickListener(ItemClickCallback callback, int position) {
    this.callback = callback;
    this.position = position;
  }

  @Override
  public void onClick(View view) {
    // A null callback throws here on the first click, not at construction.
    callback.onItemClicked(position, view);
  }
}
