/*
 * Base PagerAdapter that makes a ViewPager loop by reporting realCount * 10 + 2 pages and mapping
 * each pager position back to a real item index. Subclasses supply the real count, item views,
 * data and a fallback view. instantiateItem maps the position, tags the view with the real index
 * and adds it to the container; destroyItem removes it and calls destroy on BoxPromoteItemView.
 * With zero or one real item positions and count pass through unchanged, so no looping happens.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * 实现无限循环页面（自动）适配器基类
 */
public abstract class AutoLoopSwitchBaseAdapter extends PagerAdapter {

    /**
     * 计算真实位置(即：在未采用ViewPager的adapter适配器中的位置)
     *
     * @param position ViewPager中的位置
     * @return 未采用ViewPager的adapter适配器中的位置
     */
    public final int getLoopPosition(int position) {
        // Page 0 maps to the last real item, the last page maps to item 0, and any other page
        // shifts down by one; with realCount 3, pages 0, 5 and 31 give 2, 4 and 0.
        int realCount = getRealCount();
        if (realCount > 1) {
            if (position == 0) {
                position = realCount - 1;
            } else if (position == getCount() - 1) {
                position = 0;
            } else {
                position--;
            }
        }
        return position;
    }

    @Override
    public final int getCount() {
        int realCount = getRealCount();
        //无视图或单视图 就返回当前值
        if (realCount > 1) {
            // Two extra edge pages surround ten copies of the real items; for 3 items the pager
            // sees 32 pages.
            return realCount * 10 + 2;
        } else {
            return getRealCount();
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public final Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The modulo folds shifted indices such as 4 back into the real range, giving 1 when
        // realCount is 3.
        position = getLoopPosition(position) % getRealCount();
        View itemView = getItemView(position, container);
        if (itemView == null) {
            itemView = createFallbackView();
        }
        // The tag holds the real item index, not the pager position.
        itemView.setTag(position);
        container.addView(itemView);
        return itemView;
    }

    /**
     * 创建一个默认的view视图
     */
    public abstract View createFallbackView();

    /**
     * 获取真实item数量
     */
    public abstract int getRealCount();

    /**
     * 获取itemview
     */
    public abstract View getItemView(int position, @NonNull ViewGroup container);

    /**
     * 获取itemview的真实数据
     * @param position 当前真实数据的位置
     */
    public abstract Object getItem(int position);

    /**
     * 将对应的数据展示在该itemview中
     * @param view getItemView()得到的view视图
     * @param position 当前真实数据的位置
     */
    public abstract void bindView(View view, int position);

    /**
     * 当前完全显示的itemview状态回调，默认不做处理
     * @param scrollState 滑动的当前状态
     * @param view 当前状态下完全显示在用户面前的view
     * @param position 当前view的position
     */
    public void onItemChanged(int scrollState, View view, int position, int itemHeight, Object viewData){

    }

    /**
     * 脚标变化时回调，默认不做处理
     * @param position 即将呈现给用户显示的view（由于position变化而导致）
     * @param view 当前getItemView()得到的view的view视图
     * @param itemHeight 当前高度（计数器）
     */
    public void onItemUpdated(int position, View view, int itemHeight){

    }

    /**
     * 其他itemview滑出或删除时调用 默认销毁该view
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Promotion item views get destroy called before they leave the container.
        if (object instanceof BoxPromoteItemView) {
            BoxPromoteItemView rootView = (BoxPromoteItemView) object;
            rootView.destroy();
        }
        container.removeView((View) object);
    }
}
