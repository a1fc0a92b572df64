/*
 * A horizontal RecyclerView that shows a header strip of up to four sub-items, or a list of media
 * models, and reports read statistics for the items on screen. bindHeaderItems keeps the first
 * four items and derives a height ratio from the page width and the first item's picture aspect
 * ratio. bindMediaList uses a fixed ratio instead. Both go through setupAdapter, which sets this
 * view's height and installs a new adapter. The scroll listener reports read stats on the first
 * onScrolled callback and whenever scrolling settles. The URLs it schedules are kept in
 * readStatUrls so the next report, or detaching, can cancel them. GalleryLayoutManager measures
 * the width as the sum of its children plus paddings, capped at the available width.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemSubModel;
import com.zalrito.SYLATO_Phone.view.life.LifeListItemView;

import java.util.ArrayList;

import app.stat.StatisticsScheduler;
import app.util.AppUtils;

public class HorizontalGalleryView extends RecyclerView {
    private Context context;
    private HorizontalGalleryAdapter adapter;
    private DisplayMetrics displayMetrics;
    private int screenWidth;
    private LifeListItemView.ItemClickListener itemViewClickListener;
    private GalleryLayoutManager layoutManager;
    /**
     * Set once by the first onScrolled callback and never reset, so that path reports only once
     * per view instance.
     */
    private boolean hasScrolled = false;
    /**
     * Stat URLs scheduled by the latest report; they are cancelled before the next report and when
     * the view detaches.
     */
    private ArrayList<String> readStatUrls;

    public HorizontalGalleryView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    /**
     * Only adapters created after this call receive the listener, so it must be set before
     * bindHeaderItems or bindMediaList.
     */
    public void setItemViewClickListener(LifeListItemView.ItemClickListener listener){
        itemViewClickListener = listener;
    }
    private void initScreenWidth(@NonNull Context context) {
        int[] screenSize = AppUtils.getScreenSize(context);
        screenWidth = screenSize[0];
    }

    /**
     * 只展示前四个
     */
    private ArrayList<LifeItemSubModel> truncateItems(ArrayList<LifeItemSubModel> subItems){
        // Copies positions 0 to 3 in order: six items give the first four, and three items are all
        // kept; null entries are copied as they are.
        int size = subItems.size();
        ArrayList<LifeItemSubModel> truncateItems = new ArrayList<>();
        for(int i = 0 ; i< size; i++ ){
            if(i < 4){
                truncateItems.add(subItems.get(i));
            }
        }
        return truncateItems;
    }

    /**
     * 根据区块数据设置高度，adapter
     */
    private void setupAdapter(ArrayList<LifeItemSubModel> truncateItems,float heightRatio,int padding){
        // The display width is preferred; screenWidth from AppUtils is only the fallback when it
        // reports zero or less.
        int pageWidth = displayMetrics.widthPixels;
        if(pageWidth <= 0){
            pageWidth = screenWidth;
        }
        //固定高
        int headHeight = (int) (pageWidth * heightRatio);
        // Assumes the view already has layout params, for example from inflation; with none this
        // call returns null and the next line fails.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = headHeight;
        setLayoutParams(layoutParams);
        //减去上下padding
        int itemViewHeight = headHeight - getPaddingBottom() - getPaddingTop();
        // Every bind builds a new adapter that replaces the previous one, so items from earlier
        // binds are dropped.
        adapter = new HorizontalGalleryAdapter(context,itemViewHeight,padding,truncateItems);
        adapter.setClickListener(itemViewClickListener);
        setAdapter(adapter);
    }

    /**
     * 初始化recyclerview
     */
    private void initRecyclerView(){
        layoutManager = new GalleryLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //停止了
                if(newState == SCROLL_STATE_IDLE){
                    // Reports again whenever a fling or drag comes to rest, so the stats follow
                    // the final visible range.
                    reportVisibleReadStats();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //首次滑动之后，再打阅读量
                if(!hasScrolled){
                    // RecyclerView also calls onScrolled with zero deltas after a layout changes
                    // the visible range, so this first report can happen without a user drag.
                    reportVisibleReadStats();
                    hasScrolled = true;
                }
            }
        });
        setRecyclerListener(new RecyclerListener() {
            @Override
            public void onViewRecycled(ViewHolder holder) {
                // Recycled gallery holders have their item view's loading cancelled before the
                // holder is reused.
                if(holder instanceof HorizontalGalleryAdapter.ViewHolder){
                    HorizontalGalleryItemView galleryItemView = ((HorizontalGalleryAdapter.ViewHolder) holder).galleryItemView;
                    if(galleryItemView != null){
                        galleryItemView.cancelLoading();
                    }
                }
            }
        });
    }

    private void init(Context context){
        readStatUrls = new ArrayList<>();
        this.context = context;
        // Display metrics are captured once here; bind calls read widthPixels from this snapshot.
        displayMetrics = getResources().getDisplayMetrics();
        initRecyclerView();
        initScreenWidth(context);
    }

    private void reportVisibleReadStats() {
        // Before any bind the adapter is still null, so scroll callbacks do nothing.
        if(adapter == null || readStatUrls == null || layoutManager == null){
            return;
        }
        // The loop below covers the inclusive range from the first to the last visible position.
        int i = layoutManager.findFirstVisibleItemPosition();
        int j = layoutManager.findLastVisibleItemPosition();
        // The previous batch is cancelled before scheduling, so an item that stays visible is
        // cancelled and scheduled again, and only the latest visible set stays pending.
        clearReadStats();
        for(; i<=j; i++){
            LifeItemSubModel subModel = adapter.getSubItemAt(i);
            if(subModel == null){
                continue;
            }
            String statUrl = subModel.getReadStatUrl();
            if(TextUtils.isEmpty(statUrl)){
                continue;
            }
            // Scheduled with no extra params; the URL is recorded so clearReadStats can cancel it.
            StatisticsScheduler.getInstance(getContext()).scheduleWithParams(statUrl,null);
            readStatUrls.add(statUrl);
        }
    }

    /**
     * Cancels every recorded URL through the scheduler, then empties the list so later calls
     * cancel nothing twice.
     */
    public void clearReadStats(){
        if(readStatUrls == null){
            return;
        }
        for(int i = 0;i < readStatUrls.size();i++){
            StatisticsScheduler.getInstance(getContext()).cancel(readStatUrls.get(i));
        }
        readStatUrls.clear();
    }

    public void bindHeaderItems(ArrayList<LifeItemSubModel> subItems){
        // Null or empty input returns early and keeps the previous adapter and height.
        if(subItems == null || subItems.size() <= 0){
            return;
        }
        ArrayList<LifeItemSubModel> truncateItems = truncateItems(subItems);
        // A null first item stops the bind entirely, because its picture drives the height.
        LifeItemSubModel firstSubModel = truncateItems.get(0);
        if(firstSubModel == null){
            return;
        }
        // The item count, 1 to 4, is kept as a float so the width division below is not truncated.
        float visibleItemSize = truncateItems.size();
        ArticleMediaModel pic = firstSubModel.getPic();
        // Without a picture on the first item, no adapter is installed at all.
        if(pic != null){
            int pageWidth = displayMetrics.widthPixels;
            if(pageWidth <= 0){
                pageWidth = screenWidth;
            }
            Resources resources = context.getResources();
            int padding = resources.getDimensionPixelSize(R.dimen.life_list_header_content_padding);
            // The page is split into equal item widths with a padding gap on both outer edges and
            // between items: 1080 px, 20 px padding and 4 items give (1080 - 5 * 20) / 4 = 245.
            float width = ((float)pageWidth - ((visibleItemSize + 1f) * padding)) / visibleItemSize;
            // This fallback ratio is used when the picture has a zero width or height.
            float heightRatio = 0.19944598f;
            if(pic.getH() != 0 && pic.getW() != 0 ){
                // The item height follows the picture aspect ratio. For a 400 x 300 picture, 300 /
                // 400 * 245 = 183.75. Adding 40 px of padding and dividing by 1080 gives a ratio
                // of about 0.207, which makes a 223 px strip.
                float height = ((float)pic.getH() * 1F / pic.getW()) * width;
                if(width != 0 && height != 0 && pageWidth != 0){
                    heightRatio = (height + padding * 2) * 1F/ pageWidth;
                }
            }
            setupAdapter(truncateItems,heightRatio,padding);
        }
    }

    public void bindMediaList(ArrayList<ArticleMediaModel> mediaModels){
        if(mediaModels == null || mediaModels.size() <= 0){
            return;
        }
        // Passes no sub-items and a fixed height ratio, then hands the media list to the new
        // adapter; with a non-empty list the adapter from setupAdapter is non-null here.
        setupAdapter(null,0.45092592f,context.getResources().getDimensionPixelSize(R.dimen.live_comment_image_padding));
        adapter.setMediaList(mediaModels);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending read stats are cancelled and the adapter released whenever the view leaves the
        // window.
        clearReadStats();
        if (adapter != null) {
            adapter.release();
        }
    }

    /**
     * A layout manager that measures the strip itself instead of using RecyclerView auto-measure.
     */
    private class GalleryLayoutManager extends LinearLayoutManager{

        public GalleryLayoutManager(Context context) {
            super(context);
        }


        @Override
        public boolean isAutoMeasureEnabled() {
            // Returning false makes RecyclerView delegate measuring to the onMeasure override
            // below.
            return false;
        }

        //自己计算宽高
        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            int totalWidth = 0;
            Resources resources = getResources();
            int leftRightPadding = resources.getDimensionPixelSize(R.dimen.life_list_header_content_padding);
            int divider = resources.getDimensionPixelSize(R.dimen.life_list_header_content_padding);
            int height = MeasureSpec.getSize(heightSpec);
            // Every adapter position is fetched and measured here, not only the visible ones.
            for(int i =0;i<getItemCount();i++){
                View view = recycler.getViewForPosition(i);
                if(view != null){
                    measureChild(view,widthSpec,heightSpec);
                    totalWidth += view.getMeasuredWidth();
                    // The divider is added between items but not after the last one.
                    if(i != getItemCount()-1){
                        totalWidth += divider;
                    }
                }
            }
            int sourceWidth = MeasureSpec.getSize(widthSpec);
            // Four 245 px children with 20 px dividers give 980 + 60 = 1040, and 20 px on each
            // side makes 1080. The result is capped at the width spec size, and the height is
            // taken straight from the height spec.
            int targetWidth = totalWidth + leftRightPadding * 2;

            new StringBuilder().append("sourceWidth:").append(sourceWidth).append(";").append("targetWidth:").append(targetWidth).append(";;divider:").append(divider);
            //横向滚动，targetWidth
            setMeasuredDimension(targetWidth <= sourceWidth ? targetWidth:sourceWidth,height);
        }
    }
}
