/*
 * A vertical LinearLayout whose text collapses to a fixed number of lines and expands or collapses
 * with a height animation when the text or its toggle label is tapped. Attributes are read in the
 * constructor, and onFinishInflate inflates the two child text views and applies them. setText
 * flags a remeasure; the next onMeasure lays the text out uncapped to count lines. When the count
 * exceeds the limit, it records the heights the animations need, caps the lines and shows the
 * toggle. onClick flips the state and animates the container's layout height between those
 * recorded values.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

/**
 * 可折叠的TextView
 */
public class SylatoExpandableTextView extends LinearLayout implements View.OnClickListener {
    /**
     * The default animation duration.
     */
    private int                        animationDuration;
    /**
     * The default max collapsed lines.
     */
    private int                        maxCollapsedLines;
    /**
     * The default collapsed is true.
     */
    private boolean                    isCollapsed              = true;
    /**
     * animating or not
     **/
    private boolean                    isAnimating;
    /**
     * The expandable text view.
     */
    protected TextView                 expandableTextView;
    /**
     * The expand collapse view.
     */
    protected TextView                 expandCollapseView;
    /**
     * Read from attributes before the children exist and applied in initViews. Both sizes are set
     * on the paint directly, so they are in pixels.
     */
    private int                        contentColor;
    private float                      contentTextSize;
    private int                        collapseExpandColor;
    private float                      collapseExpandTextSize;
    /**
     * Applies to the toggle view only, through the layout params built in initViews.
     */
    private int                        gravity;
    private boolean                    canCollapsed;
    /**
     * expandLabel is shown while collapsed and collapseLabel while expanded.
     */
    private String                     collapseLabel;
    private String                     expandLabel;

    /**
     * The collapsed states.
     */
    private SparseBooleanArray         collapseStates;
    /**
     * The current position.
     */
    private int                        position;
    /**
     * Set by every setText so the next visible onMeasure recounts lines and recomputes the
     * heights. It stays set while the view is GONE.
     */
    private boolean                    needsRemeasure           = false;
    /**
     * The collapsed height.
     */
    private int                        collapsedHeight;
    /**
     * The expanded height.
     */
    private int                        expandedHeight;
    /**
     * The text views padding offset.
     */
    private int                        paddingOffset;
    /**
     * The on expand state change listener.
     */
    private OnExpandStateChangeListener onExpandStateChangeListener;

    public CharSequence getText(){
        if (this.expandableTextView == null) {
            return "";
        }
        // Returns "" until initViews has found the text view.
        return this.expandableTextView.getText();
    }
    /**
     * The Interface OnExpandStateChangeListener.
     */
    public interface OnExpandStateChangeListener {
        /**
         * Called when the expand/collapse animation has been finished
         * 
         * @param textView
         *            - TextView being expanded/collapsed
         * @param isExpanded
         *            - true if the TextView has been expanded
         */
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    /**
     * Instantiates a new expandable text view.
     * 
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     */
    public SylatoExpandableTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Runs before inflation so initViews can apply the colors, sizes and gravity read here.
        this.initAttributes(attrs);
    }

    /**
     * Instantiates a new expandable text view.
     * 
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     * @param defStyle
     *            the def style
     */
    public SylatoExpandableTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.initAttributes(attrs);
    }

    /**
     * The initViews.
     */
    private void initViews() {
        final LayoutInflater inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater the view keeps no children and both text views stay null.
        if (inflater == null) return;
        // Inflates into this container, so the text and the toggle become rows of this vertical
        // layout.
        inflater.inflate(R.layout.item_expand_collapse, this);
        this.expandableTextView = (TextView) this.findViewById(R.id.expandable_text);
        // Both the text and the toggle trigger onClick, so tapping the text body also toggles.
        this.expandableTextView.setOnClickListener(this);
        this.expandCollapseView = (TextView) this.findViewById(R.id.expand_collapse);
        // canCollapsed is only read here, so a value set after inflation does not change the
        // toggle label on its own.
        if(this.canCollapsed){
            this.updateToggleText();
        }
        this.expandCollapseView.setOnClickListener(this);
        this.expandableTextView.setTextColor(contentColor);
        // The paint size takes pixels, matching the getDimension value read in initAttributes.
        this.expandableTextView.getPaint().setTextSize(contentTextSize);
        this.expandCollapseView.setTextColor(collapseExpandColor);
        this.expandCollapseView.getPaint().setTextSize(collapseExpandTextSize);
        // Empty text hides the whole view and flags a remeasure for when real text is set.
        setText("");

        // Replacing the toggle's params discards any from the inflated layout, keeping only
        // wrap-content sizing and the configured gravity.
        LayoutParams expandCollapseViewLparams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        expandCollapseViewLparams.gravity = gravity;
        this.expandCollapseView.setLayoutParams(expandCollapseViewLparams);
    }

    /**
     * The Get text view height. return text view height
     *
     * @param textView
     *            the text view
     */
    private static int getTextViewHeight(final TextView textView) {
        // getLineTop at index lineCount is the bottom of the last line, so this is the full text
        // height plus top and bottom compound padding. The text view must already be laid out, or
        // getLayout is null.
        final Layout layout = textView.getLayout();
        final int desired = layout.getLineTop(textView.getLineCount());
        final int padding = textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
        return desired + padding;
    }

    /**
     * The init attributes.
     *
     * @param attrs
     *            the attrs
     */
    private void initAttributes(final AttributeSet attrs) {
        this.collapseStates = new SparseBooleanArray();
        final TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, com.zalrito.SYLATO_Phone.R.styleable.SylatoExpandableTextView);
        // Values are read by raw index into the styleable array. Missing attributes default to 5
        // lines and 200 ms.
        this.maxCollapsedLines = typedArray.getInt(9, 5);
        this.animationDuration = typedArray.getInt(0, 200);
        String collapseText = typedArray.getString(10);
        String expandText = typedArray.getString(11);
        // A missing or empty label attribute falls back to the string resource.
        if (TextUtils.isEmpty(collapseText)) {
            collapseText = this.getContext().getString(R.string.sylato_expandable_tv_collapse);
        }
        if (TextUtils.isEmpty(expandText)) {
            expandText = this.getContext().getString(R.string.sylato_expandable_tv_expand);
        }
        this.collapseLabel = collapseText;
        this.expandLabel = expandText;
        contentColor = typedArray.getColor(5, ContextCompat.getColor(getContext(), R.color.expandable_tv_content_color));
        contentTextSize = typedArray.getDimension(6, getResources().getDimensionPixelOffset(R.dimen.expandable_tv_text_size));
        collapseExpandColor = typedArray.getColor(3, ContextCompat.getColor(getContext(), R.color.expandable_tv_collapse_expand_color));
        collapseExpandTextSize = typedArray.getDimension(4, getResources().getDimensionPixelOffset(R.dimen.expandable_tv_text_size));
        gravity = typedArray.getInt(2, Gravity.LEFT);
        typedArray.recycle();
        // WARNING: Only vertical orientation is supported
        this.setOrientation(LinearLayout.VERTICAL);
        // Starts hidden; setText makes it visible once non-empty text arrives.
        this.setVisibility(View.GONE);
    }

    /**
     * The update the toggle text
     */
    private void updateToggleText() {
        // Runs after each toggle of isCollapsed, so the label always names the action the next tap
        // will take.
        this.expandCollapseView.setText(this.isCollapsed ? this.expandLabel : this.collapseLabel);
    }

    /**
     * Intercept child touch events while animating
     **/
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true while the animation runs takes every touch away from the children, so no
        // second toggle can start mid-animation.
        return this.isAnimating;
    }

    @Override
    public void onClick(final View view) {

        // The toggle is only VISIBLE when onMeasure found more lines than the limit, so taps on
        // short text do nothing.
        if (expandCollapseView.getVisibility() != View.VISIBLE) {
            return;
        }

        // 默认为 折叠状态
        this.isCollapsed = !this.isCollapsed;
        this.updateToggleText();
        if (this.collapseStates != null) {
            // Records the new state under the current position.
            this.collapseStates.put(this.position, this.isCollapsed);
        }
        // Set before the animator starts so onInterceptTouchEvent blocks touches from the first
        // frame.
        this.isAnimating = true;

        // 折叠与展开动画
        if (this.isCollapsed) {
            new ValueAnimator();
            // Animates back to expandedHeight, which onMeasure saved as the container's measured
            // height with the line cap applied. With 8 lines of 40 px, a 50 px toggle and no
            // padding, it runs from 370 to 250.
            final ValueAnimator valueAnimator = ValueAnimator.ofInt(this.getHeight(), expandedHeight);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    final Integer value = (Integer) animation.getAnimatedValue();
                    // paddingOffset is the container height minus the text height, so the text's
                    // max height follows the container. setMaxHeight also replaces the maxLines
                    // cap from onMeasure, which is how the text can grow past it.
                    SylatoExpandableTextView.this.expandableTextView.setMaxHeight(value - paddingOffset);

                    // Requires existing layout params, and leaves the height fixed at the final
                    // value after the animation.
                    SylatoExpandableTextView.this.getLayoutParams().height = value;
                    SylatoExpandableTextView.this.requestLayout();
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(final Animator animation) {
                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    isAnimating = false;
 
                	if(null != onExpandStateChangeListener){
                		// Passes the expanded flag, the opposite of isCollapsed.
                		onExpandStateChangeListener.onExpandStateChanged(expandableTextView, !isCollapsed);
                	}
                }
                
                @Override
                public void onAnimationCancel(final Animator animation) {
                }

                @Override
                public void onAnimationRepeat(final Animator animation) {
                }
            });

            valueAnimator.setDuration(this.animationDuration);
            valueAnimator.start();

        } else {

            new ValueAnimator();
            // The target swaps the text's current height for the full text height in
            // collapsedHeight. In the example above, 250 + 320 - 200 = 370.
            final ValueAnimator valueAnimator = ValueAnimator.ofInt(this.getHeight(), this.getHeight() + this.collapsedHeight
                    - this.expandableTextView.getHeight());

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    final Integer value = (Integer) animation.getAnimatedValue();
                    SylatoExpandableTextView.this.expandableTextView.setMaxHeight(value - paddingOffset);
                    SylatoExpandableTextView.this.getLayoutParams().height = value;
                    SylatoExpandableTextView.this.requestLayout();
                }
            });

            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(final Animator animation) {
                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    isAnimating = false;
                    if(null != onExpandStateChangeListener){
                		onExpandStateChangeListener.onExpandStateChanged(expandableTextView, !isCollapsed);
                	}
                }
                @Override
                public void onAnimationCancel(final Animator animation) {
                }

                @Override
                public void onAnimationRepeat(final Animator animation) {
                }
            });

            valueAnimator.setDuration(this.animationDuration);
            valueAnimator.start();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.initViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, final int heightMeasureSpec) {
        // Measure for the first time after text set
        if (this.needsRemeasure && this.getVisibility() != View.GONE) {
            // Cleared first so the later measure passes in this call take the plain branch.
            this.needsRemeasure = false;

            // Don't consider expandCollapseView while measuring for the first
            // time
            this.expandCollapseView.setVisibility(View.GONE);
            // The first pass lifts the line cap so the line count reflects the untruncated
            // text.
            this.expandableTextView.setMaxLines(Integer.MAX_VALUE);
            // Measures with the text uncapped so the line count reflects all of the text.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Text line count must be checked to be more than max line when
            // expandCollapseView is GONE
            // because Android does not provide a way to find the number of lines
            // in a TextView, before it actually lays out
            if (this.expandableTextView.getLineCount() <= this.maxCollapsedLines) {
                // At or under the limit the toggle stays GONE and the text keeps no line cap.
                return;
            }

            // Taken while the text is uncapped, so this holds the full text height. For 8 lines of
            // 40 px with no padding it is 320.
            this.collapsedHeight = getTextViewHeight(this.expandableTextView);

            if (this.isCollapsed) {
                // The line cap applies only in the collapsed state, so new text set while expanded
                // stays uncapped.
                this.expandableTextView.setMaxLines(this.maxCollapsedLines);
                this.expandableTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            }
            // Overrides the MARQUEE value set just above, so truncated text ends with an ellipsis.
            this.expandableTextView.setEllipsize(TextUtils.TruncateAt.END);

            this.expandCollapseView.setVisibility(View.VISIBLE);

            // Re-measure with new setup
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            if (this.isCollapsed) {
                // The container and text heights are only known after layout, so the offset is
                // computed in a later message.
                this.expandableTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        paddingOffset = SylatoExpandableTextView.this.getHeight() - SylatoExpandableTextView.this.expandableTextView.getHeight();
                    }
                });
                // Saving the measured height
                this.expandedHeight = this.getMeasuredHeight();
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * set canCollapsed
     *
     * @param canCollapsed           the canCollapsed to set
     */
    public void setCanCollapsed(boolean canCollapsed) {
        // The flag is read only in initViews, and invalidate only redraws; it does not relayout or
        // relabel.
        this.canCollapsed = canCollapsed;
        invalidate();
    }
    /**
     * Sets the content text color.
     * @param color
     */
    public void setContentTextColor(int color){
        // Does nothing until initViews has found the text view.
        if (this.expandableTextView == null) {
            return;
        }
        this.expandableTextView.setTextColor(color);
    }

    /**
     * Sets the text and the expandable state and request a relayout.
     * 
     * @param charSequence
     *            the char sequence
     */
    public void setText(final CharSequence charSequence) {
        // Flags a remeasure before changing visibility, so the layout pass from becoming VISIBLE
        // recounts lines. The collapsed state is not reset by new text.
        this.needsRemeasure = true;
        this.expandableTextView.setText(charSequence);
        this.setVisibility(TextUtils.isEmpty(charSequence) ? View.GONE : View.VISIBLE);
    }
    public void setOnExpandStateChangeListener(OnExpandStateChangeListener onExpandStateChangeListener) {
		this.onExpandStateChangeListener = onExpandStateChangeListener;
	}
}
