/*
 * Keeps pairs of password-based ciphers in two static maps keyed by a label, with encryption
 * ciphers in defaultKeyName and decryption ciphers in keyStoreDecrypt. It turns strings into
 * encoded ciphertext and back. A label must first be set up through initFromPreferences,
 * createKeyIfAbsent or createCiphers. encryptString and decryptString then look up that label's
 * cipher, and they log through TaskerLog and return null when the label is absent or the cipher
 * throws. removeKey drops both ciphers of a label.
 */
package net.ixletro.android.taskerm;

import android.content.SharedPreferences;

import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.KeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

public class StreamCrypt {
    public static String getDefaultKeyName() {
        return "default";
    }

    private final static byte[] salt = {
            0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00
    };

    private static final byte[] iv = {
            (byte)0x8e, 0x12, 0x39, (byte)0x9c,
            0x07, 0x72, 0x6f, 0x5a
    };

    /**
     * Both maps are filled together in createCiphers and emptied together in removeKey, so hasKey
     * and createKeyIfAbsent check only the encryption map.
     */
    private static Map<String,Cipher>
        defaultKeyName     = new HashMap<>(),
        keyStoreDecrypt = new HashMap<>();

    public static synchronized String encryptString(String key, String data) {
        String result = null, err = null;
        if (defaultKeyName.containsKey(key))
            try {
                // The UTF-8 bytes are encrypted, and BinaryCodec then turns the ciphertext into
                // string-safe bytes; decryptString reverses both steps in the opposite order.
                byte[] binData = data.getBytes("UTF8");

                Cipher cipher = defaultKeyName.get(key);
                // Encrypt
                byte[] ciphertext = cipher.doFinal(binData);
                byte[] encoded = BinaryCodec.encode(ciphertext);
                result = new String(encoded);
            } catch (Exception e) {
                err = "decryptString: " + e.toString() + ": bad key ?";
            }
        else
            err = "decryptString: no passphrase for key " + key;
        if (err != null)
            TaskerLog.logError("StreamCrypt", err);

        return result;
    }

    public static synchronized boolean hasKey(String key) {
        return defaultKeyName.containsKey(key);
    }
        
    /**
     * Reads the algorithm name from "kcph" and the iteration count from "kit", falling back to the
     * PBE AES algorithm and 1001 iterations. If the label already has ciphers, the passphrase is
     * ignored.
     */
    public static synchronized boolean initFromPreferences(final String keyLabel, final String passphrase, SharedPreferences prefs) {
        return createKeyIfAbsent(keyLabel, passphrase,
                prefs.getString("kcph",
                "PBEWithMD5And128BitAES-CBC-OpenSSL"),
                prefs.getInt("kit", 1001)
        );
    }

    public static boolean createCiphers(String key, String passphrase, String algo, int it) {
        boolean result = true;
        try {
            // Iteration count
            final int iterationCount = it;

            // The key is derived from the passphrase, the fixed salt and the iteration count, so
            // the same passphrase, algorithm and count give the same key across runs.
            KeySpec           keySpec = new PBEKeySpec(passphrase.toCharArray(), salt, iterationCount);
            SecretKeyFactory  keyFactory = SecretKeyFactory.getInstance(algo);
            SecretKey         key_ = keyFactory.generateSecret(keySpec);

            // Create the ciphers
            Cipher
                ecipher = Cipher.getInstance(key_.getAlgorithm()),
                dcipher = Cipher.getInstance(key_.getAlgorithm());

            // Prepare the parameter to the ciphers
            AlgorithmParameterSpec paramSpec = null;

            // explicit IV only below API 19
            if (StorageUtil.sdkVersion() < 19)
                paramSpec = new IvParameterSpec(iv);

            // Create the ciphers
            ecipher.init(Cipher.ENCRYPT_MODE, key_, paramSpec);
            dcipher.init(Cipher.DECRYPT_MODE, key_, paramSpec);

            // data out is encrypted with key passphrase
            defaultKeyName.put(key, ecipher);
            // data in is decrypted with key passphrase
            keyStoreDecrypt.put(key, dcipher);
        } catch (Exception e) {
            TaskerLog.logError("StreamCrypt", "crypt setup: " + e.toString());
            result = false;
        }

        return result;
    }

    public static synchronized String decryptString(String key, String data) {
        String result = null, err = null;
        if (keyStoreDecrypt.containsKey(key))
            try {
                // The input must be BinaryCodec text as produced by encryptString. A wrong
                // passphrase or corrupt data makes doFinal throw, which is logged and yields null.
                byte[] binData = BinaryCodec.decode(data);
                Cipher cipher = keyStoreDecrypt.get(key);
                // Decrypt
                byte[] plaintext = cipher.doFinal(binData);
                result = new String(plaintext, "UTF8");
            } catch (Exception e) {
                err = "decryptString: " + e.toString() + ": bad key ?";
            }
        else
            err = "decryptString: no passphrase for key " + key;
        if (err != null)
            TaskerLog.logError("StreamCrypt", err);

        return result;
    }

    public static synchronized void removeKey(String key) {
        defaultKeyName.remove(key);
        keyStoreDecrypt.remove(key);
    }

    public static synchronized boolean createKeyIfAbsent(String key, String passphrase, String algo, int it) {
        // The short-circuit means ciphers are built only for a label that has none yet.
        return defaultKeyName.containsKey(key) || createCiphers(key, passphrase, algo, it);
    }
}
