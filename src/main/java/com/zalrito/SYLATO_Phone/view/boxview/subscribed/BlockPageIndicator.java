package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.core.view.ViewConfigurationCompat;

/**
 * <p>
 * A view that draws one circle per page and highlights the current page.
 * <p>
 * This view can be laid out horizontally or vertically.
 * <p>
 * This view also can calculate the width and height with any padding which should be considered
 * when tracking this view.
 */
public class
BlockPageIndicator extends View {

    /**
     * Radius and spacing are raw pixels, 10 each by default. With both at 10, centres sit 30 px
     * apart.
     */
    private static final String TAG = BlockPageIndicator.class.getSimpleName();
    private float radius;
    private float pageOffset;

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int orientation = LinearLayout.HORIZONTAL;
    private int currentPage;

    private float lastMotionX = -1;

    private int activePointerId = -1;
    private int touchSlop;
    private int pageCount = 0;

    public BlockPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlockPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The layout editor gets no paint setup or touch slop.
        if (isInEditMode()) {
            return;
        }

        pagePaint.setStyle(Paint.Style.FILL);
        // Inactive circles are transparent by default, so only their outline is drawn.
        pagePaint.setColor(Color.TRANSPARENT);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.YELLOW);
        // A width of 1 makes the inner fill radius 9.5 instead of 10, which is what triggers
        // drawing the outline. A width of 0 draws no outline.
        strokePaint.setStrokeWidth(1f);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.BLUE);

        radius = 10;
        pageOffset = 10;

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    private int measureWidth(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            result = specSize;
        } else {
            //Calculate the width according the views count
            final int count = pageCount;
            // The width is both paddings plus count circles plus count+1 gaps. Example: 3 pages,
            // radius 10, offset 10, no padding gives 60 + 40 = 100 px.
            result = (int) (getPaddingLeft() + getPaddingRight()
                    + (count * 2 * radius) + (count + 1) * pageOffset);
            if (specMode == MeasureSpec.AT_MOST) {
                //Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            result = specSize;
        } else {
            //Measure the height
            result = (int) (2 * radius + getPaddingTop() + getPaddingBottom());
            //Respect AT_MOST value if that was what is called for by measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    public int getCount() {
        return pageCount;
    }

    /**
     * @return the color that fills the circle within the view
     */
    public int getFillColor() {
        return fillPaint.getColor();
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * <p>
     * Set the orientation.
     * <p>
     *
     * @param orientation - only {@link LinearLayout#HORIZONTAL} or
     *                    {@link LinearLayout#VERTICAL} can be used
     */
    public void setOrientation(int orientation) {
        // Only HORIZONTAL and VERTICAL are accepted; any other value throws.
        switch (orientation) {
            case LinearLayout.HORIZONTAL:
            case LinearLayout.VERTICAL:
                this.orientation = orientation;
                requestLayout();
                break;

            default:
                throw new IllegalArgumentException("Orientation must be either HORIZONTAL or VERTICAL.");
        }
    }

    /**
     * @return the color that fills the non-active circles
     */
    public int getPageColor() {
        return pagePaint.getColor();
    }

    /**
     * @return the radius of the circle
     */
    public float getRadius() {
        return radius;
    }

    /**
     * @return the color that fills the circle stroke
     */
    public int getStrokeColor() {
        return strokePaint.getColor();
    }

    /**
     * @return the width of the stroke lines in the circle
     */
    public float getStrokeWidth() {
        return strokePaint.getStrokeWidth();
    }

    public float getmPageOffset() {
        return pageOffset;
    }

    public void setmPageOffset(float pageOffset) {
        this.pageOffset = pageOffset;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        final int count = pageCount;

        if (count == 0) {
            return;
        }

        //Make sure we're on a page that still exists
        if (currentPage >= count) {
            return;
        }

        int paddingStart;
        int crossPadding;
        int measuredDimension;
        if (orientation == LinearLayout.HORIZONTAL) {
            measuredDimension = getWidth();
            paddingStart = getPaddingLeft();
            @SuppressWarnings("unused")
            int paddingEnd = getPaddingRight();
            crossPadding = getPaddingTop();
        } else {
            measuredDimension = getHeight();
            paddingStart = getPaddingTop();
            @SuppressWarnings("unused")
            int paddingEnd = getPaddingBottom();
            crossPadding = getPaddingLeft();
        }

        // The cross-axis centre is the middle of the cross size inside its paddings; at the
        // measured cross size of 2r plus paddings that is one radius past the start padding.
        float shortOffset = orientation == LinearLayout.HORIZONTAL
                ? crossPadding + (getHeight() - crossPadding - getPaddingBottom()) / 2f
                : crossPadding + (getWidth() - crossPadding - getPaddingRight()) / 2f;
        float longOffset = paddingStart;

        float dX;
        float dY;

        float pageFillRadius = radius;
        if (strokePaint.getStrokeWidth() > 0) {
            pageFillRadius -= strokePaint.getStrokeWidth() / 2.0f;
        }

        //Draw stroked circles
        for (int iLoop = 0; iLoop < count; iLoop++) {
            // The centre of circle i is i*2r + start + (i+1)*offset + r. With r=10, offset=10 and
            // start 0, that is 20, 50, 80.
            float drawLong = iLoop * (radius * 2) + longOffset + (iLoop + 1) * pageOffset + radius;
            if (orientation == LinearLayout.HORIZONTAL) {
                dX = drawLong;
                dY = shortOffset;
            } else {
                dX = shortOffset;
                dY = drawLong;
            }
            //Only paint fill if not completely transparent
            if (pagePaint.getAlpha() > 0) {

                //Draw the page circle
                canvas.drawCircle(dX, dY, pageFillRadius, pagePaint);
            }
            //Draw the stroke
            if (pageFillRadius != radius) {
                canvas.drawCircle(dX, dY, radius, strokePaint);
            }
        }

        //Draw the filled circle for the current page
        float cx = longOffset + ((currentPage + 1) * pageOffset) + (radius * 2 * currentPage) + radius;

        if (orientation == LinearLayout.HORIZONTAL) {
            dX = cx;
            dY = shortOffset;
        } else {
            dX = shortOffset;
            dY = cx;
        }

        canvas.drawCircle(dX, dY, radius, fillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // In vertical mode the long axis is the height, so the two measurers swap specs.
        if (orientation == LinearLayout.HORIZONTAL) {
            setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        } else {
            setMeasuredDimension(measureHeight(widthMeasureSpec), measureWidth(heightMeasureSpec));
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {

        // The state is assumed to be the SavedState produced by onSaveInstanceState below.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = savedState.currentPage;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.currentPage = currentPage;
        return savedState;
    }

    /**
     * This requests a new layout, since under wrap_content the width derives from the count.
     */
    public void setCount(int count){
        pageCount = count;
        requestLayout();
        invalidate();
    }

    /**
     * Highlights the given page, counted from 0.
     */
    public void setCurrentPage(int page) {
        currentPage = page;
        invalidate();
    }

    /**
     * <p>
     * Set the color that fills the circle within the view
     * </P
     *
     * @param fillColor - the fill color
     */
    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
        invalidate();
    }

    /**
     * <p>
     * Set the color that fills the non-active circles within the view
     * </P
     *
     * @param pageColor - the page color
     */
    public void setPageColor(int pageColor) {
        pagePaint.setColor(pageColor);
        invalidate();
    }

    /**
     * <p>
     * Set the radius of the circles drawn for every page
     * </p>
     *
     * @param radius - the radius of the circles
     */
    public void setRadius(float radius) {
        // The radius also sets the measured size, so a new layout is requested as well.
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    /**
     * <p>
     * Set the color that fills the circle stroke
     * </P
     *
     * @param strokeColor - the stroke color
     */
    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    /**
     * <p>
     * Set the width of the stroke lines in the circle
     * </p>
     *
     * @param strokeWidth - the width of the stroke lines
     */
    public void setStrokeWidth(float strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    /**
     * Only the current page survives a save and restore; the count and the paints do not.
     */
    static class SavedState extends BaseSavedState {

        int currentPage;

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // The read order in the Parcel constructor must match this write order.
            dest.writeInt(currentPage);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            currentPage = in.readInt();
        }
    }
}
