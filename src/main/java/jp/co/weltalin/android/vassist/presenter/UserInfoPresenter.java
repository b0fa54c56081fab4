/*
 * Fills the user-info area of a NavigationView from AppPreferences and the login state.
 * loadUserInfo shows the name, address and birthday, then creates the AuthUseCase and starts a
 * nickname lookup. The lookup's callback shows a prompt or the search view. startLogin,
 * startLogout, startAccountLink and startVoiceLogin use that AuthUseCase, so loadUserInfo has to
 * run first. The callbacks run through onLoginResult and onIntentResult.
 */
package jp.co.weltalin.android.vassist.presenter;

import android.content.Intent;
import android.text.TextUtils;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.usecase.AuthUseCase;
import jp.co.weltalin.android.vassist.usecase.DateFormatter;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.h.a.screen.ScreenId;
import jp.co.weltalin.android.vassist.alarmcheck.TrackingHelper;
import jp.co.weltalin.android.vassist.presentation.view.NavigationView;

import rx.subscriptions.CompositeSubscription;

/**
 * ユーザー情報エリアのロジック. Each onEditXxx handler serves the row that SettingsItemsBinding
 * wires to it: the one-line row (login or logout), birthday, name and home address.
 */
public class UserInfoPresenter {

    /**
     * 破棄時にクリアします
     */
    private final CompositeSubscription loginCallbacks = new CompositeSubscription();

    /**
     * ログイン完了の通知を処理します
     */
    private Boolean onLoginResult(AuthUseCase.LoginState state, String label) {
        // Returns true only when logged in with a non-empty label. Logged in with no label shows
        // the generic completion text, and a logged-out state shows search; both return false.
        if (state == AuthUseCase.LoginState.LOGIN) {
            if (!TextUtils.isEmpty(label)) {
                view.showPrompt(label);
                return true;
            } else {
                view.showPrompt(view.getContext().getString(R.string.login_completed));
            }
        } else {
            // 未サインイン状態の場合
            view.showSearch();
        }
        return false;
    }

    private Boolean onIntentResult(Intent intent) {
        // Starts the intent from the token update and always reports true.
        view.startActivity(intent);
        return true;
    }

    private NavigationView view;
    /**
     * Created in loadUserInfo, so it is null before that call.
     */
    private AuthUseCase voiceLauncher;

    public void setView(NavigationView view) {
        this.view = view;
    }

    public void showBirthday(long birthday) {
        // Long.MIN_VALUE means no birthday and shows the no-info text; resetUserInfo passes it on
        // purpose.
        if (birthday == Long.MIN_VALUE) {
            String intervalLabel = view.getContext().getString(R.string.no_info);
            view.setUrlPath(intervalLabel);
        } else {
            DateFormatter formatter = new DateFormatter();
            // Year, month and day without zero-padding, using the Japanese date suffixes.
            String formatted = formatter.formatDate(birthday, "yyyy年M月d日");
            view.setUrlPath(formatted);
        }
    }

    public void showName(String label) {
        // Null or empty text becomes the no-info label.
        if (TextUtils.isEmpty(label)) {
            label = view.getContext().getString(R.string.no_info); // 情報なし
        }
        view.setSearchText(label);
    }

    public void showFullName(String family, String given, boolean isVoice) {
        String text;
        // Only when both parts are empty does the no-info text show.
        if (TextUtils.isEmpty(family) && TextUtils.isEmpty(given)) {
            text = view.getContext().getString(R.string.no_info);
        } else {
            // With family F, given G and isVoice true, the result is "F（G）さん"; an empty given adds
            // no brackets.
            StringBuilder result = new StringBuilder(family);
            if (!TextUtils.isEmpty(given)) {
                result.append("（" + given + "）"); // ふりがな
            }
            if (isVoice) {
                result.append("さん");
            }
            text = result.toString();
        }
        view.showDetail(text);
    }

    public void resetUserInfo() {
        this.showBirthday(Long.MIN_VALUE); // 初期化
    }

    public void onEditName() {
        view.openHomeAddressSetting();
    }

    public void onEditBirthday() {
        view.onAttach();
    }

    public void onEditGender() {
        view.onCancelled();
    }

    public void onEditAddress() {
        view.onPrepare();
    }

    public void loadUserInfo() {
        // The view is told loading is complete before the fields are filled.
        view.onLoadComplete();
        AppPreferences prefs = AppPreferences.getInstance();
        this.showFullName(prefs.getUserNameAes(), prefs.getUserYomiAes(),
                prefs.isUserSan());
        // The stored address is what showName displays in the search text.
        this.showName(prefs.getAddressAes());
        this.showBirthday(prefs.getBirthday());
        // A new AuthUseCase is created on each load, just before startLogin uses it.
        voiceLauncher = new AuthUseCase(view.getContext());
        startLogin();
    }

    public void onDispose() {
        // Clears the subscriptions held in loginCallbacks.
        loginCallbacks.clear();
    }

    public void openLoginSettings() {
        TrackingHelper.trackActionType(view.getContext(), ScreenId.SETTING_USER_INFO);
    }

    public void startLogin() {
        // The Boolean that onLoginResult returns is handed back to getNickname.
        voiceLauncher.getNickname((state, label) -> onLoginResult(state, label));
    }

    public void startLogout() {
        Intent intent = voiceLauncher.createLoginIntent();
        // Launches the intent from createLoginIntent with request code 200.
        view.startActivityForResult(intent, 200);
    }

    public void startAccountLink(boolean isV2) {
        // The isV2 flag is passed on to build the dialog intent, and request code 200 is reused.
        Intent intent = voiceLauncher.createLogoutDialogIntent(isV2);
        this.view.startActivityForResult(intent, 200);
    }

    public void startVoiceLogin() {
        // The intent from the V2 token update is started by onIntentResult.
        voiceLauncher.updateToV2Token((intent) -> onIntentResult(intent));
    }
}
