package jp.co.weltalin.android.vassist.presentation.view;

/**
 * Declares a view that updates an active flag and type, shows error codes or an action dialog, and
 * finishes.
 */
public interface DialogView extends BaseView {
    void updateState(boolean active, int type);
    void showErrorCode(int errorCode);
    void showDialog(String action);
    void finish();
}
