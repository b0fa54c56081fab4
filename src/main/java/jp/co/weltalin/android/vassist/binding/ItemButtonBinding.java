/*
 * Binds a button layout whose clicks reach a StartupPresenter. The button gets a ClickListener
 * built with this binding as its callback and source id 1, and onViewClicked forwards to the
 * current handler's onTermsAccepted. setClickHandler only stores the handler and marks flag 0x1.
 * The listener is attached in executeBindings when invalidateAll has set flag 0x2, and since the
 * handler is read at click time, changing it needs no new listener.
 */
package jp.co.weltalin.android.vassist.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.R;

public class ItemButtonBinding extends ButtonBarBinding implements jp.co.weltalin.android.vassist.binding.callback.ClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // start_menu_content takes slot 2 and is passed up as the content layout; slot 0 is the
        // root FrameLayout and slot 1 the button.
        sViewsWithIds.put(R.id.start_menu_content, 2);
    }
    // views
    private final FrameLayout mFrame;
    // listeners
    private final View.OnClickListener mCallback;

    public ItemButtonBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            );
        this.button.setTag(null);
        this.mFrame = (android.widget.FrameLayout) bindings[0];
        this.mFrame.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new jp.co.weltalin.android.vassist.binding.callback.ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only flag 0x2 is set, which makes the next executeBindings attach the click
                // listener.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setClickHandler(jp.co.weltalin.android.vassist.presenter.StartupPresenter clickHandler) {
        this.presenter = clickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public final void onViewClicked(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // clickHandler
        jp.co.weltalin.android.vassist.presenter.StartupPresenter clickHandler = presenter;
        // clickHandler != null
        boolean clickHandlerJavaLangObjectNull = false;


        clickHandlerJavaLangObjectNull = (clickHandler) != (null);
        // Clicks before any handler is set do nothing.
        if (clickHandlerJavaLangObjectNull) {




            clickHandler.onTermsAccepted();
        }
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A change of handler alone (flag 0x1) skips this, since the listener reads presenter when
        // clicked.
        if ((dirtyFlags & 0x2L) != 0) {

            this.button.setOnClickListener(mCallback);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): clickHandler
        flag 1 (0x2L): null
      flag mapping end*/
}
