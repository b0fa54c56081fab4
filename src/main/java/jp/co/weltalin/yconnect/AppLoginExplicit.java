/*
 * Keeps one lazily created instance that first runs the secure store's migration and then returns
 * the current access token from the login manager.
 */
package jp.co.weltalin.yconnect;

import android.content.Context;

import jp.co.weltalin.yconnect.secure.SecureLoginStore;

@Deprecated
public class AppLoginExplicit {

  private static AppLoginExplicit instance = null;

  /**
   * Synchronized so that two threads calling for the first time at once still share a single
   * instance.
   */
  public static synchronized AppLoginExplicit getInstance() {
    if (instance == null) {
      instance = new AppLoginExplicit();
    }
    return instance;
  }

  private AppLoginExplicit() {
  }

  /**
   * アクセストークンを取得します。
   *
   * @param context コンテキスト
   * @return アクセストークン
   */
  @Deprecated
  public String getAccessToken(Context context) {
    SecureLoginStore secureLoginStore = SecureLoginStore.getInstance();
    secureLoginStore.migrate(context);
    return YJLoginManager.getInstance().getAccessToken(context);
  }

}
