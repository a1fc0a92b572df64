/*
 * Full-screen photo viewer base that pages through images in a ViewPager, with a page counter,
 * share menu, animated download button and like toggle. Subclasses supply the adapter and the
 * abstract per-page getters (post id, media key, statistics key, image URL); the base reads these
 * whenever the user shares, saves or likes, so they must describe the page at currentIndex.
 * onCreate gets the image loader, builds the views, registers a local receiver for
 * "photo_download_action" broadcasts that end the download animation, and runs the toolbar hooks.
 * Each onStart rebuilds the like state through prepareLikeAction then refreshLikeState. WeChat
 * sharing runs ShareImageTask, whose temporary file lives in a static field and is deleted in
 * onDestroy.
 */
package com.zalrito.SYLATO_Phone.view.photo.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.config.AppSettings;

import app.media.BitmapDecoder;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.LikeAction;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuItem;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuView;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.components.ArticleComponentManager;
import com.zalrito.SYLATO_Phone.view.components.PageNumberFormatter;
import com.zalrito.SYLATO_Phone.view.components.imagetouch.ImageViewTouch;
import com.zalrito.SYLATO_Phone.view.life.CommonShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoBaseAdapter;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoViewPager;
import com.zalrito.SYLATO_Phone.view.share.ShareLauncher;
import com.zalrito.SYLATO_Phone.view.share.ShareHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import app.util.NetworkUtils;
import app.util.AppUtils;
import app.util.BitmapUtils;
import app.util.DialogHelper;
import app.util.PrivacyGate;
import app.util.ShareFileHelper;

import app.event.ArticleEntry;

import app.login.SnsLoginLauncher;

import wechat.CallbackRegistry;

import photo.PhotoAdapterListener;

import permission.PermissionHelper;

import app.image.ImageSaver;
import imagesave.ScanPageColors;

public abstract class PhotoScanBaseActivity<T> extends BaseActivity implements PhotoAdapterListener, ImageViewTouch.OnSingleTapListener, ArticleComponentManager.LikeCallback, PhotoViewPager.OnGestureListener, ViewPager.OnPageChangeListener, Toolbar.OnMenuItemClickListener, ShareMenuView.OnMenuClickListener {
    /**
     * Static, so it is shared by every instance of every subclass; ShareImageTask writes it for
     * local images and onDestroy of whichever viewer is destroyed deletes the file.
     */
    private static File shareImageFile;
    // 视图部分
    protected ImageLoader imageLoader;
    /**
     * Assigned by the subclass after super.onCreate; showCurrentPage and onPageSelected
     * dereference it, so it must be set before either runs.
     */
    protected PhotoBaseAdapter<T> adapter;
    protected PhotoViewPager viewPager;
    /**
     * Index of the page being shown; the subclass getters read it, so it must be updated before
     * any like, share or save action uses them.
     */
    protected int currentIndex = 0;
    /**
     * Read from the launch intent's "pos" extra in onCreate.
     */
    protected String sourcePos;
    protected TextView pageNumberView;
    /**
     * Created in initViews; updatePageNumber reads its colors, so page numbers can only be set
     * after initViews.
     */
    protected ScanPageColors themeConfig;
    private ImageView likeIcon;
    private Animation downloadAnimation;
    private ShareImageTask shareTask;
    private View bottomBarView;
    private View downloadActionView;
    private View downloadActionButton;
    private View shareIcon;

    protected final int pageSize = 20;
    //私有变量部分
    //点赞部分
    private boolean likeEnabled = false;
    protected ArticleComponentManager likeService = null;
    /**
     * Built by the subclass in prepareLikeAction; while it is null, toggleLike does nothing and
     * refreshLikeState falls back to resetLikeState.
     */
    protected LikeAction likeAction = null;

    /**
     * Ends a save in progress: on failure shows the broadcast's message, then stops the flag
     * animation, restores the download button and drops the animation.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without this extra counts as a failure, since the default is false.
            boolean isDownloadComplete = intent.getBooleanExtra("arg_complete_status_key", false);
            if (!isDownloadComplete) {
                String errorMsg = intent.getStringExtra("arg_complete_message_key");
                DialogHelper.showToast(errorMsg, Gravity.BOTTOM, PhotoScanBaseActivity.this);
            }
            // setDownloadingState dereferences downloadActionView, so it is skipped if the views
            // were never built.
            if (downloadActionView != null) {
                View downloadFlagView = downloadActionView.findViewById(R.id.photoscan_download_flag1_iv);
                downloadFlagView.clearAnimation();
                setDownloadingState(false);
            }
            // Nulling the animation also makes a still-pending delayed start in
            // playDownloadAnimation skip its work.
            if (downloadAnimation != null) {
                downloadAnimation.cancel();
                downloadAnimation = null;
            }
        }
    };

    /**
     * Disables the button at once so a second tap cannot queue another save, loads the translate
     * animation, then after 500 ms shows the flags, starts the animation and triggers the save.
     * The listener callbacks are empty.
     */
    private void playDownloadAnimation() {
        final View downloadFlagView = downloadActionView.findViewById(R.id.photoscan_download_flag1_iv);
        downloadActionButton.setEnabled(false);
        downloadActionButton.setClickable(false);
        downloadAnimation = AnimationUtils.loadAnimation(this, R.anim.toolbar_download_translate);
        downloadAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        downloadFlagView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Re-checked because the receiver or onDestroy may have cleared the animation
                // during the 500 ms delay; in that case no save is started.
                if (downloadAnimation != null && downloadActionView != null) {
                    setDownloadingState(true);
                    downloadFlagView.startAnimation(downloadAnimation);
                    // The save starts only once the animation is running; the receiver registered
                    // in onCreate is what restores the button afterwards.
                    reportDownloadStatistics();
                }
            }
        }, 500);
    }

    private void reportDownloadStatistics() {
        String postId = getStatisticsKey();
        String link = getImageUrl();
        // Saves when either value is non-empty, e.g. key "abc" with an empty link still calls
        // saveImage; with both empty nothing is saved.
        if (!TextUtils.isEmpty(link) || !TextUtils.isEmpty(postId)) {
            ImageSaver.saveImage(PhotoScanBaseActivity.this, postId, link, hasRemoteSource(), true);
        }
    }

    /**
     * true swaps the static icon for the two animated flag views and disables the button; false
     * reverses both.
     */
    private void setDownloadingState(boolean downloading) {
        View downloadIcon = downloadActionView.findViewById(R.id.photoscan_download_flag_iv);
        View downloadFlag1 = downloadActionView.findViewById(R.id.photoscan_download_flag1_iv);
        View downloadFlag2 = downloadActionView.findViewById(R.id.photoscan_download_flag2_iv);
        if (downloading) {
            downloadFlag1.setVisibility(View.VISIBLE);
            downloadFlag2.setVisibility(View.VISIBLE);
            downloadIcon.setVisibility(View.GONE);
            downloadActionButton.setEnabled(false);
            downloadActionButton.setClickable(false);
        } else {
            downloadFlag1.setVisibility(View.GONE);
            downloadFlag2.setVisibility(View.GONE);
            downloadIcon.setVisibility(View.VISIBLE);
            downloadActionButton.setEnabled(true);
            downloadActionButton.setClickable(true);
        }
    }

    /**
     * Runs the three toolbar hooks only when shouldHideToolbar returns true; with the default
     * false they are skipped.
     */
    private void initToolbarIfNeeded() {
        if (shouldHideToolbar()) {
            resetLikeState();
            bindToolbarActions();
            onToolbarShown();
        }
    }

    /**
     * Ignored while a like query is pending. Without a login it starts the SNS login with request
     * code 3; onActivityResult toggles the like when that returns result code 1.
     */
    private void onLikeClicked() {
        if (likeEnabled) {
            AppSettings appSettings = AppSettings.getInstance(this);
            boolean isLogin = appSettings.isLoggedIn();
            if (!isLogin) {
                SnsLoginLauncher.startSnsLogin(this, 3, 3);
            } else {
                toggleLike();
            }
        }
    }

    /**
     * Optimistic update: flips the local state, redraws and animates the icon, then posts the
     * change through likeService, which is set in onCreate.
     */
    private void toggleLike() {
        if (this.likeAction == null) {
            return;
        }
        this.likeAction.reverseUser_like();
        this.updateLikeIcon(this.likeAction.isLiked());
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale_post_list_item_like);
        if (this.likeIcon != null) {
            this.likeIcon.startAnimation(animation);
        }
        this.likeService.postLike(this.likeAction);
    }

    /**
     * A liked item shows the cancel drawable, an unliked one the like drawable.
     */
    private void updateLikeIcon(boolean isLiked) {
        if (this.likeIcon == null) {
            return;
        }
        if (isLiked) {
            this.likeIcon.setImageResource(R.drawable.ic_toolbar_cancle_like);
        } else {
            this.likeIcon.setImageResource(R.drawable.ic_toolbar_opt_like);
        }
    }

    /**
     * While an image is zoomed, pager swiping is forbidden so panning the image does not turn the
     * page.
     */
    @Override
    public void onZoomStateChanged(boolean z) {
        if (viewPager != null) {
            viewPager.setForbid(z);
        }
    }

    /**
     * Shows the cached state immediately, then disables liking until queryLiked answers through
     * onLikeResult.
     */
    protected void refreshLikeState() {
        if (this.likeAction != null) {
            this.updateLikeIcon(this.likeAction.isLiked());
            likeEnabled = false;
            this.likeService.queryLiked(this.likeAction, this);
        } else {
            this.resetLikeState();
        }
    }

    /**
     * pageIndex is 1-based as callers pass it; nothing is drawn for a single page. Example: page 3
     * of 10 is formatted with the large size for the index and the small size for the count.
     */
    protected void updatePageNumber(int pageIndex, int pageCount) {
        if (pageNumberView == null || pageCount <= 1) {
            return;
        }
        int textSizeLarge = getResources().getDimensionPixelSize(R.dimen.photo_page_big_font);
        int textSizeSmall = getResources().getDimensionPixelSize(R.dimen.photo_page_small_font);
        CharSequence pageNumber = PageNumberFormatter.format(pageIndex, pageCount, this.themeConfig.pageNumberColor, this.themeConfig.pageCountColor, textSizeLarge, textSizeSmall);
        pageNumberView.setText(pageNumber);
    }

    protected void configurePager() {
        // Keeps two pages on each side of the current one alive; subclasses may override this, and
        // it runs in initViews before the listeners are set.
        this.viewPager.setOffscreenPageLimit(2);
    }

    /**
     * These getters are read at the moment of an action, so implementations should resolve them
     * from the page at currentIndex.
     */
    protected abstract String getPostId();

    protected abstract String getMediaPk();

    protected abstract String getStatisticsKey();

    /**
     * 获取分享标题
     *
     * @return 标题
     */
    protected String getShareTitle() {
        // A null title is passed as is to the Weibo share.
        return null;
    }

    protected abstract String getImageUrl();

    /**
     * 获取对应网页地址
     *
     * @return 网页地址
     */
    protected String getShareWebUrl() {
        return null;
    }

    /**
     * 是否隐藏全部工具栏
     *
     * @return 是否隐藏
     */
    protected boolean shouldHideToolbar() {
        return false;
    }

    /**
     * Passed to ImageSaver and read by ShareImageTask: true shares by path or URL with a
     * thumbnail, false writes the bitmap to a file first.
     */
    protected boolean hasRemoteSource() {
        return false;
    }

    @Override
    protected int getThemeId() {
        return AppThemeManager.getDefaultThemeStyle();
    }

    //初始化ViewPager
    protected void initViews() {
        themeConfig = new ScanPageColors(this.getApplicationContext());
        //设置背景色
        View root = this.getWindow().getDecorView().getRootView();
        // Colors the decor view before the layout is inflated so the window shows the theme
        // background at once.
        root.setBackgroundColor(themeConfig.backgroundColor);

        this.setContentView(R.layout.image_scanner);

        float density = getResources().getDisplayMetrics().density;
        this.viewPager = findViewById(R.id.photoscan_viewpager);
        // A 20 dp gap between pages converted to pixels, e.g. density 3.0 gives 60 px.
        this.viewPager.setPageMargin((int) (20 * density));
        configurePager();

        this.viewPager.setOnPageChangeListener(this);
        this.viewPager.setmOnZKGestureListener(this);

        this.pageNumberView = findViewById(R.id.photoscan_pagenumber_tv);

        TypedArray typedArray = obtainStyledAttributes(getThemeId(), new int[]{R.attr.colorToolbarBackground});
        typedArray.getColor(0, 0);

        shareIcon = findViewById(R.id.share_iv);
        // The whole share frame takes the click, not just the icon.
        View shareCopy = findViewById(R.id.share_fl);
        shareCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareMenu();
            }
        });

        //下载按钮
        downloadActionView = findViewById(R.id.photoscan_download_action_v);
        downloadActionButton = findViewById(R.id.photoscan_download_action_fl);
        downloadActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save animation starts only when checkStoragePermission returns true for
                // request code 110.
                if (PermissionHelper.checkStoragePermission(PhotoScanBaseActivity.this, 110, -1)) {
                    playDownloadAnimation();
                }
            }
        });
        View downloadFlag1 = downloadActionView.findViewById(R.id.photoscan_download_flag1_iv);
        View downloadFlag2 = downloadActionView.findViewById(R.id.photoscan_download_flag2_iv);
        // Only the static download icon shows at start; setDownloadingState swaps in these flags
        // later.
        downloadFlag2.setVisibility(View.GONE);
        downloadFlag1.setVisibility(View.GONE);
        findViewById(R.id.image_scanner_root).setBackgroundColor(themeConfig.backgroundColor);
        viewPager.setBackgroundColor(themeConfig.backgroundColor);
        typedArray.recycle();
        bottomBarView = findViewById(R.id.bottom_bar_v);
        // Must come after bottomBarView is found, because the override colors it.
        switchAppSkin();
    }

    /**
     * Finishes with a slide-out transition; subclasses override this to report statistics and set
     * a result first.
     */
    protected void finishActivity() {
        this.finish();
        ActivityTransitions.pushRightOut(this);
    }

    /**
     * A single tap on the image closes the viewer, returning true to consume the tap.
     */
    @Override
    public boolean onSingleTap() {
        finishActivity();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishActivity so subclass finish logic also runs.
        finishActivity();
    }

    //显示当前页
    protected void showCurrentPage(int currentIndex) {
        // The adapter's reload flag is set before the pager moves to the page.
        this.adapter.setReloadPending(true);
        this.viewPager.setCurrentItem(currentIndex);
    }

    protected void showShareMenu() {
        // Without privacy consent no share menu opens.
        boolean hasPermission = PrivacyGate.isAllowed(this);
        if (!hasPermission) {
            return;
        }
        String from = ArticleEntry.EntrySource.fromPhotoShare.name();
        CommonShareMenuFragment commonShareMenuFragment = CommonShareMenuFragment.newInstance(from);
        commonShareMenuFragment.setMenuClickListener(this);
        CommonShareMenuFragment.showMenu(this.getSupportFragmentManager(), commonShareMenuFragment);
    }

    /**
     * Copies the server's like count and user flag into the current action and redraws the icon;
     * liking is re-enabled even when the result is null.
     */
    @Override
    public void onLikeResult(LikeAction likeAction) {
        if (likeAction != null) {
            if (this.likeAction != null) {
                this.likeAction.setLike(likeAction.getLike());
                this.likeAction.setUser_like(likeAction.getUser_like());
            }
            this.updateLikeIcon(likeAction.isLiked());
        }
        this.likeEnabled = true;
    }


    private void resetLikeState() {
    }

    private void bindToolbarActions() {
    }

    private void onToolbarShown() {
    }

    //预处理点赞数据源
    protected void prepareLikeAction() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Return from the login started by onLikeClicked with request code 3; result code 1
        // applies the like the user asked for.
        if (resultCode == 1 && requestCode == 3) {
            this.toggleLike();
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Order matters: the image loader must exist before subclasses build their adapter after
     * super.onCreate returns, and initViews creates the pager they attach it to.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.resetFontScale(this);
        if (savedInstanceState != null) {
            // Restores the like gate so a recreated viewer keeps its pending-query state.
            this.likeEnabled = savedInstanceState.getBoolean("isLikeEnable", false);
        }
        this.sourcePos = getIntent().getStringExtra("pos");
        this.likeService = ArticleComponentManager.getInstance(this.getApplicationContext());
        //初始化Image Loader
        this.initImageLoader();
        this.initViews();
        IntentFilter filter = new IntentFilter("photo_download_action");
        LocalBroadcastManager.getInstance(PhotoScanBaseActivity.this).registerReceiver(downloadReceiver, filter);
        this.initToolbarIfNeeded();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    void initImageLoader() {
        this.imageLoader = ImageLoader.getInstance();
    }

    /**
     * Clears the image memory cache, unregisters the receiver, releases the like service, cancels
     * the animation, detaches any share task and deletes the temporary share file.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (this.imageLoader != null && this.imageLoader.isInited()) {
            this.imageLoader.clearMemoryCache();
        }
        if (downloadReceiver != null) {
            LocalBroadcastManager.getInstance(PhotoScanBaseActivity.this).unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
        //点赞部分
        if (this.likeService != null) {
            this.likeService.release();
            this.likeService.release();
            this.likeService.release();
        }
        if (downloadAnimation != null) {
            downloadAnimation.cancel();
            downloadAnimation = null;
        }
        if(likeIcon!=null){
            likeIcon.setImageBitmap(null);
        }
        if (shareTask != null) {
            // Clearing the task's activity makes its onPostExecute return early if it finishes
            // after this viewer is gone.
            shareTask.activity = null;
            shareTask = null;
        }
        // Deletes the file only if it still exists on disk.
        if (shareImageFile != null) {
            if (shareImageFile.exists()) {
                ShareFileHelper.deleteFile(shareImageFile);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("isLikeEnable", this.likeEnabled);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.viewPager != null) {
            this.viewPager.requestFocus();
        }
    }

    /**
     * Every start rebuilds the like action for the current page and re-queries its state, e.g.
     * after returning from another screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //处理LikeAction填充
        this.prepareLikeAction();
        //重置LikeAction用户数据状态
        this.refreshLikeState();
    }

    private boolean dismissShareMenu() {
        return CommonShareMenuFragment.dismissMenu(this.getSupportFragmentManager());
    }

    /**
     * Without a network connection it shows a toast and closes the menu. Otherwise the local image
     * path is resolved from the current image URL and dispatched by channel: Weibo uses the stored
     * account's post and mention URLs, or a fixed post endpoint if none; QQ and Qzone share the
     * path; WeChat channels run ShareImageTask. The menu is closed after any choice.
     */
    @Override
    public void onItemMenuClickEvent(ShareMenuItem shareMenuItem) {
        if (!NetworkUtils.isNetworkConnected(PhotoScanBaseActivity.this)) {
            DialogHelper.showResToast(R.string.net_error, Gravity.BOTTOM, PhotoScanBaseActivity.this);
            dismissShareMenu();
            return;
        }
        String imagePath = AppService.getInstance().getPicPath(this.getImageUrl());
        String weiboUrl = null;
        String atUrl = null;
        switch (shareMenuItem) {
            case isSina:
                SocialAccountModel socialAccountModel = SocialAccountUtils.getAccountByPk("100000", PhotoScanBaseActivity.this);
                if (socialAccountModel != null) {
                    weiboUrl = socialAccountModel.getPost_url();
                    atUrl = socialAccountModel.getAt_url();
                } else {
                    weiboUrl = "http://api.newsapp.example/weibo/api_post.php?act=post_img";
                }
                ShareLauncher shareLauncher = new ShareLauncher();
                shareLauncher.share(this, "100000", weiboUrl, getImageUrl(), this.getShareTitle(), getShareWebUrl(), atUrl, getPostId(), getMediaPk());
                break;
            case isTecentQQ:
                ShareHelper.shareImageUrl(this, imagePath);
                break;
            case isWeChat:
                shareTask = new ShareImageTask(this, imagePath, ShareMenuItem.isWeChat);
                shareTask.execute();
                break;
            case isWeChatFriends:
                shareTask = new ShareImageTask(this, imagePath, ShareMenuItem.isWeChatFriends);
                shareTask.execute();
                break;
            case isQQZone:
                ArrayList<String> shareImagList = new ArrayList<>();
                shareImagList.add(imagePath);
                ShareHelper.shareQZoneTextWithImages(PhotoScanBaseActivity.this, shareImagList, getImageUrl());
                break;
        }
        dismissShareMenu();
    }

    /**
     * Returns false for every item, including the handled ones.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_opt_like:
                this.onLikeClicked();
                break;
            case R.id.action_share_photo:
                this.showShareMenu();
                break;
            case R.id.action_download_photo:
                if (PermissionHelper.checkStoragePermission(this, 110, -1)) {
                    this.playDownloadAnimation();
                }
                break;
        }
        return false;
    }

    /**
     * When not on Wi-Fi, the adapter is explicitly asked to load the newly selected page.
     */
    @Override
    public void onPageSelected(int pageIndex) {
        if (!NetworkUtils.isWifiConnected(PhotoScanBaseActivity.this)) {
            this.adapter.loadItem(pageIndex);
        }
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        if (bottomBarView != null) {
            int skinColor = BoxStyleAttrs.colorToolbarBackground;
            bottomBarView.setBackgroundColor(skinColor);
        }
    }

    @Override
    public void onBackGesture() {

    }

    /**
     * Static, so it does not hold an implicit outer reference. It keeps an explicit reference to
     * the activity until the task ends or onDestroy clears it. Starting a new share replaces the
     * shareTask field.
     */
    private static final class ShareImageTask extends BaseAsyncTask<Void, Void, Bitmap> {
        /**
         * Cleared by onDestroy; every later step checks it before use.
         */
        private PhotoScanBaseActivity activity;
        private String picPath;
        private ShareMenuItem channel;

        ShareImageTask(PhotoScanBaseActivity activity, String picPath, ShareMenuItem channel) {
            this.activity = activity;
            this.picPath = picPath;
            this.channel = channel;
        }

        /**
         * Decodes the saved file, compresses it to 128K bytes and decodes those bytes again, then
         * hands that image and a small thumbnail to the registry; isMoment is true for the
         * timeline. If the first decode fails nothing is shared.
         */
        private void writeShareImage(@NonNull CallbackRegistry callbackRegistry, @NonNull File shareFile,
                                     @NonNull Context context, boolean isMoment) {
            Bitmap thumbnail = BitmapDecoder.decode(context, shareFile.getAbsolutePath(), 0, false);
            if (thumbnail != null) {
                byte[] shareImageData = BitmapUtils.getInstance().compressTo128K(thumbnail);
                Bitmap smallThumbnail = BitmapUtils.getInstance().loadThumbnail(context, shareFile.getAbsolutePath());
                callbackRegistry.shareBitmap(BitmapFactory.decodeByteArray(shareImageData, 0, shareImageData.length), smallThumbnail, isMoment);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Loads the thumbnail off the main thread; returns null when the path is empty or the
         * activity was detached.
         */
        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap shareBitmap = null;
            if ((!TextUtils.isEmpty(this.picPath)) && (activity != null)) {
                shareBitmap = BitmapUtils.getInstance().loadThumbnail(activity, this.picPath);
            }
            return shareBitmap;
        }

        /**
         * Decodes the full image on the main thread. For remote sources it shares the path (chat)
         * or the image URL (timeline) with the thumbnail; for local ones it saves the bitmap to
         * the static file and shares that. Other channels do nothing.
         */
        @Override
        protected void onPostExecute(Bitmap bmpObj) {
            if (this.activity == null)
                return;
            CallbackRegistry callbackRegistry = new CallbackRegistry(this.activity);
            Bitmap bitmap = BitmapDecoder.decode(this.activity, this.picPath, 0, false);
            switch (this.channel) {
                case isWeChat:
                    if (activity.hasRemoteSource()) {
                        callbackRegistry.sharePathToSession(picPath, bmpObj);
                    } else {
                        shareImageFile = ShareFileHelper.saveBitmap(bitmap, activity);
                        if (shareImageFile != null) {
                            writeShareImage(callbackRegistry, shareImageFile, activity, false);
                        }
                    }
                    break;
                case isWeChatFriends:
                    if (activity.hasRemoteSource()) {
                        callbackRegistry.shareUrlToTimeline(activity.getImageUrl(), bmpObj);
                    } else {
                        shareImageFile = ShareFileHelper.saveBitmap(bitmap, activity);
                        if (shareImageFile != null) {
                            writeShareImage(callbackRegistry, shareImageFile, activity, true);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
