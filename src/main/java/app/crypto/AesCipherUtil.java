/*
 * Decrypts Base64 text with AES in ECB mode with PKCS5 padding. It returns the trimmed plaintext,
 * or an empty string on empty input, bad Base64 or any cipher exception. decryptChannelValue first
 * turns each '@' back into '/' and then uses a fixed built-in key. The nested decoder turns the
 * characters into bytes before the cipher runs.
 */
package app.crypto;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES解密工具类
 */
public class AesCipherUtil {

    /**
     * 密文解密
     *
     * @param content 密文
     * @param key     密钥
     * @return 明文
     */
    public static String decrypt(String key, String content) {

        if (isNullOrEmpty(content) || isNullOrEmpty(key)) {
            return "";
        }

        byte[] result = null;

        try {

            // The key is the string's bytes in the platform default charset. AES accepts only 16,
            // 24 or 32 bytes, so other lengths throw at init and end in an empty result.
            Key k = createKey(key);

            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding"); // 创建密码器

            c.init(Cipher.DECRYPT_MODE, k);

            byte[] decode = Base64Decoder.decode(content.toCharArray());
            if (decode == null) {
                return "";
            }
            result = c.doFinal(decode); // 解密

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result != null) {
            // Bytes become text in the default charset, and surrounding whitespace is trimmed.
            return new String(result).trim();
        }

        return "";
    }

    // 解密频道数据时使用的KEY
    private final static String CHANNEL_AES_KEY = "CHANNEL_AES_KEY_";

    /**
     * 频道密文解密，密文中的 '@' 先还原为 '/'
     *
     * @param content 密文
     * @return 明文
     */
    public static String decryptChannelValue(String content) {
        if (isNullOrEmpty(content)) {
            return "";
        }

        // replaceAll takes a regex, but "@" has no special meaning there, so it matches literally.
        return decrypt(CHANNEL_AES_KEY, content.replaceAll("@", "/"));
    }


    /**
     * 生成Key对象
     *
     * @param keyStr 密钥字符串
     * @return Key
     * @throws Exception Exception
     */
    private static Key createKey(String keyStr) throws Exception {

        try {
            return new SecretKeySpec(keyStr.getBytes(), "AES");
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 判断字符串是否为空
     *
     * @param s String 字符串
     * @return boolean true:为空；false:不为空
     */
    private static boolean isNullOrEmpty(String s) {
        return (s == null || s.length() == 0);
    }

    static class Base64Decoder {
        private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
        private static byte[] decodeTable = new byte[256];

        static {
            for (int i = 0; i < decodeTable.length; i++) {
                // 0xff is -1 as a byte and marks characters to skip. '=' keeps this value, so
                // padding is skipped too.
                decodeTable[i] = (byte) 0xff;
            }
            for (int i = 'A'; i <= 'Z'; i++) {
                decodeTable[i] = (byte) (i - 'A');
            }
            for (int i = 'a'; i <= 'z'; i++) {
                decodeTable[i] = (byte) (i + 26 - 'a');
            }
            for (int i = '0'; i <= '9'; i++) {
                decodeTable[i] = (byte) (i + 52 - '0');
            }
            decodeTable['+'] = 62;
            decodeTable['/'] = 63;
        }

        // 跳过非Base64字符，按6位累加并逐字节输出；长度不符时返回null
        public static byte[] decode(char[] in) {
            // Expected output length is 3 bytes per 4 characters, minus one per trailing '='. For
            // example, 8 characters ending in "==" give 6 - 2 = 4.
            int iLen = (in.length + 3) / 4 * 3;
            if (in.length > 0 && in[in.length - 1] == '=') {
                iLen--;
            }
            if (in.length > 1 && in[in.length - 2] == '=') {
                iLen--;
            }
            byte[] out = new byte[iLen];
            int op = 0;
            int accum = 0;
            int bits = 0;
            for (int ip = 0; ip < in.length; ip++) {
                // Characters are looked up by their low 8 bits.
                byte value = decodeTable[in[ip] & 0xff];
                if (value >= 0) {
                    bits += 6;
                    accum = accum << 6 | value;
                    // Each full 8 bits emit one byte and the rest wait in accum. Older bits may
                    // shift out of the int harmlessly, since only the low bits+8 bits are read.
                    if (bits >= 8) {
                        bits -= 8;
                        out[op] = (byte) (accum >> bits & 0xff);
                        op++;
                    }
                }
            }
            // Skipped characters such as whitespace or line breaks produce fewer bytes than iLen,
            // so such input returns null.
            if (op != iLen) {
                return null;
            }
            return out;
        }
    }

}
