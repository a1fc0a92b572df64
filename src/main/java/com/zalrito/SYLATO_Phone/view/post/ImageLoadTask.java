/*
 * Carries one deferred image load for a post item. loadImageDeferred queues it, and on the UI
 * thread it rebuilds the item's shared options for its target view, resets the shared progress bar
 * and starts the display. Both listeners keep the task to reach the item, the view and the
 * progress flag.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.widget.ImageView;

import imageutil.ImageLoaderHelper;

class ImageLoadTask implements Runnable {
    final BasePostListItemView postItemView;
    final ImageView imageView;
    final String imageUrl;
    final int showProgress;

    ImageLoadTask(BasePostListItemView postItemView, ImageView imageView, String imageUrl, int showProgress){
        this.postItemView = postItemView;
        this.imageView = imageView;
        this.imageUrl = imageUrl;
        this.showProgress = showProgress;
    }

    @Override
    public void run() {
        imageView.getWidth();
        imageView.getHeight();
        postItemView.buildImageOptions(imageView);
        postItemView.contentProgressBar.reset();
        ImageLoaderHelper.displayImageWithProgress(imageUrl, imageView,
                postItemView.imageOptions
                , postItemView.getContext(), new ImageLoadCompleteListener(this)
                , new ImageProgressListener(this));
    }
}
