/*
 * Abstract base for the sound dialog binding. It keeps two plain views, whose visibility
 * SoundDialogBinding sets from the loading state, and a protected RingtoneView set through the
 * abstract setter.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.weltalin.android.vassist.alarm.di.RingtoneView;

public abstract class BaseSoundDialogBinding extends ViewDataBinding {
    public final View bottomView;
    protected RingtoneView viewModel;
    public final View topView;

    public abstract void setViewModel(RingtoneView ringtoneView);

    /**
     * Only two of the five view arguments end up in fields.
     */
    protected BaseSoundDialogBinding(Object data, View root, int localFieldCount, View cancelButton, View bottomView, View topView, LinearLayout resetButton, RecyclerView doneButton) {
        super(data, root, localFieldCount);
        this.topView = bottomView;
        this.bottomView = topView;
    }
}
