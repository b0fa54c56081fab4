/*
 * Wraps the YJLoginManager singleton for login intents, logout, token refresh, nickname lookup and
 * SSO cookie issuing. The Context constructor stores the context, builds a Main-dispatched scope
 * over a new Job, and configures the manager; every method that reads context or scope depends on
 * that constructor having run. Blocking manager calls move to IO or Default, and callbacks
 * launched on scope run on Main. AppPreferences keeps a one-time cookie flag across runs.
 */
package jp.co.weltalin.android.vassist.usecase

import android.content.Context
import android.content.Intent
import android.util.Log
import jp.co.weltalin.android.vassist.R
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences
import jp.co.weltalin.android.vassist.alarmcheck.DeviceUtils
import jp.co.weltalin.yconnect.YJLoginManager
import jp.co.weltalin.yconnect.core.oauth2.RefreshTokenException
import jp.co.weltalin.yconnect.sso.YJLoginException
import jp.co.weltalin.yconnect.sso.SSOLoginListener
import jp.co.weltalin.yconnect.sso.CustomizeView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AuthUseCase {
    /**
     * Assigned only in initialize; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    lateinit var scope: CoroutineScope
    /**
     * Parent job of every coroutine launched on scope.
     */
    lateinit var job: Job

    private fun createIssueRefreshTokenIntent(): Intent {
        return getLoginManager().createRefreshTokenIntent(context)
    }

    enum class LoginState {
        LOGIN, LOGOUT
    }

    companion object {
        /**
         * Returns the manager's logged-in status, which refreshTokenWithRefresh uses as its entry
         * gate.
         */
        fun isLoginSupported(context: Context) = YJLoginManager.isLoggedIn(context)
        private const val TAG = "c"
    }

    private fun getLoginManager(): YJLoginManager {
        return YJLoginManager.getInstance()
    }

    private fun configureLogin() {
        val yJLoginManager = getLoginManager()
        // The setup calls run only while getClientId() returns null, so constructing this class again
        // does not repeat them.
        if (yJLoginManager.getClientId() == null) {
            yJLoginManager.initialize(
                context,
                "YOUR_YCONNECT_CLIENT_ID",
                "yj-vassist://ytalk"
            )
            yJLoginManager.setChromeZeroTapLogin(true)
            yJLoginManager.setScope("openid", "profile")
        }
    }

    private fun initialize(context: Context) {
        this.context = context
        job = Job()
        // Coroutines launched on scope without a dispatcher, as in refreshTokenWithRefresh, run on
        // the main thread.
        scope = CoroutineScope(job + Dispatchers.Main)
    }

    /**
     * Leaves context, scope and job unset, so any method that uses them throws on this instance.
     */
    constructor()

    constructor(context: Context) {
        initialize(context)
        configureLogin()
    }

    fun createLoginIntent(): Intent {
        // Turns on login notification before building the intent, as createZeroTapLoginIntent also
        // does.
        getLoginManager().setNotifyLogin(true)
        return getLoginManager().createOneTapLoginIntent(context)
    }

    fun createLoginPromotionIntent(): Intent {
        val yJLoginManager = getLoginManager()
        val logo = "file:///android_res/drawable/yconnect_login_600_342.png"
        val builder = CustomizeView.Builder(context)
        builder.setImgPath(logo)
        builder.setBtnCharColor(R.color.settings_gray_text)
        builder.setBtnBgColor(R.color.white)
        val view = builder.build()
        // The built view goes to setPromotionViewInfo before the intent is requested, so the promotion
        // screen uses these resources.
        yJLoginManager.setPromotionViewInfo(view)
        // Each call that builds a promotion intent increments the stored login count.
        yJLoginManager.incrementLoginCount(context)
        return yJLoginManager.createShowPromotionIntent(context)
    }

    fun createLogoutDialogIntent(enableLoginAnotherAccount: Boolean): Intent {
        return getLoginManager()
            .createShowLogoutDialogIntent(context, enableLoginAnotherAccount)
    }

    fun createZeroTapLoginIntent(): Intent {
        val yJLoginManager = getLoginManager()
        yJLoginManager.setNotifyLogin(true)
        // Overrides the setChromeZeroTapLogin(true) applied in configureLogin.
        yJLoginManager.setChromeZeroTapLogin(false)
        return yJLoginManager.createZeroTapLoginIntent(context)
    }

    fun clearCookies(): Boolean {
        // Returns false only when clearSessionData throws; the exception itself is discarded.
        return runCatching {
            getLoginManager().clearSessionData(context)
        }.isSuccess
    }

    /**
     * Returns the stored nickname when user info is cached; otherwise fetches, saves and returns
     * the new nickname, or null when the fetch throws or yields null.
     */
    suspend fun fetchNicknameIfNeeded(): String? {
        return withContext(Dispatchers.IO) {
            // Exceptions from getUserInfo are not caught; only the fetchUserInfo call below falls back
            // to null.
            val userInfo = getLoginManager().getUserInfo(context)
            if (userInfo != null) {
                return@withContext userInfo.nickname
            }

            val newUserInfo = runCatching {
                getLoginManager().fetchUserInfo(context)
            }.getOrNull()

            newUserInfo?.let {
                getLoginManager().saveUserInfo(context, newUserInfo)
                return@withContext newUserInfo.nickname
            }

            return@withContext null
        }
    }

    /**
     * Yields null when the token has expired or when either manager call throws.
     */
    fun getValidAccessToken(): String? {
        return runCatching {
            if (!getLoginManager().isAccessTokenExpired(context)) {
                getLoginManager().getAccessToken(context)
            } else {
                null
            }
        }.getOrNull()
    }

    /**
     * When logged in, the nickname is fetched in a coroutine on scope and onSuccess gets LOGIN on
     * Main. When logged out, onSuccess runs at once on the caller's thread with LOGOUT and an
     * empty string, not null. The Boolean returned by onSuccess is ignored in both cases.
     */
    fun getNickname(onSuccess: (LoginState, String?) -> Boolean) {
        val isLoggedIn = YJLoginManager.isLoggedIn(context)
        if (isLoggedIn) {
            scope.launch(Dispatchers.Main) {
                val nickname = fetchNicknameIfNeeded()
                onSuccess(LoginState.LOGIN, nickname)
            }
        } else {
            onSuccess(LoginState.LOGOUT, "")
        }
    }

    // True once the token is older than four days
    fun isRefreshNeeded(): Boolean {
        // 4.0.toLong() is evaluated first and gives 4, so the threshold is 60*60*24*4 = 345600
        // seconds as a Long. A token aged 345601 seconds returns true.
        return getLoginManager().getTokenAgeSeconds(context) > 60 * 60 * 24 * 4.0.toLong()
    }

    suspend fun issueCookie() {
        withContext(Dispatchers.Default) {
            // Failures are only logged under TAG and never rethrown, so callers cannot see them.
            try {
                getLoginManager().issueSsoCookie(context)
            } catch (e: Exception) {
                Log.e(TAG, "issueCookieException", e)
            }
        }
    }

    /**
     * Issues the cookie only on Android Q or higher, for a user who is not logged in by isLoggedIn
     * but is logged in by ID token. Every early return also marks the flag finished, so the first
     * call that passes the flag check settles it and later calls return at once.
     */
    fun issueCookieForUpdateAndroidQ() {
        val appPref = AppPreferences.getInstance()
        if (appPref.isIssueCookieFinished()) {
            return
        }
        val isAndroidQOrHigher = DeviceUtils.isAndroidQOrHigher()
        if (!isAndroidQOrHigher) {
            appPref.setIssueCookieFinished()
            return
        }
        val isLoggedInWithSso = YJLoginManager.isLoggedIn(context)
        if (isLoggedInWithSso) {
            appPref.setIssueCookieFinished()
            return
        }

        val isLoggedIn = YJLoginManager.isLoggedInWithIdToken(context)
        if (!isLoggedIn) {
            appPref.setIssueCookieFinished()
            return
        }

        scope.launch(Dispatchers.Default) {
            issueCookie()
        }
        // The flag is set right after the launch, without waiting for issueCookie, so a failed
        // issue is not retried on a later call.
        appPref.setIssueCookieFinished()
    }

    /**
     * Start-up entry: issues the SSO cookie once for users who upgraded to Android 10 while
     * logged in with an ID token only (see issueCookieForUpdateAndroidQ).
     */
    fun updateCookieIfNeeded() {
        issueCookieForUpdateAndroidQ()
    }

    /**
     * The refresh runs synchronously on the calling thread, and only when the access token has
     * expired.
     */
    fun refreshTokenWithRefresh(onFailure: (Intent) -> Boolean) {
        if (!isLoginSupported(context)) {
            return
        }
        val runCatching = runCatching {
            if (getLoginManager().isAccessTokenExpired(context)) {
                getLoginManager().refreshCurrentAccessToken(context)
            }
        }

        runCatching.exceptionOrNull()?.let {
            // Only this exception with isTokenInvalid() true reaches onFailure; any other failure is
            // dropped.
            if (it is RefreshTokenException && it.isTokenInvalid()) {
                // Launched without a dispatcher, so onFailure receives the refresh-token intent on
                // Main.
                scope.launch {
                    onFailure(createIssueRefreshTokenIntent())
                }
            }
        }
    }

    fun logout() {
        // Only clears the login notification; clearSessionData is called only from clearCookies.
        getLoginManager().clearLoginNotification()
    }

    fun addLoginListener(listener: SSOLoginListener) {
        getLoginManager().setNotificationListener(listener)
    }

    fun updateToV2Token(onFailure: (Intent) -> Boolean) {

        // The update check and the token update run on Default. Only a YJLoginException switches
        // to Main to call onFailure; any other exception is dropped.
        scope.launch(Dispatchers.Default) {
            runCatching {
                if (getLoginManager().isUpdateRequired(context)) {
                    getLoginManager().updateTokensIfNeeded(context)
                }
            }.exceptionOrNull()?.let {
                if (it is YJLoginException) {
                    withContext(Dispatchers.Main) {
                        onFailure(createIssueRefreshTokenIntent())
                    }
                }
            }
        }
    }
}
