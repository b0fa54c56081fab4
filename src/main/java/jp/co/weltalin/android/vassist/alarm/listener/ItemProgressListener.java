package jp.co.weltalin.android.vassist.alarm.listener;

import android.widget.SeekBar;

import androidx.databinding.adapters.SeekBarBindingAdapter;

/**
 * A listener that implements [SeekBarBindingAdapter.OnProgressChanged] and forwards progress
 * changes to a callback together with a fixed position.
 */
public final class ItemProgressListener implements SeekBarBindingAdapter.OnProgressChanged {
  /**
   * A callback interface when progress has changed.
   */
  public interface ItemProgressCallback {
    /**
     * Called when the progress level has changed.
     * @param position the position given to the listener
     * @param itemView seekBar whose progress was changed
     * @param progress the current progress level
     * @param fromUser true if the progress change was initiated by the user
     */
    void onItemProgressChanged(int position, SeekBar itemView, int progress, boolean fromUser);
  }

  /**
   * Fixed at construction. The callback always receives this value, even if the bound item has
   * since moved.
   */
  private final int position;
  private final ItemProgressCallback callback;

  /**
   * Constructor.
   * @param callback the callback to notify when progress changes
   * @param position the position passed on to the callback
   */
  public ItemProgressListener(ItemProgressCallback callback, int position) {
    this.callback = callback;
    this.position = position;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Forwards every change unfiltered. Callers that only react to the user must check fromUser,
    // which is false for changes made through setProgress.
    callback.onItemProgressChanged(position, seekBar, progress, fromUser);
  }
}
