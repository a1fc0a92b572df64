/*
 * Lays out a horizontally scrolling RecyclerView as a stack of cards driven by one pixel offset,
 * mTotalOffset, whose quotient by mSpaceWidth is the current item. Drags arrive through
 * scrollHorizontallyBy; on release the touch or fling listener snaps to an item boundary by
 * animating the animateValue property, whose setter feeds per-frame deltas into the same offset.
 * Each of these paths ends in fillViews, which shifts the offset, scraps all children and lays out
 * at most the previous, current and next items with scale, position and rotation computed from it.
 * The first layout pass measures the item width; until then every step guards on mSpaceWidth being
 * 0.
 */
package com.zalrito.SYLATO_Phone.view.recommend.stacklayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * 堆叠布局管理器类
 */

class StackLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Called for every child laid out in each fill, all with the same values: the relative
     * position from getRelativePosition and the current index.
     */
    public interface StackListener {
        void onStackChanged(float relativePositionToFront, int currentIndex);
    }

    private int mItemSpace = 0; // 两个item 之间的间距
    private int mSpaceWidth = 0; // item 宽度加上间距
    private int mItemWidth = 0; // 需要展示的宽度
    private int mTotalOffset = 0; // 总的偏移量
    private int mItemVisibleCount = 2;  // 底部堆叠的个数
    private boolean mIsInit = false; // 是否是初次加载
    private float mMinItemScale = 1f; // 底部item缩放的比例
    private ObjectAnimator mAnimator; // 滚动的动画
    private int mAnimateValue; // 当前动画值
    private int mSettleDuration = 250; // 吸附动画的基准时长
    /**
     * Last animateValue already applied; setAnimateValue scrolls by the difference, and it is
     * zeroed when an animation ends or is cancelled because each one starts from 0.
     */
    private int mAnimateTrigger;
    private RecyclerView mRecyclerView;
    /**
     * Recycler kept from the last layout pass, since animation frames reach fillViews through
     * setAnimateValue outside any layout or scroll callback.
     */
    private RecyclerView.Recycler recycler;
    /**
     * Scaled minimum fling velocity, refreshed from ViewConfiguration in fillViews; 0 until the
     * first fill.
     */
    private int mMinimumVelocity;
    private Method setScrollState;
    private StackListener stackListener;
    private int mPendingScrollPosition = -1; // 某一个位置的item


    StackLayoutManager() {
        this.setAutoMeasureEnabled(true);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    // 设置一个弱引用的监听
    public void setStackListener(@NonNull StackListener listener) {
        stackListener = new WeakReference<>(listener).get();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Keep
    public void setAnimateValue(int animateValue) {
        mAnimateValue = animateValue;
        int duration = mAnimateValue - mAnimateTrigger;
        scrollByOffset(recycler, duration * -1);
        mAnimateTrigger = animateValue;
    }

    @Keep
    public int getAnimateValue() {
        return mAnimateValue;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    // 横向滚动的偏移量
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // fillViews receives -dx, so mTotalOffset drops by dx; the result is dx when the move
        // stays within 0..(itemCount - 1) * mSpaceWidth and 0 otherwise, as a move that overshoots
        // is refused whole rather than clamped.
        return scrollByOffset(recycler, dx) * -1;
    }

    // 适配器改变的时候回调
    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        // The offset is zeroed because the initial fill adds to mTotalOffset instead of setting
        // it.
        mIsInit = false;
        mTotalOffset = 0;
    }

    // 第一次绑定的时候触发
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);

        mRecyclerView = view;
        // Replaces any touch and fling listeners already set on the RecyclerView.
        mRecyclerView.setOnTouchListener(touchListener);

        mRecyclerView.setOnFlingListener(onFlingListener);
    }

    // 绑定 item
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        if (getItemCount() <= 0) {
            return;
        }

        if (mPendingScrollPosition != -1 && state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }

        // 当前界面中View数目为0且处于预布局时，不绑定
        if (getChildCount() == 0 && state.isPreLayout()) {
            return;
        }

        this.recycler = recycler;

        detachAndScrapAttachedViews(recycler);

        if (!mIsInit) {

            //这里还是先从recycler中取一个View，然后进行了measureChildWithMargins，这里很明显是取保存在内置的Scrap缓存中的
            final View scrap = recycler.getViewForPosition(getItemCount() - 1);
            if (scrap == null) {
                return;
            }

            measureChildWithMargins(scrap, 0, 0);
            // The last item's width sets the slot width for every item; with mItemSpace 0,
            // mSpaceWidth equals mItemWidth.
            mItemWidth = scrap.getMeasuredWidth();
            mSpaceWidth = mItemWidth + mItemSpace;
            //这里随便取了一个View调用了removeAndRecycleView()，目的就是为了将这个View从当前的Scrap列表中踢出
            removeAndRecycleView(scrap, recycler);
            //填充View
            scrollByOffset(recycler, computeInitialOffset());
            mIsInit = true;
        } else {
            //填充Views
            mTotalOffset = Math.min(mTotalOffset, (getItemCount() - 1) * mSpaceWidth);
            // Clamping keeps a shrunken adapter on its last item, e.g. 5 items of width 100 cap
            // the offset at 400; the zero-length scroll then refills views.
            scrollByOffset(recycler, 0);
        }
    }

    /**
     * Returns the target negated, since scrollByOffset negates it back: 5 items of width 100 give
     * -400, moving the offset from 0 to 400, the last item.
     */
    private int computeInitialOffset(){
        //最开始的时候滑到最后一页
        int offset = (getItemCount() - 1) * mSpaceWidth;
        if (mPendingScrollPosition != -1) {
            offset = mPendingScrollPosition * mSpaceWidth;
            mPendingScrollPosition = -1;
        }
        return -offset;
    }

    // 重新布局时需要重新测量
    @Override
    public void requestLayout() {
        super.requestLayout();
        mIsInit = false;
    }

    @Override
    public void scrollToPosition(int position) {

        con:{
            // Out-of-range positions, or calls before measuring, leave the stack where it is.
            if (position > getItemCount() - 1 || mSpaceWidth == 0) {
                String message = "position is " + position + " but itemCount is " + getItemCount();
                break con;
            }

            int currItemPosition = mTotalOffset / mSpaceWidth;
            int diffDistance = position - currItemPosition;
            int negativeDirection;
            // The animated distance is (position - current index) * mSpaceWidth with its sign
            // restored: width 100, offset 200, position 4 gives +200 over 0.5 * 2 * 250 = 250 ms.
            int pickLargerMagnitude = diffDistance * mSpaceWidth;
            int distance = pickLargerMagnitude * -1;

            distance = (Math.abs(distance));
            negativeDirection = pickLargerMagnitude > 0 ? 1 : -1;
            // 计算时间
            int computeSettleDuration = this.computeSettleDuration(distance, 0);
            // 开启平滑式滚动
            startSettleAnimation(computeSettleDuration, distance * negativeDirection);
        }
    }

    /**
     * Duration is mSettleDuration times half the distance in item widths, plus half of minimum
     * velocity over velocity when velocity is positive: width 100, distance 70, minimum 150,
     * velocity 1500 gives (0.35 + 0.05) * 250 = 100 ms.
     */
    private int computeSettleDuration(int offset, float velocity) {

        if (mSpaceWidth == 0) {
            return 0;
        }

        // velocity > 0 时按照滚动的速度缩短时间
        float distance = 0.5f * offset / mSpaceWidth;
        float duration = velocity > 0 ? 0.5f * mMinimumVelocity / velocity : 0;
        return (int) ((distance + duration) * mSettleDuration);
    }

    private void startSettleAnimation(int duration, int distance) {

        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }

        mAnimator = ObjectAnimator.ofInt(this, "animateValue", 0, distance);
        mAnimator.setDuration(duration);
        mAnimator.start();

        // Zeroing mAnimateTrigger on end and on cancel makes the next animation's first frame a
        // delta from 0; the cancel above therefore runs before the new one starts.
        mAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimateTrigger = 0;
                mRecyclerView.stopScroll();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mAnimateTrigger = 0;
            }

        });
    }

    // 触摸监听，松手时速度较小则吸附到最近的 item
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        private VelocityTracker mVelocityTracker = VelocityTracker.obtain();
        private int pointerId;
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (mVelocityTracker == null) {
                return false;
            }

            mVelocityTracker.addMovement(event);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A new touch stops a running snap so the drag continues from where it stopped.
                if (mAnimator != null && mAnimator.isRunning()) {
                    mAnimator.cancel();
                }
                pointerId = event.getPointerId(0);
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {

                // 处理点击事件
                if (v.isPressed()) {
                    v.performClick();
                }

                // 计算速度
                mVelocityTracker.computeCurrentVelocity(1000, 14000f);
                float velocityX = mVelocityTracker.getXVelocity(pointerId);

                if (mSpaceWidth == 0) {
                    return false;
                }

                int currItemOffset = mTotalOffset % mSpaceWidth; // 当前item 展示的偏移量
                // Only a slow release between boundaries snaps here; an aligned offset needs no
                // move.
                if (Math.abs(velocityX) < mMinimumVelocity && currItemOffset != 0) {

                    int moveItemOffset;
                    // Snaps to the nearer boundary: width 100, offset 470 moves +30 to 500 and
                    // offset 430 moves -30 to 400, each over 0.3 * 250 = 75 ms.
                    if (currItemOffset >= mSpaceWidth / 2) {
                        moveItemOffset = mSpaceWidth - currItemOffset;
                    } else {
                        moveItemOffset = -currItemOffset;
                    }

                    int duration = (int) (Math.abs((moveItemOffset + 0.0f) / mSpaceWidth) * mSettleDuration);

                    // 平滑式滚动
                    startSettleAnimation(duration, moveItemOffset);
                }

            }

            // Returning false leaves every event to RecyclerView's own handling.
            return false;
        }
    };

    private RecyclerView.OnFlingListener onFlingListener = new RecyclerView.OnFlingListener() {

        @Override
        public boolean onFling(int velocityX, int velocityY) {

            if (mSpaceWidth == 0) {
                return true;
            }

            // Settles one boundary away by fling direction: a negative dominant velocity goes
            // forward to the next boundary, zero or positive back to the current one. Width 100,
            // offset 430: -2000 moves +70 to 500, 2000 moves -30 to 400.
            int currItemOffset = mTotalOffset % mSpaceWidth; // 当前item 展示的偏移量
            int moveItemOffset = mSpaceWidth - currItemOffset;

            int flingVelocity = pickLargerMagnitude(velocityX, velocityY);
            if (flingVelocity * -1 <= 0) {
                moveItemOffset = -currItemOffset;
            }
            int duration = computeSettleDuration(Math.abs(moveItemOffset), Math.abs(flingVelocity));
            startSettleAnimation(duration, moveItemOffset);
            // Returning true keeps RecyclerView from running its own fling, and its scroll state
            // is set to idle.
            resetScrollState();

            return true;
        }
    };

    // 获取当前显示的 position
    public int getCurrentPosition() {

        if (mSpaceWidth == 0) {
            return -1;
        }

        return mTotalOffset / mSpaceWidth;
    }

    // 这里面处理布局
    private int fillViews(RecyclerView.Recycler recycler, int dx) {

        // A move ending below 0 or past the last item's offset is refused and returns 0, leaving
        // children untouched: with 5 items of width 100, 400 is allowed and 401 is not.
        if ((mTotalOffset + dx < 0)
                || ((mTotalOffset + dx + 0.0f) / mSpaceWidth) > getItemCount() - 1
                || mSpaceWidth == 0) {
            return 0;
        }

        detachAndScrapAttachedViews(recycler); // 清空数据

        mTotalOffset += dx; // 新的当前的偏移量
        int currItemPosition = mTotalOffset / mSpaceWidth; // 当前偏移量对应的 item
        // At most three items are laid out: the one before the current, the current and the next,
        // clamped to the adapter range.
        int minPos = currItemPosition - 1;
        int maxPos = currItemPosition + 1;

        if (maxPos > getItemCount() - 1) {
            maxPos = getItemCount() - 1;
        }

        int startPos = minPos <= 0 ? 0 : minPos;

        for (int i = startPos; i <= maxPos; i++) {

            // 1. 获取 position 在 Recycler 中的 view
            View child = recycler.getViewForPosition(i);
            if (child == null) {
                return dx;
            }

            mMinimumVelocity = ViewConfiguration.get(child.getContext()).getScaledMinimumFlingVelocity();

            // 2. 计算 view 相关的信息 offset
            float scale = getItemScale(i); // 缩放信息
            float rotation = getChildRotation(i); // 旋转信息
            float position = getRelativePosition(currItemPosition);
            addView(child); // 添加 view

            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();

            // 就是上面的cardView两边会露出一点点
            float marginPos = marginLayoutParams.leftMargin * 0.75f * position;

            // 测量
            measureChildWithMargins(child, 0, 0);

            int x = getChildLeft(i); // 水平偏移量
            int childWidth = mItemWidth; // childView 的宽度

            // The box is centred for the scale and widened by both side margins; bottom counts the
            // top margin twice, and layoutDecoratedWithMargins applies the margins again.
            final int left = (int) (x - (childWidth * (1 - scale)) / 2) - (marginLayoutParams.leftMargin + marginLayoutParams.rightMargin); // 左边
            final int top = marginLayoutParams.topMargin;
            final int right = childWidth + left + marginLayoutParams.rightMargin + marginLayoutParams.leftMargin;
            final int bottom = child.getMeasuredHeight() + 2 * marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;

            // Only items after the current one shift left and down by marginPos, shrinking as they
            // approach: leftMargin 20 at relative position 0.5 gives 7.5 px.
            if (i > currItemPosition) {

                // 正常显示缩放对应的 偏移信息
                int leftTemp = (int) (left - marginPos);
                int topTemp = (int) (top + marginPos);
                int rightTemp = (int) (right - marginPos);
                int bottomTemp = (int) (bottom + marginPos);
                layoutDecoratedWithMargins(child, leftTemp, topTemp, rightTemp, bottomTemp);

            } else {

                layoutDecoratedWithMargins(child, left, top, right, bottom);

            }

            // 前一个 item 固定倾斜
            if (i <= minPos) {
                // The item behind the current one stays at -3 degrees; others follow
                // getChildRotation.
                child.setRotation(-3f);
            } else {
                child.setRotation(rotation);
            }

            if (stackListener != null) {
                stackListener.onStackChanged(position, currItemPosition);
            }

        }

        return dx;

    }

    private int scrollByOffset(RecyclerView.Recycler recycler, int dx) {
        return fillViews(recycler, dx * -1);
    }

    // 通过反射将 RecyclerView 的滚动状态置为空闲
    private void resetScrollState() {
        // Invokes RecyclerView's non-public setScrollState with 0, SCROLL_STATE_IDLE; a reflection
        // failure is only printed.
        try {
            if (setScrollState == null) {
                setScrollState = RecyclerView.class.getDeclaredMethod("setScrollState", Integer.TYPE);
                setScrollState.setAccessible(true);
            }
            setScrollState.invoke(mRecyclerView, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the sign of the larger magnitude, ties going to b: (-300, 200) gives -300.
     */
    private int pickLargerMagnitude(int a, int b) {
        return Math.abs(a) > Math.abs(b) ? a : b;
    }

    // 计算第 index 个 item 距离右侧的偏移量
    private int computeChildOffset(int index, int currItemPosition, int itemX, float dx) {

        // Offsets are distances from the right edge. With mItemSpace 0 the current item and those
        // behind get 0, sharing one right-aligned spot; the next item gets mSpaceWidth - itemX,
        // e.g. 800 - 240 = 560, reaching 0 as the scroll arrives, and items ahead never go below
        // 0.
        int offset;
        if (index <= currItemPosition) {

            if (index == currItemPosition) {
                offset = (int) (mItemSpace * (mItemVisibleCount - (dx)));
            } else {
                offset = (int) (mItemSpace * (mItemVisibleCount - (dx) - (currItemPosition - index)));
            }

        } else {

            if (index == currItemPosition + 1) {

                offset = mItemSpace * mItemVisibleCount + mSpaceWidth - itemX;

            } else {

                float scale = getItemScale(currItemPosition + 1);
                offset = (int) ((int) (mItemSpace * mItemVisibleCount + mSpaceWidth - itemX + scale * (mSpaceWidth - mItemSpace) + mItemSpace)
                        + (index - currItemPosition - 2) * mSpaceWidth
                        - (index - currItemPosition - 2) * (1 - mMinItemScale) * (mSpaceWidth - mItemSpace));

            }

            if (offset <= 0) {
                offset = 0;
            }

        }

        return offset;
    }

    private float getRelativePosition(int currItemPosition) {

        if (mSpaceWidth == 0) {
            return 1.0f;
        }

        // Share of the slot left before the next item becomes current, in (0, 1]: width 100,
        // offset 150 gives 0.5 and offset 100 gives 1.
        int x = (currItemPosition + 1) * mSpaceWidth - mTotalOffset;

        return (float) x / mSpaceWidth;

    }

    private float getItemScale(int position) {
        return computeItemScale(position);
    }

    private float computeItemScale(int position) {

        if (mSpaceWidth == 0) {
            return 1.0f;
        }

        // tx 为两个 item 之间的 0~1 距离
        int currItemPosition = mTotalOffset / mSpaceWidth;
        float tx = (0.0f + mTotalOffset) / mSpaceWidth - currItemPosition;
        float preScale;

        // The current item shrinks with tx over mItemVisibleCount steps and the next grows from
        // mMinItemScale to full size by tx 0.5; items more than mItemVisibleCount behind get 0.
        // With mMinItemScale 1, every other case yields 1.
        if (position >= currItemPosition) {

            if (position == currItemPosition) {
                preScale = 1.0f - (tx * (1 - mMinItemScale) / mItemVisibleCount);
            } else if (position == currItemPosition + 1) {
                preScale = mMinItemScale;
                if (tx > 0.5f) {
                    preScale += (1 - mMinItemScale);
                } else {
                    preScale += 2 * (1 - mMinItemScale) * tx;
                }
            } else {
                // 缩放 只需要保持最小即可
                preScale = mMinItemScale;
            }

        } else {

            if (position < currItemPosition - mItemVisibleCount) {
                preScale = 0f;
            } else {
                preScale = 1.0f - (((0.0f + tx) + currItemPosition - position) * (1 - mMinItemScale) / mItemVisibleCount);
            }

        }

        return preScale;
    }

    private int getChildLeft(int position) {

        if (mSpaceWidth == 0) {
            return 0;
        }

        int currItemPosition = mTotalOffset / mSpaceWidth; // 当前的 position
        // Offset 1040 at width 800 splits into index 1, remainder 240 px and fraction 0.3.
        int itemX = mTotalOffset % mSpaceWidth;
        float dx = (0.0f + mTotalOffset) / mSpaceWidth - currItemPosition;
        return computeChildX(position, currItemPosition, itemX, dx);

    }

    private float getChildRotation(int position) {

        if (mSpaceWidth == 0 || mItemVisibleCount == 0) {
            return 0f;
        }

        // Six degrees per mItemVisibleCount items of distance, negated: offset 150 at width 100
        // gives 1.5 degrees for item 2 and -1.5 for item 1.
        return -((((0.0f + mTotalOffset) / mSpaceWidth) - position) / mItemVisibleCount) * 6f;

    }

    private int computeChildX(int i, int currItemPosition, int itemX, float dx) {

        float scale = getItemScale(i);

        // 这个子视图距离右侧的偏移量
        int offset = computeChildOffset(i, currItemPosition, itemX, dx);

        // Parent 1000 and item 800 at scale 1 put the current item at 200 and, with offset 560,
        // the next at -360, so it slides in from the left as the offset grows.
        return (int) (getWidth() - offset - mItemWidth * scale);
    }
}
