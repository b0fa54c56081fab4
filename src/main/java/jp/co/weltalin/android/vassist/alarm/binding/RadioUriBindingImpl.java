/*
 * Binds one ringtone choice row. The first element of uriPair becomes the title text, and a click
 * on the row passes the whole pair to the RingtoneView's setSoundSelection. Setters only mark bits
 * in mDirtyFlags and request a rebind. executeBindings applies the title when the pair changed or
 * on a full refresh, and attaches the click listener on a full refresh. No LiveData is observed,
 * so the view model is read only when the row is clicked.
 */
package jp.co.weltalin.android.vassist.alarm.binding;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.co.weltalin.android.vassist.alarm.BR;
import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.listener.ItemClickListener;
import jp.co.weltalin.android.vassist.alarm.di.RingtoneView;

/*
 * Binding for a radio row bound to a pair of a title and a URI.
 */
public class RadioUriBindingImpl extends RadioUriBinding
        implements ItemClickListener.ItemClickCallback {

    private static final IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Only slot 3, the radio button, is found by id; slots 0 to 2 come from binding tags.
        sViewsWithIds.put(R.id.r0, 3);
    }

    private final FrameLayout mboundView0;

    private final ConstraintLayout mboundView1;

    /**
     * 0x1 marks a new pair, 0x2 a new view model and 0x4 a full refresh.
     */
    private long mDirtyFlags = -1;

    private final View.OnClickListener mCallback1;

    public RadioUriBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                mapBindings(bindingComponent, root,
                        4, sIncludes, sViewsWithIds));
    }

    private RadioUriBindingImpl(DataBindingComponent bindingComponent,
                                View root, Object[] bindings) {
        // 0 observed-field slots: nothing bound here is LiveData or observable, which is why
        // onFieldChange returns false.
        super(bindingComponent, root, 0
                , (AppCompatRadioButton) bindings[3]
                , (TextView) bindings[2]
        );

        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);

        this.mboundView1 = (ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);

        this.titleView.setTag(null);

        setRootTag(root);

        // listeners

        mCallback1 =
                new ItemClickListener(this, 1);

        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {

        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {

        synchronized (this) {
            mDirtyFlags = 0x4;
        }

        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {

        return false;
    }

    @Override
    public void setUriPair(kotlin.Pair<String, Uri> uriPair) {

        this.uriPair = uriPair;

        synchronized (this) {
            mDirtyFlags |= 0x1;
        }

        notifyPropertyChanged(BR.uriPair);

        super.requestRebind();
    }

    @Override
    public void setViewModel(RingtoneView viewModel) {

        this.viewModel = viewModel;

        synchronized (this) {
            // No mask in executeBindings tests 0x2, so a new view model changes no view; the click
            // handler picks it up on the next click.
            mDirtyFlags |= 0x2;
        }

        notifyPropertyChanged(BR.viewModel);

        super.requestRebind();
    }

    @Override
    public final void onItemClicked(int position, View v) {

        // position is not used. The pair and the view model are read at click time, and a null
        // view model makes the click do nothing.
        kotlin.Pair<String, Uri> pair =
                uriPair;

        RingtoneView ViewModel =
                this.viewModel;

        boolean isNull =
                false;

        // true when the view model is set
        isNull = ViewModel != null;

        if (isNull) {
            ViewModel.setSoundSelection(
                    pair);
        }
    }

    @Override
    protected void executeBindings() {

        long DIRTY_FLAGS;

        synchronized (this) {
            DIRTY_FLAGS = mDirtyFlags;
            mDirtyFlags = 0;
        }

        final kotlin.Pair<String, Uri> Current_uriPair = uriPair;

        // title of the pair
        String Current_uriPair_e = null;

        // 0x5 means a pair change or a full refresh; a null pair leaves the title null, so the
        // text view is given null text.
        if ((DIRTY_FLAGS & 0x5L) != 0 && Current_uriPair != null) {

            Current_uriPair_e = Current_uriPair.getFirst();
        }
        if ((DIRTY_FLAGS & 0x4L) != 0) {

            // Current.viewModel.selectRingtone(Current.uriPair)
            this.mboundView1.setOnClickListener(this.mCallback1);
        }

        if ((DIRTY_FLAGS & 0x5L) != 0) {

            TextViewBindingAdapter.setText(this.titleView, Current_uriPair_e);
        }
    }
}
