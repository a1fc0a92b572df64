/*
 * Displays one pager page: a top image area, a hidden title and text content, with tap-to-zoom on
 * the image. Tapping the image runs a TransitionView animation toward full screen.
 * onTransitionStart creates an ImageViewTouch with the same drawable, and onTransitionEnd adds it
 * on top. Back or a single tap on the zoomed image runs the reverse animation, after which the
 * zoom view is hidden and removed. The animating flag blocks new animations while one runs, and
 * the adapter fills content through the getters and setters, with clearContent resetting the page.
 */
package com.zalrito.SYLATO_Phone.view.photo.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.executor.AppSettings;
import app.util.AppUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.components.SYLATOProgressBar;
import com.zalrito.SYLATO_Phone.view.components.imagetouch.ImageViewTouch;

public class TextImagePageView extends FrameLayout implements TransitionView.TransitionListener {

    private ImageView contentImage = null;//主图片
    private TextView titleView = null;//主标题
    private TextView contentView = null;//文字内容
    private ImageView defaultImage = null; //开启无图模式时主图片位置显示的IMG
    private SYLATOProgressBar progressBar = null;

    /**
     * Set in onTransitionStart. It is cleared when the enter transition ends, or when the zoom
     * view is removed after exiting.
     */
    boolean animating = false;// 是否正在做动画
    private ViewGroup itemLayout = null;// 频道块的布局

    // 用来做动画的View
    private TransitionView animView = null;

    // 展示图片
    private ImageViewTouch zoomImage = null;

    /**
     * Height below the top image area, passed to the animation as its bottom margin.
     */
    private int bottomOffset = 0;

    public TextImagePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TextImagePageView(Context context) {
        super(context);
        initViews();
    }

    public TextImagePageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }


    private void initViews() {
        // Inflated without a parent, then added with MATCH_PARENT below.
        itemLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.image_text_scanner_item, null);
        // 顶部区域高度取屏幕宽高中较小的一个
        FrameLayout top = (FrameLayout) itemLayout.findViewById(R.id.image_text_scanner_top_part);
        int[] i = AppUtils.getScreenSize(getContext());
        int initHeight = Math.min(i[0], i[1]);
        // On a 1080 by 1920 screen, the top area gets 1080 pixels.
        top.getLayoutParams().height = initHeight;
        contentImage = ((ImageView) itemLayout.findViewById(R.id.image_text_scanner_item_image));
        contentImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        contentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the no-image placeholder is visible, taps on the image do nothing.
                if (defaultImage.getVisibility() != View.VISIBLE){
                    startEnterAnim(contentImage);
                }
            }
        });
        titleView = (TextView) itemLayout.findViewById(R.id.image_text_scanner_item_title);
        titleView.setVisibility(View.GONE);// 设置标题不可见
        contentView = (TextView) itemLayout.findViewById(R.id.image_text_scanner_item_content);
        defaultImage = (ImageView) itemLayout.findViewById(R.id.image_text_scanner_item_default_image);
        progressBar = (SYLATOProgressBar) itemLayout.findViewById(R.id.image_text_scanner_item_progressbar);

        // The item layout goes in first so the animation view added next sits above it.
        addView(itemLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initAnimView();
        if (AppSettings.isNightModel(this.getContext())) {
            titleView.setTextColor(getResources().getColor(R.color.topic_list_subtitle_night_color));
            contentView.setTextColor(getResources().getColor(R.color.topic_list_title_night_color));
            animView.setBackgroundColor(getResources().getColor(R.color.photo_backgroud_night));
        } else {
            titleView.setTextColor(getResources().getColor(R.color.topic_list_subtitle_color));
            contentView.setTextColor(getResources().getColor(R.color.topic_list_title_color));
        }
    }

    private void initAnimView() {
        animView = new TransitionView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        addView(animView, layoutParams);
        View fakeView = new View(getContext());
        fakeView.setVisibility(View.INVISIBLE);
        // The invisible view at index 0 is handed to the TransitionView as its fake target.
        addView(fakeView, 0);
        animView.setFakeView(fakeView);
        animView.setVisibility(View.INVISIBLE);
        // Routes transition start and end callbacks to this view.
        animView.setIPictureAnimating(this);
    }

    protected void startEnterAnim(ImageView view) {
        // Ignored during an animation or when no image is loaded. The cast below requires a
        // BitmapDrawable; any other drawable type throws ClassCastException.
        if (!animating && view.getDrawable()!=null){
            animView.setVisibility(View.VISIBLE);
            animView.setImageSource(view);
            Bitmap bitmap = ((BitmapDrawable)view.getDrawable()).getBitmap();
            animView.setImageBitmap(bitmap);
            // With a view height of 1800 and a top part of 1080, the offset is 720.
            bottomOffset = getHeight()-findViewById(R.id.image_text_scanner_top_part).getHeight();
            animView.setBottomMargin(bottomOffset);
            animView.animateFromFake();
        }
    }


    private void showAnimView(){
        // A second exit request during an animation is ignored.
        if(animating){
            return;
        }
        animView.setVisibility(View.VISIBLE);
        animView.animateToFake();
    }


    private void hideZoomImage(){
        //隐藏ZoomImage
        zoomImage.setVisibility(View.GONE);
        // The zoom view is hidden at once but removed 10 ms later, and animating stays true until
        // then.
        animView.setVisibility(View.INVISIBLE);
        //延时删除
        postDelayed(new Runnable() {
            @Override
            public void run() {
                removeView(zoomImage);
                zoomImage = null;
                animating = false;
            }
        }, 10);
    }

    @Override
    public void onTransitionEnd(boolean isFake){
        // isFake true marks the end of the exit animation back to the fake view, and false marks
        // the end of the enter animation.
        if (isFake){
            hideZoomImage();
        }else{
            // Added at index 0, then brought to front, so the zoom view ends above the animation
            // view.
            addView(zoomImage, 0, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
            zoomImage.bringToFront();
            animating = false;
        }
    }

    public boolean handleBackPress(){
        // Back is consumed only while a zoom view exists.
        if (zoomImage != null){
            showAnimView();
            return true;
        }
        return false;
    }



    @Override
    public void onTransitionStart(boolean isFake) {
        animating = true;
        if (!isFake){
            // The zoom view shares contentImage's drawable, but it is attached only when the
            // transition ends.
            zoomImage = new ImageViewTouch(getContext());
            zoomImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            zoomImage.setImageDrawable(contentImage.getDrawable());
            zoomImage.setmOnSingleTapListener(new ImageViewTouch.OnSingleTapListener() {
                @Override
                public boolean onSingleTap() {
                    //单击退出大图
                    showAnimView();
                    return true;
                }
            });
        }
    }

    /**
     * Resets the page for reuse and removes any zoom view at once, without animating.
     */
    public void clearContent() {
        this.titleView.setText(null);
        this.contentView.setText(null);
        this.contentImage.setImageBitmap(null);
        if (zoomImage != null){
            removeView(zoomImage);
            zoomImage = null;
        }
        animView.setVisibility(View.INVISIBLE);

    }

    public ImageView getContentImageView() {
        return this.contentImage;
    }

    public TextView getContentView() {
        return this.contentView;
    }

    public ImageView getDefaultImage() {
        return this.defaultImage;
    }

    public SYLATOProgressBar getProgressBar() {
        return this.progressBar;
    }

    public TextView getTitleView() {
        return this.titleView;
    }

    public void setContent(String content) {
        this.contentView.setText(content);
    }

    /**
     * These setters only replace the stored references; the inflated layout keeps its own views.
     */
    public void setContentView(TextView contentView) {
        this.contentView = contentView;
    }

    public void setDefaultImage(ImageView defaultImage) {
        this.defaultImage = defaultImage;
    }

    public void setProgressBar(SYLATOProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }
}
