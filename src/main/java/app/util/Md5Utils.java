package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex text. md5Half is the middle 16 characters of the full 32-character
 * digest; it names cached files and keys their preferences.
 */
public class Md5Utils {

    /**
     * MD5 is a required algorithm on the Java platform, so the checked exception is rewrapped
     * rather than declared. UTF-8 makes the digest the same on every device. A null text throws
     * here.
     */
    public static byte[] md5Bytes(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return digest.digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Unlike md5Bytes, a null text gives null instead of throwing.
     */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        return toHex(md5Bytes(text));
    }

    /**
     * substring(8, 24) keeps hex characters 8 to 23, which are digest bytes 4 to 11, as 16
     * characters.
     */
    public static String md5Half(String text) {
        String md5 = md5(text);
        return md5 == null ? null : md5.substring(8, 24);
    }

    public static String toMd5Hex(String text) {
        return md5(text);
    }

    public static String getMd5(String text) {
        return md5(text);
    }

    /**
     * Null when the file can't be read.
     */
    public static String fileMd5(File file) {
        // Directories and missing files return null before any stream is opened.
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The file is hashed in 8 KB chunks, so it never sits whole in memory. Only the n
            // bytes actually read are fed to the digest.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return toHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte becomes two digits, high nibble first. Masking after the shift drops the
            // sign, so byte -1 gives "ff". forDigit yields lower-case letters; for example, 0x3A
            // gives "3a".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
