package jp.co.weltalin.yconnect.data.util;

/**
 * Keeps the state and nonce of the authorization request last built, so the redirect (state)
 * and the returned ID token (nonce) can be checked against them.
 */
public final class NonceGenerator {

    private static String state;
    private static String nonce;

    private NonceGenerator() {
    }

    public static synchronized void saveState(String value) {
        state = value;
    }

    public static synchronized void saveNonce(String value) {
        nonce = value;
    }

    public static synchronized String getState() {
        return state;
    }

    public static synchronized String getNonce() {
        return nonce;
    }
}
