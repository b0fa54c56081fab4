/*
 * Adapts a View click into a call on a shared ClickCallback, adding the index fixed at
 * construction so one callback can tell several views apart.
 */
package jp.co.weltalin.android.vassist.binding.callback;

import android.view.View;

public final class ClickListener implements View.OnClickListener {
    final ClickCallback callback;
    final int index;

    public ClickListener(ClickCallback callback, int index) {
        this.callback = callback;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        this.callback.onViewClicked(this.index, v);
    }

    public interface ClickCallback {

        void onViewClicked(int index, View view);
    }

}
