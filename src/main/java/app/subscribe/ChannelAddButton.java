/*
 * Runs a floating "+" button that opens a tips pill and later flies away along an arc, over a
 * parent layout. setupViews builds both views, hidden, and measures the pill's natural width. show
 * fades the button in, and showTips then rotates it and widens the pill. After that, a Timer posts
 * a SubscribeClickEvent on the EventBus, and a click while the tips are open posts it at once. An
 * int[] point given to handleEvent collapses the pill (hideTips) and starts flyToTarget. When the
 * fly ends it removes both views, notifies the callback, posts ButtonHideEvent and sets released,
 * after which show, restore, setButtonVisible and clicks do nothing.
 */
package app.subscribe;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import app.config.SettingsStore2;

import callback.AddButtonCallback;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.view.components.SylatoBoldTextView;

import java.util.Timer;
import java.util.TimerTask;

import app.stat.EventStatHelper;

import event.ButtonHideEvent;
import event.SubscribeClickEvent;

import anim.ArcPathBuilder;
import anim.PointEvaluator;
import anim.TranslationPoint;
import de.greenrobot.event.EventBus;

public class ChannelAddButton {
    @NonNull
    private ViewGroup parent;
    @NonNull
    Context context;
    FrameLayout addButton;
    /**
     * True from the end of the expand animation until the collapse finishes; while set, a click
     * posts SubscribeClickEvent instead of expanding.
     */
    boolean tipsShown = false;
    ConstraintLayout tipsLayout;
    /**
     * Set only when the fly-away animation ends; from then on setupViews, restore, show,
     * setButtonVisible and clicks return early.
     */
    boolean released = false;
    AddButtonCallback callback;
    /**
     * Set once show or a click has started an expand, so neither can start a second one; restore
     * clears it when the views are rebuilt.
     */
    private boolean expanded = false;
    /**
     * Set by restore after an expand had started; it makes setButtonVisible show the button
     * whatever argument it gets.
     */
    private boolean resumePending = false;
    private AnimatorSet showSet;
    private AnimatorSet expandSet;
    private AnimatorSet collapseSet;
    private AnimatorSet flySet;
    /**
     * At most one timer is kept: scheduleHide cancels the previous one before creating a new
     * Timer.
     */
    private Timer hideTimer;
    /**
     * Arc size for flyToTarget, computed from screen positions when the collapse ends.
     */
    int offsetX = 0;
    int offsetY = 0;
    /**
     * Milliseconds before the timer posts SubscribeClickEvent: 8000 when the tips follow the
     * entrance animation, 5000 when they follow a click.
     */
    private int hideDelay = 0;
    private TextView tipsText;
    /**
     * The pill's natural WRAP_CONTENT width, captured by the first layout pass and -1 until then;
     * the expand and collapse animate between 0 and this value.
     */
    private int tipsMaxWidth = -1;
    private FrameLayout buttonBackground;
    int buttonSize = -1;

    /**
     * Restarts the hide countdown. After hideDelay ms the TimerTask posts SubscribeClickEvent from
     * the Timer's background thread, not the UI thread.
     */
    final void scheduleHide() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                EventBus.getDefault().post(new SubscribeClickEvent());
            }
        }, hideDelay);
    }

    /**
     * Does the expand set's end handling for a view Animation: marks the tips shown and starts the
     * hide countdown.
     */
    private Animation.AnimationListener tipsAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            tipsShown = true;
            scheduleHide();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Views are built right away, so both are already added to parent, invisible, when the
     * constructor returns.
     */
    public ChannelAddButton(@NonNull ViewGroup parent, @NonNull Context context, @NonNull AddButtonCallback callback) {
        this.parent = parent;
        this.callback = callback;
        this.context = context;
        setupViews();
    }

    private void setupViews() {
        // This guard means views are built only after reset has nulled them and the button has not
        // flown away, which is how restore rebuilds them.
        if (addButton != null || tipsLayout != null || released) {
            return;
        }
        buttonBackground = new FrameLayout(context);
        addButton = new FrameLayout(context);
        addButton.setId(R.id.box_channel_add_button_id);

        Resources resources = context.getResources();
        int addSizeLayout = resources.getDimensionPixelOffset(R.dimen.subscribe_float_btn_height);
        // Width and height come from the same dimension, so the button is square and its oval
        // background is a circle.
        buttonSize = context.getResources().getDimensionPixelOffset(R.dimen.subscribe_float_btn_height);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(addSizeLayout, buttonSize);
        // These constraints pin the button to the parent's bottom-end corner; they only take
        // effect when parent is a ConstraintLayout.
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.box_channel_add_button_parent_margin);
        layoutParams.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.box_channel_add_button_parent_margin);
        addButton.setLayoutParams(layoutParams);

        // 填充父容器
        ConstraintLayout.LayoutParams fillParentParams = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(ContextCompat.getColor(context, R.color.badge_bg_color));
        ViewCompat.setBackground(buttonBackground, gradientDrawable);
        // The oval sits in its own child so flyToTarget can shrink and fade it while addButton
        // itself carries the translation and rotation.
        addButton.addView(buttonBackground, fillParentParams);
        // 添加圆圈里面的"+"号
        ImageView imageView = new ImageView(context);
        int imageWidth = context.getResources().getDimensionPixelOffset(R.dimen.box_channel_add_button_size);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageWidth, imageWidth);
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.subscribe_float_btn);
        buttonBackground.addView(imageView);
        // 设置点击事件
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (released) {
                    return;
                }
                // With the tips open, a click posts the subscribe event now and drops the timed
                // post. Before any expand, a click expands with a 5000 ms countdown. After show,
                // and until the tips finish opening, a click only reports the stat event.
                if (tipsShown) {
                    EventBus.getDefault().post(new SubscribeClickEvent());
                    if (hideTimer != null) {
                        hideTimer.cancel();
                    }
                } else if (!expanded) { // 展开
                    hideDelay = 5000;
                    expanded = true;
                    showTips();
                }
                EventStatHelper.reportEvent(context, "CategoryAddClick");
            }
        });
        // 添加tips文字
        tipsLayout = new ConstraintLayout(context);
        int leftMargin = resources.getDimensionPixelOffset(R.dimen.box_channel_add_button_left_margin);
        int rightMargin = resources.getDimensionPixelOffset(R.dimen.box_channel_add_button_right_margin);
        ConstraintLayout.LayoutParams tipsLayoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                buttonSize);
        tipsLayoutParams.bottomToBottom = addButton.getId();
        tipsLayoutParams.endToEnd = addButton.getId();
        // A right margin of half the button width puts the pill's right edge at the button's
        // centre, so its end sits under the circle; for example, a 48 px button gives 24 px.
        tipsLayoutParams.rightMargin = addSizeLayout / 2;
        tipsLayout.setLayoutParams(tipsLayoutParams);
        tipsLayout.setBackgroundResource(R.drawable.sub_add_tips_bg);

        tipsText = new SylatoBoldTextView(context);
        tipsText.setText(R.string.subscribe_channel_tips);
        tipsText.setMaxLines(1);
        tipsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipsText.setTextColor(Color.WHITE);
        ConstraintLayout.LayoutParams p1 = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        tipsText.setLayoutParams(p1);
        tipsText.setGravity(Gravity.CENTER);
        tipsLayout.addView(tipsText);

        // The right padding is that half width minus the right-margin dimension (for example 24 −
        // 8 = 16 px), which keeps the text clear of most of the circle.
        int top = tipsLayoutParams.rightMargin - rightMargin;
        tipsLayout.setPadding(leftMargin, 0, top, 0);

        // tipsLayout is added before addButton so the button draws on top of the pill's
        // overlapping end.
        parent.addView(tipsLayout);
        parent.addView(addButton);

        // Runs once: it records the pill's wrap width, then sets the width to 0 so the pill starts
        // collapsed for showTips to widen. The null check covers reset having dropped the view
        // before the first layout.
        tipsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (tipsLayout != null) {
                    tipsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    tipsMaxWidth = tipsLayout.getWidth();
                    tipsLayout.getLayoutParams().width = 0;
                    tipsLayout.requestLayout();
                }
            }
        });

        // INVISIBLE rather than GONE keeps both views laid out, which the width capture above and
        // the pill's constraint to the button depend on.
        addButton.setVisibility(View.INVISIBLE);
        tipsLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Reverses showTips: it unrotates the button, narrows the pill from tipsMaxWidth to 0 and dips
     * the text alpha, then starts the fly toward startX/startY. It is ignored while a collapse
     * runs or once the views are gone.
     */
    private void hideTips() {
        if (collapseSet != null && collapseSet.isRunning()) {
            return;
        }
        if (addButton == null || tipsText == null) {
            return;
        }
        ObjectAnimator rotate = ObjectAnimator.ofFloat(addButton, "rotation", -45, 0);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(tipsMaxWidth, 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                setTipsWidth(value);
            }
        });

        ObjectAnimator textAlphaAnim = ObjectAnimator.ofFloat(tipsText, "alpha", 1f, 0.2f, 1f);
        collapseSet = new AnimatorSet();
        collapseSet.setDuration(300);

        collapseSet.play(rotate)
                .with(valueAnimator)
                .with(textAlphaAnim);
        collapseSet.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (addButton == null || released) {
                    return;
                }
                // Cleared before the fly starts, so later clicks stop posting SubscribeClickEvent.
                tipsShown = false;
                // 飞入动画
                int[] location = new int[2];
                // Screen coordinates, the same space as the point passed to setStartPosition.
                addButton.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                // Example: button at (900,1800), start at (100,200), buttonSize 150 gives dx 800,
                // dy -1600, offsetX 160 and offsetY -1650. The arc then ends at translation (-640,
                // -1650). Both distances keep their sign, so the arc heads toward the start
                // point.
                int dx = x - startX;
                int dy = startY - y;
                offsetX = dx / 5;
                offsetY = dy - buttonSize / 3;
                flyToTarget();
            }
        });
        collapseSet.start();
    }

    /**
     * Detaches view from the ViewGroup holding it; a null view or one without a ViewGroup parent
     * is ignored.
     */
    final void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * Moves the button along a cubic curve from translation (0,0), with controls (−offsetX,0) and
     * (−4·offsetX,−0.1·offsetY), to (−4·offsetX,offsetY). At the same time the circle shrinks and
     * fades to 0.2, over 300 ms with acceleration. With offsetX 160 and offsetY −1650 the controls
     * are (−160,0) and (−640,165).
     */
    final void flyToTarget() {
        if (flySet != null && flySet.isRunning()) {
            return;
        }
        ArcPathBuilder builder = new ArcPathBuilder();
        builder.moveTo(0, 0);
        builder.cubicTo(-offsetX, 0, -offsetX * 4, -offsetY * 0.1f, -offsetX * 4, offsetY);
        float rate = 0.2f;
        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(buttonBackground, "scaleX", 1f, rate);
        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(buttonBackground, "scaleY", 1f, rate);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(buttonBackground, "alpha", 1f, rate);

        // The builder's points become keyframes that PointEvaluator interpolates; each value is
        // applied as the button's translation.
        ValueAnimator moveAnim = ValueAnimator.ofObject(new PointEvaluator(), builder.getPoints().toArray());
        moveAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object value = animation.getAnimatedValue();
                if (value instanceof TranslationPoint) {
                    setButtonOffset((TranslationPoint) value);
                }
            }
        });
        moveAnim.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (released) {
                    return;
                }
                // The teardown notifies the callback, removes and drops both views, posts
                // ButtonHideEvent and persists false via saveChannelAddAnimationShow. It then sets
                // released.
                if (callback != null) {
                    callback.onFinished();
                }
                if (addButton != null) {
                    addButton.setVisibility(View.GONE);
                    removeFromParent(addButton);
                    addButton = null;
                }
                if (tipsLayout != null) {
                    tipsLayout.setVisibility(View.GONE);
                    removeFromParent(tipsLayout);
                    tipsLayout = null;
                }
                EventBus.getDefault().post(new ButtonHideEvent());

                SettingsStore2.getInstance(context.getApplicationContext()).saveChannelAddAnimationShow(false);
                released = true;
            }
        });
        flySet = new AnimatorSet();
        flySet.setDuration(300);
        flySet.setInterpolator(new AccelerateInterpolator());
        flySet.play(scaleYAnimation).with(scaleXAnimation)
                .with(alphaAnim)
                .with(moveAnim);
        flySet.start();
    }

    /**
     * Rotates the button from 0 to −45° and widens the pill from 0 to tipsMaxWidth over 300 ms; at
     * the end it marks the tips shown and starts the hide countdown.
     */
    final void showTips() {
        if (expandSet != null && expandSet.isRunning()) {
            return;
        }
        if (addButton == null) {
            return;
        }
        ObjectAnimator rotate = ObjectAnimator.ofFloat(addButton, "rotation", 0, -45);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, tipsMaxWidth);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                expandTipsWidth(value);
            }
        });
        expandSet = new AnimatorSet();
        expandSet.setDuration(300);
        expandSet.play(rotate).with(valueAnimator);
        expandSet.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tipsShown = true;
                scheduleHide();
            }
        });
        expandSet.start();
    }

    /**
     * Returns false only when an entrance is already running, and true from either branch
     * otherwise; the 8000 ms hide delay is set before any tips open.
     */
    private boolean animateEntrance(float alphaStart, float alphaEnd, float translationYStart, float translationYEnd) {
        if (showSet != null && showSet.isRunning()) {
            return false;
        }

        hideDelay = 8000;
        // show() has just made the button VISIBLE, so isShown() is false only when an ancestor is
        // hidden or the view is detached. Then the tips open at once; otherwise the fade and
        // 100 px slide-up play before the tips open.
        if (!addButton.isShown()) {
            showTips();
        } else {
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(addButton, "alpha", alphaStart, alphaEnd);
            ObjectAnimator translationAnim = ObjectAnimator.ofFloat(addButton, "translationY", translationYStart, translationYEnd);
            showSet = new AnimatorSet();
            showSet.setDuration(300);
            showSet.setInterpolator(new DecelerateInterpolator());
            showSet.play(alphaAnim)
                    .with(translationAnim);

            showSet.addListener(new EmptyAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    showTips();
                }
            });
            showSet.start();

            return true;
        }

        return true;
    }

    /**
     * Called on each collapse frame; once the width reaches 0 the pill goes INVISIBLE, the state
     * setupViews leaves it in.
     */
    private void setTipsWidth(int width) {
        tipsLayout.getLayoutParams().width = width;
        tipsLayout.requestLayout();
        if (tipsLayout.isShown() && width <= 0) {
            tipsLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called on each expand frame; the pill stays invisible until the width passes 5 px, then
     * stays visible.
     */
    private void expandTipsWidth(int width) {
        if (tipsLayout == null) {
            return;
        }
        tipsLayout.getLayoutParams().width = width;
        tipsLayout.requestLayout();
        if (!tipsLayout.isShown() && width > 5) {
            tipsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when the stored version tag is null or empty; false when there is no context.
     */
    public boolean isLoggedIn() {
        if (context == null) {
            return false;
        }
        return TextUtils.isEmpty(LaunchPreferences.getInstance(context.getApplicationContext()).getVersionTag());
    }

    /**
     * Gates show and setButtonVisible.
     */
    public boolean isFeatureEnabled() {
        return SettingsStore2.getInstance(context.getApplicationContext()).isChannelAddAnimationShow();
    }

    /**
     * Stops each animation set and the timer and removes both views, but keeps expanded and
     * released. That lets restore rebuild the views and decide whether the entrance may replay.
     * end() jumps each set to its final values before cancel().
     */
    public void reset() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        tipsShown = false;
        if (showSet != null) {
            showSet.end();
            showSet.cancel();
            showSet = null;
        }
        if (expandSet != null) {
            expandSet.end();
            expandSet.cancel();
            expandSet = null;
        }
        if (collapseSet != null) {
            collapseSet.end();
            collapseSet.cancel();
            collapseSet = null;
        }
        if (flySet != null) {
            flySet.end();
            flySet.cancel();
            flySet = null;
        }
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        if (addButton != null) {
            addButton.setVisibility(View.GONE);
            removeFromParent(addButton);
            addButton = null;
        }
        if (tipsLayout != null) {
            tipsLayout.setVisibility(View.GONE);
            removeFromParent(tipsLayout);
            tipsLayout = null;
        }
    }

    /**
     * If an expand had started, its flags are cleared so show can replay the entrance, and
     * resumePending makes setButtonVisible reveal the button.
     */
    public void restore() {
        if (this.released) {
            return;
        }
        this.setupViews();
        if (this.expanded) {
            this.tipsShown = false;
            this.resumePending = true;
            this.expanded = false;
        }
    }

    public void setButtonOffset(TranslationPoint point) {
        if (addButton == null) {
            return;
        }
        addButton.setTranslationX(point.x);
        addButton.setTranslationY(point.y);
    }

    /**
     * Returns early after an expand has started, after release, or when the feature is off.
     * Otherwise resumePending forces VISIBLE, and without it visible maps to VISIBLE or GONE.
     */
    public void setButtonVisible(boolean visible) {
        if (addButton == null || released || expanded || !isFeatureEnabled()) {
            return;
        }
        if (resumePending) {
            addButton.setVisibility(View.VISIBLE);
            return;
        }
        if (visible) {
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
        }
    }

    /**
     * Marking expanded right after starting the entrance turns repeat calls into no-ops until
     * restore clears it.
     */
    public synchronized void show() {
        if (!isFeatureEnabled()) {
            return;
        }
        if (released || expanded) {
            return;
        }
        if (addButton == null) {
            return;
        }
        addButton.setEnabled(true);
        addButton.setVisibility(View.VISIBLE);
        animateEntrance(0f, 1f, 100f, 0);
        expanded = true;
    }

    /**
     * The point must be stored before hideTips, because the collapse's end handler reads startX
     * and startY.
     */
    public void setStartPosition(int x, int y) {
        startX = x;
        startY = y;
        hideTips();
    }

    /**
     * Same teardown as reset; released is left as it is.
     */
    public void destroy() {
        reset();
    }

    /**
     * An AddButtonEvent whose extra is the screen point {x, y} (an int[]) the button flies toward.
     * Other extras are ignored.
     */
    public void handleEvent(int action, Object extra) {
        // Arrays shorter than two are ignored, and action is not read.
        if (extra instanceof int[] && ((int[]) extra).length >= 2) {
            int[] point = (int[]) extra;
            setStartPosition(point[0], point[1]);
        }
    }

    /**
     * Leaves onAnimationEnd abstract, so each anonymous subclass must supply it.
     */
    abstract class EmptyAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Screen point from setStartPosition, read when the collapse ends to size the fly arc.
     */
    int startX;
    int startY;
}
