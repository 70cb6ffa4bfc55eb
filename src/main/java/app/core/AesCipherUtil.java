/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding under one built-in key and returns
 * uppercase hex, and decrypts such hex back to a string. Both directions decode the key through
 * hexToBytes and build the same block-sized IV, so output of encryptAes round-trips through
 * decryptAes.
 */
package app.core;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipherUtil {
    // hex-encoded AES key as ASCII bytes
    private static final byte[] keyBytes = new byte[]{48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48};

    /**
     * Any failure is swallowed and yields null, including a null label or plainText. Padding
     * rounds the ciphertext up to whole 16-byte blocks: 5 bytes of text give 16 bytes, which is 32
     * hex characters, and 16 bytes of text give 32.
     */
    public static String encryptAes(String label, String plainText) {
        byte[] encrypted = null;

        try {
            label.getBytes();
            byte[] key = hexToBytes((new String(keyBytes, 0, 32)));
            byte[] input = plainText.getBytes();
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            Cipher cipher;
            (cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")).init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
            encrypted = cipher.doFinal(input);
        } catch (Exception e) {
        }

        if (encrypted != null) {
            StringBuffer hex = new StringBuffer(encrypted.length * 2);

            for (int i = 0; i < encrypted.length; ++i) {
                // The sign-extended shift is masked to four bits, so a byte of -1 gives 15 and
                // prints 'F'.
                hex.append("0123456789ABCDEF".charAt(encrypted[i] >> 4 & 15));
                hex.append("0123456789ABCDEF".charAt(encrypted[i] & 15));
            }

            return hex.toString();
        } else {
            return null;
        }
    }

    public static String decryptAes(String label, String cipherHex) {
        try {
            label.getBytes();
            byte[] key = hexToBytes(new String(keyBytes, 0, 32));
            byte[] input = hexToBytes(cipherHex);
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            Cipher cipher;
            (cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")).init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
            byte[] decrypted = cipher.doFinal(input);
            // Bytes become text in the platform charset, as getBytes does in encryptAes.
            return new String(decrypted);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads two characters per byte and drops a trailing odd character. "FF" parses to 255, which
     * byteValue wraps to -1, and a non-hex pair throws NumberFormatException.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];

        for (int i = 0; i < bytes.length; ++i) {
            bytes[i] = Integer.valueOf(hex.substring(i * 2, i * 2 + 2), 16).byteValue();
        }

        return bytes;
    }
}
