/*
 * Singleton whose methods each show an ErrorDialogFragment for one FIDO2 failure case. Every
 * method checks its fragment manager and tag for null, then builds an ErrorDialogConfig from the
 * caller's request code, a fixed Japanese message and a title from ErrorDialogTitle; only the
 * message, title and button labels differ between methods.
 */
package jp.co.weltalin.yconnect.sso.fido;

import androidx.fragment.app.FragmentManager;

import kotlin.jvm.internal.Intrinsics;

import jp.co.weltalin.yconnect.sso.ErrorDialogFragment;

/**
 * FIDO2のエラー発生時に表示するダイアログなどのUI周り
 */
public final class FidoErrorDialogs {
    public static final FidoErrorDialogs INSTANCE = new FidoErrorDialogs();

    private FidoErrorDialogs() {
    }

    public final void showCredentialNotKeptError(FragmentManager fragmentManager, String tag, int requestCode) {
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        Intrinsics.checkNotNullParameter(tag, "tag");
        // The message says "Don't keep activities" may be on or memory is low, under the
        // read-credential title.
        ErrorDialogFragment.Companion.show(fragmentManager, tag, new ErrorDialogFragment.ErrorDialogConfig(requestCode, "「アクティビティを保持しない」が有効になっているか、またはメモリ不足です。", ErrorDialogTitle.READ_CREDENTIAL_ERROR.getTitle(), null, null, 24, null));
    }

    public final void showTerminalListError(FragmentManager fragmentManager, String tag, int requestCode) {
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        Intrinsics.checkNotNullParameter(tag, "tag");
        // Asks the user to retry from the device list and passes "端末一覧" (device list) as an extra
        // label.
        ErrorDialogFragment.Companion.show(fragmentManager, tag, new ErrorDialogFragment.ErrorDialogConfig(requestCode, "端末一覧よりもう一度お試しください。", ErrorDialogTitle.READ_CREDENTIAL_ERROR.getTitle(), "端末一覧", null, 16, null));
    }

    public final void showRegisterRetryError(FragmentManager fragmentManager, String tag, int requestCode) {
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        Intrinsics.checkNotNullParameter(tag, "tag");
        // Registration title with a "try again later" message.
        ErrorDialogFragment.Companion.show(fragmentManager, tag, new ErrorDialogFragment.ErrorDialogConfig(requestCode, "しばらくたってから、もう一度お試しください。", ErrorDialogTitle.REGISTER_ERROR.getTitle(), null, null, 24, null));
    }

    public final void showRegisterLimitError(FragmentManager fragmentManager, String tag, int requestCode) {
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        Intrinsics.checkNotNullParameter(tag, "tag");
        // Shown when the registered device count is at its limit, asking the user to unregister
        // unused devices first.
        ErrorDialogFragment.Companion.show(fragmentManager, tag, new ErrorDialogFragment.ErrorDialogConfig(requestCode, "登録できる端末数が上限に達しています。不要な端末の登録を解除してから、もう一度お試しください。", ErrorDialogTitle.REGISTER_ERROR.getTitle(), null, null, 24, null));
    }

    public final void showFingerprintSetupError(FragmentManager fragmentManager, String tag, int requestCode) {
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        Intrinsics.checkNotNullParameter(tag, "tag");
        // Asks the user to set up fingerprint or face recognition on the device, then retry.
        ErrorDialogFragment.Companion.show(fragmentManager, tag, new ErrorDialogFragment.ErrorDialogConfig(requestCode, "お使いの端末で指紋や顔などを設定してから、もう一度お試しください。", ErrorDialogTitle.READ_CREDENTIAL_ERROR.getTitle(), null, null, 24, null));
    }

    public final void showSignSettingHelpError(FragmentManager fragmentManager, String tag, int requestCode) {
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        Intrinsics.checkNotNullParameter(tag, "tag");
        // Sign-error title with a pointer to help for checking biometric settings, passing "ヘルプ"
        // (help) in the slot after the one used by showTerminalListError.
        ErrorDialogFragment.Companion.show(fragmentManager, tag, new ErrorDialogFragment.ErrorDialogConfig(requestCode, "生体認証の設定を確認する場合はヘルプをご参照ください。", ErrorDialogTitle.SIGN_ERROR.getTitle(), null, "ヘルプ", 8, null));
    }

    public final void showRetryError(FragmentManager fragmentManager, String tag, int requestCode) {
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        Intrinsics.checkNotNullParameter(tag, "tag");
        // Plain "please try again" under the read-credential title.
        ErrorDialogFragment.Companion.show(fragmentManager, tag, new ErrorDialogFragment.ErrorDialogConfig(requestCode, "もう一度お試しください。", ErrorDialogTitle.READ_CREDENTIAL_ERROR.getTitle(), null, null, 24, null));
    }
}
