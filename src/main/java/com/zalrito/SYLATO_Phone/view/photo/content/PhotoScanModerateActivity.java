/*
 * Photo viewer over a list of PhotoScanBaseData taken from the launch intent or from saved state.
 * readArguments fills the list, start index, title, web URL, type and flags; onCreate then
 * attaches a PhotoModerateAdapter and shows the start page, or finishes at once when the list is
 * missing or empty. Every per-page getter resolves through getCurrentData, so onPageSelected moves
 * currentIndex before reporting statistics and rebuilding the like state. An item with a non-empty
 * note is treated as a remote source, with the note used as its image URL. With the live flag set,
 * returning from background and stopping post EnabledState events.
 */
package com.zalrito.SYLATO_Phone.view.photo.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.event.EnabledState;

import app.stat.StatReporter;

import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.LikeAction;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoModerateAdapter;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoScanBaseData;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class PhotoScanModerateActivity extends PhotoScanBaseActivity<PhotoScanBaseData> {
    protected ArrayList<PhotoScanBaseData> dataList = null;
    private String title = null;
    private String webUrl = null;
    /**
     * Read from the "type" extra; a value of 2 makes finishActivity set result code 777.
     */
    private int type = 0;
    private boolean needSnsStatistics = false;
    private boolean fromLive;
    /**
     * Stays false on the first onStart so no enable event is posted then; finishActivity clears it
     * so the following onStop posts nothing.
     */
    private boolean wasStarted;


    /**
     * Puts only the index and list; other extras then take their defaults (type 0, flags false,
     * null title and URL).
     */
    public static Intent createIntent(Context context, ArrayList<PhotoScanBaseData> dataList, int imageIndex) {
        Intent intent = new Intent(context, PhotoScanModerateActivity.class);
        intent.putExtra("index", imageIndex);
        intent.putParcelableArrayListExtra("listData", dataList);
        return intent;
    }

    @Override
    protected void prepareLikeAction() {
        super.prepareLikeAction();
        PhotoScanBaseData photoScanBaseData = this.getCurrentData();
        if (photoScanBaseData != null && photoScanBaseData.isValid()) {
            this.likeAction = new LikeAction(photoScanBaseData.getPicUrl(), photoScanBaseData.getArticleId());
            this.likeAction.setMedia_pk(photoScanBaseData.getLinkUrl());
            this.likeAction.setLike_count_url(photoScanBaseData.getType());
        }
    }

    @Override
    protected String getPostId() {
        PhotoScanBaseData photoScanBaseData = this.getCurrentData();
        return photoScanBaseData != null ? photoScanBaseData.getArticleId() : null;
    }

    @Override
    protected String getMediaPk() {
        PhotoScanBaseData photoScanBaseData = this.getCurrentData();
        return photoScanBaseData != null ? photoScanBaseData.getLinkUrl() : null;
    }

    @Override
    protected String getStatisticsKey() {
        // Prefers the note and falls back to the URL, e.g. an empty note with URL "u" gives "u";
        // null when there is no current item.
        PhotoScanBaseData photoScanBaseData = this.getCurrentData();
        if (photoScanBaseData != null) {
            if (!TextUtils.isEmpty(photoScanBaseData.getNote())) {
                return photoScanBaseData.getNote();
            }
            return photoScanBaseData.getUrl();
        }
        return null;
    }

    @Override
    /**
     * 获取保存和分享使用的图片地址
     *
     * @return 图片地址
     */
    protected String getImageUrl() {
        // Same rule as the statistics key: a non-empty note wins over the URL.
        String resultUrl = null;

        PhotoScanBaseData photoScanBaseData = this.getCurrentData();
        if (photoScanBaseData != null) {
            if (TextUtils.isEmpty(photoScanBaseData.getNote())) {
                resultUrl = photoScanBaseData.getUrl();
            } else {
                resultUrl = photoScanBaseData.getNote();
            }
        }
        return resultUrl;
    }

    @Override
    protected boolean hasRemoteSource() {

        // True exactly when the current item has a non-empty note, which decides how saving and
        // WeChat sharing work.
        PhotoScanBaseData photoScanBaseData = this.getCurrentData();
        if (photoScanBaseData != null) {
            return !TextUtils.isEmpty(photoScanBaseData.getNote());
        }
        return false;
    }

    @Override
    protected void finishActivity() {
        wasStarted = false;
        //判断是否需要统计曝光
        if (this.needSnsStatistics && this.dataList != null && this.dataList.size() > this.currentIndex) {
            PhotoScanBaseData photoScanBaseData = this.dataList.get(this.currentIndex);
            StatReporter.flush(this, photoScanBaseData.getExtraTag());
        }

        if (type == 2) {
            setResult(777);
        }
        super.finishActivity();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (fromLive && wasStarted) {
            EnabledState enabledStateEvent = new EnabledState(true);
            EventBus.getDefault().post(enabledStateEvent);
        }
        wasStarted = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (fromLive && wasStarted) {
            EnabledState enabledStateEvent = new EnabledState(false);
            EventBus.getDefault().post(enabledStateEvent);
        }
    }

    /**
     * 获取当前页数据
     *
     * @return 当前页图片数据实例
     */
    PhotoScanBaseData getCurrentData() {
        // Returns null unless 0 <= currentIndex < size, e.g. size 3 with index 3 gives null; the
        // thrown-and-caught exception only logs a stack trace.
        PhotoScanBaseData result = null;
        if (this.dataList != null && !this.dataList.isEmpty() && this.dataList.size() > this.currentIndex && this.currentIndex > -1) {
            result = this.dataList.get(this.currentIndex);
        } else {
            try {
                throw new Exception();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    //读取参数
    protected void readArguments(Bundle savedInstanceState) {
        // Saved state is preferred over the intent extras; both use the keys written in
        // onSaveInstanceState, and a missing "index" reads as 0.
        if (savedInstanceState == null) {
            savedInstanceState = this.getIntent().getExtras();
        }
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type");
            this.currentIndex = savedInstanceState.getInt("index");
            this.dataList = savedInstanceState.getParcelableArrayList("listData");
            this.title = savedInstanceState.getString("title");
            this.webUrl = savedInstanceState.getString("webUrl");
            this.needSnsStatistics = savedInstanceState.getBoolean("isNeedSnsStatistics", false);
            this.fromLive = savedInstanceState.getBoolean("isFromLive", false);
        }
    }

    /**
     * Records an exposure event only when statistics are on, the index is in range and the item
     * has a non-empty extra tag.
     */
    void trackCurrentItem() {
        if (needSnsStatistics && dataList != null && dataList.size() > currentIndex) {
            PhotoScanBaseData photoScanBaseData = dataList.get(this.currentIndex);
            if (photoScanBaseData != null) {
                String statUrl = photoScanBaseData.getExtraTag();
                if (!TextUtils.isEmpty(statUrl)) {
                    StatReporter.recordEvent(photoScanBaseData.getPicUrl(), photoScanBaseData.getArticleId(), photoScanBaseData.getTitle(), photoScanBaseData.getType(), photoScanBaseData.getSourceUrl(), statUrl, null, this);
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate has already built the pager and image loader, so the arguments are read
        // afterwards.
        super.onCreate(savedInstanceState);
        this.readArguments(savedInstanceState);
        if (this.dataList != null && !this.dataList.isEmpty()) {
            //设置页码
            this.updatePageNumber(this.currentIndex + 1, this.dataList.size());
            //显示图片
            this.adapter = new PhotoModerateAdapter(this.dataList, this, this.imageLoader, this);
            this.adapter.setSingleTapListener(this);
            viewPager.setAdapter(this.adapter);
            this.showCurrentPage(this.currentIndex);
            this.trackCurrentItem();
        } else {
            // With nothing to show, the viewer closes immediately.
            this.finishActivity();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        super.onPageScrolled(i, v, i1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imageLoader != null && imageLoader.isInited()) {
            imageLoader.clearMemoryCache();
        }
        //点赞部分
        if (this.likeService != null) {
            this.likeService.release();
            this.likeService.release();
            this.likeService.release();
        }
    }


    @Override
    public void onPageSelected(int i) {
        // The super call may trigger a load on non-Wi-Fi; then the counter and currentIndex move,
        // and statistics and the like state are rebuilt from the new page.
        super.onPageSelected(i);
        this.updatePageNumber(i + 1, this.dataList.size());
        this.currentIndex = i;
        this.likeService.release();
        this.trackCurrentItem();
        //处理LikeAction填充
        this.prepareLikeAction();
        //重置LikeAction用户数据状态
        this.refreshLikeState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys mirror those read in readArguments so a recreated viewer resumes on the same page.
        outState.putInt("type", type);
        outState.putInt("index", currentIndex);
        outState.putParcelableArrayList("listData", dataList);
        outState.putString("title", title);
        outState.putString("webUrl", webUrl);
        outState.putBoolean("isNeedSnsStatistics", needSnsStatistics);
        outState.putBoolean("isFromLive", fromLive);
    }

    @Override
    protected String getShareTitle() {
        return title;
    }

    @Override
    protected String getShareWebUrl() {
        return webUrl;
    }

    @Override
    protected boolean shouldHideToolbar() {
        // Only when the intent extra is true does the base run its toolbar hooks.
        return this.getIntent().getBooleanExtra("is_hide_all_toolbar_v", false);
    }

}
