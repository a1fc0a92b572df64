/*
 * Feeds a looping banner pager with promotion items and manages the embedded videos among them.
 * Items come either from a list handed in by the caller or from a PromoteSource, and the source
 * wins whenever it is set. getItemView builds fresh views and bindView rebinds existing ones; both
 * go through bindPromoteItem, which sets the tag image, shade, video or image, title and click
 * handling. onItemChanged receives numbered actions that resume, pause, stop, mute or switch to an
 * item. The isOnResume and isSwitching flags gate playback of the newly shown video.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TagInfoModel;
import com.zalrito.SYLATO_Phone.view.nativevideo.AdsNativeVideoView;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarTabImageUtils;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarTabThemeHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.List;

import app.util.ImageOptions;
import imageutil.ImageLoaderHelper;
import app.stat.StatisticsScheduler;
import embed.video.AutoSwitchListener;
import embed.video.NativeVideoHelper;

/**
 * Also serves as the click listener set on each non-video item view; the view's Integer tag
 * carries the item position back to onClick.
 */
public class BannerPagerAdapter extends AutoLoopSwitchBaseAdapter implements View.OnClickListener {

    /**
     * The item passed on may be null if the tagged position is no longer inside the data.
     */
    public interface OnItemClickListener {
        void onItemClick(RecommendItemModel recommendItemModel);
    }

    public interface OnItemSelectListener {
        void onItemSelected(RecommendItemModel recommendItemModel);
    }
    /**
     * Built by initImageOptions in every constructor and shared by the tag-image and banner-image
     * loads.
     */
    private DisplayImageOptions displayOptions;
    private List<RecommendItemModel> dataList;
    /**
     * Only the third constructor sets this; while it is non-null it overrides dataList in
     * getRealCount and getItem.
     */
    private PromoteSource dataSource = null;

    /**
     * Given to each embedded video view as its listener and to NativeVideoHelper on switches; its
     * state is cleared before every data-set refresh.
     */
    @Nullable
    private AutoSwitchListener videoHelper;

    private Context context;
    /**
     * pauseVideo clears this even when the view or item is invalid, and resumeVideo or setOnResume
     * sets it again; playEmbedVideo starts nothing while it is false.
     */
    private boolean isOnResume = true;
    /**
     * Set by the first switch action and never cleared here; until then onItemUpdated ignores its
     * calls.
     */
    private boolean isSwitching = false;
    private OnItemClickListener clickListener;

    /**
     * Passed only to BoxPromoteItemView's constructor in the non-car branch, so a change affects
     * only views created afterwards.
     */
    private boolean viewStyle = false;

    /**
     * Only the value "FeaturePro" changes binding: it makes bindPromoteItem show the cover using
     * currentIndex.
     */
    private String pageType = "";
    private int currentIndex = -1;

    /**
     * Goes through the overridden notifyDataSetChanged, so the video helper is cleared before
     * views are rebound with the new cover index.
     */
    public void setCurrentIndex(int currentIndex){
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }


    public void setVideoHelper(@Nullable AutoSwitchListener videoHelper) {
        this.videoHelper = videoHelper;
    }

    private boolean isCarTabStyle = false;

    /**
     * Read each time a view is created or bound; views already built keep the layout they were
     * created with.
     */
    public void setCarTabStyle(boolean carTabStyle) {
        this.isCarTabStyle = carTabStyle;
    }


    public BannerPagerAdapter(Context context, List<RecommendItemModel> dataList) {
        this.context = context;
        this.dataList = dataList;
        initImageOptions();
    }

    public BannerPagerAdapter(Context context, List<RecommendItemModel> dataList, String pageType) {
        this.context = context;
        this.dataList = dataList;
        this.pageType = pageType;
        initImageOptions();
    }

    /**
     * No list is kept, so setData does nothing for an adapter built this way.
     */
    public BannerPagerAdapter(Context context, PromoteSource dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        initImageOptions();
    }

    /**
     * After this, clicks reach no listener, and any code that reads the context field gets null.
     */
    public void destroy() {
        clickListener = null;
        context = null;
    }

    /**
     * A null list counts as empty.
     */
    @Override
    public int getRealCount() {
        if (dataSource == null) {
            //noinspection ConstantConditions
            return dataList == null ? 0 : dataList.size();
        }
        return dataSource.getPromotionCount();
    }

    @Override
    public View createFallbackView() {
        return new View(context);
    }

    @Override
    public View getItemView(int position, @NonNull ViewGroup parent) {
        // getItem returns null for positions outside 0 to count-1, and those positions get the
        // empty fallback view.
        RecommendItemModel banner = getItem(position);
        if(banner == null){
            return createFallbackView();
        }
        Context context = parent.getContext();
        new StringBuilder().append("position: ").append(position);
        // The car-tab branch inflates a wrapper with the parent's context and returns the wrapper;
        // the other branch builds the item view with the adapter's context and returns it
        // directly.
        if (isCarTabStyle) {
            View wrappedParent = LayoutInflater.from(context).inflate(R.layout.layout_car_banner_item, parent, false);
            BoxPromoteItemView boxPromoteItem = wrappedParent.findViewById(R.id.car_banner_item);
            boxPromoteItem.setTag(position);
            bindPromoteItem(boxPromoteItem, banner, position);
            CarTabThemeHelper.log("in isCarTabStyle wrappedParent position: " + position + " title: " + banner.getTitle());
            return wrappedParent;
        } else {
            BoxPromoteItemView boxPromoteItem = new BoxPromoteItemView(this.context,viewStyle);
            boxPromoteItem.setTag(position);
            bindPromoteItem(boxPromoteItem, banner, position);
            return boxPromoteItem;
        }
    }

    /**
     * Shared by getItemView and bindView, so each visible part is set or reset on both branches of
     * its checks; a rebound view may carry state from a different item.
     */
    private void bindPromoteItem(BoxPromoteItemView boxPromoteItem, RecommendItemModel banner, int position) {
        String imageUrl = banner.getPromotion_img();
        String gifUrl = banner.getGif_url();

        TagInfoModel tagInfoModel = banner.getmTagInfoModel();
        if (tagInfoModel != null && !TextUtils.isEmpty(tagInfoModel.getImage_url())) {
            String tagPosition = tagInfoModel.getTag_position();
            boxPromoteItem.setTagPosition(tagPosition);
            // Non-article items and articles without an article object take refreshTagImage; only
            // articles flagged as ads force the tag image to be shown.
            if (!banner.isArticle() || banner.getArticle() == null) {
                boxPromoteItem.refreshTagImage();
            } else {
                boolean isAd = banner.getArticle().isIs_ad();
                if (isAd) {
                    boxPromoteItem.showTagImage();
                } else {
                    boxPromoteItem.refreshTagImage();
                }
            }
            ImageLoaderHelper.displayImageWithContext(tagInfoModel.getImage_url(), boxPromoteItem.getTagImageView(), displayOptions, context);
        } else {
            boxPromoteItem.removeTagImageView();
        }

        // In car-tab style CarTabImageUtils may apply its own mask; only when it returns false
        // does the item's showMask flag decide the shade view.
        if (isCarTabStyle && CarTabImageUtils.setPromotionMask(boxPromoteItem, banner)) {
            CarTabThemeHelper.log("in BannerPagerAdapter CarBannerHelper setBannerShadeView");
        } else {
            if (banner.isShowMask()) {
                boxPromoteItem.setShadeViewVisibility(View.VISIBLE);
            } else {
                boxPromoteItem.setShadeViewVisibility(View.GONE);
            }
        }

        // Embedded-video items get an empty title, no image load and no click listener from here;
        // the video helper is attached before playVideo is called.
        if (banner.isEmbedVideo()) {
            boxPromoteItem.getTitleTv().setText("");
            if (boxPromoteItem.getAdsNativeVideoView() != null) {
                boxPromoteItem.getAdsNativeVideoView().setNativeVideoHelperListener(this.videoHelper);
            }
            boxPromoteItem.playVideo(DspStatMerger.mergeDspStat(banner, banner.getEmbedVideo()), banner.getPk());
        } else {
            boxPromoteItem.hideVideo();
            boxPromoteItem.getTitleTv().setText(banner.getTitle());
            loadPromoteImage(imageUrl, gifUrl, boxPromoteItem.getContentImageView(), CarTabImageUtils.isSuperposedBanner(banner));
            // The listener is attached only if one exists at bind time, so views bound earlier
            // keep none.
            if(clickListener!=null){
                boxPromoteItem.setOnClickListener(this);
            }
        }

        if("FeaturePro".equals(pageType)){
            boxPromoteItem.showCover(pageType,currentIndex);
        }
        boxPromoteItem.applyTheme();
    }

    /**
     * Reached through action 6. extra must be a Boolean, and anything else, null included, is
     * ignored; only embedded-video items that have a video view are affected.
     */
    private void setVideoMute(View targetView, int index, Object mute) {
        if (targetView == null || !(targetView instanceof BoxPromoteItemView)) {
            return;
        }
        if (!(mute instanceof Boolean)) {
            return;
        }
        boolean isMute = (Boolean) mute;
        RecommendItemModel promoteItem = getItem(index);
        if (promoteItem == null) {
            return;
        }
        if (promoteItem.isEmbedVideo()) {
            AdsNativeVideoView adsNativeVideoView = ((BoxPromoteItemView) targetView).getAdsNativeVideoView();
            if (adsNativeVideoView != null) {
                adsNativeVideoView.onVolumeClicked(isMute);
            }
        }
    }

    /**
     * Reached through action 3; resets the player of an embedded-video item, and other items and
     * views are ignored.
     */
    private void stopVideo(View targetView, int index) {
        if (targetView == null || !(targetView instanceof BoxPromoteItemView)) {
            return;
        }
        RecommendItemModel promoteItem = getItem(index);
        if (promoteItem == null) {
            return;
        }
        if (promoteItem.isEmbedVideo()) {
            AdsNativeVideoView adsNativeVideoView = ((BoxPromoteItemView) targetView).getAdsNativeVideoView();
            if (adsNativeVideoView != null) {
                adsNativeVideoView.resetPlayer();
            }
        }
    }

    /**
     * isOnResume is set before the checks, so even a resume for an invalid view re-enables
     * playback on the next switch. Only the user-paused flag is cleared; playback itself is not
     * started here.
     */
    public void resumeVideo(View targetView, int index) {
        isOnResume = true;
        if (targetView == null || !(targetView instanceof BoxPromoteItemView)) {
            return;
        }
        RecommendItemModel promoteItem = getItem(index);
        if (promoteItem == null) {
            return;
        }
        if (promoteItem.isEmbedVideo()) {
            AdsNativeVideoView adsNativeVideoView = ((BoxPromoteItemView) targetView).getAdsNativeVideoView();
            if (adsNativeVideoView != null) {
                adsNativeVideoView.setUserPaused(false);
            }
        }
    }

    /**
     * With userBehavior true (action 2) the video is also marked user-paused, which resumeVideo
     * clears later; action 5 passes false and only pauses.
     */
    public void pauseVideo(View targetView, int index, boolean userBehavior) {
        isOnResume = false;
        if (targetView == null || !(targetView instanceof BoxPromoteItemView)) {
            return;
        }
        RecommendItemModel promoteItem = getItem(index);
        if (promoteItem == null) {
            return;
        }
        if (promoteItem.isEmbedVideo()) {
            AdsNativeVideoView adsNativeVideoView = ((BoxPromoteItemView) targetView).getAdsNativeVideoView();
            if (adsNativeVideoView != null) {
                adsNativeVideoView.pauseWhenLeaving();
                if (userBehavior) {
                    adsNativeVideoView.setUserPaused(true);
                }
            }
        }
    }

    /**
     * targetView is cast without a check, so callers must pass a BoxPromoteItemView, as
     * onItemUpdated ensures. The view counts as current when index equals targetViewPosition:
     * index 2 with position 2 passes true to onVisibilityChanged, while 2 with 3 passes false.
     */
    private void playEmbedVideo(int index, View targetView, int targetViewPosition, RecommendItemModel promoteItem) {
        if (promoteItem == null) {
            return;
        }
        new StringBuilder().append("index:").append(index).append(" mIsOnResume:").append(isOnResume);

        if (!promoteItem.isEmbedVideo()) {
            return;
        }
        if (!isOnResume) {
            return;
        }
        new StringBuilder().append("index:").append(index).append(" targetViewPosition:").append(targetViewPosition);
        AdsNativeVideoView adsNativeVideoView = ((BoxPromoteItemView) targetView).getAdsNativeVideoView();
        boolean isCurrentView = index == targetViewPosition;
        NativeVideoHelper.onVisibilityChanged(this.videoHelper, adsNativeVideoView, isCurrentView);
        // The show stat URLs are scheduled only if the visibility update left the video playing.
        if (adsNativeVideoView != null && adsNativeVideoView.isPlaying()) {
            // Missing stat info or an empty URL list schedules nothing; otherwise each show URL is
            // scheduled once per call.
            List<String> imps = promoteItem.getDspStatInfo() == null ? null : promoteItem.getDspStatInfo().getStatShowUrlArray();
            if (imps != null && !imps.isEmpty()) {
                for (String impUrl : imps) {
                    StatisticsScheduler.getInstance(this.context).scheduleDefault(impUrl);
                }
            }
        }
    }

    /**
     * Action codes are 1 resume, 2 pause by the user, 3 stop, 4 switch, 5 pause not by the user
     * and 6 mute from extra; other values do nothing. Every action looks the item up by
     * targetPosition, and only the switch also passes index.
     */
    @Override
    public void onItemChanged(int index, View targetView, int targetPosition, int action, Object extra) {
        switch (action) {
        case 1:
            resumeVideo(targetView, targetPosition);
            break;
        case 2:
            pauseVideo(targetView, targetPosition, true);
            break;
        case 3:
            stopVideo(targetView, targetPosition);
            break;
        case 4:
            isSwitching = true;
            onItemUpdated(index,targetView,targetPosition);
            break;
        case 5:
            pauseVideo(targetView, targetPosition, false);
            break;
        case 6:
            setVideoMute(targetView, targetPosition, extra);
            break;
        }
    }

    /**
     * Views that are not BoxPromoteItemView are left untouched.
     */
    @Override
    public void bindView(View view, int position) {
        if (view instanceof BoxPromoteItemView) {
            RecommendItemModel banner = getItem(position);
            new StringBuilder().append("updateView position: ").append(position);
            // For an out-of-range position the tag image is removed and the content image is
            // cleared, so a reused view shows no earlier banner.
            if (banner == null) {
                ((BoxPromoteItemView)view).removeTagImageView();
                ((BoxPromoteItemView)view).getContentImageView().setImageDrawable(null);
                return;
            }
            BoxPromoteItemView itemView = (BoxPromoteItemView) view;
            bindPromoteItem(itemView, banner, position);
        }
    }

    /**
     * The range check goes through getRealCount, so it reads the same backing data as the lookup;
     * items from the source are cast to RecommendItemModel.
     */
    @Override
    public RecommendItemModel getItem(int index) {
        if (index < 0 || index >= getRealCount()) {
            return null;
        }
        return dataSource != null ? (RecommendItemModel) dataSource.getPromotion(index) : dataList.get(index);
    }

    /**
     * IN_SAMPLE_INT lets Universal Image Loader shrink decoded images by whole-number sample
     * factors.
     */
    private void initImageOptions() {
        displayOptions = ImageOptions.createCircleBuilder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    /**
     * A non-empty GIF URL wins over the static image. In car-tab style a superposed banner is
     * drawn by CarTabImageUtils; any other image loads through a listener that switches the scale
     * type.
     */
    private void loadPromoteImage(String promoteImg, String gifUrl, LoadGifImageView loadGifImageView, boolean isSuperposedBanner) {
        if (!TextUtils.isEmpty(gifUrl)) {
            loadGifImageView.setGifUrl(gifUrl);
        } else {
            if (isCarTabStyle && isSuperposedBanner) {
                CarTabImageUtils.setSuperposedBannerImage(promoteImg, loadGifImageView);
            } else {
                ImageLoaderHelper.displayImageWithListener(promoteImg, loadGifImageView, displayOptions,
                        context, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                // The view is shown centred without cropping while the load is
                                // pending, and switched to CENTER_CROP once the bitmap arrives.
                                if (view instanceof ImageView) {
                                    ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                }
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (view instanceof ImageView) {
                                    ImageView imageView = ((ImageView) view);
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    // A null or recycled bitmap is not set, since drawing a
                                    // recycled bitmap throws.
                                    if (loadedImage != null && !loadedImage.isRecycled()) {
                                        imageView.setImageBitmap(loadedImage);
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * The video helper's state is cleared before the base class refreshes the views.
     */
    @Override
    public void notifyDataSetChanged() {
        if (videoHelper != null) {
            videoHelper.clear();
        }
        super.notifyDataSetChanged();
    }

    /**
     * Views without an Integer tag are ignored.
     */
    @Override
    public void onClick(View v) {
        if(clickListener!=null){
            Object tag = v.getTag();
            if(tag instanceof Integer){
                clickListener.onItemClick(getItem((Integer)tag));
            }
        }
    }

    /**
     * The field ends up holding the listener itself, and destroy() is what clears it. Views bound
     * before this call have no click listener attached.
     */
    public void setClickListener(OnItemClickListener onItemClickListener2){
        WeakReference<OnItemClickListener> onItemClickListener2WeakReference = new WeakReference<>(onItemClickListener2);
        this.clickListener = onItemClickListener2WeakReference.get();
    }

    /**
     * Changes the contents of the list given to the constructor in place instead of swapping the
     * reference, so the caller's list changes too. Passing that same list empties it, because
     * clear runs before addAll. Nothing is refreshed here.
     */
    public void setData(List<RecommendItemModel> dataList){
        if(this.dataList!=null){
            this.dataList.clear();
        }
        if(dataList!=null && this.dataList!=null){
            this.dataList.addAll(dataList);
        }
    }

    public void setViewStyle(boolean viewStyle){
        this.viewStyle = viewStyle;
    }

    /**
     * Same effect as the overridden notifyDataSetChanged: the helper is cleared, then the base
     * refresh runs.
     */
    public void refreshData(){
        if (videoHelper != null) {
            videoHelper.clear();
        }
        super.notifyDataSetChanged();
    }

    /**
     * Ignored until a switch action has set isSwitching. After that it plays or hides the embedded
     * video for realPosition, and position decides whether that view is current.
     */
    @Override
    public void onItemUpdated(int position,View itemView, int realPosition) {
        new StringBuilder().append("onSwitch  index:").append(position);

        if (!this.isSwitching) {
            return;
        }
        View showingView = itemView;
        if (showingView instanceof BoxPromoteItemView) {
            RecommendItemModel promoteItem = getItem(realPosition);
            if (promoteItem == null) {
                return;
            }
            playEmbedVideo(position, showingView, realPosition, promoteItem);
        }
    }

    /**
     * Lets the host allow or block playback on switches without naming a view.
     */
    public void setOnResume(boolean onResume) {
        isOnResume = onResume;
        new StringBuilder().append("mIsOnResume:").append(isOnResume);
    }

}
