/*
 * Runs a two-step FIDO2 sign-in and reports each step through LiveData. getSignPendingIntent
 * checks that a platform authenticator is usable and that a cookie and device ID exist, then
 * fetches a session and assertion options, checks their status and credentials, and asks the FIDO2
 * client for a PendingIntent, which it publishes on signPendingIntentLiveData. The caller launches
 * that intent and passes its resultCode and Intent to sign. sign sends the parsed assertion to the
 * server and publishes the returned Uri on uriLiveData. Each public call posts loading first, then
 * exactly one success or one FidoSignException error.
 */
package jp.co.weltalin.yconnect.sso.fido

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.fido.fido2.api.common.ErrorCode
import jp.co.weltalin.yconnect.Event
import jp.co.weltalin.yconnect.Resource
import jp.co.weltalin.yconnect.util.AppLogger
import jp.co.weltalin.yconnect.LiveDataEventsKt.postSingleError
import jp.co.weltalin.yconnect.LiveDataEventsKt.postSingleLoading
import jp.co.weltalin.yconnect.LiveDataEventsKt.postSingleSuccess
import jp.co.weltalin.yconnect.sso.PassportFlowType
import jp.co.weltalin.yconnect.sso.fido.request.AssertionInfo
import jp.co.weltalin.yconnect.sso.fido.request.AssertionInfoResponse
import jp.co.weltalin.yconnect.sso.fido.request.AssertionOptionsRequest
import jp.co.weltalin.yconnect.sso.fido.request.AssertionResultRequest
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/** FidoSignの処理を担当するViewModel. */
internal class FidoSignViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Holds the log tag and the status codes shared by both server steps; responses are matched by
     * comparing response.status with each entry's value string.
     */
    companion object {

        private val TAG = FidoSignViewModel::class.java.simpleName

        /** Status Code. */
        enum class PassportStatusCode(val value: String) {

            /** Assertion生成成功. */
            CHALLENGE_CREATE_OK("P9001"),

            /** FIDO認証成功. */
            B_BROWSER_AUTH_OK("P9023"),

            /** 無効なcookie. */
            F_INVALID_COOKIE("P1253"),

            /** 認証阻害リミットオーバー. */
            F_ANTISM_OVER_LIMIT("P2000")
        }
    }

    /** [getSignPendingIntent]で利用。 */
    private val signPendingIntentData = MutableLiveData<Event<Resource<PendingIntent>>>()
    /**
     * Read-only view for observers; only getSignPendingIntent writes to the backing field.
     */
    val signPendingIntentLiveData: LiveData<Event<Resource<PendingIntent>>> = signPendingIntentData

    /** [sign]で利用。 */
    private val uriData = MutableLiveData<Event<Resource<Uri>>>()
    /**
     * Read-only view for observers; only sign writes to the backing field.
     */
    val uriLiveData: LiveData<Event<Resource<Uri>>> = uriData

    /**
     * FIDO署名のレスポンスから、エラーレスポンスを受け取ったときの、パースされたエラーを返す。
     */
    private fun parseSignError(intent: Intent): FidoSignError {
        // Any exception from parsing, or from the cancel check, falls back to SYSTEM_ERROR through
        // getOrDefault, so this method never throws.
        return runCatching {
            FidoHelper.instance.parseErrorResponse(intent)
        }.map { errorResponse ->
            when (errorResponse.errorCode) {
                // NOT_ALLOWED_ERR is the only code split in two; isSignCancel decides whether it
                // counts as a user cancel or a refusal.
                ErrorCode.NOT_ALLOWED_ERR -> {
                    val isCanceled: Boolean = isSignCancel(errorResponse = errorResponse)
                    if (isCanceled) {
                        FidoSignError.SIGN_CANCEL_ERROR
                    } else {
                        FidoSignError.SIGN_NOT_ALLOWED_ERROR
                    }
                }
                // Constraint and timeout errors map one-to-one, and any other error code becomes
                // SYSTEM_ERROR.
                ErrorCode.CONSTRAINT_ERR -> FidoSignError.SIGN_CONSTRAINT_ERROR
                ErrorCode.TIMEOUT_ERR -> FidoSignError.SIGN_TIMEOUT_ERROR
                else -> FidoSignError.SYSTEM_ERROR
            }
        }.getOrDefault(FidoSignError.SYSTEM_ERROR)
    }

    /**
     * FIDO署名のためのPendingIntentを取得する。
     *
     * FIDO生体認証を行うためのAPIリクエストを行い、FIDO生体認証のためのPendingIntentを取得する。
     *
     * @param context Context
     * @param cookie cookie: cookieが無い場合、この処理を行わない
     * @param deviceId デバイスID: デバイスIDが無い場合、この処理を行わない
     * @param clientId 生体認証オプション取得のリクエストに利用
     * @param redirectUri セッション取得に利用
     */
    fun getSignPendingIntent(
        context: Context,
        cookie: String?,
        deviceId: String?,
        clientId: String,
        redirectUri: String?
    ) {
        // Runs in viewModelScope, so the work stops when the ViewModel is cleared; every early
        // exit posts its error before return@launch.
        viewModelScope.launch {

            // Loading is posted before any check, so observers always see loading before the
            // single result.
            postSingleLoading(signPendingIntentData)

            // FIDO2クライアントが利用可能か確認
            val fidoClient = FidoHelper.instance.getFido2Client(context)
            // A failed availability task is treated the same as an unavailable authenticator,
            // giving NOT_AVAILABLE_ERROR.
            val isAvailable = runCatching {
                fidoClient.isUserVerifyingPlatformAuthenticatorAvailable.await()
            }.getOrDefault(false)
            if (!isAvailable) {
                postSingleError(
                    signPendingIntentData,
                    FidoSignException(FidoSignError.NOT_AVAILABLE_ERROR)
                )
                return@launch
            }

            // Cookie・デバイスIDがあるか確認 (除外条件 (CookieまたはデバイスIDがない場合) で処理終了)
            if (cookie == null || deviceId == null) {
                // Availability is checked before the login data, so a device without an
                // authenticator reports NOT_AVAILABLE_ERROR even when the cookie is also missing.
                postSingleError(
                    signPendingIntentData,
                    FidoSignException(FidoSignError.NOT_LOGGED_IN_ERROR)
                )
                return@launch
            }

            // セッション取得
            val session = runCatching {
                // The session returned here is the only input from this call that feeds the
                // options request below; a failure is logged and reported as FETCH_SESSION_ERROR.
                FidoRepository.fetchSession(
                    cookie = cookie,
                    flowType = PassportFlowType.AUTH,
                    redirectUri = redirectUri,
                    deviceId = deviceId
                )
            }.getOrElse { error ->
                AppLogger.debug(TAG, error.message)
                postSingleError(
                    signPendingIntentData,
                    FidoSignException(FidoSignError.FETCH_SESSION_ERROR)
                )
                return@launch
            }

            // FIDO生体認証オプション取得
            val response = runCatching {
                // The request carries the fetched session and the caller's clientId; deviceId is
                // passed separately to the repository.
                FidoRepository.fetchAssertionOptions(
                    AssertionOptionsRequest(null, null, false, session, clientId, 7, null),
                    deviceId
                )
            }.getOrElse { error ->
                AppLogger.debug(TAG, error.message)
                postSingleError(
                    signPendingIntentData,
                    FidoSignException(FidoSignError.FETCH_ASSERTION_OPTIONS_ERROR)
                )
                return@launch
            }

            // ステータスコードによって処理を分岐
            when (response.status) {
                // Only CHALLENGE_CREATE_OK continues; any other status, including
                // B_BROWSER_AUTH_OK, ends in SYSTEM_ERROR through the else branch.
                PassportStatusCode.CHALLENGE_CREATE_OK.value -> {
                    // 成功の場合、処理続行
                }
                PassportStatusCode.F_INVALID_COOKIE.value -> {
                    AppLogger.debug(TAG, "invalid cookie")
                    postSingleError(
                        signPendingIntentData,
                        FidoSignException(FidoSignError.INVALID_COOKIE_ERROR)
                    )
                    return@launch
                }
                PassportStatusCode.F_ANTISM_OVER_LIMIT.value -> {
                    AppLogger.debug(TAG, "antism over limit")
                    postSingleError(
                        signPendingIntentData,
                        FidoSignException(FidoSignError.LIMIT_ANTISM_OVER_ERROR)
                    )
                    return@launch
                }
                else -> {
                    postSingleError(
                        signPendingIntentData,
                        FidoSignException(FidoSignError.SYSTEM_ERROR)
                    )
                    return@launch
                }
            }

            // KeyIDが取得できたか確認
            val hasKeyId = response.hasAllowCredentials()
            // Credentials are checked before conversion, so a response without them reports
            // NOT_FOUND_KEYID_ERROR rather than a parse error.
            if (!hasKeyId) {
                postSingleError(
                    signPendingIntentData,
                    FidoSignException(FidoSignError.NOT_FOUND_KEYID_ERROR)
                )
                return@launch
            }

            // FIDO生体認証オプションがパースできるか確認
            val requestOptions = runCatching {
                response.toRequestOptions()
            }.getOrElse { error ->
                AppLogger.debug(TAG, error.message)
                postSingleError(
                    signPendingIntentData,
                    FidoSignException(FidoSignError.PARSE_ASSERTION_OPTIONS_ERROR)
                )
                return@launch
            }

            // FIDO生体認証のPendingIntentを取得
            runCatching {
                // Reuses the client obtained for the availability check; success and failure each
                // post exactly once.
                fidoClient.getSignPendingIntent(requestOptions).await()
            }.onSuccess { pendingIntent ->
                postSingleSuccess(signPendingIntentData, pendingIntent)
            }.onFailure { error ->
                AppLogger.debug(TAG, error.message)
                postSingleError(
                    signPendingIntentData,
                    FidoSignException(FidoSignError.ISSUE_PENDING_INTENT_ERROR)
                )
            }
        }
    }

    /** FIDO署名のレスポンスが成功時に、追加の通信処理を行う。 */
    private suspend fun handleSuccessResponse(
        clientId: String,
        deviceId: String,
        intent: Intent
    ): Uri {
        // レスポンス変換確認
        val assertionResponse = runCatching {
            // Every failure in this method is thrown as a FidoSignException, which sign catches
            // and posts unchanged.
            FidoHelper.instance.parseAssertionResponse(intent)
        }.getOrElse {
            throw FidoSignException(FidoSignError.SYSTEM_ERROR)
        }

        // Built from the parsed assertion's key ID, client data, authenticator data and signature,
        // together with the caller's clientId.
        val request = AssertionResultRequest(
            null,
            AssertionInfo(
                assertionResponse.keyId,
                AssertionInfoResponse(
                    assertionResponse.clientDataJSON,
                    assertionResponse.authenticatorData,
                    assertionResponse.signature
                )
            ),
            null,
            clientId,
            5,
            null
        )

        // 署名結果をサーバーに送信
        val response = runCatching {
            // A network or repository failure becomes REQUEST_ASSERTION_RESULT_ERROR, hiding the
            // original cause.
            FidoRepository.requestAssertionResult(request, deviceId)
        }.getOrElse {
            throw FidoSignException(FidoSignError.REQUEST_ASSERTION_RESULT_ERROR)
        }

        // ステータスコードによって処理を分岐
        return when (response.status) {
            // Only B_BROWSER_AUTH_OK yields a Uri; CHALLENGE_CREATE_OK at this step falls to
            // SYSTEM_ERROR.
            PassportStatusCode.B_BROWSER_AUTH_OK.value -> {
                // 成功の場合、urlを取得
                Uri.parse(response.url)
            }
            // The invalid-cookie and limit statuses map to the same errors as in
            // getSignPendingIntent, so observers handle both steps alike.
            PassportStatusCode.F_INVALID_COOKIE.value -> {
                throw FidoSignException(FidoSignError.INVALID_COOKIE_ERROR)
            }
            PassportStatusCode.F_ANTISM_OVER_LIMIT.value -> {
                throw FidoSignException(FidoSignError.LIMIT_ANTISM_OVER_ERROR)
            }
            else -> {
                throw FidoSignException(FidoSignError.SYSTEM_ERROR)
            }
        }
    }

    /**
     * FIDO生体認証を行う。
     *
     * @param clientId 署名結果のリクエストに利用
     * @param deviceId デバイスID: ない場合、この処理を行わない
     * @param resultCode FIDO署名の結果コード
     * @param intent FIDO署名のレスポンス
     */
    fun sign(
        clientId: String,
        deviceId: String?,
        resultCode: Int,
        intent: Intent?
    ) {
        // The order of the checks decides the error reported; for example, a cancelled result with
        // no device ID reports NOT_LOGGED_IN_ERROR.
        viewModelScope.launch {

            postSingleLoading(uriData)

            // デバイスIDがあるか確認 (除外条件 (デバイスIDがない場合) で処理終了)
            deviceId ?: run {
                // After this early return, deviceId is smart-cast to a non-null String, which
                // handleSuccessResponse needs.
                postSingleError(uriData, FidoSignException(FidoSignError.NOT_LOGGED_IN_ERROR))
                return@launch
            }

            // 結果コードがキャンセルの場合は、処理を終了
            if (resultCode == Activity.RESULT_CANCELED) {
                // Cancellation is checked before the intent, so a cancelled result with a null
                // intent reports SIGN_RESULT_CANCELED, not SYSTEM_ERROR.
                postSingleError(uriData, FidoSignException(FidoSignError.SIGN_RESULT_CANCELED))
                return@launch
            }

            // Intentがない場合は、処理を終了
            intent ?: run {
                // After this early return, intent is smart-cast to non-null for the response-type
                // lookup and parsing.
                postSingleError(uriData, FidoSignException(FidoSignError.SYSTEM_ERROR))
                return@launch
            }

            // The response type reported by FidoHelper chooses between server verification, error
            // mapping and a generic failure.
            when (FidoHelper.instance.getResponseType(intent)) {
                AuthenticatorResponseType.RESPONSE -> {
                    // URL取得処理を行う
                    try {
                        val url = handleSuccessResponse(
                            clientId = clientId,
                            deviceId = deviceId,
                            intent = intent
                        )

                        postSingleSuccess(uriData, url)
                    } catch (e: Throwable) {
                        // Posts the caught Throwable as-is, so a FidoSignException keeps its
                        // specific FidoSignError for the observer.
                        postSingleError(uriData, e)
                    }
                }
                AuthenticatorResponseType.ERROR -> {
                    // Errors from the authenticator are mapped without any server call.
                    val error = parseSignError(intent)
                    postSingleError(uriData, FidoSignException(error))
                }
                AuthenticatorResponseType.UNDEFINED -> {
                    // An unrecognised response type is treated as a system error.
                    postSingleError(uriData, FidoSignException(FidoSignError.SYSTEM_ERROR))
                }
            }
        }
    }
}
