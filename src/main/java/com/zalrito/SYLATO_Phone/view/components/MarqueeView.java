/*
 * Flips through a list of text notices, one TextView at a time, with in and out animations and a
 * timing taken from XML attributes. Setting notices posts startFlipping2, which clears the
 * children and resumes from the position kept in RecommendRollingStore. It starts automatic
 * flipping only when there are at least two notices. The in-animation listener stores the shown
 * index as each animation starts, and when it ends it advances currentIndex and puts the next text
 * into a reused or new TextView. In this way the flipper cycles through no more than three
 * TextViews. While attached, the view follows theme changes through EventBus.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.AnimRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.recommend.RecommendRollingStore;

import java.util.ArrayList;
import java.util.List;

import app.util.BitmapUtils;

import event.ThemeChangedEvent;
import de.greenrobot.event.EventBus;

public class MarqueeView extends ViewFlipper {
    /**
     * Milliseconds between flips, passed to setFlipInterval.
     */
    private int interval = 3000;

    /**
     * True only when the duration attribute is present; otherwise each animation keeps the
     * duration from its own resource.
     */
    private boolean hasCustomDuration = false;

    private int animationDuration = 1000;

    /**
     * Held in sp, because setTextSize on the created TextViews takes sp.
     */
    private int textSize = 14;

    private int textColor = Color.WHITE;

    private boolean singleLine = false;

    private int textGravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

    /**
     * True from the start to the end of an in-animation; the start callback uses it to cancel a
     * reused animation that starts again before ending.
     */
    private boolean animating = false;

    private int animationStyle = 0;

    /**
     * Index into notices of the text most recently placed; copied as the tag of each TextView so
     * clicks can report it.
     */
    private int currentIndex;

    @AnimRes
    private int inAnimRes = R.anim.anim_bottom_in;

    @AnimRes
    private int outAnimRes = R.anim.anim_top_out;

    @NonNull
    private List<CharSequence> notices = new ArrayList<>();

    private OnItemClickListener onItemClickListener;

    /**
     * When true, the theme text colour overrides textColor on new TextViews and on theme events.
     */
    private boolean needNightMode = true;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // 按 MarqueeViewStyle 中的属性下标读取
        TypedArray a = context.obtainStyledAttributes(attrs, com.zalrito.SYLATO_Phone.R.styleable.MarqueeViewStyle, 0, 0);
        interval = a.getInteger(3, interval);
        hasCustomDuration = a.hasValue(0);
        animationDuration = a.getInteger(0, animationDuration);
        singleLine = a.getBoolean(4, false);
        if (a.hasValue(6)) {
            // getDimension returns pixels, so the value is converted to sp for setTextSize.
            textSize = (int) a.getDimension(6, textSize);
            textSize = BitmapUtils.pxToSp(context, textSize);
        }
        textColor = a.getColor(5, textColor);
        // Any value other than 0, 1 or 2 keeps the default vertically centred left gravity.
        switch (a.getInt(2, 0)) {
            case 0:
                textGravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                break;
            case 1:
                textGravity = Gravity.CENTER;
                break;
            case 2:
                textGravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                break;
        }
        boolean hasAnimation = a.hasValue(1);
        animationStyle = a.getInt(1, animationStyle);
        // Without the attribute, or for an unknown style, the bottom-in and top-out pair is used.
        if (hasAnimation) {
            switch (animationStyle) {
                case 0:
                    inAnimRes = R.anim.anim_bottom_in;
                    outAnimRes = R.anim.anim_top_out;
                    break;
                case 1:
                    inAnimRes = R.anim.anim_top_in;
                    outAnimRes = R.anim.anim_bottom_out;
                    break;
                case 2:
                    inAnimRes = R.anim.anim_right_in;
                    outAnimRes = R.anim.anim_left_out;
                    break;
                case 3:
                    inAnimRes = R.anim.anim_left_in;
                    outAnimRes = R.anim.anim_right_out;
                    break;
                default:
                    inAnimRes = R.anim.anim_bottom_in;
                    outAnimRes = R.anim.anim_top_out;
            }
        } else {
            inAnimRes = R.anim.anim_bottom_in;
            outAnimRes = R.anim.anim_top_out;
        }
        a.recycle();
        // Only the interval is set here; flipping starts when notices are supplied.
        setFlipInterval(interval);
    }

    private void setAnimations(@AnimRes int inAnimRes, @AnimRes int outAnimRes) {
        Animation in = AnimationUtils.loadAnimation(getContext(), inAnimRes);
        if (hasCustomDuration) {
            in.setDuration(animationDuration);
        }
        setInAnimation(in);

        Animation out = AnimationUtils.loadAnimation(getContext(), outAnimRes);
        if (hasCustomDuration) {
            out.setDuration(animationDuration);
        }
        setOutAnimation(out);
    }

    private void startFlipping2(@AnimRes int INC, @AnimRes int OUT) {
        this.removeAllViews();
        this.clearAnimation();
        // Resumes at the saved position; if that is past the end, for example after the list
        // shrank, it starts from 0.
        this.currentIndex = RecommendRollingStore.getInstance(getContext()).getRollingPosition();
        if (currentIndex >= notices.size()) {
            currentIndex = 0;
        }
        addView(obtainTextView(notices.get(currentIndex)));
        // A single notice is shown still, with no animations set and no flipping.
        if (notices.size() > 1) {
            setAnimations(INC, OUT);
            this.startFlipping();
        }
        if (getInAnimation() != null) {
            getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (animating) //animation被重用了，必须先取消掉
                        animation.cancel();
                    animating = true;
                    // Saving the index at each start lets a later restart of this or another
                    // instance resume on the same notice.
                    RecommendRollingStore.getInstance(getContext()).setRollingPosition(currentIndex);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Wraps around; for example, with three notices, index 2 goes back to 0.
                    currentIndex++;
                    if (currentIndex >= notices.size())
                        currentIndex = 0;
                    TextView tv = obtainTextView(notices.get(currentIndex));
                    // Only a newly created TextView needs adding; a reused child is already in the
                    // flipper.
                    if (tv.getParent() == null)
                        addView(tv);
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    public TextView obtainTextView(CharSequence notice) {
        // Reuses the child after the displayed one modulo 3; for example, with 2 displayed, child
        // 0 is reused. Only new TextViews get styled, while reused ones only get new text, tag and
        // click listener.
        TextView tv = (TextView) getChildAt((getDisplayedChild() + 1) % 3);
        if (tv == null) {
            tv = new TextView(getContext());
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setGravity(textGravity);
            tv.setTextColor(textColor);
            tv.setTextSize(textSize);
            tv.setLineSpacing(0, 1.1f);
            tv.setLines(2);
            Context context = getContext();
            tv.setSingleLine(singleLine);
            if (needNightMode) {
                if (AppThemeManager.currentTheme.isNightMode()) {
                    tv.setTextColor(ContextCompat.getColor(context, R.color.sylato_title_color_night));
                } else {
                    tv.setTextColor(ContextCompat.getColor(context, R.color.sylato_title_color));
                }
            }
        }
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position comes from the tag of the current view, not from the clicked
                    // view v.
                    onItemClickListener.onItemClick(getPosition(), (TextView) v);
                }
            }
        });
        tv.setText(notice);
        // In onAnimationEnd, currentIndex is already advanced when this runs, so the tag matches
        // the text just set.
        tv.setTag(currentIndex);
        return tv;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check avoids registering twice if the view is attached again; detaching unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread under EventBus naming, so the TextViews can be recoloured directly.
     */
    public void onEventMainThread(ThemeChangedEvent event) {
        if (!needNightMode)
            return;
        View childAtView;
        for (int index = 0; index < getChildCount(); index++) {
            childAtView = getChildAt(index);
            if (childAtView instanceof TextView) {
                TextView textView = (TextView) childAtView;
                if (AppThemeManager.currentTheme.isNightMode()) {
                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.sylato_title_color_night));
                } else {
                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.sylato_title_color));
                }
            }
        }
    }

    public void setNoticesWithAnim(List<CharSequence> list, @AnimRes int INC, @AnimRes int OUT) {
        // A null or empty list is ignored, leaving the current notices and flipping as they were.
        if (list == null || list.isEmpty()) {
            return;
        }
        setNotices(list);
        scheduleFlipping(INC, OUT);
    }

    public void setRecommendNotices(List<RecommendItemModel> articles) {
        SpannableStringBuilder builder;
        List<CharSequence> recommends = new ArrayList<>();
        for (RecommendItemModel article : articles) {
            builder = new SpannableStringBuilder();
            // Each item becomes "#author#   title"; an empty author gives "##   ". The colour span
            // ends at the builder's length at this point, so only the prefix is coloured.
            builder.append("#");
            String author = article.getAuthor();
            if (!TextUtils.isEmpty(author)) {
                builder.append(author);
            }
            builder.append("#   ");
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.sns_profile_foce)),
                    0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(article.getTitle());
            recommends.add(builder);
        }
        setNoticesWithAnim(recommends, inAnimRes, outAnimRes);
    }

    public void setInterval(int interval) {
        this.interval = interval;
        setFlipInterval(interval);
    }

    public void setTextColor(int color) {
        this.textColor = color;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(color);
            }
        }
    }

    /**
     * Posting delays the restart until the current main-thread work is done, such as a pending
     * layout.
     */
    private void scheduleFlipping(@AnimRes final int INC, @AnimRes final int OUT) {
        post(new Runnable() {
            @Override
            public void run() {
                startFlipping2(INC, OUT);
            }
        });
    }

    public List<CharSequence> getNotices() {
        return notices;
    }

    public int getPosition() {
        // The tag is the Integer set by obtainTextView; it is unboxed here.
        return (int) getCurrentView().getTag();
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setNoticesDefaultAnim(List<CharSequence> list) {
        setNoticesWithAnim(list, inAnimRes, outAnimRes);
    }

    public void setNeedNightModel(boolean needNightModel) {
        this.needNightMode = needNightModel;
    }

    public void setNotices(@NonNull List<CharSequence> mNotices) {
        // Stores the caller's list itself, so later changes to it show up in the notices.
        this.notices = mNotices;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(int position, TextView textView);
    }

}
