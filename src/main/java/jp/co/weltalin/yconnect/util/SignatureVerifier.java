/*
 * Decides whether a package is signed with the expected certificate by hashing its first signature
 * with SHA-256 and comparing the uppercase hex text with a fixed string. INSTANCE is the only
 * instance.
 */
package jp.co.weltalin.yconnect.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SignatureVerifier {

    private static final String EXPECTED_SIGNATURE = "C0D9FE65AE0C2D761DA830418CF3B68F6D23C349D912BCABA9C2B1174D99CF04";

    public static final SignatureVerifier INSTANCE = new SignatureVerifier();

    private SignatureVerifier() {
    }

    /**
     * パッケージの署名のSHA-256ハッシュ値が開発陣が指定した値と一致するか確認する。
     * 一致すれば true, しなければ false を返す。
     */
    public final boolean hasExpectedSignature(Context context, String packageName) {

        PackageManager pm = context.getPackageManager();
        byte[] signature;
        byte[] sha256;

        try {
            // Only signatures[0] is hashed, and any further signatures of the package are not
            // considered.
            signature = pm
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0]
                    .toByteArray();
            sha256 = MessageDigest.getInstance("SHA-256").digest(signature);

            StringBuilder hexadecimal = new StringBuilder();
            for (byte b : sha256) {
                final String fmt = "%02X";
                // %02X gives two uppercase digits per byte and treats negative bytes as unsigned:
                // 10 becomes 0A and -1 becomes FF, so 32 bytes yield 64 characters.
                hexadecimal.append(String.format(fmt, b));
            }
            return (EXPECTED_SIGNATURE.equals(hexadecimal.toString())) ? true : false;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
    }
}
