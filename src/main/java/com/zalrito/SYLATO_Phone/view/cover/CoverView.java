/*
 * Full-screen cover view that paints either a cover image or an ad image, moves the whole frame
 * vertically with a slide animator and finger drags, and reports taps on its close and share
 * buttons to a CoverStateListener. onSizeChanged is the entry point. It stores the size, builds
 * the CoverLayout helper, paints and fit matrices, then either starts the entry slide from one
 * view height above or goes idle and starts the tip pulse. dispatchDraw shifts the canvas by
 * slideOffset and then paints the cover or ad layer, the bottom logo strip, the jump tip and the
 * buttons. handleTouch turns a released gesture into a slideState code, setupAnimators reshapes
 * the slide animator for that code, and onAnimationEnd sets the state back to 0, calling the
 * listener on dismiss. The listener, the fit result and the jump tip rectangle are shared between
 * drawing, touch handling and the animator callbacks.
 */
package com.zalrito.SYLATO_Phone.view.cover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.analytics.StatsManager;
import cn.zalrito.future.R;
import coverfit.FitHelper;
import app.touch2.TouchTracker;
import app.util.DensityUtils;

import com.zalrito.SYLATO_Phone.view.articlelistpro.AutoSizeTextHelper;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.cover.fit.CoverFitter;
import com.zalrito.SYLATO_Phone.view.cover.fit.FitParams;
import com.zalrito.SYLATO_Phone.view.cover.fit.FitResult;
import com.zalrito.SYLATO_Phone.view.cover.fit.IntelligentCutter;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverResourceManager;
import com.zalrito.SYLATO_Phone.view.cover.resources.CoverUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.sylato.support.imerssive.StatusBarUtil;

/**
 * 封面MoveView
 */
public class CoverView extends View implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener{
    final String TAG = "MoveView";
    int viewWidth;
    int viewHeight;

    //动画时间
    final long slideDuration = 1000;
    /**
     * pulseDuration times the endlessly reversing alpha loop of the tip text (fadeAnimator).
     * fadeDuration times the single overlay crossfade (pulseAnimator). rotateDuration is one full
     * turn of the loader.
     */
    final long pulseDuration = 2250;
    final long rotateDuration = 2000;
    final long fadeDuration = 500;

    final int shadowColor = 0x7F000000;

    /**
     * Pixel tolerance for a release to count as a tap. Horizontal travel, vertical travel since
     * the last move and the current offset must all stay within it.
     */
    final int tapSlop = 40;
    /**
     * The tap hint bounces by height / overshootDivisor. For example, a 1600 px view bounces 80 px
     * upward.
     */
    final int overshootDivisor = 20;
    final int textSizeDivisor = 25;
    //图层动画
    ValueAnimator slideAnimator = null;
    ValueAnimator fadeAnimator = null;
    ValueAnimator rotateAnimator = null;
    ValueAnimator pulseAnimator = null;
    //封面图片Drawable
    Drawable coverImage = null;
    Drawable coverOverlayImage = null;
    Drawable sylatoLogo = null;
    private Drawable bottomLogo;
    Drawable downArrow = null;    //手势图
    Drawable loadingIcon = null;//加载图
    Drawable adImage = null;    //广告背景图
    Drawable adButtonImage = null;  //广告按钮图片
    Drawable tagView = null;    //广告标签
    Drawable adCloseHint = null;
    Drawable closeButtonImage = null;
    Drawable shareButtonImage = null;
    boolean adVisible = false; //adcloseHint是否可显示
    //跳过按钮风格
    private Drawable jumpTipBackground = null;
    private TextPaint jumpTipPaint = null;
    private Drawable jumpArrowImage = null;
    private Matrix jumpArrowMatrix = null;
    private final Rect jumpTipRect = new Rect();

    /**
     * Current alpha of the pulsing tip text, kept so that a tip paint rebuilt by initPaints starts
     * at the running pulse value.
     */
    int tipAlpha = 0;
    int loadingRotation = 0;
    int overlayAlpha = 0;
    int swipeCount = 0;
    int adInset = 0;
    /**
     * Slide state codes: -1 means the entry slide has not finished, 0 idle, 1 sliding off the top
     * (dismiss), 2 springing back to rest, 3 tap bounce hint. handleTouch ignores all touches
     * while the state is -1 or 1.
     */
    int slideState = -1;
    /**
     * Vertical translation applied to the whole canvas. 0 is rest, negative values move the frame
     * up, and -height puts it fully above the view.
     */
    float slideOffset = 0.0f;
    float tipTextX = 10;
    float tipPadding = 10;
    float buttonTextX = 0.0f;
    float buttonTextY = 0.0f;
    float touchDownY = 0.0f;
    //封面绘制辅助对象
    VelocityTracker velocityTracker;
    PaintFlagsDrawFilter drawFilter;
    Matrix mainMatrix;
    Matrix buttonMatrix;
    Matrix overlayMatrix;
    Matrix loadingMatrix;
    Paint antiAliasPaint, buttonPaint;
    Paint tipPaint, buttonBackgroundPaint;
    Rect loadingRect = null;    //加载动画绘制区域
    Rect loaderRect = null; //加载图绘制区域
    /**
     * Dirty region for the tip text fade. It is created on the first fade update from loadingRect
     * and spans from the loader's right edge to the view's right edge.
     */
    Rect overlayRect = null;//提示文案刷新区域
    Rect buttonRect = null; //button图绘制区域
    Rect closeButtonRect = null;
    Rect shareButtonRect = null;
    boolean showCloseText = false;
    boolean showLoader = false;
    /**
     * While false, ACTION_MOVE follows the finger and a release is classified as a tap,
     * spring-back or dismiss.
     */
    boolean dragging = false;//移动标志位
    boolean showOverlay = false;//显示透明图
    /**
     * When true, onSizeChanged starts the entry slide from -height. onAnimationEnd clears it once
     * that slide finishes, and setAdResource sets it from fromSplash.
     */
    boolean initialSlide = true;
    boolean isAdMode = false; //广告模式
    private FitParams.Builder fitBuilder;
    /**
     * Last fit result, written by computeFitMatrix or setFitResult. Its cutY is the height of the
     * bottom logo strip, and it also lifts the jump tip above that strip.
     */
    private FitResult fitResult;
    private String statutoryTipText = null;
    private Matrix bottomLogoMatrix;
    private Paint bottomLogoPaint;
    /**
     * Smallest cutY for which the bottom logo strip is drawn. It is also passed to the fitter as
     * the minimum logo area height.
     */
    private int minBottomLogoHeight;

    boolean closeTouched = false;
    boolean shareTouched = false;
    float touchDownX, touchLastY;
    String adButtonText, adButtonType;
    private String bgColor;

    private String cuttableArea; // 可裁剪区域

    CoverLayout layoutCalculator;
    private String closeText; // 跳过文案
    private String shareText;
    /**
     * Number shown after the close text. At 0 only the text and a trailing space are drawn.
     */
    private int closeCountdown; // 广告跳过倒计时

    boolean showLogo = true;
    boolean showTag = true;
    boolean showAuxiliary = true;
    boolean showBanner = true;
    private TouchTracker dspMacroListener;
    CoverStateListener eventListener;
    private Paint textPaint;


    private int jumpPadding;
    private int arrowHeight;
    private int jumpHeight;
    private int jumpAreaWidth;
    private int jumpArrowWidth;
    private int jumpBottomMargin;
    /**
     * Single-line layout of the statutory tip built by setStatutoryTipTxt. Its first line width
     * decides jumpAreaWidth.
     */
    private StaticLayout jumpTipLayout;
    private int fullscreenJumpBottomMargin;

    public CoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources(context);
    }

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    /**
     * Whitespace-only text counts as no tip. The result gates drawing the jump tip and whether
     * button taps in ad mode defer to isFullScreen.
     */
    private boolean hasStatutoryTip() {
        return statutoryTipText != null && !"".equals(statutoryTipText.trim());
    }

    public Drawable getTagView() {
        return this.tagView;
    }

    /**
     * Paints the ad layer inside the view bounds. The ad image is drawn only when it is not a
     * recycled bitmap and buttonPaint exists, and buttonPaint is created by initPaints on the
     * first size change.
     */
    void drawAd(Canvas canvas) {
        updateMatrices();
        canvas.save();
        canvas.clipRect(0, 0, viewWidth, viewHeight);
        if (adImage != null && !CoverUtils.isRecycledBitmapDrawable(adImage) && buttonPaint != null) {
            Rect rect = new Rect(0, 0, getWidth(), getHeight());
            canvas.drawRect(rect, buttonPaint);
            // bgColor is any string Color.parseColor accepts, such as "#FF0000". Empty or
            // unparsable values fall back to black instead of throwing.
            if (TextUtils.isEmpty(bgColor)) {
                canvas.drawColor(Color.BLACK);
            } else {
                try {
                    canvas.drawColor(Color.parseColor(bgColor));
                } catch (Exception e) {
                    canvas.drawColor(Color.BLACK);
                }
            }
            canvas.save();
            canvas.concat(mainMatrix);
            adImage.draw(canvas);
            canvas.restore();
        }
        // adButtonType "2" draws an image button that fades with the slide offset. "1" draws
        // adButtonText over a black rectangle at the position computed by layoutAdButton.
        if ("2".equals(adButtonType) && adButtonImage != null) {
            adButtonImage.setAlpha(layoutCalculator.getAlphaForOffset(slideOffset));
            adButtonImage.draw(canvas);
        } else if ("1".equals(adButtonType) && adButtonText != null && buttonRect != null) {
            canvas.drawRect(buttonRect, buttonBackgroundPaint);
            canvas.drawText(adButtonText, buttonTextX, buttonTextY, buttonPaint);
        }
        if (tagView != null) {
            tagView.draw(canvas);
        }
        // draw ad close tip.
        if (adCloseHint != null && adVisible) {
            // Appears only after showAdCloseHint has set adVisible.
            adCloseHint.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        // View.draw calls this after onDraw, so everything below is painted over the base view
        // content.
        super.dispatchDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        // Every later layer, including the logo strip, jump tip and buttons, moves with the slide
        // because the translation comes first.
        canvas.translate(0, slideOffset);
        if (!isAdMode) {
            drawCover(canvas);
            drawCoverDecorations(canvas);
        } else {
            drawAd(canvas);
        }
        drawBottomLogo(canvas);
        drawJumpTip(canvas);
        // 广告关闭按钮和分享按钮
        if (closeButtonImage != null) {
            closeButtonImage.draw(canvas);
            Rect buttonRect = closeButtonImage.getBounds();
            // With closeCountdown 3 the label is closeText + " 3". At 0 the number is dropped and
            // a trailing space remains.
            String countdown = closeCountdown > 0 ? String.valueOf(closeCountdown) : "";
            String text = closeText + " " + countdown;
            Rect rect = getTextBounds(text);
            // Both coordinates come from the button's current bounds, so the label stays centered
            // if setAdButtons moves the button.
            final float x = getTextPosition(true, buttonRect, rect);
            final float y = getTextPosition(false, buttonRect, rect);
            canvas.drawText(text, x, y, textPaint);
        }
        if (shareButtonImage != null) {
            shareButtonImage.draw(canvas);
            Rect buttonRect = shareButtonImage.getBounds();
            Rect rect = getTextBounds(shareText);
            final float x = getTextPosition(true, buttonRect, rect);
            final float y = getTextPosition(false, buttonRect, rect);
            canvas.drawText(shareText, x, y, textPaint);
        }
    }

    /**
     * Clears to black first, so any area the fitted image does not cover shows black.
     */
    private void drawCover(Canvas canvas) {
        canvas.save();
        canvas.clipRect(0, 0, viewWidth, viewHeight);
        canvas.drawColor(Color.BLACK);
        if (coverImage != null) {
            canvas.save();
            if (mainMatrix != null) {
                // A null matrix means the fitter returned no result, and computeFitMatrix has then
                // stretched the drawable to the view bounds instead.
                canvas.concat(mainMatrix);
            }
            coverImage.draw(canvas);
            canvas.restore();
        }
        if (showOverlay && coverOverlayImage != null) {
            canvas.save();
            if (overlayMatrix != null) {
                canvas.concat(overlayMatrix);
            }
            // overlayAlpha is driven by pulseAnimator from 0 to 255, crossfading the overlay over
            // the cover.
            coverOverlayImage.setAlpha(overlayAlpha);
            coverOverlayImage.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
    }

    private void drawCoverDecorations(Canvas canvas) {
        if (sylatoLogo != null && showLogo) {
            // getAlphaForOffset fades the logo as the frame slides away from rest.
            sylatoLogo.setAlpha(layoutCalculator.getAlphaForOffset(slideOffset));
            sylatoLogo.draw(canvas);
        }

        if (showTag) {
            drawLoadingIcon(canvas);
        }

        if (showCloseText && tipText != null && tipPaint != null) {
            // tipPaint is center-aligned, so tipTextX (half the view width) is the text center.
            // The baseline sits tipPadding above the loader's bottom edge.
            canvas.drawText(tipText, tipTextX, loaderRect.bottom - tipPadding, tipPaint);
        }
    }


    /**
     * Fills a white strip of height cutY along the bottom edge and centers the logo inside it. Cut
     * heights below minBottomLogoHeight draw nothing.
     */
    private void drawBottomLogo(@NonNull Canvas canvas) {
        if (bottomLogo != null && fitResult != null) {
            float cutY = fitResult.cutY;
            if (cutY < minBottomLogoHeight) {
                return;
            }
            // Uses the canvas size rather than the stored viewWidth and viewHeight fields, which
            // this local pair shadows.
            int viewWidth = canvas.getWidth();
            int viewHeight = canvas.getHeight();
            final int width = bottomLogo.getIntrinsicWidth();
            final int height = bottomLogo.getIntrinsicHeight();
            float top, bottom;
            bottom = viewHeight;
            top = bottom - cutY;
            canvas.drawRect(new RectF(0, top, viewWidth, bottom), bottomLogoPaint);
            bottomLogo.setBounds(0, 0, width, height);
            canvas.save();
            if (bottomLogoMatrix == null) {
                bottomLogoMatrix = new Matrix();
            } else {
                bottomLogoMatrix.reset();
            }
            //logo居中于底部区域
            float x = (viewWidth - width) * 1.0F / 2.0F;
            // Example: canvas 1080x2000, cutY 300 and a 200x100 logo give top = 1700, x = 440 and
            // y = 1700 + (300 - 100) / 2 = 1800.
            float y = top + (cutY - height) * 1.0F / 2.0F;
            bottomLogoMatrix.setTranslate(x, y);
            canvas.concat(bottomLogoMatrix);
            bottomLogo.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Applies the same threshold as drawBottomLogo, so the jump tip is only lifted when the strip
     * is actually drawn.
     */
    private float getBottomLogoAreaHeight() {
        if (fitResult == null) {
            return 0;
        }
        float cutY = fitResult.cutY;
        if (cutY < minBottomLogoHeight) {
            return 0;
        }
        return cutY;
    }

    /***
     * 跳过提示
     */
    private void drawJumpTip(Canvas canvas) {
        // The tip is centered horizontally. jumpTipRect is rewritten on every draw and read back
        // by handleAdClick, so it always matches the last painted frame.
        if (hasStatutoryTip() && jumpTipBackground != null && jumpTipLayout != null) {
            float bottomLogoAreaHeight = getBottomLogoAreaHeight();
            // With a 300 px strip and a 40 px margin the tip's bottom sits 340 px above the canvas
            // bottom. Without a strip, fullscreenJumpBottomMargin is used.
            int jumpInteractiveAreaBottom = bottomLogoAreaHeight > 0 ? (int) (bottomLogoAreaHeight + jumpBottomMargin) : fullscreenJumpBottomMargin;
            jumpTipRect.left = (canvas.getWidth() - jumpAreaWidth) / 2;
            jumpTipRect.bottom = canvas.getHeight() - jumpInteractiveAreaBottom;
            jumpTipRect.top = jumpTipRect.bottom - jumpHeight;
            jumpTipRect.right = jumpTipRect.left + jumpAreaWidth;

            Paint.FontMetrics fontMetrics = jumpTipPaint.getFontMetrics();
            jumpTipBackground.setBounds(jumpTipRect);
            jumpTipBackground.draw(canvas);

            int jumpTextHeight = jumpTipLayout.getHeight();
            int jumpTextStartX = jumpTipRect.left + jumpPadding;
            // Adding |fontMetrics.top| turns the top of the vertically centered text box into a
            // baseline for drawText.
            float jumpTextStartY = jumpTipRect.top + (jumpHeight - jumpTextHeight) / 2.0F + Math.abs(fontMetrics.top);
            canvas.drawText(jumpTipLayout.getText().toString(), jumpTextStartX, jumpTextStartY, jumpTipPaint);

            final int width = jumpArrowImage.getIntrinsicWidth();
            final int height = jumpArrowImage.getIntrinsicHeight();
            int x = jumpTipRect.right - jumpPadding - jumpArrowWidth;//start draw x
            // The arrow is right-aligned inside the padding. Its top is the vertically centered
            // bottom edge minus arrowHeight.
            int y = (int) (jumpTipRect.bottom - (jumpHeight - arrowHeight) / 2.0F) - arrowHeight;//start draw y
            jumpArrowImage.setBounds(0, 0, width, height);
            // The arrow's bounds stay at its intrinsic size, and the matrix scales it to
            // jumpArrowWidth. For example, a 60 px intrinsic arrow with a 30 px target gives scale
            // 0.5.
            final float scale = jumpArrowWidth * 1.0F / width;
            canvas.save();
            if (jumpArrowMatrix == null) jumpArrowMatrix = new Matrix();
            else jumpArrowMatrix.reset();
            jumpArrowMatrix.setScale(scale, scale);
            jumpArrowMatrix.postTranslate(x, y);
            canvas.concat(jumpArrowMatrix);
            jumpArrowImage.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Obtains a tracker lazily at the first event of a gesture. recycleTracker returns it at the
     * gesture's end.
     */
    void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    /**
     * Turns a touch stream into slide movement, button clicks and a final slide state. Events
     * arriving during the entry slide or a dismiss are dropped before any work.
     */
    void handleTouch(MotionEvent ev) {
        if (1 == slideState || -1 == slideState) {
            return;
        }
        // Events that pass the state check go to dspMacroListener before any local handling.
        if (dspMacroListener != null) {
            dspMacroListener.onTouch(this, ev);
        }
        float x = ev.getX();
        float y = ev.getY();
        // The offset is captured before this event changes it. The tap test therefore uses the
        // frame position at the moment of release.
        int offsetY = (int) slideOffset;
        trackVelocity(ev);
        boolean bool = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops running animations. A running animator reports through
                // onAnimationCancel, which sets slideState to 0 and hides the pulsing tip.
                if (slideAnimator != null) {
                    slideAnimator.cancel();
                }
                if (fadeAnimator != null) {
                    fadeAnimator.cancel();
                }
                touchDownX = x;
                touchDownY = y;
                touchLastY = y;
                if (closeButtonRect != null && isInCloseArea((int) x, (int) y)) {
                    closeTouched = true;
                    invalidate(closeButtonRect);
                } else {
                    closeTouched = false;
                }
                // At ACTION_DOWN, touchDownX and touchLastY are still the down point.
                shareTouched = shareButtonRect != null && isInShareArea((int) touchDownX, (int) touchLastY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float distance = y - touchLastY;
                    // The frame may only move up from rest. Example: at offset -100, a 150 px
                    // downward move would give +50, so the step is ignored and the offset stays
                    // -100.
                    if (slideOffset + distance <= 0) {
                        slideOffset += distance;
                    }
                    touchLastY = y;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Close and share are handled on both UP and CANCEL so their highlight region is
                // repainted. Only UP notifies the listener.
                if (closeTouched) {
                    invalidate(closeButtonRect);
                    if (eventListener != null && ev.getAction() == MotionEvent.ACTION_UP) {
                        StatsManager.getInstance().logEvent(getContext(), "CoverCloseClick", "CoverCloseClick"); //关闭
                        eventListener.onFullScreenChanged(true);
                    }
                    bool = true;
                } else if (shareTouched) {
                    invalidate(shareButtonRect);
                    if (eventListener != null && ev.getAction() == MotionEvent.ACTION_UP) {
                        eventListener.onShareClick();
                    }
                    bool = true;
                } else if (!dragging || isAdMode) {
                    // 单个点击事件
                    if (isAdMode) {
                        /**
                         * 检测是否点击有效区域
                         */
                        bool = ev.getAction() != MotionEvent.ACTION_UP || handleAdClick(x, y);
                    } else {
                        bool = true;
                    }
                } else {
                    // Reached only when dragging is true outside ad mode. It repaints the loader
                    // area and reports onTimeout.
                    invalidate(loadingRect);
                    if (eventListener != null) {
                        eventListener.onTimeout();
                    }
                    bool = true;
                }

                // In ad mode bool comes from handleAdClick on UP and is true on CANCEL. Close and
                // share taps never start a slide.
                if (bool && !dragging && !closeTouched && !shareTouched) {
                    VelocityTracker tracker = velocityTracker;
                    // Units of 1000 make the velocity pixels per second. The tracker is non-null
                    // here because trackVelocity ran earlier in this same call.
                    tracker.computeCurrentVelocity(1000);
                    float yVelocity = tracker.getYVelocity();
                    // A fast upward fling (below -800 px/s) dismisses regardless of how far the
                    // frame has moved.
                    if (yVelocity < -800) {  //上划; unit:pix/1s
                        slideState = 1;
                    } else {
                        float offsetX = Math.abs(x - touchDownX);
                        // Example: release after 10 px of movement at offset -20 is a tap (state
                        // 3). Offset -50 is outside tapSlop and falls through to the distance
                        // test.
                        if (offsetX < tapSlop
                                && Math.abs(y - touchLastY) < tapSlop
                                && offsetY <= 0
                                && offsetY >= -tapSlop) {
                            slideState = 3;
                        } else if (slideOffset >= -getHeight() / 3) {
                            slideState = 2;
                        } else {
                            slideState = 1;
                        }
                    }
                    startSlide();

                    // Only non-dismiss releases count toward the swipe counter.
                    if (slideState != 1) {
                        countSwipe();
                    }
                }
                // Gesture flags and the tracker are reset on every UP or CANCEL, so the next
                // gesture starts clean.
                closeTouched = false;
                shareTouched = false;
                dragging = false;
                recycleTracker();
                break;
            default:
                break;
        }
    }

    /**
     * Calls onShow on every third counted release, then starts counting again from zero. Example:
     * tap, spring-back, tap triggers onShow once.
     */
    protected void countSwipe() {
        swipeCount++;
        if (swipeCount >= 3) {
            swipeCount = 0;
            if (eventListener != null) {
                eventListener.onShow();
            }
        }
    }

    /**
     * Clears and recycles the tracker and drops the reference so trackVelocity obtains a fresh
     * one.
     */
    void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public void setAdButtonType(String type) {
        this.adButtonType = type;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Always consumes the event, so the view keeps receiving the rest of the stream after
        // ACTION_DOWN.
        handleTouch(ev);
        return true;
    }

    public void setAdDisplayType(int type) {
        if (TextUtils.isEmpty(cuttableArea)) {
            return;
        }
    }


    /**
     * Decides, on ACTION_UP in ad mode, whether the release should play its slide. A true result
     * lets handleTouch pick a slide state. When a button or jump tip tap applies, the listener's
     * isFullScreen result is returned instead.
     */
    protected boolean handleAdClick(float x, float y) {
        boolean shouldPlayAnim = true;
        if (layoutCalculator != null) {
            // nearPoint is only consulted for button type "3".
            boolean nearPoint = layoutCalculator.isNearPoint(touchDownX, touchDownY, x, y);
            if (eventListener != null) {
                //点击了跳过提示区域
                if (jumpTipRect.contains((int) touchDownX, (int) touchDownY)) {
                    // jumpTipRect is empty until the tip is drawn, and an empty Rect never
                    // contains a point, so this branch needs a drawn tip.
                    return eventListener.isFullScreen();
                }
            }
            if ("1".equals(adButtonType) || "2".equals(adButtonType)) {
                if (buttonRect == null) {
                    shouldPlayAnim = true;
                } else if (buttonRect.contains((int) touchDownX, (int) touchDownY) &&
                        buttonRect.contains((int) x, (int) y)) {
                    if (eventListener != null) {
                        if (!hasStatutoryTip()) {
                            return eventListener.isFullScreen();
                        }
                    }
                }
            } else if ("3".equals(adButtonType) && nearPoint) {
                // Type "3" treats a short tap anywhere as a click, but only when no statutory tip
                // is shown.
                if (eventListener != null) {
                    if (!hasStatutoryTip()) {//没有跳过提示下才附加此类点击事件
                        return eventListener.isFullScreen();
                    }
                }
            }
        }
        // Falls through as true, so taps that hit nothing still play the normal tap or slide
        // animation.
        return shouldPlayAnim;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setFitResult(FitResult fitResult) {
        this.fitResult = fitResult;
    }

    /**
     * Values below 1 are ignored and the default dimension stays. The new value affects the strip
     * visibility and the next computeFitMatrix.
     */
    public void setMinBottomHeight(@IntRange(from = 1L) int height) {
        if (height < 1) {
            return;
        }
        minBottomLogoHeight = height;
    }

    public void setDspMacroListener(TouchTracker listener) {
        this.dspMacroListener = listener;
    }

    public void setOnCoverEventListener(CoverStateListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * x centers the text horizontally. y puts the baseline at mid-height plus half the text height
     * minus 3 px. Example: top 100, height 60, text height 20 gives 100 + 30 + 10 - 3 = 137.
     */
    private int getTextPosition(boolean isWidth, Rect buttonRect, Rect rect) {
        if (isWidth) {
            return buttonRect.left + buttonRect.width() / 2 - rect.width() / 2;
        }
        return buttonRect.top + buttonRect.height() / 2 + rect.height() / 2 - 3;
    }

    /**
     * Measures with textPaint, the same paint used to draw both button labels.
     */
    private Rect getTextBounds(String txt) {
        Rect bound = new Rect();
        textPaint.getTextBounds(txt, 0, txt.length(), bound);
        return bound;
    }

    /**
     * Needs both the rectangle and the image. The rectangle is copied before the hit test.
     */
    private boolean isInCloseArea(int x, int y) {
        if (closeButtonRect == null || closeButtonImage == null) {
            return false;
        }
        Rect tmp = new Rect();
        tmp.left = closeButtonRect.left;
        tmp.right = closeButtonRect.right;
        tmp.top = closeButtonRect.top;
        tmp.bottom = closeButtonRect.bottom;

        return tmp.contains(x, y);
    }

    private boolean isInShareArea(int x, int y) {
        if (shareButtonRect == null || shareButtonImage == null) {
            return false;
        }
        Rect tmp = new Rect();
        tmp.left = shareButtonRect.left;
        tmp.right = shareButtonRect.right;
        tmp.top = shareButtonRect.top;
        tmp.bottom = shareButtonRect.bottom;

        return tmp.contains(x, y);
    }


    private void initResources(Context context) {
        /**
         * 设置FitWindow
         */
        CoverFitter.setCoverSize(0, 0, "CoverView-init");
        // The fitter is first given a 0x0 cover size. onSizeChanged later sends the measured size.
        closeText = getResources().getString(R.string.cover_close);
        shareText = getResources().getString(R.string.cover_share);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.cover_close_text_size));
        textPaint.setTypeface(FontManager.getInstance(context).getRegularTypeface());
        fitBuilder = new FitParams.Builder();
        // The bottom logo and its white strip paint are prepared here. They are drawn only once a
        // fit result with a large enough cutY exists.
        bottomLogo = ContextCompat.getDrawable(context, R.drawable.ic_cover_bottom);
        minBottomLogoHeight = getResources().getDimensionPixelOffset(R.dimen.cover_min_bottom_logo_default_height);
        bottomLogoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bottomLogoPaint.setStyle(Paint.Style.FILL);
        bottomLogoPaint.setColor(Color.WHITE);
    }

    /**
     * 设定跳过的倒计时
     */
    public void setCloseTime(int millionSecond) {
        // Negative values are clamped to 0, which hides the number. postInvalidate allows calls
        // from any thread.
        this.closeCountdown = Math.max(millionSecond, 0);
        postInvalidate();
    }

    /**
     * Builds every jump tip resource only when the text is non-blank. Blank text leaves earlier
     * resources in place, but hasStatutoryTip then hides the tip.
     */
    public void setStatutoryTipTxt(String txt) {
        this.statutoryTipText = txt;
        if (hasStatutoryTip()) {
            Context context = getContext();
            jumpTipBackground = ContextCompat.getDrawable(context, R.drawable.bg_cover_jump_tip);
            final int textSize = getResources().getDimensionPixelSize(R.dimen.cover_jump_tip_text_size);
            jumpTipPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            jumpTipPaint.setTypeface(FontManager.getInstance(getContext()).getBoldTypeface());
            jumpTipPaint.setColor(Color.WHITE);
            jumpTipPaint.setLetterSpacing(0.05f);
            jumpTipPaint.setTextSize(textSize);
            jumpArrowImage = ContextCompat.getDrawable(context, R.drawable.ic_cover_arrow_normal);
            jumpHeight = getResources().getDimensionPixelSize(R.dimen.cover_jump_height);
            arrowHeight = getResources().getDimensionPixelSize(R.dimen.cover_jump_arrow_height);
            jumpArrowWidth = getResources().getDimensionPixelSize(R.dimen.cover_jump_arrow_width);
            int innerMargin = getResources().getDimensionPixelSize(R.dimen.cover_jump_inner_padding);
            fullscreenJumpBottomMargin = getResources().getDimensionPixelSize(R.dimen.fullscreen_cover_jump_layout_bottom_margin);
            jumpBottomMargin = getResources().getDimensionPixelSize(R.dimen.cover_jump_layout_bottom_margin);

            int width = StatusBarUtil.getScreenWidth(getContext());
            int margin = getResources().getDimensionPixelSize(R.dimen.cover_jump_start_and_end_margin);
            jumpPadding = getResources().getDimensionPixelSize(R.dimen.cover_jump_start_and_end_padding); /*挨着文字的间距*/
            // Example: screen 1080, arrow 30, inner margin 10, margin 40 and padding 20 leave 1080
            // - 30 - 10 - 80 - 40 = 920 px for the text.
            int allowRealWidth = width - jumpArrowWidth - innerMargin - margin * 2 - jumpPadding * 2;

            jumpTipLayout = AutoSizeTextHelper.createLayout(statutoryTipText, jumpTipPaint, allowRealWidth, 1, true);
            // Continuing the example, a 400 px first line gives 30 + 10 + 40 + 400 = 480 px total
            // tip width.
            jumpAreaWidth = (int) (jumpArrowWidth + innerMargin + jumpPadding * 2 + jumpTipLayout.getLineWidth(0));
            CoverResourceManager.log("cover-mJumpTipStaticLayout text: " + jumpTipLayout.getText() +
                    " first line width: " + jumpTipLayout.getLineMax(0) + " ---" + jumpTipLayout.getLineWidth(0) + " width: " + jumpTipLayout.getWidth() + " mJumpAreaWidth: " + jumpAreaWidth + " screenWidth: " + width);
        }
    }

    /**
     * A null bitmap is ignored. Otherwise the view switches to ad mode for good and wraps the
     * bitmap. The matrix uses the current size, and onSizeChanged recomputes it after layout.
     */
    public void setAdResource(Bitmap bmp, boolean fromSplash, String cuttableArea) {
        if (bmp == null) return;
        new StringBuilder().append("CoverView set setAdResource mCuttableArea: ").append(cuttableArea);
        isAdMode = true;
        // Decides whether the next size change plays the entry slide or goes straight to the idle
        // pulse.
        this.initialSlide = fromSplash;
        this.adImage = new BitmapDrawable(getResources(), bmp);
        this.cuttableArea = cuttableArea;
        updateMatrices();
        postInvalidate();
    }

    /**
     * Called from onSizeChanged after layoutCalculator is rebuilt, because every bounds
     * computation here depends on it. Cover-only drawables are loaded only outside ad mode.
     */
    protected void initPaints() {
        System.gc();
        // Forces anti-aliasing and bitmap filtering on every draw through this filter.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (!isAdMode) {
            sylatoLogo = getResources().getDrawable(R.drawable.cover_sylato_logo);
            sylatoLogo.setBounds(layoutCalculator.getSylatoLogoRect(getContext(), sylatoLogo));
            downArrow = getResources().getDrawable(R.drawable.cover_down_normal);
            // The down arrow and the loading icon share loaderRect. loadingRect is a larger area
            // used as the repaint region for rotation.
            loaderRect = layoutCalculator.getLogoRect(downArrow);
            downArrow.setBounds(loaderRect);
            loadingIcon = getResources().getDrawable(R.drawable.cover_loading_icon);
            loadingIcon.setBounds(loaderRect);
            loadingRect = layoutCalculator.getExpandedRect(getContext(), loaderRect);
        }

        antiAliasPaint = new Paint();
        antiAliasPaint.setAntiAlias(true);
        tipPaint = new Paint();
        tipPaint.setColor(Color.WHITE);
        tipPaint.setAntiAlias(true);
        // Integer division of the width. For example, 1080 / 25 gives 43 px text.
        tipPaint.setTextSize(viewWidth / 25);
        tipPaint.setTextAlign(Paint.Align.CENTER);
        tipPaint.setAlpha(this.tipAlpha);
        tipPaint.setTypeface(FontManager.getInstance(getContext()).getRegularTypeface());
        tipText = getContext().getString(R.string.coverview_tip);

        buttonBackgroundPaint = new Paint();
        buttonBackgroundPaint.setColor(Color.BLACK);

        buttonPaint = new Paint();
        buttonPaint.setAntiAlias(true);
        buttonPaint.setColor(Color.BLACK);
        //initi ad
        adCloseHint = getResources().getDrawable(R.drawable.cover_ad_close_hint);
        // The close hint is prepared in both modes. It is drawn only in ad mode after
        // showAdCloseHint.
        adCloseHint.setBounds(layoutCalculator.getCloseRect(getContext(), adCloseHint));
    }

    String tipText;

    /**
     * Places the close and share buttons through getButtonsRect, with true for close and false for
     * share. The call does nothing when both drawables are null.
     */
    public void setAdButtons(Drawable closeDrawable, Drawable shareDrawable, String cuttableArea, boolean showTip, int viewWidth, int viewHeight) {
        if (closeDrawable == null && shareDrawable == null) {
            return;
        }
        // Creates a layout helper from the passed size if layout has not happened yet.
        // onSizeChanged later replaces it.
        if (this.layoutCalculator == null) {
            this.layoutCalculator = new CoverLayout(viewWidth, viewHeight);
        }
        if (showTip) {
            closeText = getResources().getString(R.string.cover_close_ad);
        }
        this.closeButtonImage = closeDrawable;
        this.shareButtonImage = shareDrawable;
        if (closeButtonImage != null) {
            // closeButtonRect and shareButtonRect are the rectangles used for touch hit tests.
            Rect buttonsRect = layoutCalculator.getButtonsRect(getContext(), this.closeButtonImage, this.shareButtonImage, cuttableArea, true);
            this.closeButtonRect = buttonsRect;
            this.closeButtonImage.setBounds(buttonsRect);
        }
        if (shareButtonImage != null) {
            Rect buttonsRect = layoutCalculator.getButtonsRect(getContext(), this.closeButtonImage, this.shareButtonImage, cuttableArea, false);
            this.shareButtonRect = buttonsRect;
            this.shareButtonImage.setBounds(buttonsRect);
        }

        postInvalidate();
    }

    /**
     * containsText controls both showTag (the loading icon) and showAuxiliary.
     */
    public void setDisplayOptions(boolean containsLogo, boolean containsText, boolean containsInfo) {
        this.showLogo = containsLogo;
        this.showTag = containsText;
        this.showAuxiliary = containsText;
        this.showBanner = containsInfo;
        // Cancelling the fade goes through onAnimationCancel, which hides the tip text once
        // overlayRect exists.
        if (!containsInfo) {
            if (fadeAnimator != null) {
                fadeAnimator.cancel();
            }
        }
        invalidate();
    }

    /**
     * postInvalidate lets this be called from any thread.
     */
    public void showAdCloseHint() {
        this.adVisible = true;
        postInvalidate();
    }

    /**
     * setupAnimators must run first so the animator's values match the current slideState and
     * offset.
     */
    public void startSlide() {//封面动画之前
        setupAnimators();
        if (slideAnimator != null) {
            slideAnimator.start();
        }
    }

    /**
     * In ad mode only the ad image is fitted. Otherwise the cover and the overlay are fitted.
     */
    private void updateMatrices() {
        if (isAdMode) {
            mainMatrix = computeFitMatrix(adImage);
        } else {
            mainMatrix = computeFitMatrix(coverImage);
            overlayMatrix = computeFitMatrix(coverOverlayImage);
        }
    }

    /**
     * 将封面裁切适配容器
     *
     * @param drawable 封面图
     * @return 变换矩阵
     */
    @Nullable
    private Matrix computeFitMatrix(@Nullable Drawable drawable) {
        // A null drawable returns null without touching fitResult. Without an overlay, the cover's
        // result therefore stays in place for the bottom strip.
        if (drawable == null) return null;
        //裁剪描述
        RectF cutWindow = CoverFitter.parseCuttableArea(cuttableArea);
        final int bmpWidth = drawable.getIntrinsicWidth();
        final int bmpHeight = drawable.getIntrinsicHeight();
        //调用裁剪计算组装fitParams
        FitParams fitParams = new FitParams.Builder().setCuttableArea(cutWindow)
                .setDrawableHeight(bmpHeight)
                .setDrawableWidth(bmpWidth)
                .setMinLogoAreaHeight(minBottomLogoHeight)
                .setTotalViewHeight(viewHeight)
                .setViewWidth(viewWidth)
                .build();
        //调用裁剪计算处理
        FitResult fitResult = new IntelligentCutter(fitParams).computeFit();
        // Each call overwrites the shared fitResult. The last fitted drawable decides the bottom
        // strip.
        this.fitResult = fitResult;
        if (fitResult != null) {
            FitHelper.applyFit(fitParams, fitResult, getResources(), getContext());
            // With a fit, the drawable keeps its intrinsic size and the 3x3 matrix from
            // matrixValues does all the scaling and cropping.
            drawable.setBounds(0, 0, bmpWidth, bmpHeight);
            Matrix result = new Matrix();
            result.setValues(fitResult.matrixValues);
            return result;
        }
        // Without a fit, the drawable is stretched to the view and a null matrix tells the draw
        // code to skip concat.
        drawable.setBounds(0, 0, viewWidth, viewHeight);
        return null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // Runs on every size change and rebuilds the layout helper, paints, matrices and, in ad
        // mode, the ad button position.
        super.onSizeChanged(w, h, oldW, oldH);
        layoutCalculator = new CoverLayout(w, h);
        this.viewWidth = w;
        this.viewHeight = h;
        /**
         * 设置FitWindow
         */
        CoverFitter.setCoverSize(w, h, "onSizeChanged");
        // Center of the tip text, because tipPaint is center-aligned.
        this.tipTextX = this.viewWidth / 2;
        //可点击文案于下方padding单位:Dp
        this.tipPadding = DensityUtils.dpToPx(getContext(), 5);
        initPaints();
        //调整图片显示位置
        updateMatrices();
        if (isAdMode) {
            layoutAdButton();
        }
        // Entry slide: the frame starts one full height above the view and slides down to 0, with
        // slideState still -1.
        if (initialSlide) {
            slideOffset = -h;
            startSlide();
        } else {
            // No entry slide: the view is placed at rest, touches are accepted, and the tip pulse
            // starts.
            slideOffset = 0.0f;
            slideState = 0;
            startCloseTipPulse();
        }
    }

    /**
     * Outside ad mode, enables the tip text and starts its pulse; setupAnimators runs either way.
     */
    private void startCloseTipPulse() {
        // showCloseText must be set before setupAnimators, which creates fadeAnimator only while
        // showCloseText is true.
        if (!isAdMode) {
            showCloseText = true;
        }
        setupAnimators();
        if (!isAdMode && null != fadeAnimator) {
            fadeAnimator.start();
        }
    }

    /**
     * Positions the ad button for type "2" (image) or "1" (text). buttonRect then serves both
     * drawing and the click test in handleAdClick.
     */
    protected void layoutAdButton() {
        if (adButtonType != null) {
            if (adButtonType.equals("2")) {//img
                layoutCalculator.setDrawableBounds(adButtonImage, adInset);
                buttonRect = adButtonImage.getBounds();
            } else if (adButtonType.equals("1")) {//txt

                layoutCalculator.layoutText(buttonPaint,
                        adButtonText, adInset);
                buttonTextX = layoutCalculator.getTextX();
                buttonTextY = layoutCalculator.getTextY();
                buttonRect = layoutCalculator.getTextBounds(buttonPaint, adButtonText);
            }
        }
    }

    /**
     * Rotates around the center of loaderRect by loadingRotation, which rotateAnimator advances
     * from 0 to 360.
     */
    protected void drawLoadingIcon(Canvas canvas) {
        if (showLoader && loadingIcon != null) {
            canvas.save();
            canvas.rotate(loadingRotation, loaderRect.left + loaderRect.width() / 2,
                    loaderRect.top + loaderRect.height() / 2);
            this.loadingIcon.setAlpha(layoutCalculator.getAlphaForOffset(slideOffset));
            this.loadingIcon.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Creates animators on first use and reshapes only the slide animator on later calls. The
     * other three are created once and only while their flag is set.
     */
    protected void setupAnimators() {
        if (slideAnimator == null) {
            // The first slide animator runs from the current offset to 0. During the entry slide
            // that is from -height.
            slideAnimator = ValueAnimator.ofFloat(slideOffset, 0.0f).setDuration(slideDuration);
            slideAnimator.setInterpolator(new SlideInterpolator());
            slideAnimator.addUpdateListener(this);
            slideAnimator.addListener(this);
        } else {
            // Later calls keep the same animator and change its values, duration and interpolator
            // according to slideState.
            if (slideState == 1) {  //上滑,广告收起
                slideAnimator.setFloatValues(slideOffset, -getHeight());
                slideAnimator.setDuration(350);
                slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            } else if (slideState == 2) {   //回弹
                slideAnimator.setFloatValues(slideOffset, 0.0f);
                slideAnimator.setDuration(slideDuration);
                slideAnimator.setInterpolator(new SlideInterpolator());
            } else if (slideState == 3) {
                // Example: height 1600 gives overshoot -80 and the path 0, -80, 0, -40, 0, -20, 0,
                // a shrinking upward bounce in 1000 ms.
                float overshoot = -getHeight() / overshootDivisor;
                slideAnimator.setFloatValues(0.0f, overshoot, 0.0f, overshoot / 2.0F, 0.0f, overshoot / 4.0F, 0.0f);
                slideAnimator.setDuration(slideDuration);
                slideAnimator.setInterpolator(new LinearInterpolator());
            }
        }

        // The fade loop reverses between 0 and 255 and never stops on its own. Only cancel ends
        // it.
        if (fadeAnimator == null && showCloseText) {
            fadeAnimator = ValueAnimator.ofInt(0, 255);
            fadeAnimator.setDuration(pulseDuration);
            fadeAnimator.setRepeatCount(ValueAnimator.INFINITE);
            fadeAnimator.setRepeatMode(ValueAnimator.REVERSE);
            fadeAnimator.addListener(this);
            fadeAnimator.addUpdateListener(this);
            fadeAnimator.setInterpolator(new LinearInterpolator());
        }

        if (rotateAnimator == null && showLoader) {
            rotateAnimator = ValueAnimator.ofInt(0, 360);
            rotateAnimator.setDuration(rotateDuration);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.addListener(this);
            rotateAnimator.addUpdateListener(this);
            rotateAnimator.setInterpolator(new LinearInterpolator());
        }

        if (pulseAnimator == null && showOverlay) {
            pulseAnimator = ValueAnimator.ofInt(0, 255);
            pulseAnimator.setDuration(fadeDuration);
            pulseAnimator.addListener(this);
            pulseAnimator.addUpdateListener(this);
            pulseAnimator.setInterpolator(new LinearInterpolator());
        }
    }

    /**
     * Drops drawables, paints, listeners and animators so the view holds no more resources or
     * callbacks.
     */
    public void release() {
        this.adButtonText = null;
        this.adButtonType = null;
        this.bgColor = null;

        // Listeners are removed before cancel, so the cancel does not run onAnimationCancel and no
        // state changes.
        if (null != slideAnimator) {
            slideAnimator.removeAllListeners();
            slideAnimator.removeAllUpdateListeners();
            slideAnimator.cancel();
        }

        this.slideAnimator = null;

        if (null != pulseAnimator) {
            pulseAnimator.removeAllUpdateListeners();
            pulseAnimator.removeAllListeners();
            pulseAnimator.cancel();
        }
        this.pulseAnimator = null;

        this.jumpArrowImage = null;
        this.jumpTipBackground = null;
        this.adCloseHint = null;
        this.closeButtonImage = null;
        this.eventListener = null;
        this.dspMacroListener = null;
        this.layoutCalculator = null;

        if (null != rotateAnimator) {
            rotateAnimator.removeAllUpdateListeners();
            rotateAnimator.removeAllListeners();
            rotateAnimator.cancel();
        }
        this.rotateAnimator = null;

        this.mainMatrix = null;
        this.buttonMatrix = null;

        this.overlayMatrix = null;

        this.adImage = null;
        this.adButtonImage = null;
        this.downArrow = null;
        this.sylatoLogo = null;
        this.coverOverlayImage = null;
        this.loadingIcon = null;
        this.coverImage = null;
        this.loadingMatrix = null;

        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }

        this.buttonBackgroundPaint = null;
        this.buttonPaint = null;
        this.antiAliasPaint = null;

        this.drawFilter = null;
        this.tipPaint = null;
        this.tipText = null;

        if (fadeAnimator != null) {
            fadeAnimator.removeAllUpdateListeners();
            fadeAnimator.removeAllListeners();
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each branch repaints only what its animator changes. The fade and rotation branches need
        // loadingRect, which exists only outside ad mode.
        if (animation == fadeAnimator) {
            if (tipPaint == null || loadingRect == null) {
                return;
            }
            tipAlpha = (int) animation.getAnimatedValue();
            tipPaint.setAlpha(tipAlpha);
            // The region runs from the loader's right edge to the view's right edge within the
            // loader's rows.
            if (overlayRect == null) {
                overlayRect = new Rect(loadingRect.right, loadingRect.top, getWidth(), loadingRect.bottom);
            }
            invalidate(overlayRect);
        } else if (animation == rotateAnimator) {
            if (loadingRect == null) {
                return;
            }
            loadingRotation = (int) animation.getAnimatedValue();
            invalidate(loadingRect);
        } else if (animation == pulseAnimator) {
            overlayAlpha = (int) animation.getAnimatedValue();
            invalidate();
        } else {
            // Any animator not matched above is the slide animator, and its value is the new
            // canvas offset.
            slideOffset = (float) animation.getAnimatedValue();
            invalidate();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Maps the finished slide back to idle. The entry slide also clears initialSlide and
        // starts the tip pulse.
        if (animation == slideAnimator) {

            switch (slideState) {
                // Dismiss notifies onDismiss, then falls through into case 2 and 3, which set the
                // state to 0.
                case 1:
                    if (eventListener != null) {
                        eventListener.onDismiss();
                    }
                case 2:
                case 3:
                    slideState = 0;
                    break;
                case -1:
                    slideState = 0;
                    initialSlide = false;
                    startCloseTipPulse();
                    break;
            }
        } else if (animation == pulseAnimator) {
            // After the crossfade the overlay becomes the cover, with full alpha and the overlay's
            // matrix, and the overlay pass is switched off.
            overlayAlpha = 0;
            coverImage = coverOverlayImage;
            coverImage.setAlpha(255);
            mainMatrix = overlayMatrix;
            showOverlay = false;

            invalidate(); //触发重绘
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // The tap bounce passes through nonzero offsets, so a cancelled bounce puts the frame back
        // at rest. A cancelled spring-back keeps its partial offset.
        if (slideState == 3) {
            slideOffset = 0.0f;
        }

        // A cancelled fade hides the tip text for good, because fadeAnimator stays non-null and is
        // not created again.
        if (fadeAnimator == animation && overlayRect != null) {
            showCloseText = false;
            invalidate(overlayRect);
        }

        if (rotateAnimator == animation && loadingRect != null) {
            showLoader = false;
            loadingRotation = 0;
            invalidate(loadingRect);
        }

        // Any cancellation, including the fade or the rotation, sets slideState to idle.
        slideState = 0;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
