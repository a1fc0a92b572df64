/*
 * Renders a WebView's whole page into a Bitmap and writes a bitmap to storage as a JPEG.
 * enableWholeDocumentDraw has to be called before any WebView is created, so that drawing covers
 * content outside the visible area. captureBitmap sizes the bitmap to the scaled content height.
 * saveBitmap compresses at quality 70 and then recycles the bitmap, so callers must not use it
 * afterwards.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.io.FileOutputStream;

import app.util.FileStorage;
import imageutil.ImageLoaderHelper;

public class WebViewScreenshot {

    public static void enableWholeDocumentDraw(){
        WebView.enableSlowWholeDocumentDraw();
    }

    public static Bitmap captureBitmap(@NonNull WebView webView){
        return createWebViewBitmap(webView);
    }

    public static String saveBitmap(Bitmap bitmap, @NonNull Context context){
        // Null or already recycled bitmaps are skipped.
        if(bitmap != null && !bitmap.isRecycled()) {
            try {
                String screenHtmlDirName = FileStorage.getInstance().getDirName(2);
                String imgFileName = ImageLoaderHelper.generateCacheName("temp.jpg");
                FileOutputStream fileOutputStream = FileStorage.getInstance().openFileOutput(screenHtmlDirName, imgFileName, context);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fileOutputStream);
                } finally {
                    fileOutputStream.close();
                }
                bitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    private static Bitmap createWebViewBitmap(@NonNull WebView webView){
        float scale = webView.getScale(); // 页面内容缩放比例
        // Content height is in CSS pixels, so it is scaled and rounded: 1000 × 2.5 + 0.5 = 2500.5,
        // cast to 2500.
        int webViewHeight = (int) ((webView.getContentHeight() * scale + 0.5));
        int webViewWidth = webView.getWidth();
        Bitmap bitmap = null;
        // A WebView not yet laid out (width 0) or with no content yields null.
        if(webViewWidth > 0 && webViewHeight > 0) {
            new StringBuilder().append("webviewHeight: ").append(webView.getContentHeight());
            // 创建对应大小的bitmap
            bitmap = Bitmap.createBitmap(webViewWidth, webViewHeight, Bitmap.Config.RGB_565);
            webView.draw(new Canvas(bitmap));
        }

        return bitmap;
    }
}
