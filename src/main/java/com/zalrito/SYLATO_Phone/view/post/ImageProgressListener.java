/*
 * Reports one load's progress to the item's single shared progress bar and shows the bar only when
 * the task's showProgress is 1. The progress value is still updated while the bar stays hidden,
 * for example with showProgress 0.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

class ImageProgressListener implements ImageLoadingProgressListener {
    final ImageLoadTask task;

    ImageProgressListener(ImageLoadTask task){
        this.task = task;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        if (task.postItemView.contentProgressBar.getVisibility() != View.VISIBLE) {
            if (task.showProgress == 1) {
                task.postItemView.contentProgressBar.setVisibility(View.VISIBLE);
            }
        }
        task.postItemView.contentProgressBar.updateProgress(current, total);
    }
}
