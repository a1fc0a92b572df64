/*
 * Post-processes bitmaps loaded by Universal Image Loader to fit the ImageView they are bound for.
 * The target size is the width and height given to the constructor when positive, and otherwise
 * the view's current size. Full-screen page views get a centre crop that fills that size. Other
 * view types go through BitmapTools.cropWithFaceDetection when the focus flag is set and
 * cropWithFaceDetectionOrDefault otherwise, and they keep the uncropped bitmap if that call
 * throws. Those helpers also receive the screen width read at construction.
 */
package com.zalrito.SYLATO_Phone.view.article.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.view.article.data.ItemCoordinateInfo.ViewType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import ads.BitmapTools;

import app.util.AppUtils;

/**
 * 图片后加工预处理
 */
public class ArticleImageProcessor  implements BitmapProcessor {
    ImageView mImageView;
    ViewType type;

    private boolean isOpenFaceRecognition = false;

    /**
     * 是否强制校正图片
     */
    boolean mFocusImage;

    /**
     * 图片应该显示的宽度
     */
    private int mImageWidth;

    /**
     * 图片应该显示的高度
     */
    private int mImageHeight;

    private int mScreenWidth;


    public ArticleImageProcessor(ImageView mImageView, ViewType type) {
        this.mImageView = mImageView;
        this.type = type;
        if (mImageView !=null  ){
            // Without a view the screen width stays 0, but process returns null before it would be
            // used.
            configScreenSize(mImageView.getContext());
        }
    }

    public ArticleImageProcessor(ImageView mImageView, ViewType type, boolean isOpenFaceRecognition, boolean focusImage) {
        this.mImageView = mImageView;
        this.type = type;
        this.isOpenFaceRecognition = isOpenFaceRecognition;
        mFocusImage = focusImage;

        if (mImageView !=null  ){
            configScreenSize(mImageView.getContext());
        }

    }

    public ArticleImageProcessor(ImageView mImageView, ViewType type, boolean isOpenFaceRecognition, boolean mFocusImage, int mImageWidth, int mImageHeight) {
        this.mImageView = mImageView;
        this.type = type;
        this.isOpenFaceRecognition = isOpenFaceRecognition;
        this.mFocusImage = mFocusImage;
        this.mImageWidth = mImageWidth;
        this.mImageHeight = mImageHeight;
        if (mImageView !=null  ){
            configScreenSize(mImageView.getContext());
        }
    }

    private void configScreenSize(@NonNull Context context) {
        int[] screenSize = AppUtils.getScreenSize(context);
        // Only the first entry of the size array is kept, as the width.
        mScreenWidth = screenSize[0];
    }


    @Override
    public Bitmap process(Bitmap bitmap) {
        if (mImageView == null) {
            // With no target view, the loader gets null instead of a bitmap.
            return null;
        }

        // 未指定尺寸时使用控件的实际尺寸
        int w = mImageWidth>0 ? mImageWidth : mImageView.getWidth();
        int h = mImageHeight>0 ? mImageHeight : mImageView.getHeight();

        // A null or recycled bitmap is returned unchanged, before any cropping.
        if (bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }
        if (type == ViewType.FullScreenPage) {
            bitmap = BitmapTools.cropCenterFill(bitmap, w, h);
        } else {
            // On an exception the bitmap keeps its pre-crop value and is returned as it is.
            try {
                if (mFocusImage) {
                    bitmap = BitmapTools.cropWithFaceDetection(bitmap, isOpenFaceRecognition, w, h,mScreenWidth);
                } else {
                    bitmap = BitmapTools.cropWithFaceDetectionOrDefault(bitmap, isOpenFaceRecognition, w, h,mScreenWidth);
                }
            }catch (Exception e){

            }
        }
        return bitmap;
    }
}
