/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, and carries the
 * ciphertext as Base64 text through the nested codec. encryptAes turns the content's bytes into
 * ciphertext and then into Base64, and decryptAes runs the same steps in reverse. Both use
 * buildKey to turn the key string's bytes directly into the AES key. Blank input, an unusable key,
 * malformed Base64 or any cipher failure ends in an empty string rather than an exception.
 */
package app.device;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 类描述：有关安全算法的工具类
 */
public  class AesCrypto {

    /**
     * Base64算法
     */
    static class Base64Codec {
        /**
         * Standard Base64 alphabet with '=' appended at index 64, which encode uses as the padding
         * character.
         */
        private static char[] ALPHABET;
        private static byte[] DECODE_TABLE;

        static {
            ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
            // Reverse lookup from a character's low byte to its 6-bit value. Every entry not
            // filled below stays -1, and decode skips those characters, '=' included.
            DECODE_TABLE = new byte[256];
            for (int i = 0; i < 256; i++) {
                Base64Codec.DECODE_TABLE[i] = -1;
            }

            for (int i = 65; i <= 90; i++) {
                Base64Codec.DECODE_TABLE[i] = (byte)(i - 65);
            }

            for (int i = 97; i <= 122; i++) {
                Base64Codec.DECODE_TABLE[i] = (byte)(i + 26 - 97);
            }

            for (int i = 48; i <= 57; i++) {
                Base64Codec.DECODE_TABLE[i] = (byte)(i + 52 - 48);
            }
            Base64Codec.DECODE_TABLE[43] = 62;
            Base64Codec.DECODE_TABLE[47] = 63;
        }

        /**
         * 解码，长度不符时返回null
         */
        public static byte[] decode(char[] chars) {
            // Expected output size is three bytes per four characters, rounded up, less one for
            // each trailing '='. For 8 characters ending in "==", (8+3)/4*3 = 6, minus 2 gives 4.
            int length = (chars.length + 3) / 4 * 3;
            if (chars.length > 0 && chars[-1 + chars.length] == '=') {
                length--;
            }
            if (chars.length > 1 && chars[-2 + chars.length] == '=') {
                length--;
            }
            byte[] bytes = new byte[length];
            int written = 0;
            int buffer = 0;
            int bits = 0;
            for (int index = 0; index < chars.length; index++) {
                byte value = Base64Codec.DECODE_TABLE[0xFF & chars[index]];
                if (value >= 0) {
                    bits += 6;
                    buffer = (buffer << 6) | value;
                    // Each valid character adds 6 bits, and a byte is emitted whenever 8 are
                    // pending. bits cycles through 6, 4, 2, 0, so each byte comes from the lowest
                    // 12 bits of buffer, and overflow of its high bits does no harm.
                    if (bits >= 8) {
                        bits -= 8;
                        bytes[written] = (byte)(0xFF & (buffer >> bits));
                        written++;
                    }
                }
            }
            // A count mismatch, from stray characters or a length Base64 cannot produce, returns
            // null instead of partial bytes.
            if (written != length) {
                return null;
            }
            return bytes;
        }

        public static String encode(byte[] bytes) {
            // Four characters per started group of three bytes: 4 bytes give 4*((2+4)/3) = 8
            // characters, and an empty array gives an empty string.
            char[] chars = new char[4 * ((2 + bytes.length) / 3)];
            int j = 0;
            for (int k = 0; k < bytes.length; k += 3, j += 4) {
                boolean hasSecond = false;
                boolean hasThird = false;
                // Packs up to three bytes into a 24-bit value and leaves zero bits for missing
                // ones. The trailing characters of a short group become ALPHABET[64], so 4 bytes
                // end in "==".
                int value = (0xFF & bytes[k]) << 8;
                if ((k + 1) < bytes.length) {
                    value |= 0xFF & bytes[(k + 1)];
                    hasSecond = true;
                }
                value <<= 8;
                if ((k + 2) < bytes.length) {
                    value |= 0xFF & bytes[(k + 2)];
                    hasThird = true;
                }
                // 不足三个字节时用'='补齐
                chars[(j + 3)] = ALPHABET[hasThird ? (value & 0x3F) : 64];
                value >>= 6;
                chars[(j + 2)] = ALPHABET[hasSecond ? (value & 0x3F) : 64];
                value >>= 6;
                chars[(j + 1)] = ALPHABET[(value & 0x3F)];
                value >>= 6;
                chars[j] = ALPHABET[(value & 0x3F)];
            }
            return new String(chars);
        }
    }

    public static String decryptAes(String key, String content) {
        if ((!isBlank(content)) && (!isBlank(key))) {
            byte[] decrypted = null;
            try {
                Key secretKey = buildKey(key);
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                // Mode 2 is Cipher.DECRYPT_MODE. A key length AES rejects makes init throw, which
                // is caught and leads to the empty result.
                cipher.init(2, secretKey);
                byte[] encrypted = Base64Codec.decode(content.toCharArray());
                if (encrypted == null)
                    return "";
                decrypted = cipher.doFinal(encrypted);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (decrypted != null) {
                // The plaintext is decoded with the platform default charset and then trimmed, so
                // leading and trailing whitespace of the original is lost.
                return new String(decrypted).trim();
            }
        }
        return "";
    }

    public static String encryptAes(String key, String content) {
        if ((!isBlank(content)) && (!isBlank(key))) {
            byte[] encrypted = null;
            try {
                Key secretKey = buildKey(key);
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                // Mode 1 is Cipher.ENCRYPT_MODE. The content is encoded with the platform default
                // charset, the same one decryptAes uses to read it back.
                cipher.init(1, secretKey);
                encrypted = cipher.doFinal(content.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (encrypted == null)
                return "";
            return Base64Codec.encode(encrypted);
        }
        return "";
    }

    /**
     * The raw string bytes are the key material with no hashing, so only strings of 16, 24 or 32
     * bytes give a usable AES key.
     */
    private static Key buildKey(String key)
            throws Exception {
        try {
            return new SecretKeySpec(key.getBytes(), "AES");
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    private static boolean isBlank(String text) {
        return (text == null) || (text.length() == 0);
    }
}
