/*
 * Background task that decodes a GIF into a Drawable off the main thread and hands it to an
 * ImageView or to a banner item listener. With a URL, it looks up a stored picture path, falls
 * back to getPicPath_OL with the private flag, and decodes the file as a GIF or else as a plain
 * image. Without a URL, it decodes the GIF resource given by mResourceId. The context is held
 * weakly, and once it is collected the ImageView is no longer updated.
 */
package com.zalrito.SYLATO_Phone.view.components.gif;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.io.IOException;
import java.lang.ref.WeakReference;

import pl.droidsonroids.gif.GifDrawable;

public class LoadGifTask extends BaseAsyncTask<Object, Integer, Drawable>{
	private ImageView mImageView;
	private String mGifUrl;
	private WeakReference<Context> mReference;
	private WeakReference<BannerPagerAdapter.OnItemSelectListener> mGifListener;
	private RecommendItemModel mModel;
	private boolean mIsPrivate;
	private int mResourceId;

	public LoadGifTask(ImageView imageView, String gifUrl,Context context) {
		this(imageView, gifUrl, context,false);
	}


	
	public LoadGifTask(ImageView imageView, String gifUrl,Context context,boolean v) {
		mImageView = imageView;
		mGifUrl = gifUrl;
		mReference = new WeakReference<Context>(context);
		mIsPrivate = v;
	}

	/**
	 * Listener variant: no ImageView is set, so only onItemSelected is told of the result. A null
	 * model leaves the URL unset, and the task then takes the resource branch with an unset
	 * resource id.
	 */
	public LoadGifTask(BannerPagerAdapter.OnItemSelectListener gifListener, RecommendItemModel model,Context context) {
		mGifListener = new WeakReference<BannerPagerAdapter.OnItemSelectListener>(gifListener);
		mModel = model;
		if (model != null) {
			mGifUrl = mModel.getGif_url();
		}
		mReference = new WeakReference<Context>(context);
	}

	public LoadGifTask(ImageView imageView, int resourceId, Context context) {
		mImageView = imageView;
		mResourceId = resourceId;
		mReference = new WeakReference<Context>(context);
	}

	@Override
	protected Drawable doInBackground(Object... params) {
		Drawable drawable = null;
        // A non-empty URL chooses the file branch; an empty or null URL chooses the resource
        // branch.
        if (!TextUtils.isEmpty(mGifUrl)) {
        	String gifPath = AppService.getInstance().getPicPath(mGifUrl);
            if (TextUtils.isEmpty(gifPath)) {
                gifPath = AppService.getInstance().getPicPath_OL(mGifUrl,mIsPrivate);
            }
        	if (!TextUtils.isEmpty(gifPath)) {
                try {
                    drawable = new GifDrawable(gifPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    // 不能按GIF解码时按普通图片加载
                    drawable=Drawable.createFromPath(gifPath);
                }

        	}
        } else {
            // If the context has been collected, the result stays null.
            if(mReference.get() != null) {
                try {
                    drawable = new GifDrawable(mReference.get().getResources(), mResourceId);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
		return drawable;
	}

	@Override
	protected void onPostExecute(Drawable drawable) {
		// The ImageView is updated only when the context is still alive and something was decoded.
		// The old drawable is cleared before the new one is set.
		if(mReference.get() != null && drawable != null){
			if (mImageView != null) {
				mImageView.setImageDrawable(null);
				mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mImageView.setImageDrawable(drawable);
			}
		}

		// The listener fires only for a decoded drawable and a non-null model, after any ImageView
		// update.
		if (mGifListener != null && mGifListener.get() != null
				&& drawable != null && mModel != null) {
			mGifListener.get().onItemSelected(mModel);
		}
	}

}
