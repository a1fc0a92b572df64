/*
 * Handles a finished load for one ImageLoadTask. It hides the item's progress bar and tags the
 * image view with the loaded URI, which loadImage compares later to skip a reload. Only completion
 * is handled, so after a failure the tag stays unset.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ImageLoadCompleteListener extends SimpleImageLoadingListener {
    final ImageLoadTask task;

    ImageLoadCompleteListener(ImageLoadTask task){
        this.task = task;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        task.postItemView.contentProgressBar.setVisibility(View.GONE);
        task.imageView.setTag(imageUri);
        if (task.imageView instanceof PostItemImageView) {
            task.imageView.setVisibility(View.VISIBLE);
            task.postItemView.imageContentView.removeAllChildren();
        }
    }
}
