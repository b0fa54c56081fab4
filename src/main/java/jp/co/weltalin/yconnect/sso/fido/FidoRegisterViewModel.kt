/*
 * Runs FIDO2 platform-authenticator registration in two phases. getRegisterPendingIntent checks
 * device support and login state, fetches a session and attestation options from the server, and
 * turns them into a PendingIntent that the caller launches. register takes that activity's result,
 * sends the attestation back to the server and yields a redirect Uri. Each phase runs in
 * viewModelScope and reports through its own LiveData of single-use Event-wrapped Resource values:
 * loading is posted first, then an error or a success. Failures are posted as
 * FidoRegisterException carrying a FidoRegisterError, so observers branch on the error kind rather
 * than the message.
 */
package jp.co.weltalin.yconnect.sso.fido

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.fido.fido2.api.common.ErrorCode
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialCreationOptions
import jp.co.weltalin.yconnect.Event
import jp.co.weltalin.yconnect.Resource
import jp.co.weltalin.yconnect.util.AppLogger
import jp.co.weltalin.yconnect.LiveDataEventsKt.postSingleError
import jp.co.weltalin.yconnect.LiveDataEventsKt.postSingleLoading
import jp.co.weltalin.yconnect.LiveDataEventsKt.postSingleSuccess
import jp.co.weltalin.yconnect.sso.PassportFlowType
import jp.co.weltalin.yconnect.sso.fido.request.AttestationOptionsRequest
import jp.co.weltalin.yconnect.sso.fido.request.AttestationResultRequest
import jp.co.weltalin.yconnect.sso.fido.request.AuthenticatorSelection
import jp.co.weltalin.yconnect.sso.fido.request.CredentialInfo
import jp.co.weltalin.yconnect.sso.fido.request.CredentialInfoResponse
import jp.co.weltalin.yconnect.sso.fido.response.AttestationOptionsResponse
import jp.co.weltalin.yconnect.sso.fido.response.AttestationResultResponse
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class FidoRegisterViewModel(app: Application) : AndroidViewModel(app) {

    companion object {

        /**
         * Server status strings are compared against these codes. CHALLENGE_CREATE_OK is the only
         * accepted status for attestation options and B_BROWSER_REGKEY_OK the only accepted one
         * for the attestation result; the others pick a specific error.
         */
        enum class PassportStatusCode (val code: String) {
            CHALLENGE_CREATE_OK("P9001"),
            B_BROWSER_REGKEY_OK("P9022"),
            B_LIMIT_OVER_REGKEY("P1000"),
            F_INVALID_COOKIE("P1253"),
            F_ANTISM_OVER_LIMIT("P2000")
        }

        private val TAG: String = FidoRegisterViewModel::class.java.simpleName
    }

    /**
     * Written only from inside this class and exposed read-only as pendingIntentData; wrapping
     * each Resource in an Event lets an observer consume a result once, even after a configuration
     * change re-delivers it.
     */
    private val pendingIntentResult = MutableLiveData<Event<Resource<PendingIntent>>>()
    val pendingIntentData: LiveData<Event<Resource<PendingIntent>>> = pendingIntentResult

    /**
     * Same pattern as pendingIntentResult, but carries the outcome of register, whose success
     * value is the redirect Uri from the server.
     */
    private val uriResult = MutableLiveData<Event<Resource<Uri>>>()
    val uriData: LiveData<Event<Resource<Uri>>> = uriResult

    /**
     * Maps the authenticator's error Intent to a FidoRegisterError. If the Intent cannot be
     * parsed, the result is SYSTEM_ERROR. NOT_ALLOWED_ERR and UNKNOWN_ERR are both checked with
     * isSignCancel, so a user cancel is reported as REGISTER_CANCEL_ERROR under either code. Codes
     * not listed fall to SYSTEM_ERROR.
     */
    private fun parseErrorIntent(intent: Intent): FidoRegisterError {
        val errorResponse = try {
            FidoHelper.instance.parseErrorResponse(intent)
        } catch (error: Throwable) {
            return FidoRegisterError.SYSTEM_ERROR
        }

        return when (errorResponse.errorCode) {
            ErrorCode.CONSTRAINT_ERR -> {
                FidoRegisterError.REGISTER_CONSTRAINT_ERROR
            }
            ErrorCode.NOT_ALLOWED_ERR -> {
                if (isSignCancel(errorResponse)) {
                    FidoRegisterError.REGISTER_CANCEL_ERROR
                } else {
                    FidoRegisterError.REGISTER_NOT_ALLOWED_ERROR
                }
            }
            ErrorCode.TIMEOUT_ERR -> {
                FidoRegisterError.REGISTER_TIMEOUT_ERROR
            }
            ErrorCode.INVALID_STATE_ERR -> {
                FidoRegisterError.REGISTER_INVALID_STATE_ERROR
            }
            ErrorCode.UNKNOWN_ERR -> {
                if (isSignCancel(errorResponse)) {
                    FidoRegisterError.REGISTER_CANCEL_ERROR
                } else {
                    FidoRegisterError.UNKNOWN_ERROR
                }
            }
            else -> {
                FidoRegisterError.SYSTEM_ERROR
            }
        }
    }

    /**
     * Phase one. cookie and accessToken are nullable so that a logged-out caller gets
     * NOT_LOGGED_IN_ERROR through the LiveData instead of a crash. redirectUrl is passed through
     * to the session fetch.
     */
    fun getRegisterPendingIntent(
        context: Context,
        cookie: String?,
        accessToken: String?,
        clientId: String,
        redirectUrl: String?,
    ) {
        viewModelScope.launch {
            // Loading is posted before any check, so observers always see it before the error or
            // the PendingIntent.
            postSingleLoading(pendingIntentResult)

            val fido2Client = FidoHelper.instance.getFido2Client(context)

            // check device supports platform authentication
            val isAvailable = runCatching {
                // A thrown or failed availability task becomes false through getOrDefault, so the
                // flow ends with NOT_AVAILABLE_ERROR rather than an exception.
                fido2Client.isUserVerifyingPlatformAuthenticatorAvailable.await()
            }.getOrDefault(false)
            // Device support is checked before login state, so an unsupported device reports
            // NOT_AVAILABLE_ERROR even when the cookie or token is also missing.
            if (!isAvailable) {
                postSingleError(pendingIntentResult,
                    FidoRegisterException(
                    FidoRegisterError.NOT_AVAILABLE_ERROR)
                )

                return@launch
            }

            // check cookie and access token is not null
            if (cookie == null || accessToken == null) {
                postSingleError(pendingIntentResult,
                    FidoRegisterException(
                    FidoRegisterError.NOT_LOGGED_IN_ERROR)
                )

                return@launch
            }

            // fetch session
            val session: String
            try {
                // The session string from this call goes into the attestation options request, so
                // this step must succeed first. Only the exception message is logged, at debug
                // level.
                session = FidoRepository.fetchSession(
                    cookie, PassportFlowType.REG, redirectUrl, accessToken)
            } catch (throwable: Throwable) {
                AppLogger.debug(TAG, throwable.message)

                postSingleError(pendingIntentResult,
                    FidoRegisterException(
                    FidoRegisterError.FETCH_SESSION_ERROR)
                )

                return@launch
            }

            // fetch attestation options
            val attestationOptionsRequest: AttestationOptionsRequest =
                AttestationOptionsRequest(null, AuthenticatorSelection(), null, session, clientId, 5, null)
            val attestationOptions: AttestationOptionsResponse
            try {
                // The access token is sent again here along with the session-bearing request. A
                // transport or parse failure becomes FETCH_ATTESTATION_OPTIONS_ERROR.
                attestationOptions = FidoRepository
                    .fetchAttestationOptions(attestationOptionsRequest, accessToken)
            } catch (throwable: Throwable) {
                AppLogger.debug(TAG, throwable.message)

                postSingleError(pendingIntentResult,
                    FidoRegisterException(
                    FidoRegisterError.FETCH_ATTESTATION_OPTIONS_ERROR)
                )

                return@launch
            }

            // check status from passport server
            if (attestationOptions.status != PassportStatusCode.CHALLENGE_CREATE_OK.code) {
                // Only two non-OK statuses get their own errors here. Every other status,
                // including B_LIMIT_OVER_REGKEY, ends as SYSTEM_ERROR.
                if (attestationOptions.status == PassportStatusCode.F_INVALID_COOKIE.code) {
                    AppLogger.debug(TAG, "invalid cookie")

                    postSingleError(pendingIntentResult,
                        FidoRegisterException(
                        FidoRegisterError.INVALID_COOKIE_ERROR)
                    )

                    return@launch
                } else if (attestationOptions.status == PassportStatusCode.F_ANTISM_OVER_LIMIT.code) {
                    AppLogger.debug(TAG, "antism over limit")

                    postSingleError(pendingIntentResult,
                        FidoRegisterException(
                        FidoRegisterError.LIMIT_ANTISM_OVER_ERROR)
                    )

                    return@launch
                } else {
                    postSingleError(pendingIntentResult,
                        FidoRegisterException(
                        FidoRegisterError.SYSTEM_ERROR)
                    )

                    return@launch
                }
            }

            // parse attestation options
            val creationOptions: PublicKeyCredentialCreationOptions
            try {
                // Conversion to the FIDO2 API's creation options can throw on a malformed server
                // response. That is reported as PARSE_ATTESTATION_OPTIONS_ERROR, separate from a
                // failed fetch.
                creationOptions = attestationOptions.toCreationOptions()
            } catch (throwable: Throwable) {
                AppLogger.debug(TAG, throwable.message)

                postSingleError(pendingIntentResult,
                    FidoRegisterException(
                    FidoRegisterError.PARSE_ATTESTATION_OPTIONS_ERROR)
                )

                return@launch
            }

            val pendingIntent: PendingIntent
            try {
                // The Fido2 client builds the PendingIntent from the creation options; await
                // suspends until its task completes and rethrows the task's failure, which is
                // caught below.
                pendingIntent = fido2Client.getRegisterPendingIntent(creationOptions).await()
            } catch (throwable: Throwable) {
                AppLogger.debug(TAG, throwable.message)

                postSingleError(pendingIntentResult,
                    FidoRegisterException(
                    FidoRegisterError.ISSUE_PENDING_INTENT_ERROR)
                )

                return@launch
            }

            // Reached only when every earlier step passed. The caller launches this PendingIntent
            // and later hands its result to register.
            postSingleSuccess(pendingIntentResult, pendingIntent)
        }
    }

    /**
     * Called only by register for the RESPONSE case. Unlike the phase-one code, it throws
     * FidoRegisterException instead of posting, and register posts whatever it throws.
     */
    private suspend fun handleSuccessResponse(clientId: String, accessToken: String, data: Intent): Uri {
        val attestationResponse: AuthenticatorAttestation
        try {
            // If the attestation cannot be read from the Intent, the cause is dropped and
            // SYSTEM_ERROR is thrown.
            attestationResponse = FidoHelper.instance.parseAttestationResponse(data)
        } catch (e: Throwable) {
            throw FidoRegisterException(FidoRegisterError.SYSTEM_ERROR)
        }

        // keyId fills the first two fields of CredentialInfo. The clientDataJSON and
        // attestationObject from the authenticator go in unchanged, and Build.MODEL and clientId
        // are sent alongside.
        val attestationResultRequest: AttestationResultRequest = AttestationResultRequest(
            CredentialInfo(
                attestationResponse.keyId,
                attestationResponse.keyId,
                CredentialInfoResponse(
                    attestationResponse.clientDataJSON,
                    attestationResponse.attestationObject,
                ), null, 8, null),
            null, Build.MODEL, null, null, null, clientId, 0x3a, null
        )

        val attestationResult: AttestationResultResponse
        try {
            attestationResult = FidoRepository
                .requestAttestationResult(attestationResultRequest, accessToken)
        } catch (e: Throwable) {
            throw FidoRegisterException(FidoRegisterError.REQUEST_ATTESTATION_RESULT_ERROR)
        }

        // Only B_BROWSER_REGKEY_OK yields a Uri, parsed from the response url.
        // B_LIMIT_OVER_REGKEY, which phase one never maps, gets LIMIT_OVER_ERROR here, and unknown
        // statuses throw SYSTEM_ERROR.
        if (attestationResult.status == PassportStatusCode.B_BROWSER_REGKEY_OK.code) {
            return Uri.parse(attestationResult.url)
        } else if (attestationResult.status == PassportStatusCode.F_INVALID_COOKIE.code) {
            throw FidoRegisterException(FidoRegisterError.INVALID_COOKIE_ERROR)
        } else if (attestationResult.status == PassportStatusCode.B_LIMIT_OVER_REGKEY.code) {
            throw FidoRegisterException(FidoRegisterError.LIMIT_OVER_ERROR)
        } else if (attestationResult.status == PassportStatusCode.F_ANTISM_OVER_LIMIT.code) {
            throw FidoRegisterException(FidoRegisterError.LIMIT_ANTISM_OVER_ERROR)
        } else {
            throw FidoRegisterException(FidoRegisterError.SYSTEM_ERROR)
        }
    }

    /**
     * Phase two. resultCode and data are the activity result from launching the PendingIntent of
     * phase one. A null accessToken is rejected before the result is examined.
     */
    fun register(
        clientId: String,
        accessToken: String?,
        resultCode: Int,
        data: Intent?
    ) {
        viewModelScope.launch {
            postSingleLoading(uriResult)

            // check access token is not null
            if(accessToken == null) {
                postSingleError(uriResult,
                    FidoRegisterException(
                    FidoRegisterError.NOT_LOGGED_IN_ERROR)
                )

                return@launch
            }

            // check resultCode is canceled
            if(resultCode == Activity.RESULT_CANCELED) {
                postSingleError(uriResult,
                    FidoRegisterException(
                    FidoRegisterError.REGISTER_RESULT_CANCELED)
                )

                return@launch
            }

            // check data is null
            if (data == null) {
                postSingleError(uriResult,
                    FidoRegisterException(
                    FidoRegisterError.SYSTEM_ERROR)
                )

                return@launch
            }

            // The response type read from the Intent decides between posting the server's redirect
            // Uri and mapping an authenticator error.
            val item = FidoHelper.instance.getResponseType(data)
            when (item) {
                AuthenticatorResponseType.RESPONSE -> {
                    try {
                        val redirectUrl = handleSuccessResponse(clientId, accessToken, data)
                        postSingleSuccess(uriResult, redirectUrl)
                    } catch (e: Throwable) {
                        // Any throwable is posted unchanged, so the specific FidoRegisterError
                        // thrown by handleSuccessResponse reaches the observer intact.
                        postSingleError(uriResult, e)
                    }
                }
                AuthenticatorResponseType.ERROR -> {
                    // parseErrorIntent never throws; its own parse failure already becomes
                    // SYSTEM_ERROR.
                    val error = parseErrorIntent(data)
                    postSingleError(uriResult, FidoRegisterException(error))

                    return@launch
                }
                AuthenticatorResponseType.UNDEFINED -> {
                    postSingleError(uriResult,
                        FidoRegisterException(
                            FidoRegisterError.SYSTEM_ERROR)
                    )

                    return@launch
                }
                else -> {}
            }
        }
    }
}
