/*
 * Builds PKCE values on the Companion singleton: generateCodeVerifier returns 32 random bytes as
 * unpadded URL-safe Base64, and computeCodeChallenge turns a verifier into its SHA-256 challenge
 * in the same encoding. The log tag is computed lazily through TagLambda on first use.
 */
package jp.co.weltalin.yconnect.data.util;

import android.util.Base64;

import jp.co.weltalin.yconnect.util.AppLogger;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public final class PKCEUtil {

    // We use Base64 without padding
    private static final int BASE64_ENCODE_SETTINGS = Base64.NO_PADDING | Base64.URL_SAFE | Base64.NO_WRAP;

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        private final String getLogTag() {
            return (String) tag.getValue();
        }

        /**
         * コードチャレンジを計算します。
         *
         * @param inputCodeVerifier コードベリファイア
         * @return コードチャレンジ
         */
        public final String computeCodeChallenge(String inputCodeVerifier) {
            // 空文字を事前に入れておき、exception発生時に空文字のままreturnするようする。
            String codeChallenge = "";
            try {
                MessageDigest sha256Digester = MessageDigest.getInstance("SHA-256");
                Charset charset = Charset.forName("ISO_8859_1");
                // ISO_8859_1 maps each character to one byte, and verifiers from
                // generateCodeVerifier hold only ASCII Base64url characters.
                byte[] bytes = inputCodeVerifier.getBytes(charset);
                sha256Digester.update(bytes);
                byte[] digest = sha256Digester.digest();
                // The 32-byte digest encodes to 43 characters with no padding or line breaks, the
                // same length as a generated verifier.
                String str = Base64.encodeToString(digest, BASE64_ENCODE_SETTINGS);
                codeChallenge = str;
            } catch (NoSuchAlgorithmException e) {
                AppLogger.error(PKCEUtil.Companion.this.getLogTag(), "SHA-256 is not supported on this device!");
            }

            return codeChallenge;
        }

        public final String generateCodeVerifier() {
            SecureRandom secureRandom = new SecureRandom();
            byte[] codeVerifier = new byte[32];
            secureRandom.nextBytes(codeVerifier);
            String codeVerifierString = Base64.encodeToString(codeVerifier, BASE64_ENCODE_SETTINGS);
            return codeVerifierString;
        }
    }

    private static final Lazy tag;

    public static final Lazy getTag() {
        return tag;
    }

    static {
        // The Lazy defers TagLambda until getLogTag first reads its value.
        tag = LazyKt.lazy(TagLambda.INSTANCE);
    }
}
