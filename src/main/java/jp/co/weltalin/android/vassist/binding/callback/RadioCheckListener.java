/*
 * Relays a RadioGroup selection change to a shared callback, prefixed with the index fixed when
 * the listener was built, so several groups can share one handler.
 */
package jp.co.weltalin.android.vassist.binding.callback;

import android.widget.RadioGroup;

public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    final RadioCheckCallback callback;
    final int index;

    public RadioCheckListener(RadioCheckCallback callback, int index) {
        this.callback = callback;
        this.index = index;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // checkedId is passed on exactly as the group reports it.
        this.callback.onItemChecked(this.index, group, checkedId);
    }

    public interface RadioCheckCallback {

        void onItemChecked(int index, RadioGroup radioGroup, int checkedId);
    }

}
