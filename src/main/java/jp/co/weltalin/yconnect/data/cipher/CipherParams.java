package jp.co.weltalin.yconnect.data.cipher;

/**
 * Initialisation vector and cipher text of one AES/CBC encryption.
 */
public class CipherParams {

    private final byte[] iv;
    private final byte[] cipherText;

    public CipherParams(byte[] iv, byte[] cipherText) {
        this.iv = iv;
        this.cipherText = cipherText;
    }

    public byte[] getIv() {
        return iv;
    }

    public byte[] getCipherText() {
        return cipherText;
    }
}
