/*
 * Checks whether a URL is a base64 image data URL, and decodes base64 text into bytes that
 * FileStorage writes to a file, reporting any failure as false.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import app.util.FileStorage;

public class Base64ImageHelper {
    /**
     * 是否是base64位加密的url
     */
    public static boolean isBase64ImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String[] urlParams = url.split(",");
        // Example: "data:image/png;base64,AAAA" splits into "data:image/png;base64" and the
        // payload, so it passes. Split drops trailing empty pieces, so "data:image/png;base64,"
        // yields one piece and fails.
        return urlParams != null && urlParams.length >= 2 && urlParams[0].startsWith("data:image/") && urlParams[0].endsWith("base64");
    }

    /**
     * @param urlData  base64数据
     * @param dirPath  保存的目录路径
     * @param fileName 文件名称
     */
    public static boolean saveBase64Image(String urlData, String dirPath, String fileName, @NonNull Context context) {
        if (TextUtils.isEmpty(urlData) || TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(fileName)) {
            return false;
        }
        try {
            // The whole urlData string is decoded, so callers pass only the part after the comma;
            // text that is not valid base64 throws here and ends as false.
            byte[] bytes = Base64.decode(urlData, Base64.DEFAULT);
            FileStorage fileStorage = FileStorage.getInstance();
            return fileStorage.writeBytes(bytes, dirPath, fileName, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
