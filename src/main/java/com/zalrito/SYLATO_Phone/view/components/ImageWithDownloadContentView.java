/*
 * An abstract RelativeLayout that stacks a full-size content ImageView under a centred loading
 * icon and download icon, both starting hidden. Subclasses configure imageView in
 * setupContentView. showDownloadIcon and showLoadingIcon each make one icon visible, hide the
 * other and re-add the shown one on top; hideStatusIcons hides both.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.components.gif.LoadGifTask;

public abstract class ImageWithDownloadContentView extends RelativeLayout {
    private ImageView downloadIcon;
    private ImageView loadingIcon;
    /**
     * Created in initViews before setupContentView runs, so subclasses can configure it there.
     */
    protected ImageView imageView;

    public ImageWithDownloadContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        Context context = getContext();
        LayoutParams lp;
        downloadIcon = new ImageView(getContext());
        downloadIcon.setImageResource(R.drawable.image_download);
        downloadIcon.setVisibility(View.GONE);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        loadingIcon = new ImageView(getContext());
        // Starts a LoadGifTask for the loading icon as soon as the view is built.
        LoadGifTask task = new LoadGifTask(loadingIcon,R.drawable.loading,getContext());
        task.execute();
        loadingIcon.setVisibility(View.GONE);
        LayoutParams loadingLp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        imageView = new ImageView(context);
        // Runs from the base constructor, so field initializers of the subclass have not run yet
        // when it is called.
        setupContentView();
        LayoutParams imageViewLp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        // Add order sets drawing order: the image is at the bottom, then the loading icon, then
        // the download icon on top.
        addView(imageView,imageViewLp);
        addView(loadingIcon,loadingLp);
        addView(downloadIcon,lp);

    }
    public void hideStatusIcons(){
        downloadIcon.setVisibility(View.GONE);
        loadingIcon.setVisibility(View.GONE);
    }
    public void showDownloadIcon(){
        // Removing and re-adding moves the icon to the top of the stack with fresh centred params.
        this.removeView(downloadIcon);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        downloadIcon.setVisibility(View.VISIBLE);
        loadingIcon.setVisibility(View.GONE);
        this.addView(downloadIcon,lp);
    }

    public void showLoadingIcon(){
        // Same re-add as the download icon, so the loading icon ends up drawn above everything
        // else.
        this.removeView(loadingIcon);
        LayoutParams loadingLp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        loadingLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingIcon.setVisibility(View.VISIBLE);
        downloadIcon.setVisibility(View.GONE);
        this.addView(loadingIcon,loadingLp);
    }
    protected abstract void setupContentView();

    public ImageView getDownloadIV(){
        return downloadIcon;
    }
    protected ImageView getImageVIew(){
        return imageView;
    }
}
