/*
 * Forwards each checked-state change of a CompoundButton to a shared callback, together with the
 * index given at construction, so one callback can serve many buttons.
 */
package jp.co.weltalin.android.vassist.binding.callback;

import android.widget.CompoundButton;

public final class CompoundCheckListener implements CompoundButton.OnCheckedChangeListener {
    final CompoundCheckCallback callback;
    final int index;

    public interface CompoundCheckCallback {

        void onCompoundChecked(int index, CompoundButton compoundButton, boolean isChecked);
    }

    public CompoundCheckListener(CompoundCheckCallback callback, int index) {
        this.callback = callback;
        this.index = index;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The button and its new state pass through unchanged; only the stored index is added.
        this.callback.onCompoundChecked(this.index, button, isChecked);
    }
}
