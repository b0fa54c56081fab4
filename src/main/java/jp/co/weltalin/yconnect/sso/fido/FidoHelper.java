/*
 * Converts the Intent returned by a FIDO2 authenticator activity into the app's own result types,
 * with a single shared instance doing all the work. A caller first asks getResponseType which
 * extra the Intent carries, then calls parseAssertionResponse or parseAttestationResponse for a
 * success, or parseErrorResponse for an error. Every binary field taken from a success response is
 * turned into URL-safe Base64 with no padding and no line breaks, by encodeBase64. decodeBase64
 * reverses that format, and getFido2Client hands out the Play services FIDO2 client for a Context.
 */
package jp.co.weltalin.yconnect.sso.fido;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.fido.Fido;
import com.google.android.gms.fido.fido2.Fido2ApiClient;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAssertionResponse;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAttestationResponse;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorErrorResponse;

import kotlin.jvm.internal.Intrinsics;

/**
 * FIDO2 Helper.
 */
public final class FidoHelper {
    /**
     * The constructor is private, so this field is the only instance.
     */
    public static final FidoHelper instance = new FidoHelper();

    private FidoHelper() {
        // no-op
    }

    public final byte[] decodeBase64(String string) {
        Intrinsics.checkNotNullParameter(string, "string");

        // The flags select the URL-safe alphabet ('-' and '_' in place of '+' and '/'), with no
        // '=' padding and no line breaks. The bytes {0xFB, 0xFF} encode as "-_8" here, where the
        // default flags would give "+/8=", so input must use the same form that encodeBase64
        // produces.
        byte[] bytes = Base64.decode(string, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        Intrinsics.checkNotNullExpressionValue(bytes, "Base64.decode(string, Ba…ADDING or Base64.NO_WRAP)");
        return bytes;
    }

    public final String encodeBase64(byte[] byteArray) {
        Intrinsics.checkNotNullParameter(byteArray, "byteArray");

        // Uses the same flags as decodeBase64, so the output of one method can be fed to the
        // other.
        String encoded = Base64.encodeToString(byteArray, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        Intrinsics.checkNotNullExpressionValue(encoded, "Base64.encodeToString(by…ADDING or Base64.NO_WRAP)");
        return encoded;
    }

    public final Fido2ApiClient getFido2Client(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        Fido2ApiClient client = Fido.getFido2ApiClient(context);
        Intrinsics.checkNotNullExpressionValue(client, "Fido.getFido2ApiClient(context)");
        return client;
    }

    public final AuthenticatorResponseType getResponseType(Intent data) {
        Intrinsics.checkNotNullParameter(data, "data");

        // The success extra is checked first, so an Intent carrying both extras is reported as
        // RESPONSE. An Intent carrying neither is reported as UNDEFINED.
        if (data.hasExtra("FIDO2_RESPONSE_EXTRA")) {
            return AuthenticatorResponseType.RESPONSE;
        } else if (data.hasExtra("FIDO2_ERROR_EXTRA")) {
            return AuthenticatorResponseType.ERROR;
        }
        return AuthenticatorResponseType.UNDEFINED;
    }

    /**
     * Call this only after getResponseType returned RESPONSE for a signing result, since it reads
     * the success extra as assertion bytes. The key handle, signature, authenticator data and
     * client data JSON are each re-encoded by encodeBase64.
     */
    public final AuthenticatorAssertion parseAssertionResponse(Intent data) {
        Intrinsics.checkNotNullParameter(data, "data");

        // AuthenticatorAssertionResponseにパース
        byte[] bytes = data.getByteArrayExtra("FIDO2_RESPONSE_EXTRA");
        AuthenticatorAssertionResponse response = AuthenticatorAssertionResponse.deserializeFromBytes(bytes);
        Intrinsics.checkNotNullExpressionValue(response, "AuthenticatorAssertionRe…eserializeFromBytes(byte)");

        // AuthenticatorAssertionに変換
        String keyId = encodeBase64(response.getKeyHandle());
        String signature = encodeBase64(response.getSignature());
        String authenticatorData = encodeBase64(response.getAuthenticatorData());
        String clientDataJSON = encodeBase64(response.getClientDataJSON());
        return new AuthenticatorAssertion(keyId, signature, authenticatorData, clientDataJSON);
    }

    /**
     * The registration counterpart of parseAssertionResponse. It reads the same success extra but
     * deserializes it as an attestation, keeping the key handle, client data JSON and attestation
     * object as Base64 strings.
     */
    public final AuthenticatorAttestation parseAttestationResponse(Intent data) {
        Intrinsics.checkNotNullParameter(data, "data");

        // AuthenticatorAttestationResponseにパース
        byte[] bytes = data.getByteArrayExtra("FIDO2_RESPONSE_EXTRA");
        AuthenticatorAttestationResponse response = AuthenticatorAttestationResponse.deserializeFromBytes(bytes);

        // AuthenticatorAttestationに変換
        String keyId = encodeBase64(response.getKeyHandle());
        String clientDataJSON = encodeBase64(response.getClientDataJSON());
        String attestationObject = encodeBase64(response.getAttestationObject());
        return new AuthenticatorAttestation(keyId, clientDataJSON, attestationObject);
    }

    /**
     * Meant for Intents that getResponseType reports as ERROR. The deserialized error response is
     * returned unchanged, with no Base64 step.
     */
    public final AuthenticatorErrorResponse parseErrorResponse(Intent data) {
        Intrinsics.checkNotNullParameter(data, "data");

        byte[] bytes = data.getByteArrayExtra("FIDO2_ERROR_EXTRA");
        AuthenticatorErrorResponse response = AuthenticatorErrorResponse.deserializeFromBytes(bytes);
        Intrinsics.checkNotNullExpressionValue(response, "AuthenticatorErrorRespon…zeFromBytes(responseByte)");
        return response;
    }
}
