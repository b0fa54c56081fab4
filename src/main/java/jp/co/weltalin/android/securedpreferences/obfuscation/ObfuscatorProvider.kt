package jp.co.weltalin.android.securedpreferences.obfuscation

import android.util.Base64
import java.math.BigInteger
import java.nio.charset.Charset

object ObfuscatorProvider {
    @JvmStatic
    val obfuscator: Obfuscator = object : Obfuscator {
        // Null or empty input becomes "". Otherwise the UTF-8 bytes are bit-complemented as a
        // BigInteger and Base64-encoded without line breaks.
        override fun obfuscate(data: String?): String {
            return if (!data.isNullOrEmpty()) {
                Base64.encodeToString(BigInteger(data.toByteArray(Charset.forName("UTF-8"))).not().toByteArray(), Base64.NO_WRAP)
            } else {
                ""
            }
        }

        override fun deobfuscate(data: String?): String {
            return if (!data.isNullOrEmpty()) {
                String(BigInteger(Base64.decode(data, Base64.NO_WRAP)).not().toByteArray(), Charset.forName("UTF-8"))
            } else {
                ""
            }
        }
    }
}
