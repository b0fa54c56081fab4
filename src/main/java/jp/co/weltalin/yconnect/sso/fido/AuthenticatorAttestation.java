/*
 * An immutable value holding the three encoded parts of a FIDO2 registration answer: key ID,
 * client data JSON and attestation object. Each part is stored as passed and returned unchanged,
 * with no decoding or checks.
 */
package jp.co.weltalin.yconnect.sso.fido;

/**
 * A FIDO2 attestation (registration answer) with every part Base64url-encoded.
 */
public final class AuthenticatorAttestation {

    private final String keyId;
    private final String clientDataJSON;
    private final String attestationObject;

    public AuthenticatorAttestation(String keyId, String clientDataJSON, String attestationObject) {
        this.keyId = keyId;
        this.clientDataJSON = clientDataJSON;
        this.attestationObject = attestationObject;
    }

    public final String getKeyId() {
        return keyId;
    }

    public final String getClientDataJSON() {
        return clientDataJSON;
    }

    public final String getAttestationObject() {
        return attestationObject;
    }
}
