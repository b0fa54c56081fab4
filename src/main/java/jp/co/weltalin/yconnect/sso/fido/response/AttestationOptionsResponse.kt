/*
 * Turns a deserialized attestation-options reply into a Google Play Services FIDO2
 * PublicKeyCredentialCreationOptions. Decoding yields required status and error text, while every
 * option field is nullable. toCreationOptions then converts each option into its matching Fido2
 * type and passes them all to one builder. Call it only on a reply that carries the options,
 * because missing fields fail there.
 */
package jp.co.weltalin.yconnect.sso.fido.response

import android.util.Base64
import com.google.android.gms.fido.fido2.api.common.AttestationConveyancePreference
import com.google.android.gms.fido.fido2.api.common.AuthenticatorSelectionCriteria
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialCreationOptions
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialDescriptor
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialParameters
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRpEntity
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialUserEntity
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

/**
 * Optional fields default to null, so a reply holding only status and errorMessage still
 * deserializes. The nested types are resolved through contextual serializers.
 */
@Serializable
data class AttestationOptionsResponse(
    val status: String,
    val errorMessage: String,
    val rp: @Contextual Rp? = null,
    val user: @Contextual User? = null,
    val challenge: String? = null,
    val pubKeyCredParams: List<@Contextual PubKeyCredParam>? = null,
    val timeout: Double? = null,
    val excludeCredentials: List<@Contextual ExcludeCredential>? = null,
    val authenticatorSelection: @Contextual AuthenticatorSelection? = null,
    @Contextual
    val attestation: AttestationConveyancePreference? = null,
) {
    /**
     * Every option except attestation must be non-null, or the !! operator throws
     * NullPointerException. status and errorMessage are not read here.
     */
    fun toCreationOptions(): PublicKeyCredentialCreationOptions {
        val credParams = pubKeyCredParams!!.map { param ->
            PublicKeyCredentialParameters(param.type, param.alg)
        }

        val user = user!!
        // The user id becomes its UTF-8 bytes, unlike the credential ids below, which are
        // Base64-decoded.
        val userEntity = PublicKeyCredentialUserEntity(
            user.id.toByteArray(),
            user.name,
            "",
            user.displayName,
        )

        val excizedCredentialDescriptors = excludeCredentials!!.map { descr ->
            PublicKeyCredentialDescriptor(
                descr.type,
                // Credential ids are URL-safe Base64 without padding or line breaks
                Base64.decode(descr.id, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING),
                descr.transports,
            )
        }

        val builder = PublicKeyCredentialCreationOptions.Builder()
        builder.setRp(PublicKeyCredentialRpEntity(rp!!.id, rp.name, null))
        builder.setUser(userEntity)
        // The challenge string is likewise passed as its UTF-8 bytes.
        builder.setChallenge(challenge!!.toByteArray())
        builder.setParameters(credParams)
        // Timeout is given in milliseconds
        builder.setTimeoutSeconds(timeout!! / 1000)
        builder.setExcludeList(excizedCredentialDescriptors)
        builder.setAuthenticatorSelection(
            AuthenticatorSelectionCriteria.Builder()
                .setAttachment(authenticatorSelection!!.authenticatorAttachment)
                .build(),
        )
        // Unlike the other fields, attestation is passed through unchecked and may be null.
        builder.setAttestationConveyancePreference(attestation)

        return builder.build()
    }
}
