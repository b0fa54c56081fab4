/*
 * Resets the stored last logout time, promotion display time and launched-app count through a new
 * LoginDataStore; no page is loaded here.
 */
package jp.co.weltalin.yconnect.sso.web;

import android.content.Context;

import jp.co.weltalin.yconnect.sso.LoginDataStore;

public class LoginPagePreloader {

    public static void preload(Context context) {
        LoginDataStore loginDataStore = new LoginDataStore(context);
        loginDataStore.clearLastLogoutTime();
        loginDataStore.clearLoginPromotionDisplayTime();
        loginDataStore.clearLaunchedAppCount();
    }

}
