/*
 * A ViewModel that switches the signed-in account to a stored yid on one background thread and
 * reports Loading, then Success or Error, through result. switchAccount checks that the yid, its
 * stored ID token, the shared snonce and the client ID are present, then builds an SloginRequest.
 * performSwitchAccount exchanges that request for a redirect URL and then for cookies. The login
 * yid is saved and the cookies installed only after every step succeeds, and any failure becomes
 * an error event.
 */
package jp.co.weltalin.yconnect.sso;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.weltalin.yconnect.Event;
import jp.co.weltalin.yconnect.LiveDataEventsKt;
import jp.co.weltalin.yconnect.Resource;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.oidc.idtoken.IdToken;
import jp.co.weltalin.yconnect.data.util.CookieUtil;
import jp.co.weltalin.yconnect.secure.SecureLoginStore;
import jp.co.weltalin.yconnect.sso.slogin.SloginRequest;
import kotlin.Unit;
import kotlin.text.StringsKt;

public final class SwitchAccountViewModel extends AndroidViewModel {
  public SwitchAccountViewModel(Application app) {
    super(app);

    // The single thread runs switch requests one at a time in submission order; onCleared shuts it
    // down, which still lets already-submitted work finish.
    ExecutorService executorService = Executors.newSingleThreadExecutor();
    executor = executorService;

    SecureLoginStore dataManagerInstance = SecureLoginStore.getInstance();
    dataManager = dataManagerInstance;

    YJLoginManager loginManagerInstance = YJLoginManager.getInstance();
    loginManager = loginManagerInstance;
  }

  private final Executor executor;
  private final SecureLoginStore dataManager;
  private final YJLoginManager loginManager;
  private final MutableLiveData<Event<Resource<Unit>>> mutableResult = new MutableLiveData<>();
  /**
   * A read-only view of mutableResult for observers.
   */
  private final LiveData<Event<Resource<Unit>>> result = mutableResult;

  public final LiveData<Event<Resource<Unit>>> getResult() {
    return result;
  }

  @Override
  protected void onCleared() {
    super.onCleared();
    ((ExecutorService) executor).shutdown();
  }

  public final void switchAccount(final String yid) {
    executor.execute(new Runnable() {
      @Override
      public final void run() {
        LiveDataEventsKt.postSingleLoading(mutableResult);
        try {
          // Each missing prerequisite throws, so the catch below posts an error and no request is
          // sent.
          if (yid == null || StringsKt.isBlank(yid)) {
            throw new Exception("yid is null or empty or consists solely of whitespace characters");
          }

          String idToken = dataManager.getIdTokenString(getApplication(), yid);
          if (idToken == null) {
            throw new Exception("IdToken is null");
          }

          String snonce = dataManager.getSharedSnonce(getApplication());
          if (snonce == null) {
            throw new Exception("snonce is null");
          }

          String redirectUri = loginManager.getCustomUriScheme();
          String clientId = loginManager.getClientId();
          if (clientId == null) {
            throw new Exception("ClientId is null");
          }

          String version = YJLoginManager.getVersion();

          // The version passed to SloginRequest is read from the stored ID token; if parsing
          // fails, the exception is posted as an error by the same catch.
          int sdkVersion = new IdToken(idToken).getVersion();

          SloginRequest sloginUtil = new SloginRequest(
            idToken, snonce, "suggest", redirectUri,
            clientId, version, SSOLoginTypeDetail.SWITCH_ACCOUNT, sdkVersion);

          performSwitchAccount(yid, sloginUtil);
          LiveDataEventsKt.postSingleSuccess(mutableResult, Unit.INSTANCE);
        } catch (Exception error) {
          LiveDataEventsKt.postSingleError(mutableResult, error);
        }
      }
    });
  }

  /**
   * Throws SwitchAccountException with NETWORK_ERROR for I/O failures, NEED_RELOGIN_ERROR for
   * error redirects whose code is below 11000, and SYSTEM_SERVER_ERROR for empty responses or any
   * other error redirect.
   */
  public final void performSwitchAccount(String yid, SloginRequest sloginUtil) throws SwitchAccountException {
    String redirectUrl;
    try {
      redirectUrl = sloginUtil.fetchRedirectUrl();
    } catch (IOException e) {
      throw new SwitchAccountException(SwitchAccountError.NETWORK_ERROR);
    }

    if (redirectUrl == null || redirectUrl.length() == 0) {
      throw new SwitchAccountException(SwitchAccountError.SYSTEM_SERVER_ERROR);
    }

    if (sloginUtil.isErrorUrl(redirectUrl)) {
      String extractAuthCode = sloginUtil.extractAuthCode(redirectUrl);
      if (extractAuthCode != null) {
        // For example, code "10500" gives NEED_RELOGIN_ERROR, while "11000" or a URL with no code
        // gives SYSTEM_SERVER_ERROR. A non-numeric code throws NumberFormatException, which
        // switchAccount's catch also posts as an error.
        int value = Integer.parseInt(extractAuthCode);
        if (value < 11000) {
          throw new SwitchAccountException(SwitchAccountError.NEED_RELOGIN_ERROR);
        }
      }

      throw new SwitchAccountException(SwitchAccountError.SYSTEM_SERVER_ERROR);
    }

    // The cookies currently held are sent along with the cookie request.
    String yahooCookies = CookieUtil.getYahooCookies(getApplication());

    List<String> cookies;
    try {
      cookies = sloginUtil.requestCookies(redirectUrl, yahooCookies);
    } catch (IOException e) {
      throw new SwitchAccountException(SwitchAccountError.NETWORK_ERROR);
    }

    if (cookies == null || cookies.isEmpty()) {
      throw new SwitchAccountException(SwitchAccountError.SYSTEM_SERVER_ERROR);
    }

    // The yid is saved before the cookies are set, and only when a non-empty cookie list came
    // back.
    SecureLoginStore.getInstance().saveLoginYid(getApplication(), yid);
    CookieUtil.setCookies(getApplication(), cookies);
  }

  public static final class Companion {
    private Companion() {
    }
  }

  public static final Companion Companion = new Companion();
}
