package jp.co.weltalin.android.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignatureUtils {

    /**
     * -1 means not yet checked. After the first check it holds 1 for debug-signed and 0 otherwise.
     */
    private static int debugSignedCache = -1;

    public static boolean isDebugBuild( Context context ) {
        // Checked once per process. The result for the first context's package is reused for every
        // later call.
        if( debugSignedCache == -1 ) {
            boolean debug = hasDebugSignature(context, context.getPackageName());
            debugSignedCache = debug ? 1 : 0;
        }
        return debugSignedCache == 1;
    }

    /**
     * This method is used to decide whether the app package has been signed with android development key.
     *
     * @param context the application context.
     * @param packageName the target package name.
     * @return true if the target package is signed with debug key.
     */
    public static boolean hasDebugSignature( Context context, String packageName ) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            for ( Signature packageSign : pi.signatures ) {
                byte[] signatureBytes = packageSign.toByteArray();
                InputStream input = new ByteArrayInputStream(signatureBytes);
                Certificate cert = certFactory.generateCertificate(input);
                if ( cert instanceof X509Certificate ) {
                    // Any issuer name containing this text matches. One debug-issued certificate
                    // among several signatures is enough.
                    if ( ((X509Certificate) cert).getIssuerX500Principal().getName().contains("CN=Android Debug") ) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | CertificateException e) {
        }
        return false;
    }
}
