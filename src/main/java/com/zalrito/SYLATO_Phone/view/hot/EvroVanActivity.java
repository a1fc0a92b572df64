/*
 * Full-screen slide-ad screen driven by a SlideAdModel from the intent. onCreate adds an overlay
 * button view, copies the ad's fields in bindSlideAd, and applies the background. It also arms a
 * listener that, once the animate view's intro finishes, runs a 0-to-1 ValueAnimator into the
 * parallax layout. onPostCreate wires swipe-to-close and tap-to-open on that layout and sets up
 * the share and skip buttons. A lazily created SlideAdHelper records read, close, skip, click and
 * share statistics, and onDestroy detaches listeners, ends the animator and releases the helper.
 */
package com.zalrito.SYLATO_Phone.view.hot;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.CoverShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ShowAnimationModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SlideAdContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SlideAdModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.cover.CoverH5ButtonView;
import com.zalrito.SYLATO_Phone.view.parallax.EvroVanAnimateView;
import com.zalrito.SYLATO_Phone.view.parallax.ParallaxAnimatorLayout;
import com.zalrito.SYLATO_Phone.view.parallax.ParallaxBinder;
import com.zalrito.SYLATO_Phone.view.parallax.ParallaxCache;

import com.zalrito.SYLATO_Phone.view.parallax.AnimationFinishListener;

import app.event.ResetScrollEvent;
import app.event.MarkerEvent;

import de.greenrobot.event.EventBus;

import nightmode.NightModeHost;

import evrovan.SlideAdHelper;

public class EvroVanActivity extends BaseActivity implements CoverH5ButtonView.ButtonClickListener,NightModeHost {
    /**
     * Defaults hold until an ad supplies its own values: 800 ms playback, a white fallback
     * background, a close statistic on back, and an exit transition on back. enabledFlag "1" is
     * the value that switches a button on.
     */
    public EvroVanActivity() {
        defaultDuration = 800;
        enabledFlag = "1";
        shouldReportClose = true;
        autoPlayDuration = defaultDuration;
        fallbackColor = Color.WHITE;
        navigateOnBack = true;
    }

    /**
     * The helper is created on first use. onCreate calls this early, so bindSlideAd and the click
     * paths already have an instance.
     */
    private SlideAdHelper getStatHelper() {
        if (statHelper == null) {
            statHelper = new SlideAdHelper(this);

        }
        return statHelper;
    }

    private ParallaxAnimatorLayout animatorLayout;
    private EvroVanAnimateView animateView;
    private LinearLayout layout;
    /**
     * True for the left-side screen, which is also the default. It decides which swipe direction
     * closes the screen and which exit transition plays.
     */
    private boolean isLeftMinus;

    private SlideAdHelper statHelper;
    private SlideAdModel slideAd;
    private String adPk;
    private String statReadUrl;
    private String statClickUrl;
    private String statCloseUrl;
    private String statSkipUrl;
    private String shareClickUrl;
    private String shareSuccessUrl;
    private String skey;
    private RecommendItemModel openInfo;
    /**
     * X position of the last ACTION_DOWN, compared against on ACTION_UP or ACTION_CANCEL.
     */
    private float touchDownX;
    private String shareButtonEnable;
    private CoverShareInfoModel shareInfo;
    private CoverH5ButtonView buttonView;
    private String skipButtonEnable;
    private String skipButtonStyle;
    private String buttonPosition;
    private AnimationFinishListener animationListener;
    private ValueAnimator animator;
    private final long defaultDuration;
    private final String enabledFlag;
    private Bitmap background;
    private boolean shouldReportClose;
    private long autoPlayDuration;
    @ColorInt
    private int fallbackColor;
    private boolean navigateOnBack;

    /**
     * Without an ad, every field keeps its default. Without show info, background stays null and
     * autoPlayDuration stays at 800 ms.
     */
    private void bindSlideAd() {
        if (slideAd == null) {
            return;
        }
        adPk = slideAd.getPk();
        skey = slideAd.getSkey();
        openInfo = slideAd.getOpenInfo();
        fallbackColor = getStatHelper().parseBgColor(slideAd);
        statClickUrl = slideAd.getStatClickUrl();
        statReadUrl = slideAd.getStatReadUrl();
        statCloseUrl = slideAd.getStatCloseUrl();
        statSkipUrl = slideAd.getStatSkipUrl();
        shareClickUrl = slideAd.getShareClickUrl();
        shareSuccessUrl = slideAd.getShareSuccessUrl();
        shareButtonEnable = slideAd.getShareButtonEnable();
        skipButtonEnable = slideAd.getSkipButtonEnable();
        skipButtonStyle = slideAd.getSkipButtonStyle();
        buttonPosition = slideAd.getButtonPosition();
        shareInfo = slideAd.getShareInfo();
        SlideAdContentModel data = slideAd.getShowInfo();
        if (data == null) {
            return;
        }
        ShowAnimationModel zsa = data.getZsa();
        if (zsa != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Cover size is the screen's "width,height", for example "1080,1920".
            zsa.setCoverPicSize(String.valueOf(dm.widthPixels) + ',' + String.valueOf(dm.heightPixels));
            autoPlayDuration = zsa.getAutoPlayDurationMs();
            // The cached cover preview is scaled to the screen, and fallbackColor is passed along
            // with it.
            background = getStatHelper().scaleBitmap(ParallaxCache.getCachedPreview(zsa.getCoverPic()), fallbackColor, screenWidth, screenHeight);
        }
    }

    private boolean handleSwipe(boolean isLeft, float currentX, float downX) {
        // The value is positive when the finger moved in the closing direction. For a left screen,
        // a down at 500 and an up at 350 give 150, which is over 100, so the screen closes. 50 is
        // consumed without closing. Under 30 either way returns false, so the view still treats
        // the gesture as a tap and fires the click listener.
        final float val = isLeft ? downX - currentX : currentX - downX;

        if (val > 100.0f) {
            onBackPressed();
            return true;
        } else if (Math.abs(val) < 30.0f) {
            return false;
        }

        return true;
    }

    private void applyBackground() {
        // The scaled bitmap is preferred, and the solid fallback color is used when none was made.
        if (background != null) {
            final BitmapDrawable drawable = new BitmapDrawable(getResources(), background);
            animateView.setBackgroundDrawable(drawable);
        } else {
            animateView.setBackgroundColor(fallbackColor);
        }
    }

    @Override
    public void onSkipClick() {
        // The flag is cleared first so onBackPressed does not also record a close. The skip itself
        // is recorded after the close.
        shouldReportClose = false;
        onBackPressed();
        getStatHelper().recordEvent(statSkipUrl);
    }

    @Override
    public void onBackPressed() {
        // The close statistic is recorded before the activity finishes.
        if (shouldReportClose) {
            getStatHelper().recordEvent(statCloseUrl);
        }
        super.onBackPressed();
        // After an ad click, navigateOnBack is false and no exit transition runs.
        if (!navigateOnBack) return;
        if (isLeftMinus) {
            ActivityTransitions.pushLeftOut(this);
        } else {
            ActivityTransitions.pushRightOut(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minus_screen);
        getStatHelper();
        // A missing extra counts as the left screen.
        isLeftMinus = getIntent().getBooleanExtra("is_left_minus_key", true);
        slideAd = getIntent().getParcelableExtra("slide_ad_model_key");
        layout = (LinearLayout) findViewById(R.id.minus_screen_layout);
        animatorLayout = (ParallaxAnimatorLayout) findViewById(R.id.animator_layout);
        animateView = (EvroVanAnimateView) findViewById(R.id.animator_view);
        buttonView = new CoverH5ButtonView(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The button view is laid over the whole content area.
        addContentView(buttonView, params);

        // bindSlideAd must run before applyBackground because it sets background and
        // fallbackColor.
        bindSlideAd();
        animatorLayout.setNeedFitScreen(true);
        applyBackground();
        animationListener = new AnimationFinishListener() {
            @Override
            public void onAnimationFinish() {
                // After the intro, parameters are driven from 0 to 1 over autoPlayDuration, and
                // every frame repaints the layout background with fallbackColor.
                animatorLayout.requestLayout();
                animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                animator.setDuration(autoPlayDuration);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if(animatorLayout != null && animateView != null) {
                            final float val = (Float) animation.getAnimatedValue();
                            animatorLayout.updateAnimateParams(val, 0, animateView.getHeight(), animateView.getWidth());
                        }
                        if(layout != null) {
                            layout.setBackgroundColor(fallbackColor);
                        }
                    }
                });
                animator.start();
            }
        };
        animateView.setAnimationListener(animationListener);
        ParallaxBinder.bindSlideAd(slideAd, animatorLayout);
        // Sets the starting parameters at 0. Before the first layout pass, getHeight and getWidth
        // return 0.
        animatorLayout.updateAnimateParams(0, 0, animateView.getHeight(), animateView.getWidth());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post(new ResetScrollEvent());
        if(animatorLayout != null) {
            animatorLayout.setOnClickListener(null);
            animatorLayout.setOnTouchListener(null);
        }
        // end() jumps to the final value, so the update listener runs once more with 1.
        if(animator != null && animator.isRunning()) {
            animator.end();
        }
        if (buttonView != null) {
            buttonView.setCallback(null);
        }
        if (statHelper != null) {
            statHelper.release();
        }
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        "down ".concat(String.valueOf(event.getX()));
                        touchDownX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        StringBuilder musicuptx = new StringBuilder("up");
                        musicuptx.append(event.getX());
                        // Both ACTION_UP and ACTION_CANCEL are judged as a swipe using the down
                        // position recorded earlier.
                        return handleSwipe(isLeftMinus, event.getX(), touchDownX);
                    default:

                        break;
                }

                return false;
            }
        };

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A tap acts only when the ad has open info. It records the click, then closes
                // without an exit transition or a close statistic.
                if (openInfo != null) {
                    getStatHelper().shareRecommendItem(openInfo,
                            statClickUrl);
                    navigateOnBack = false;
                    shouldReportClose = false;
                    onBackPressed();
                }
            }
        };

        animatorLayout.setOnTouchListener(listener);
        animatorLayout.setOnClickListener(clickListener);
        //是否附加顶部按钮
        if (shareInfo == null) {
            buttonView.setVisibility(View.GONE);
        } else {
            buttonView.setCallback(this);
            buttonView.updateState(buttonPosition, skipButtonStyle);
            buttonView.setSkipButtonVisible(enabledFlag.equals(skipButtonEnable));
            buttonView.setShareButtonVisible(enabledFlag.equals(shareButtonEnable));
            buttonView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The read is recorded on every resume, including a return from the share menu.
        getStatHelper().recordEvent(statReadUrl);
    }

    @Override
    public void onShareClick() {
        getStatHelper().showShareFragment(adPk, shareInfo, getSupportFragmentManager(), shareClickUrl);
    }

    public void onEventMainThread(MarkerEvent event) {
        // The marker event is handed to the helper along with the share-success URL.
        getStatHelper().handleTextEvent(event, shareSuccessUrl);
    }
}
