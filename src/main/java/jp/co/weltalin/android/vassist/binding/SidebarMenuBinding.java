/*
 * Binds the side menu's six link rows to a LinksPresenter. The constructor maps an 8-slot array,
 * hands six rows and a title to SideMenuBaseBinding, and creates six click listeners with ids 1 to
 * 6. invalidateAll sets bit 0x2, and the next executeBindings attaches one listener to each row. A
 * click then reaches onViewClicked, which calls the presenter method for that id on whatever
 * presenter is set at that moment, or does nothing when none is set.
 */
package jp.co.weltalin.android.vassist.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.binding.callback.ClickListener;

public class SidebarMenuBinding extends SideMenuBaseBinding implements ClickListener.ClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewIdsMap = new SparseIntArray();

    static {
        // Only the title, slot 7, is found by id. Slots 0 to 6 are the root and the six rows whose
        // tags the constructor clears.
        sViewIdsMap.put(R.id.sidebar_title, 7);
    }

    private final LinearLayout mRoot;
    /**
     * Each listener's number is the case it triggers in onViewClicked; the field order here does
     * not follow the id order.
     */
    private final View.OnClickListener mClickListener5;
    private final View.OnClickListener mClickListener6;
    private final View.OnClickListener mClickListener3;
    private final View.OnClickListener mClickListener4;
    private final View.OnClickListener mClickListener2;
    private final View.OnClickListener mClickListener1;

    private long mDirtyFlags = -1L;

    public SidebarMenuBinding(DataBindingComponent bindingComponent, View view) {
        // 8 slots, one past the highest index, 7.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 8, sIncludes, sViewIdsMap));
    }

    private SidebarMenuBinding(DataBindingComponent bindingComponent, View view, Object[] objs) {
        // Rows go to the base constructor in slot order 6, 2, 5, 4, 3, 1, followed by the title at
        // slot 7; the position of each argument decides which field it fills.
        super(bindingComponent, view, 0
                , (LinearLayout) objs[6]
                , (LinearLayout) objs[2]
                , (LinearLayout) objs[5]
                , (LinearLayout) objs[4]
                , (LinearLayout) objs[3]
                , (LinearLayout) objs[1]
                , (TextView) objs[7]
                );
        // Clears each row's tag after mapping so the view tags are free again.
        this.menuTop.setTag(null);
        this.menuMiddle.setTag(null);
        this.menuBottom.setTag(null);
        this.menuExtra.setTag(null);
        this.menuFooter.setTag(null);
        this.menuLogout.setTag(null);
        this.mRoot = (LinearLayout) objs[0];
        this.mRoot.setTag(null);

        setRootTag(view);
        this.mClickListener5 = new ClickListener(this, 5);
        this.mClickListener6 = new ClickListener(this, 6);
        this.mClickListener3 = new ClickListener(this, 3);
        this.mClickListener4 = new ClickListener(this, 4);
        this.mClickListener2 = new ClickListener(this, 2);
        this.mClickListener1 = new ClickListener(this, 1);
        // Runs after all six listeners exist, because the rebind it schedules is what attaches
        // them.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs: a pending 0x1 from setSideMenuPresenter is dropped,
                // and 0x2 alone triggers listener attachment.
                mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Stores the presenter and sets bit 0x1, which executeBindings ignores. Because the listeners
     * read mSideMenuPresenter on every click, a new presenter applies to the next click without
     * reattaching.
     */
    @Override
    public void setSideMenuPresenter(jp.co.weltalin.android.vassist.presenter.LinksPresenter SideMenuPresenter) {
        this.mSideMenuPresenter = SideMenuPresenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /**
     * Case 1 reaches the presenter's first link method, 2 app settings, 3 general terms, 4
     * privacy, 5 terms and 6 license. Any other id is ignored.
     */
    @Override
    public final void onViewClicked(int sourceId, View callbackArg_0) {
        boolean sideMenuPresenterJavaLangObjectNull = false;
        boolean sideMenuPresenterJavaLangObjectNull1 = false;
        switch(sourceId) {
            case 1:
            {
                // Each case copies the field into a local first, so the null check and the call
                // use the same presenter.
                jp.co.weltalin.android.vassist.presenter.LinksPresenter sideMenuPresenter = mSideMenuPresenter;
                // sideMenuPresenter != null
                sideMenuPresenterJavaLangObjectNull = (sideMenuPresenter) != (null);
                if (sideMenuPresenterJavaLangObjectNull) {




                    sideMenuPresenter.openTwitter();
                }
                break;
            }
            case 2:
            {
                jp.co.weltalin.android.vassist.presenter.LinksPresenter sideMenuPresenter = mSideMenuPresenter;
                // sideMenuPresenter != null
                sideMenuPresenterJavaLangObjectNull1 = (sideMenuPresenter) != (null);
                if (sideMenuPresenterJavaLangObjectNull1) {




                    sideMenuPresenter.openAppSettings();
                }
                break;
            }
            case 3:
            {
                jp.co.weltalin.android.vassist.presenter.LinksPresenter sideMenuPresenter = mSideMenuPresenter;
                // sideMenuPresenter != null
                sideMenuPresenterJavaLangObjectNull1 = (sideMenuPresenter) != (null);
                if (sideMenuPresenterJavaLangObjectNull1) {




                    sideMenuPresenter.openTermsGeneral();
                }
                break;
            }
            case 4:
            {
                jp.co.weltalin.android.vassist.presenter.LinksPresenter sideMenuPresenter = mSideMenuPresenter;
                // sideMenuPresenter != null
                sideMenuPresenterJavaLangObjectNull1 = (sideMenuPresenter) != (null);
                if (sideMenuPresenterJavaLangObjectNull1) {




                    sideMenuPresenter.openPrivacy();
                }
                break;
            }
            case 5:
            {
                jp.co.weltalin.android.vassist.presenter.LinksPresenter sideMenuPresenter = mSideMenuPresenter;
                // sideMenuPresenter != null
                sideMenuPresenterJavaLangObjectNull1 = (sideMenuPresenter) != (null);
                if (sideMenuPresenterJavaLangObjectNull1) {




                    sideMenuPresenter.openTerms();
                }
                break;
            }
            case 6:
            {
                jp.co.weltalin.android.vassist.presenter.LinksPresenter sideMenuPresenter = mSideMenuPresenter;
                // sideMenuPresenter != null
                sideMenuPresenterJavaLangObjectNull1 = (sideMenuPresenter) != (null);
                if (sideMenuPresenterJavaLangObjectNull1) {




                    sideMenuPresenter.openLicense();
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and resets the flags together under the lock, so nothing set during the pass
            // is lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // listeners are attached only after a full invalidation
        if ((dirtyFlags & 0x2L) != 0) {

            // Rows map to ids as follows: menuTop 6, menuMiddle 2, menuBottom 5, menuExtra 4,
            // menuFooter 3 and menuLogout 1. For example, a tap on menuTop runs case 6 and opens
            // the license.
            this.menuTop.setOnClickListener(mClickListener6);
            this.menuMiddle.setOnClickListener(mClickListener2);
            this.menuBottom.setOnClickListener(mClickListener5);
            this.menuExtra.setOnClickListener(mClickListener4);
            this.menuFooter.setOnClickListener(mClickListener3);
            this.menuLogout.setOnClickListener(mClickListener1);
        }
    }
}
