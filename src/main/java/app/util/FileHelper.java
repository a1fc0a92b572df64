/*
 * Provides file helpers: size formatting, modification time in seconds, an MD5 hex digest, a size
 * lookup and last-segment name extraction. isFileCorrect checks a file against an expected digest
 * by calling getFileMd5, so both depend on the same lowercase 32-digit hex form.
 */
package app.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

public class FileHelper {
    /**
     * Uses binary units with one decimal from "#.0". Sizes below 1024 print as whole bytes
     * followed by a space, so 512 gives "512 B". Larger sizes are scaled, so 1536 gives "1.5KB"
     * and 1048576 gives "1.0MB". The division runs in float, so very large sizes lose precision.
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.0");
        String fileSizeString = "";
        if (size < 1024) {
            fileSizeString = size + " B";
        } else if (size < 1048576) {
            fileSizeString = df.format((float) size * 1.0f / 1024) + "KB";
        } else if (size < 1073741824) {
            fileSizeString = df.format((float) size * 1.0f / 1048576) + "MB";
        } else if (size < 1099511627776L) {
            fileSizeString = df.format((float) size * 1.0f / 1073741824) + "GB";
        } else {
            fileSizeString = df.format((float) size * 1.0f / 1099511627776L) + "TB";
        }
        return fileSizeString;
    }

    /**
     * 获取文件最后修改时间
     *
     * @return 秒值
     */
    public static String getFileModifiedTime(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            // File.lastModified returns 0 for a missing file, so such a path yields "0". Only an
            // empty path yields null.
            return String.valueOf(file.lastModified() / 1000);
        }
        return null;
    }

    /**
     * 获取文件md5值
     */
    @Deprecated
    public static String getFileMd5(String fileName) {
        // md5 stays null if opening, reading or getting the digest throws, and that null is what
        // the method returns.
        String md5 = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(fileName);
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The file is streamed in 8192-byte chunks, so large files are never held whole in
            // memory.
            byte[] buff = new byte[8192];
            int len = 0;
            while ((len = inputStream.read(buff)) != -1) {
                md.update(buff, 0, len);
            }
            byte[] hashBytes = md.digest();
            // Signum 1 reads the digest as a positive number, and "%032x" left-pads with zeros. A
            // digest whose first byte is zero therefore still gives 32 lowercase hex digits.
            BigInteger bigInteger = new BigInteger(1, hashBytes);
            md5 = String.format("%032x", bigInteger);
        } catch (IOException | NoSuchAlgorithmException e) {
        } finally {
            // Runs on success and on failure. inputStream is still null if the FileInputStream
            // constructor threw.
            IoUtils.closeSilently(inputStream);
        }

        new StringBuilder("fileMd5-> ").append(fileName).append("  md5-> ").append(md5);

        return md5;
    }

    /**
     * Returns 0 for an empty path, a missing file, or any read failure. The size comes from
     * File.length(), which is a long.
     */
    public static long getFileSize(@NonNull String filePath) {
        long size = 0;
        if (TextUtils.isEmpty(filePath)) {
            return size;
        }
        File file = new File(filePath);
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                // A file that exists but cannot be opened throws here, so size stays 0.
                fis = new FileInputStream(file);
                size = file.length();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return size;
    }

    /**
     * The comparison is exact and case-sensitive against getFileMd5's lowercase, 32-digit hex. An
     * uppercase expected value does not match.
     */
    public static boolean isFileCorrect(final String filePath, String md5) {
        new StringBuilder("isFileCorrect-> ").append(filePath).append(" || ").append(md5);
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(md5)) {
            return false;
        }
        File file = new File(filePath);
        // A missing file returns false without being hashed.
        if (!file.exists()) {
            return false;
        }

        String fileMd5 = getFileMd5(filePath);

        new StringBuilder("isFileCorrect-> ").append(fileMd5);

        // fileMd5 is null when hashing fails, and equals then returns false.
        if (md5.equals(fileMd5)) {
            return true;
        }

        return false;
    }

    public static String getFileName(String fileName) {
        // Returns only the last path segment, so "dir/sub/a.apk" gives "a.apk".
        File file = new File(fileName);
        return file.getName();
    }

}
