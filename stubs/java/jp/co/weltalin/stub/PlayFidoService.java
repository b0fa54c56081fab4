// Stand-in: takes the part of the Play services app's FIDO2 service, the device's platform
// authenticator (fingerprint or face), which these machines lack (the library's Fido2ApiClient only
// talks to that app). It says a user-verifying authenticator is there and hands out the
// PendingIntent of a register or sign call, which carries the options the app gave. When the user
// confirms (confirm), it answers that call as the service does: an EC P-256 key pair made for each
// new credential and kept on this "device", and an attestation ("none" format) or an assertion
// signed with that key, over the challenge, RP id and user of the options, as the result intent
// the app reads. Tests hand it to the app as Fido.getFido2ApiClient.
package jp.co.weltalin.stub;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.gms.fido.Fido;
import com.google.android.gms.fido.fido2.Fido2ApiClient;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAssertionResponse;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorAttestationResponse;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorErrorResponse;
import com.google.android.gms.fido.fido2.api.common.AuthenticatorResponse;
import com.google.android.gms.fido.fido2.api.common.ErrorCode;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredential;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialCreationOptions;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialDescriptor;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRequestOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PlayFidoService extends Fido2ApiClient {

    private static final String ACTION_REGISTER = "jp.co.weltalin.stub.fido2.REGISTER";
    private static final String ACTION_SIGN = "jp.co.weltalin.stub.fido2.SIGN";
    private static final String EXTRA_OPTIONS = "options";
    private static final String EXTRA_ORIGIN = "origin";

    /** A credential made on this device. */
    private static final class Credential {
        final KeyPair keyPair;
        final String rpId;
        final byte[] userId;
        int signCount;

        Credential(KeyPair keyPair, String rpId, byte[] userId) {
            this.keyPair = keyPair;
            this.rpId = rpId;
            this.userId = userId;
        }
    }

    /** The device's credentials by id (URL-safe Base64); they outlive the clients, as on a device. */
    private static final Map<String, Credential> CREDENTIALS = new ConcurrentHashMap<>();

    private final Context context;

    public PlayFidoService(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Task<Boolean> isUserVerifyingPlatformAuthenticatorAvailable() {
        return Tasks.forResult(true);
    }

    @Override
    public Task<PendingIntent> getRegisterPendingIntent(PublicKeyCredentialCreationOptions options) {
        return Tasks.forResult(pendingIntent(ACTION_REGISTER, options.serializeToBytes()));
    }

    @Override
    public Task<PendingIntent> getSignPendingIntent(PublicKeyCredentialRequestOptions options) {
        return Tasks.forResult(pendingIntent(ACTION_SIGN, options.serializeToBytes()));
    }

    /** The call's screen, with the options and the caller's origin (its signing certificate's hash). */
    private PendingIntent pendingIntent(String action, byte[] options) {
        String origin;
        try {
            byte[] certificate = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            origin = "android:apk-key-hash:" + base64Url(MessageDigest.getInstance("SHA-256").digest(certificate));
        } catch (PackageManager.NameNotFoundException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        Intent intent = new Intent(action).putExtra(EXTRA_OPTIONS, options).putExtra(EXTRA_ORIGIN, origin);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The user confirms the call that the PendingIntent's screen shows (intent: what it started):
     * the result intent the service hands back, with the new credential's attestation, the
     * assertion of a credential of this device that the options allow, or NOT_ALLOWED_ERR when
     * none is here.
     */
    public static Intent confirm(Intent intent) throws Exception {
        byte[] options = intent.getByteArrayExtra(EXTRA_OPTIONS);
        String origin = intent.getStringExtra(EXTRA_ORIGIN);
        AuthenticatorResponse response;
        byte[] id = null;
        if (ACTION_REGISTER.equals(intent.getAction())) {
            PublicKeyCredentialCreationOptions creation = PublicKeyCredentialCreationOptions.deserializeFromBytes(options);
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            Credential credential = new Credential(generator.generateKeyPair(), creation.getRp().getId(),
                    creation.getUser().getId());
            id = new byte[16];
            new SecureRandom().nextBytes(id);
            CREDENTIALS.put(base64Url(id), credential);
            ECPublicKey key = (ECPublicKey) credential.keyPair.getPublic();
            // COSE_Key of an ES256 key: kty EC2, alg -7, crv P-256, x, y.
            ByteArrayOutputStream cose = new ByteArrayOutputStream();
            cbor(cose, 5, 5);
            cborInt(cose, 1); cborInt(cose, 2);
            cborInt(cose, 3); cborInt(cose, -7);
            cborInt(cose, -1); cborInt(cose, 1);
            cborInt(cose, -2); cborBytes(cose, unsigned(key.getW().getAffineX()));
            cborInt(cose, -3); cborBytes(cose, unsigned(key.getW().getAffineY()));
            // flags UP, UV and AT; counter 0; AAGUID all zero, then the credential id and key.
            ByteArrayOutputStream authData = new ByteArrayOutputStream();
            authData.write(authenticatorData(credential, 0x45));
            authData.write(new byte[16]);
            authData.write(id.length >> 8);
            authData.write(id.length);
            authData.write(id);
            authData.write(cose.toByteArray());
            ByteArrayOutputStream attestation = new ByteArrayOutputStream();
            cbor(attestation, 5, 3);
            cborText(attestation, "fmt"); cborText(attestation, "none");
            cborText(attestation, "attStmt"); cbor(attestation, 5, 0);
            cborText(attestation, "authData"); cborBytes(attestation, authData.toByteArray());
            response = make(AuthenticatorAttestationResponse.class, new Class<?>[]{byte[].class, byte[].class, byte[].class, String[].class},
                    id, clientData("webauthn.create", creation.getChallenge(), origin), attestation.toByteArray(), new String[]{"internal"});
        } else {
            PublicKeyCredentialRequestOptions request = PublicKeyCredentialRequestOptions.deserializeFromBytes(options);
            Credential credential = null;
            for (PublicKeyCredentialDescriptor allowed : request.getAllowList()) {
                Credential candidate = CREDENTIALS.get(base64Url(allowed.getId()));
                if (candidate != null && candidate.rpId.equals(request.getRpId())) {
                    credential = candidate;
                    id = allowed.getId();
                    break;
                }
            }
            if (credential == null) {
                response = make(AuthenticatorErrorResponse.class, new Class<?>[]{int.class, String.class, int.class},
                        ErrorCode.NOT_ALLOWED_ERR.getCode(), "No credential of this device is allowed", 0);
            } else {
                byte[] clientData = clientData("webauthn.get", request.getChallenge(), origin);
                byte[] authData;
                synchronized (credential) {
                    credential.signCount++;
                    authData = authenticatorData(credential, 0x05);
                }
                Signature signature = Signature.getInstance("SHA256withECDSA");
                signature.initSign(credential.keyPair.getPrivate());
                signature.update(authData);
                signature.update(MessageDigest.getInstance("SHA-256").digest(clientData));
                response = make(AuthenticatorAssertionResponse.class, new Class<?>[]{byte[].class, byte[].class, byte[].class, byte[].class, byte[].class},
                        id, clientData, authData, signature.sign(), credential.userId);
            }
        }
        if (response instanceof AuthenticatorErrorResponse) {
            return new Intent().putExtra(Fido.FIDO2_KEY_ERROR_EXTRA, response.serializeToBytes());
        }
        PublicKeyCredential credential = new PublicKeyCredential.Builder().setId(base64Url(id)).setRawId(id)
                .setResponse(response).setAuthenticatorAttachment("platform").build();
        return new Intent().putExtra(Fido.FIDO2_KEY_RESPONSE_EXTRA, response.serializeToBytes())
                .putExtra(Fido.FIDO2_KEY_CREDENTIAL_EXTRA, credential.serializeToBytes());
    }

    /** The library's responses are made by the service alone: their constructors are not public. */
    private static AuthenticatorResponse make(Class<? extends AuthenticatorResponse> type, Class<?>[] parameters, Object... values)
            throws ReflectiveOperationException {
        Constructor<? extends AuthenticatorResponse> constructor = type.getDeclaredConstructor(parameters);
        constructor.setAccessible(true);
        return constructor.newInstance(values);
    }

    private static byte[] clientData(String type, byte[] challenge, String origin) {
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        json.addProperty("challenge", base64Url(challenge));
        json.addProperty("origin", origin);
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** SHA-256 of the RP id, the flags and the signature counter. */
    private static byte[] authenticatorData(Credential credential, int flags) throws GeneralSecurityException {
        return ByteBuffer.allocate(37)
                .put(MessageDigest.getInstance("SHA-256").digest(credential.rpId.getBytes(StandardCharsets.UTF_8)))
                .put((byte) flags).putInt(credential.signCount).array();
    }

    private static byte[] unsigned(BigInteger value) {
        byte[] bytes = value.toByteArray();
        byte[] out = new byte[32];
        int length = Math.min(bytes.length, 32);
        System.arraycopy(bytes, bytes.length - length, out, 32 - length, length);
        return out;
    }

    /** A CBOR head: major type and argument (below 65536 here). */
    private static void cbor(ByteArrayOutputStream out, int major, int value) {
        if (value < 24) {
            out.write(major << 5 | value);
        } else if (value < 256) {
            out.write(major << 5 | 24);
            out.write(value);
        } else {
            out.write(major << 5 | 25);
            out.write(value >> 8);
            out.write(value);
        }
    }

    private static void cborInt(ByteArrayOutputStream out, int value) {
        cbor(out, value < 0 ? 1 : 0, value < 0 ? -1 - value : value);
    }

    private static void cborBytes(ByteArrayOutputStream out, byte[] value) {
        cbor(out, 2, value.length);
        out.write(value, 0, value.length);
    }

    private static void cborText(ByteArrayOutputStream out, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        cbor(out, 3, bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    private static String base64Url(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
