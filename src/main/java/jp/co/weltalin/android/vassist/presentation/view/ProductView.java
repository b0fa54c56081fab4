package jp.co.weltalin.android.vassist.presentation.view;

import java.util.List;

import jp.co.weltalin.android.vassist.domain.model.UpdatedInformationModel;
import jp.co.weltalin.android.vassist.presenter.UpdatedInformationPresenter;

/**
 * Declares a view that lists UpdatedInformationModel products and reports completion.
 */
public interface ProductView extends BaseView {
    void onComplete();
    /**
     * Takes UpdatedInformationPresenter's nested ViewState type as the selection listener.
     */
    void setSelectionListener(UpdatedInformationPresenter.ViewState listener);
    void showProducts(List<UpdatedInformationModel> productList);
}
