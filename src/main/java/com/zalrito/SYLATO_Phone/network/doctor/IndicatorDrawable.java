/*
 * Draws an animated indicator. Subclasses supply a list of ValueAnimators through createAnimators
 * and paint each frame in drawIndicator with one shared Paint, which starts white, filled and
 * anti-aliased. The animators are created on the first start() and are never created again.
 * Listeners stored with putUpdateListener are attached on each start(), and stop() strips every
 * update listener. Each bounds change is copied into a private Rect, which subclasses read through
 * the centre and size getters. Both start() and isRunning() judge the whole set by its first
 * non-null animator.
 */
package com.zalrito.SYLATO_Phone.network.doctor;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 带动画的指示器Drawable，具体绘制由子类实现
 */
public abstract class IndicatorDrawable extends Drawable implements Animatable {
    //drawable和animation的实现类
    //设置alpha为255
    private int alpha = 255;
    /**
     * Starts as a shared empty Rect, so the centre and size getters return 0 until bounds arrive.
     * setRectBounds replaces the Rect instead of changing it, which leaves the shared instance
     * untouched.
     */
    private Rect bounds = EMPTY_RECT;
    @NonNull
    private final Paint paint;
    private static final Rect EMPTY_RECT = new Rect();
    /**
     * Stays null until the first start(). It also stays null if createAnimators returns null.
     */
    private ArrayList<ValueAnimator> animators;
    private boolean initialized;
    /**
     * Maps each animator to the listener that startAnimators attaches. A listener put while the
     * animators run only takes effect on the next start().
     */
    @NonNull
    private final HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener> listeners = new HashMap<>();

    public IndicatorDrawable(){
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }



    /**
     * 初始化动画相关
     * */
    private void ensureAnimators(){
        // Checks a flag rather than null, so createAnimators runs at most once even when it
        // returns null.
        if(!initialized){
            //创建动画
            animators = createAnimators();
            //设置标志，防止重复创建
            initialized = true;
        }
    }

    /**
     * 获取当前动画是否在执行
     * 防止重复创建动画执行
     * */
    private boolean isAnimatorStarted(){
        if(animators == null || animators.isEmpty()){
            return false;
        }
        // Only the first non-null animator is checked, and its state stands for all of them. The
        // animators are therefore expected to start and stop together.
        for (ValueAnimator animator : animators) {
            if(animator == null){
                continue;
            }
            return animator.isStarted();
        }
        return false;
    }

    //开始动画执行
    private void startAnimators(){
        if(animators == null){
            return;
        }
        for(int i = 0; i < animators.size(); i++){
            ValueAnimator animator = animators.get(i);
            ValueAnimator.AnimatorUpdateListener listener = listeners.get(animator);
            if(listener != null){
                animator.addUpdateListener(listener);
            }
            // start() calls this only when isAnimatorStarted is false, so running animators are
            // not restarted.
            animator.start();
        }
    }
    //结束动画
    private void stopAnimators(){
        if(animators != null){
            for(ValueAnimator animator : animators){
                if(animator != null && animator.isStarted()){
                    // removeAllUpdateListeners also drops listeners a subclass added directly to
                    // the animator. Only the ones kept in the listeners map are added back on the
                    // next start().
                    animator.removeAllUpdateListeners();
                    animator.end();
                }
            }
        }
    }

    //判断执行状态是否在执行
    @Override
    public boolean isRunning(){
        if(animators == null || animators.isEmpty()){
            return false;
        }
        for(ValueAnimator animator : animators){
            if(animator == null){
                continue;
            }
            // Uses the same first-animator rule. ValueAnimator.isRunning is false during a start
            // delay, even while isStarted is already true.
            return animator.isRunning();
        }
        return false;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Keeps the private bounds copy in step with the Drawable's bounds, so the getters match
        // what draw() receives.
        applyBounds(bounds);
    }

    @Override
    public void start() {
        //确保动画都进行了初始化
        ensureAnimators();
        if(animators == null){
            return;
        }
        //如果动画在执行，则不再执行动画创建动画
        if(isAnimatorStarted()){
            return;
        }
        //执行动画
        startAnimators();
        // Requests a draw so the first frame appears before any update listener fires.
        invalidateSelf();
    }

    public void putUpdateListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener updateListener){
        listeners.put(animator, updateListener);
    }
    public int getCenterX(){
        return bounds.centerX();
    }
    public int getCenterY(){
        return bounds.centerY();
    }

    /**
     * 绘制指示器实体
     * */
    public abstract void drawIndicator(Canvas canvas, Paint paint);

    @Override
    public void draw(@androidx.annotation.NonNull Canvas canvas) {
        //绘制业务由子类定义
        drawIndicator(canvas, paint);
    }

    public int getBoundsHeight(){
        return bounds.height();
    }
    public int getBoundsWidth(){
        return bounds.width();
    }


    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        // The value is also kept in a field because getAlpha reports the field, not the paint.
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Reports translucent whatever the alpha or what the subclass draws.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void stop(){
        stopAnimators();
    }

    public abstract ArrayList<ValueAnimator> createAnimators();
    public void refresh() {
        invalidateSelf();
    }
    public void setPaintColor(@ColorInt int color){
        // Paint.setColor also replaces the paint's alpha with the colour's own alpha, so setAlpha
        // must be called again afterwards if a lowered alpha should stay.
        paint.setColor(color);
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    public void setRectBounds(int left, int top, int right, int bottom){
        // A new Rect is made on each call, so the EMPTY_RECT shared by all instances is never
        // changed.
        bounds = new Rect(left, top, right, bottom);
    }
    public void applyBounds(Rect bounds){
        setRectBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }


}
