/*
 * Abstract base binding for the user info settings screen. It stores five included item bindings,
 * one single-text detail item and four text-pair rows. It also holds the UserInfoPresenter that
 * the subclass calls when a row is clicked. Subclasses implement setViewModel to store the
 * presenter and schedule a rebind.
 */
package jp.co.weltalin.android.vassist.binding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.vassist.presenter.UserInfoPresenter;

public abstract class SettingsItemsBaseBinding extends ViewDataBinding {

    /**
     * The included items are public final fields, set once by the constructor. Callers reach each
     * row's own views through them.
     */
    public final jp.co.weltalin.android.vassist.binding.TextItemBaseBinding itemDetail;
    public final jp.co.weltalin.android.vassist.binding.TextPairBaseBinding itemRow1;
    public final jp.co.weltalin.android.vassist.binding.TextPairBaseBinding itemRow2;
    public final jp.co.weltalin.android.vassist.binding.TextPairBaseBinding itemRow3;
    public final jp.co.weltalin.android.vassist.binding.TextPairBaseBinding itemRow4;
    /**
     * Presenter read by the click handlers. It is null until setViewModel runs, and the handlers
     * skip the call in that case.
     */
    protected UserInfoPresenter mViewModel;

    protected SettingsItemsBaseBinding(Object bindingComponent, View root, int localFieldCount
        , Toolbar toolbar
        , jp.co.weltalin.android.vassist.binding.TextPairBaseBinding itemRow1
        , jp.co.weltalin.android.vassist.binding.TextPairBaseBinding itemRow2
        , jp.co.weltalin.android.vassist.binding.TextItemBaseBinding itemDetail
        , jp.co.weltalin.android.vassist.binding.TextPairBaseBinding itemRow3
        , jp.co.weltalin.android.vassist.binding.TextPairBaseBinding itemRow4
    ) {
        super(bindingComponent, root, localFieldCount);
        this.itemDetail = itemDetail;
        this.itemRow1 = itemRow1;
        this.itemRow2 = itemRow2;
        this.itemRow3 = itemRow3;
        this.itemRow4 = itemRow4;
    }
    /**
     * Implementations store the presenter and flag it for the next rebind.
     */
    public abstract void setViewModel(UserInfoPresenter viewModel);
}
