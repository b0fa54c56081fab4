/*
 * Encrypts and decrypts byte arrays with one RSA key pair kept in the Android key store under a
 * fixed alias. Call init first: it loads the store, asks the subclass to generate a pair when no
 * certificate exists under the alias, and sets the flag that encrypt and decrypt check. encrypt
 * uses the certificate's public key and decrypt uses the private key, both through RSA/ECB/PKCS1
 * cipher streams. Failures are wrapped in YConnectSecureException and rethrown unchecked. For
 * exception types that signal an unusable key, the entry is deleted first, so a later init builds
 * a new pair.
 */
package jp.co.weltalin.yconnect.security.keystore;

import android.content.Context;
import android.os.SystemClock;
import android.security.keystore.KeyProperties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

import jp.co.weltalin.yconnect.util.AppLogger;

abstract class AbstractKeyStoreProvider implements KeyStoreProvider {
    private static final String TAG = "a";

    protected KeyStore keyStore;

    /**
     * setUpKey sets this even when key setup fails, so checkInitialized passes after any init
     * call; reset clears it.
     */
    protected final AtomicBoolean initialized = new AtomicBoolean(false);

    protected abstract void generateKey(Context context)
            throws InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            NoSuchProviderException;

    /**
     * Joined with ECB and PKCS1 padding to form the same transformation string in encrypt and
     * decrypt.
     */
    private static final String ENCRYPTION_ALGORITHM  = KeyProperties.KEY_ALGORITHM_RSA;

    private final Charset CHAR_SET = Charset.forName("UTF-8");

    /**
     * Removes the key entry and persists the store. Any of the caught errors, including
     * UnsupportedOperationException, is only logged, so a failed deletion never reaches the
     * caller.
     */
    private void deleteKey() {
        try {
            keyStore.deleteEntry("yahoojapanyconnect");
            keyStore.store(null);
        } catch (KeyStoreException | UnsupportedOperationException | IOException | NoSuchAlgorithmException | CertificateException e) {
            AppLogger.debug(TAG, "Exception: " + e);
        }
    }

    /**
     * Returns true when a pair already existed or was just generated. It returns false when the
     * store could not be obtained or a key-store or generation error occurred.
     */
    private boolean setUpKey(final Context context) {
        loadKeyStore(true);
        boolean ret = false;
        if (keyStore != null) {
            try {
                if (keyStore.getCertificate("yahoojapanyconnect") == null) {
                    AppLogger.debug(TAG, "Generate New RSA Key");
                    // reset deletes any partial entry and sets keyStore to null, so the following
                    // loadKeyStore creates a new instance that sees the generated pair.
                    reset();
                    generateKey(context);
                    loadKeyStore(true);
                } else {
                    AppLogger.debug(TAG, "Use Loaded RSA Key");
                }
                ret = true;
            } catch (NoSuchAlgorithmException | KeyStoreException | NoSuchProviderException | InvalidAlgorithmParameterException e) {
                AppLogger.debug(TAG, e.getMessage());
            }
        }
        // This runs after reset has cleared the flag, and it runs whether or not setup succeeded.
        initialized.set(true);
        return ret;
    }

    /**
     * Gets the AndroidKeyStore instance if there is none and loads it. A failure on the first
     * attempt causes one retry; a second failure is only logged, and keyStore may stay null.
     */
    private void loadKeyStore(final boolean isFirstTime) {
        try {
            if (keyStore == null) {
                keyStore = KeyStore.getInstance("AndroidKeyStore");
            }
            keyStore.load(null);
            AppLogger.debug(TAG, "Keystore loaded");
        } catch (Exception e) {
            AppLogger.debug(TAG, e.getMessage());
            if (isFirstTime) {
                AppLogger.debug(TAG, "Retry key loading.");
                loadKeyStore(false);
            }
        }
    }

    /**
     * These four types are treated as a lost key: the entry is deleted, and the next init
     * generates a new pair. Any other exception, including a YConnectSecureException thrown inside
     * encrypt or decrypt, is wrapped without deleting.
     */
    private void handleException(final Exception e) {
        boolean isKeyLost = false;
        if (e instanceof UnsupportedEncodingException) {
            isKeyLost = true;
        } else if (e instanceof UnrecoverableKeyException) {
            isKeyLost = true;
        } else if (e instanceof InvalidKeyException) {
            isKeyLost = true;
        } else if (e instanceof KeyStoreException) {
            isKeyLost = true;
        }
        wrapAndThrow(e, isKeyLost);
    }

    /**
     * Never returns normally. The checked exception is created, caught here, and passed to
     * sneakyThrow, so this void method can throw it without declaring it.
     */
    private void wrapAndThrow(final Exception e, final boolean isKeyLost) {
        try {
            AppLogger.debug(TAG, "Exception: " + e);
            if (isKeyLost) {
                deleteKey();
            }
            throw new YConnectSecureException(e, isKeyLost);
        } catch (YConnectSecureException ex) {
            throw sneakyThrow(ex);
        }
    }

    @Override
    public byte[] encrypt(final byte[] source) {
        try {
            checkInitialized();

            // A null input is rejected before the store is touched and is rethrown by the outer
            // catch without deleting the key.
            if (source == null) {
                throw new YConnectSecureException("data is null.");
            }

            try {
                final Certificate certificate = keyStore.getCertificate("yahoojapanyconnect");
                // Thrown inside the inner try, so handleException wraps it again; it is not a
                // key-lost type, so the entry is kept.
                if (certificate == null) {
                    throw new YConnectSecureException("Certificate is not found");
                }
                final PublicKey publicKey = certificate.getPublicKey();
                final Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM + "/" + KeyProperties.BLOCK_MODE_ECB + "/" + KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1);
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                final CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);
                cipherOutputStream.write(source);
                cipherOutputStream.flush();
                // Closing finishes the cipher, so outputStream holds the complete ciphertext only
                // after this line.
                cipherOutputStream.close();
                final byte[] encrypted = outputStream.toByteArray();
                if (encrypted.length == 0) {
                    throw new YConnectSecureException("encrypted data is empty");
                }
                return encrypted;
            } catch (Exception e) {
                handleException(e);
            }
            // handleException always throws, so this line only completes the method's paths.
            return null;
        } catch (YConnectSecureException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public byte[] decrypt(final byte[] encrypted) {
        try {
            checkInitialized();

            if (encrypted == null) {
                throw new YConnectSecureException("data is null.");
            }

            try {
                // The key store is read without a password, so null is passed.
                final PrivateKey privateKey = (PrivateKey) keyStore.getKey("yahoojapanyconnect", null);
                final Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM + "/" + KeyProperties.BLOCK_MODE_ECB + "/" + KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1);
                cipher.init(Cipher.DECRYPT_MODE, privateKey);
                final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                final CipherInputStream cipherInputStream =
                        new CipherInputStream(new ByteArrayInputStream(encrypted), cipher);
                // Reads the decrypted output in 8 KiB chunks until the stream ends, then checks
                // the collected bytes as a whole.
                byte[] buff = new byte[1024 * 8];
                int length;
                while ((length = cipherInputStream.read(buff, 0, buff.length)) != -1) {
                    outputStream.write(buff, 0, length);
                }
                cipherInputStream.close();
                byte[] decryped = outputStream.toByteArray();
                // An empty plaintext is reported as an error instead of being returned.
                if (decryped.length == 0) {
                    throw new YConnectSecureException("decrypted data is empty");
                }
                return decryped;
            } catch (Exception e) {
                handleException(e);
            }
            return null;
        } catch (YConnectSecureException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public boolean init(final Context context) {
        long startTime = SystemClock.elapsedRealtime();
        boolean result = setUpKey(context);
        AppLogger.debug(TAG, "init " + (SystemClock.elapsedRealtime() - startTime) + "[ms]");
        return result;
    }

    protected void checkInitialized() throws YConnectSecureException {
        if (initialized.get() != true) {
            throw new YConnectSecureException("YConnectSecure is not initialized");
        }
    }

    /**
     * After this call, encrypt and decrypt throw until init runs again. With keyStore set to null,
     * the next load gets a new instance.
     */
    void reset() {
        deleteKey();
        initialized.set(false);
        keyStore = null;
    }

    // Rethrows a checked exception from methods that do not declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws T {
        // T is inferred as an unchecked type at each call site, so the original checked exception
        // propagates unchanged. The declared return type lets callers write "throw sneakyThrow(e)"
        // to end their control flow.
        throw (T) throwable;
    }
}
