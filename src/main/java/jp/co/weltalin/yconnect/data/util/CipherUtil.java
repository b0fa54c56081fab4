/*
 * Converts between strings or key bytes and the Base64 strings kept in preferences, delegating the
 * cipher itself to the same-named CipherUtil in the cipher package, which yields a CipherParams of
 * IV and cipher text. encryptToBase64 and decryptData share one layout, IV bytes followed by
 * cipher text, which decryptData splits by the IV length that class reports. The keystore methods
 * only Base64-wrap what KeyStoreProvider produces or accepts. maskToBase64 and unmaskToBytes
 * invert each bit, so applying both returns the input.
 */
package jp.co.weltalin.yconnect.data.util;

import android.util.Base64;

import jp.co.weltalin.yconnect.data.cipher.CipherParams;
import jp.co.weltalin.yconnect.security.keystore.KeyStoreProvider;
import jp.co.weltalin.yconnect.security.keystore.YConnectSecureException;

import java.nio.charset.Charset;

import javax.crypto.BadPaddingException;

/**
 * 暗号・復号化関連のユーティリティクラス
 */
public final class CipherUtil {

    // 文字列とバイト列の変換に使う文字コード
    private static final Charset UTF8 = Charset.forName("UTF-8");

    // 暗号化されたデータ格納する際のデータ構造を表すクラス
    public static class EncryptedData {

        private String cipherText;
        private String iv;

        public String getCipherText() {
            return cipherText;
        }
        public String getIv() {
            return iv;
        }
    }

    /**
     * 渡された暗号化対象文字列を暗号化して {@link EncryptedData} にした状態で返す
     * データ格納の際は最低でもこのデータが全て必要であるため保存したい場所に保存する
     * @param clearText 暗号化する文字列
     * @param key 暗号化に使用するキー
     * @return 暗号化したデータ
     */
    public static EncryptedData encryptData(String clearText, byte[] key) {

        // 暗号化を実行
        byte[] textToEncrypt = clearText.getBytes(UTF8);
        CipherParams encrypted = jp.co.weltalin.yconnect.data.cipher.CipherUtil.encrypt(key, textToEncrypt);

        EncryptedData data = new EncryptedData();
        data.cipherText = android.util.Base64.encodeToString(encrypted.getIv(), Base64.DEFAULT);
        data.iv = android.util.Base64.encodeToString(encrypted.getCipherText(), Base64.DEFAULT);

        return data;
    }

    /**
     * 暗号化された文字列をivを使って復号化する
     * @param cipherText base64形式の暗号化された文字列
     * @param iv base64形式の暗号化に使われた初期化ベクトル
     * @param key 暗号化に使われたキー
     * @return 復号化した文字列
     * @throws BadPaddingException
     */
    public static String decryptWithIv(String cipherText, String iv, byte[] key) throws BadPaddingException {
        final byte[] textToDecode = Base64.decode(iv, Base64.DEFAULT);
        final byte[] ivToDecode = Base64.decode(cipherText, Base64.DEFAULT);

        // 初期化ベクトルも渡す場合はCipherParamsを作成して渡す
        final byte[] decrypted = jp.co.weltalin.yconnect.data.cipher.CipherUtil.decrypt(key, new CipherParams(ivToDecode, textToDecode));
        return new String(decrypted, UTF8);
    }

    /**
     * 暗号化して保存した文字列を復号化して取得する
     * 本メソッドでの復号化に使用する文字列は {@link #encryptToBase64(String, byte[])} で暗号化した文字列になる
     * @param encryptedData 暗号化された文字列
     * @param key 暗号化に使用したキー
     * @return 復号化された文字列
     */
    public static String decryptData(String encryptedData, byte[] key) throws BadPaddingException {

        final byte[] wholeIvAndText = Base64.decode(encryptedData.getBytes(), Base64.DEFAULT);

        // Taking an IV length of 16 as an example, a 48-byte value splits into bytes 0–15 as IV
        // and 16–47 as 32 cipher bytes; a value shorter than the IV length makes textLength
        // negative and the allocation throws.
        final int ivLength = jp.co.weltalin.yconnect.data.cipher.CipherUtil.getIvLength();
        final int textLength = wholeIvAndText.length - ivLength;

        final byte[] iv = new byte[ivLength];
        final byte[] textAry = new byte[textLength];
        System.arraycopy(wholeIvAndText, 0, iv, 0, ivLength);
        System.arraycopy(wholeIvAndText, ivLength, textAry, 0, textLength);

        final CipherParams decryptParams = new CipherParams(iv, textAry);
        final byte[] decrypted = jp.co.weltalin.yconnect.data.cipher.CipherUtil.decrypt(key, decryptParams);

        return new String(decrypted, UTF8);
    }

    /**
     * Reverses encryptWithKeyStore by Base64-decoding and handing the bytes to the provider, whose
     * YConnectSecureException propagates.
     */
    public static byte[] decryptWithKeyStore(String secretKeyString, KeyStoreProvider keyStoreProvider) throws YConnectSecureException {
        final byte[] keyBinary = Base64.decode(secretKeyString.getBytes(), Base64.DEFAULT);
        final byte[] secretKeyBytes = keyStoreProvider.decrypt(keyBinary);
        return secretKeyBytes;
    }

    public static String encryptWithKeyStore(byte[] secretKeyBytes, KeyStoreProvider keyStoreProvider) throws YConnectSecureException {
        final byte[] encryptedKeyBytes = keyStoreProvider.encrypt(secretKeyBytes);
        final String encryptedKeyString = Base64.encodeToString(encryptedKeyBytes, Base64.DEFAULT);

        return encryptedKeyString;
    }

    /**
     * Produces the IV-then-cipher-text layout that decryptData splits; a null clearText fails at
     * getBytes.
     */
    public static String encryptToBase64(String clearText, byte[] key) {
        String bytesToString = clearText;

        final byte[] bytesToEncrypt = bytesToString.getBytes(UTF8);
        final CipherParams cipherParams = jp.co.weltalin.yconnect.data.cipher.CipherUtil.encrypt(key, bytesToEncrypt);
        final byte[] ivSets = cipherParams.getIv();
        final byte[] encryptedBytes = cipherParams.getCipherText();

        byte[] mergedBinary = new byte[ivSets.length + encryptedBytes.length];

        System.arraycopy(ivSets, 0, mergedBinary, 0, ivSets.length);
        System.arraycopy(encryptedBytes, 0, mergedBinary, ivSets.length, encryptedBytes.length);

        final byte[] encoded = android.util.Base64.encode(mergedBinary, Base64.DEFAULT);
        return new String(encoded, UTF8);
    }

    public static byte[] unmaskToBytes(String encSecretKey) {
        byte[] enc = Base64.decode(encSecretKey.getBytes(), Base64.DEFAULT);
        byte[] raw = new byte[enc.length];

        // 各バイトをビット反転して元に戻す
        for (int i = 0; i < raw.length; i++) {
            // 0x0F becomes 0xF0, and inverting again restores 0x0F.
            raw[i] = (byte) ~enc[i];
        }

        return raw;
    }

    /**
     * Written by SecretStorage.saveSecretKey when the keystore path is not taken, and read back by
     * unmaskToBytes.
     */
    public static String maskToBase64(byte[] secretKeyBytes) {
        byte[] dec = new byte[secretKeyBytes.length];
        // 各バイトをビット反転する
        for (int i = 0; i < dec.length; i++) {
            dec[i] = (byte) ~secretKeyBytes[i];
        }
        return android.util.Base64.encodeToString(dec, android.util.Base64.DEFAULT);
    }
}
