/*
 * Decides which screen HomeView shows at startup. start first refreshes authentication through
 * AuthUseCase, whose token update may hand back an intent that the view starts. Then, on first
 * launch or when the stored version code differs from the app's, it runs settingsStore.copyAssets
 * on the IO scheduler and, on the main thread, calls onShare or showHome depending on the emitted
 * flag. Otherwise it calls onDelete straight away.
 */
package jp.co.weltalin.android.vassist.presenter;

import android.content.Intent;

import jp.co.weltalin.android.common.CommonApplication;
import jp.co.weltalin.android.vassist.usecase.AuthUseCase;
import jp.co.weltalin.android.vassist.usecase.SettingFlagUseCase;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.presentation.view.HomeView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 画面表示起動クラス
 * 起動時の処理を行い、適切な画面を表示する
 */
public class ScreenLauncher {

    private HomeView view;
    private SettingFlagUseCase settingsStore;

    public ScreenLauncher(HomeView view, SettingFlagUseCase settingsStore) {
        this.settingsStore = settingsStore;
        setView(view);
    }

    /**
     * 初回起動、またはアプリのバージョンコードが前回起動時と異なる場合は
     * フラグに応じて表示する画面を選択する
     * そうでないなら onDelete を呼ぶ
     */
    private void launchOrConfirm() {
        // The authentication refresh runs on every launch, before the check and whether or not
        // confirmation follows.
        prepareIntent();
        if (needsConfirmation()) {
            AppPreferences.getInstance();
            // copyAssets does its work on the IO scheduler and its result is delivered on the main
            // thread, so the view calls below happen on the UI thread.
            settingsStore.copyAssets()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                   // 起動フラグによって適切なScreenを選択
                   @Override
                   public void call(Boolean isLaunchScreenXNeeded) {
                       if(isLaunchScreenXNeeded){
                           view.onShare();
                       }else{
                           view.showHome();
                       }
                   }
               });
        } else {
            view.onDelete();
        }
    }

    /**
     * 初回起動、またはバージョンコードが前回起動時と異なるかを判定する
     */
    private boolean needsConfirmation() {
        AppPreferences store = AppPreferences.getInstance();
        // True on first launch, or when the stored last version code differs from the running one
        // in either direction.
        return store.isFirstLaunch() || store.getLastVersionCode() != CommonApplication.getVersionCode();
    }

    private Boolean startIntent(Intent i) {
        view.startActivity(i);
        // Reports true after asking the view to start the intent.
        return true;
    }

    /**
     * 起動時に認証情報を更新し、必要な画面遷移はビューに任せる
     */
    private void prepareIntent() {
        AuthUseCase authUseCase = new AuthUseCase(view.getContext());
        // updateToV2Token receives a function that starts, through the view, whatever intent it
        // provides.
        authUseCase.updateToV2Token(i -> startIntent(i));
        authUseCase.updateCookieIfNeeded();
    }

    public void setView(HomeView view) {
        this.view = view;
    }

    public void start() {
        launchOrConfirm();
    }
}
