/*
 * An immutable value holding the four encoded parts of a FIDO2 sign-in answer: key ID, signature,
 * authenticator data and client data JSON. Each part is stored as passed and returned by its
 * getter without decoding, validation or null checks.
 */
package jp.co.weltalin.yconnect.sso.fido;

/**
 * A FIDO2 assertion (sign-in answer) with every part Base64url-encoded.
 */
public final class AuthenticatorAssertion {

    private final String keyId;
    private final String signature;
    private final String authenticatorData;
    private final String clientDataJSON;

    public AuthenticatorAssertion(String keyId, String signature, String authenticatorData, String clientDataJSON) {
        this.keyId = keyId;
        this.signature = signature;
        this.authenticatorData = authenticatorData;
        this.clientDataJSON = clientDataJSON;
    }

    public final String getKeyId() {
        return keyId;
    }

    public final String getSignature() {
        return signature;
    }

    public final String getAuthenticatorData() {
        return authenticatorData;
    }

    public final String getClientDataJSON() {
        return clientDataJSON;
    }
}
