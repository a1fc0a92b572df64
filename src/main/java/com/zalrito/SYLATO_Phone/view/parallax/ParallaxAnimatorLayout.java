/*
 * Frame layout that wraps a single ScrollingAnimateView child, forwards animation setup calls to
 * it and sizes it by a width-to-height ratio. The child is looked up after XML inflation, so setup
 * calls made before then, or when the layout does not have exactly one child, do nothing.
 * Measuring can also pad the layout at the top and bottom to fit the reference content to the
 * screen. Detaching from the window destroys the child.
 */
package com.zalrito.SYLATO_Phone.view.parallax;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zalrito.SYLATO_Phone.view.parallax.DestroyableView;
import app.util.AppUtils;

/**
 * 比图滚动动画页
 */
public class ParallaxAnimatorLayout extends FrameLayout implements DestroyableView{

    private ScrollingAnimateView animateView;
    private boolean inflated = false;
    /**
     * The default ratio is about 16:9. A ratio of 0 turns off the ratio and uses FrameLayout's own
     * measuring.
     */
    private float aspectRatio = 1.7777778f;
    private boolean needFitScreen = false;

    public ParallaxAnimatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void updateAnimateParams(float offset, int animatorScrollX, int pendingScrollX, int scrollXRange) {
       if(animateView == null){
           return;
       }
        animateView.updateAnimateParams(offset,animatorScrollX,pendingScrollX,scrollXRange);
    }

    public void applyScreenFitPadding(int screenWidth,int screenHeight){
        if(animateView.getRefWidth()>0){
            // Scales the reference height to the screen height and checks how wide the content
            // would then be. A 1280x720 reference on a 1080x1920 screen would be about 3413 wide,
            // so the content is fitted to 1080 wide and 607 high, and 656 pixels of padding go
            // above and below. Padding stays as it was when the content is not too wide.
            float scaleRatio = (float)screenHeight/animateView.getRefHeight();
            float realWidthAt480 = animateView.getRefWidth()*scaleRatio;
            if(realWidthAt480>screenWidth){
                int paddingTopBottom = (screenHeight-animateView.getRefHeight()*screenWidth/animateView.getRefWidth())/2;
                setPadding(0,paddingTopBottom,0,paddingTopBottom);
            }
        }
    }

    public void setAnimateParams(String zipUrl,String basePath,int refWidth,int refHeight){
        if(animateView == null){
            return;
        }
        animateView.setForegroundUrl(zipUrl,refWidth,refHeight);
        animateView.setTagPosition(basePath);
    }

    public void setAnimateController(String uri){
        if(animateView == null){
            return;
        }
        animateView.setAnimateController(uri);
    }

    @Override
    public void destroy() {
        // The child is destroyed whether or not the window has focus.
        if(animateView!=null){
            animateView.destroy();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        destroy();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onMeasure throws unless this flag is set, so the layout only works when inflated from
        // XML.
        inflated = true;
        int childCount = getChildCount();
        if(childCount==1)
            animateView = (ScrollingAnimateView) getChildAt(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(!inflated){
            throw new IllegalArgumentException("This Layout must inflate from xml");
        }
        if(aspectRatio==0){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        final int[] screenSize = AppUtils.getScreenSize(getContext());
        final int screenWidth = screenSize[0];
        final int screenHeight = screenSize[1];

        if(needFitScreen){
            applyScreenFitPadding(screenWidth,screenHeight);
        }

        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = widthSize - getPaddingLeft() - getPaddingRight();
        LayoutParams layoutParams = (LayoutParams) animateView.getLayoutParams();
        // The child's height comes from the content width before the child is measured. A
        // 1080-pixel width with no side padding and the default ratio gives 607. The layout then
        // takes the child's measured height.
        layoutParams.height = (int) (contentWidth/aspectRatio);
        measureChildWithMargins(animateView,widthMeasureSpec,0,heightMeasureSpec,0);
        int heightSize = animateView.getMeasuredHeight();
        setMeasuredDimension(resolveSize(widthSize, widthMeasureSpec), resolveSize(heightSize, heightMeasureSpec));
    }

    public void setAspectRatio(float aspectRatio) {
        // No new layout is requested here, so a changed ratio applies at the next measure pass.
        // setNeedFitScreen works the same way.
        if(this.aspectRatio!=aspectRatio){
            this.aspectRatio = aspectRatio;
        }
    }

    public void setPreview(String uri){
        if(animateView == null){
            return;
        }
        animateView.setPreviewUri(uri);
    }

    public void setNeedFitScreen(boolean fitScreen) {
        this.needFitScreen = fitScreen;
    }
}
