/*
 * Binds a radio-button row that has no variables: it maps the layout's root, radio button and
 * text, and its binding pass does nothing but clear its single dirty bit.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.alarm.R;

public class RadioTextBinding extends RadioTextBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Only bit 1 is used; -1 marks work as pending until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final ConstraintLayout rootLayout;

    static {
        sViewsWithIds.put(R.id.R, 1);
        sViewsWithIds.put(R.id.P, 2);
    }

    public RadioTextBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // There are three slots: 0 is the root layout, and 1 and 2 come from the ids R and P
        // above.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
    }

    private RadioTextBinding(DataBindingComponent bindingComponent, View view, Object[] views) {
        // With zero local fields nothing is observed, so onFieldChange returns false in every
        // case.
        super(bindingComponent, view, 0
                , (RadioButton) views[2]
                , (TextView) views[1]
        );
        this.rootLayout = (ConstraintLayout) views[0];
        this.rootLayout.setTag(null);

        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        // There are no included bindings, so pending work depends on this binding's own bit alone.
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }

        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // With no variables there is nothing to push; clearing the bit is what makes
        // hasPendingBindings return false afterwards.
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }
}
