package jp.co.weltalin.yconnect.sso.fido

import com.google.android.gms.fido.fido2.api.common.AuthenticatorErrorResponse

/**
 * Whether a NOT_ALLOWED error of a sign-in or registration came from the user cancelling the prompt (its
 * message tells of a cancel) rather than from a refusal.
 */
internal fun isSignCancel(errorResponse: AuthenticatorErrorResponse): Boolean {
    val message = errorResponse.errorMessage ?: return false
    return message.contains("cancel", ignoreCase = true)
}
