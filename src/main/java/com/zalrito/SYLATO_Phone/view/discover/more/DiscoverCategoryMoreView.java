/*
 * A drop-down panel for the discover tab that shows channel categories in a three-column grid,
 * with a search bar, a title and a cancel icon. initView inflates the layout, finds the child
 * views and applies day or night colours. bindData then installs a fresh adapter, the spacing
 * decoration and a new touch handler. Category clicks and search clicks reach the same
 * ItemActionCallback, so setCategoryMoreItemClickCallback should be called before bindData,
 * because the adapter gets the callback held at bind time. Every touch passes through
 * dispatchTouchEvent, which lets the touch handler add a delayed pressed highlight to the grid
 * items.
 */
package com.zalrito.SYLATO_Phone.view.discover.more;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import app.executor.AppSettings;
import stats.StatisticsHelper;

import com.zalrito.SYLATO_Phone.view.discover.model.DiscoverCategoryModel;

import java.util.ArrayList;

//发现tab点击频道分类下拉view
public class DiscoverCategoryMoreView extends ConstraintLayout {

    /**
     * Created anew on each bindData call; it holds the category list and the id of the currently
     * selected category.
     */
    private DiscoverCategoryMoreAdapter itemAdapter;
    /**
     * Read at click time by the search bar listener, but passed by value to the adapter in
     * bindData, so a callback set after bindData reaches the grid cells only on the next bind.
     */
    private DiscoverCategoryMoreViewHolder.ItemActionCallback categoryClickCallback;
    private ImageView cancelImageView;
    private TextView searchTextView;
    private RecyclerView itemRecyclerView;
    /**
     * Null until the first bindData; while it is null, dispatchTouchEvent returns the plain
     * dispatch result.
     */
    private DiscoverMoreTouchHandler touchHandler;
    private View.OnClickListener cancelClickListener;
    private TextView titleTextView;

    public DiscoverCategoryMoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        initView();
    }

    public DiscoverCategoryMoreView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        ViewGroup.inflate(getContext(), R.layout.discover_category_more_view_layout, this);

        searchTextView = findViewById(R.id.discover_category_more_search_tv);

        // The analytics event is sent even when no callback is set; the callback field is read on
        // each click, so it may be assigned after construction.
        searchTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.sendBaiduEvent(getContext(),"DiscoverySearchBarClick");
                if (categoryClickCallback != null) {
                    categoryClickCallback.onSearchClick();
                }
            }
        });

        cancelImageView = findViewById(R.id.discover_category_more_cancel_iv);

        itemRecyclerView = findViewById(R.id.discover_category_more_lst);

        titleTextView = findViewById(R.id.discover_category_more_title);


        // Applies the stored listener, which is still null during construction; a later
        // setOnCancelClickListener call attaches the real one.
        setOnCancelClickListener(this.cancelClickListener);
        updateTheme();
    }

    /**
     * 更新主题色
     */
    public void updateTheme() {
        // Public so it can run again when the day/night setting changes; each branch sets the
        // search box background, both text colours and the cancel icon.
        if (AppSettings.isNightModel(getContext())) {
            //夜间模式
            //设置搜索框颜色
            setViewBackground(searchTextView, R.drawable.discover_tab_more_search_night);
            setViewTextColor(searchTextView, R.color.discover_night_text_color);
            //设置类别名称颜色
            setViewTextColor(titleTextView, R.color.discover_night_text_color);
            //设置夜间模式下取消图标
            setCancelImageResource(true);

        } else {
            //设置搜索框颜色
            setViewBackground(searchTextView, R.drawable.search_edit_text_shape_with_left);
            setViewTextColor(searchTextView, R.color.discover_tab_layout_title_normal_color);

            //设置类别名称颜色
            setViewTextColor(titleTextView, R.color.discover_tab_layout_title_normal_color);
            //设置白天模式下取消图标
            setCancelImageResource(false);
        }
    }

    public void bindData(ArrayList<DiscoverCategoryModel> categories, String selectingCategoryId, String searchText) {
        // The three columns here must match the fixed column count of 3 that
        // DiscoverMoreItemItemDecoration uses to pick offsets.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        itemRecyclerView.setLayoutManager(gridLayoutManager);
        itemAdapter = new DiscoverCategoryMoreAdapter(getContext());
        itemRecyclerView.setAdapter(itemAdapter);
        // bindData can run more than once, and the count check keeps a second decoration from
        // stacking its spacing on top of the first.
        if (itemRecyclerView.getItemDecorationCount() == 0) {
            DiscoverMoreItemItemDecoration itemDecoration = new DiscoverMoreItemItemDecoration(getContext());
            itemRecyclerView.addItemDecoration(itemDecoration);
        }
        itemAdapter.setCategories(categories);
        itemAdapter.setSelectingCategoryId(selectingCategoryId);
        itemAdapter.setClickCallback(this.categoryClickCallback);
        itemAdapter.notifyDataSetChanged();
        // A null or empty search text leaves whatever text the search bar already shows.
        if (!TextUtils.isEmpty(searchText)) {
            searchTextView.setText(searchText);
        }
        // Replaced on each bind, so the new handler starts with no highlighted item and no
        // recorded movement.
        touchHandler = new DiscoverMoreTouchHandler(itemRecyclerView);
    }

    public void setOnCancelClickListener(OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
        if (null != cancelImageView) {
            cancelImageView.setOnClickListener(this.cancelClickListener);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first. The handler only adds highlight side effects and returns
        // the same flag, so it never changes which view consumes the touch.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(ev);
        if (null != this.touchHandler) {
            return touchHandler.handleTouch(ev, dispatchTouchEvent);
        }
        return dispatchTouchEvent;
    }

    /**
     * Both helpers skip a null view, so updateTheme still works if a child is missing from the
     * layout.
     */
    private void setViewBackground(View v, int bgResId) {
        if (v == null) return;
        v.setBackground(getResources().getDrawable(bgResId));
    }

    private void setViewTextColor(TextView textView, int textColorResId) {
        if (textView == null) return;
        textView.setTextColor(getResources().getColor(textColorResId));
    }

    private void setCancelImageResource(boolean isNightModel) {
        if (cancelImageView == null) return;
        cancelImageView.setImageResource(isNightModel ? R.drawable.ic_discover_more_night_cancel : R.drawable.ic_discover_more_cancel);
    }

    public void setCategoryMoreItemClickCallback(@Nullable DiscoverCategoryMoreViewHolder.ItemActionCallback itemClickCallback) {
        this.categoryClickCallback = itemClickCallback;
    }
}
