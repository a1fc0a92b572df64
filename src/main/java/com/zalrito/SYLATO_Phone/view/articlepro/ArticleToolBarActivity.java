package com.zalrito.SYLATO_Phone.view.articlepro;

import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FixedDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.article.ArticleFeedbackGuidePresenter;
import com.zalrito.SYLATO_Phone.view.article.model.DebugArticleDataModel;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.components.CustomToast;

import app.analytics.StatsManager;
import app.device.AppConfig;
import app.event.CommentCountEvent;
import app.util.AppUtils;

/**
 * 正文、评论详情的Toolbar基类
 */
public abstract class ArticleToolBarActivity extends BaseToolbarActivity implements Toolbar.OnMenuItemClickListener, View.OnTouchListener {
    /**
     * 是否为版权汇聚文章，参数value类型为boolean
     */
    public static final String ARGS_COPYRIGHT_KEY = "args_copyright_key";

    /**
     * 分享和设置弹窗的tag
     */
    private static final String SHARE_FRAGMENT_TAG = "menu_share_dialog_tag";
    private static final String SETTINGS_FRAGMENT_TAG = "menu_setting_dialog_tag";

    //点击toolbar位置滚动顶部
    private GestureDetector mGestureDetector;
    /**
     * True from onPause until onResume; onMenuItemClick, toggleMoreShareMenu and hideSettingsMenu
     * check it, so no dialog opens and no menu action runs while the activity is in the
     * background.
     */
    private boolean isPaused = false;
    /**
     * Inflated in onCreate as the action view of the comments menu item; onEventMainThread shows
     * it or makes it invisible depending on whether comments are allowed.
     */
    private View mCommentCountLayout;
    private CommentCountItemView mCommentCountTv;
    protected String mArticlePk;
    /**
     * Handed as-is to the settings fragment factories in toggleSettingsMenu; this class only reads
     * it and never assigns it.
     */
    protected Bundle mComplaintParams;
    /**
     * Created in onCreate and dropped in onPause after its popup is hidden, so it stays null from
     * the first pause on.
     */
    private ArticleFeedbackGuidePresenter mFeedbackGuidePresenter;//反馈提示气泡控制器

    /**
     * 弹出分享的Sharefragment.
     *
     * @return 分享fragment
     */
    protected abstract ShareMenuFragment generateMenuFragment();

    /**
     * Logs the share tap under the same fixed label the other tap events use, then toggles the
     * share dialog; returning true marks the click as consumed.
     */
    private boolean onOptionsMoreShareEvent() {
        String mArticleId = "web4comment";
        StatsManager.getInstance().logEvent(getApplicationContext(), "ArticleTapShare", mArticleId);
        toggleMoreShareMenu();
        return true;
    }

    private boolean onOptionsSettingsEvent() {
        String articlepk = "web4comment";
        StatsManager.getInstance().logEvent(getApplicationContext(), "ArticleTapMore", articlepk);
        toggleSettingsMenu();
        return true;
    }

    protected boolean onOptionsReplyEvent() {

        return false;
    }

    /**
     * Logs the go-to-comment-area tap and returns false without navigating; both the comments menu
     * item and the badge click end up here, so an overriding subclass supplies the actual jump.
     */
    protected boolean onOptionsCommentEvent() {
        String mArticleId = "web4comment";
        StatsManager.getInstance().logEvent(getApplicationContext(), "ArticleTapGotoCommentArea", mArticleId);
        return false;
    }

    /**
     * 用作返回键或左上角返回
     */
    public void back() {
        // On API 24 and above, in multi-window mode, the activity finishes at once with the
        // slide-out transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            this.finish();
            ActivityTransitions.pushRightOut(this);
        }
        // Otherwise a back press first closes an open share dialog, and the activity finishes only
        // when there was no share dialog to dismiss.
        if (!this.hideMoreShareMenu()) {
            this.finish();
            ActivityTransitions.pushRightOut(this);
        }
    }

    /**
     * Called on a toolbar double tap, and its return value becomes the gesture detector's result,
     * so an override returns true once it has scrolled.
     */
    protected boolean onOptionScrollToTop() {
        return false;
    }

    private void toggleMoreShareMenu() {
        // Dismissing an open dialog uses up the tap, which makes the share button a toggle; a new
        // dialog is built only when nothing was dismissed.
        boolean hasBeenDismissed = hideMoreShareMenu();

        if (!hasBeenDismissed) {
            //如果应用已经从前台切换到后台，则直接返回
            if (isPaused) {
                return;
            }
            // A null from generateMenuFragment means nothing is shown.
            FixedDialogFragment fragment = generateMenuFragment();
            if (fragment != null) {
                fragment.show(getSupportFragmentManager(), SHARE_FRAGMENT_TAG);
            }
        }
    }

    private void toggleSettingsMenu() {
        boolean hasBeenDismissed = hideSettingsMenu();
        if (!hasBeenDismissed) {
            SettingArticleContentFragment fragment;
            // Debug builds also pass the debug model; the base getDebugData returns null, so only
            // subclasses that override it supply one.
            if (AppConfig.isDebug) {
                fragment = SettingArticleContentFragment.newInstanceWithModel(mComplaintParams, getDebugData());
            } else {
                fragment = SettingArticleContentFragment.newInstance(mComplaintParams);
            }
            fragment.show(getSupportFragmentManager(), SETTINGS_FRAGMENT_TAG);
        }
    }

    /**
     * Returns true only when a ShareMenuFragment was found under the tag and dismissed; back() and
     * toggleMoreShareMenu read that as the tap being used up.
     */
    protected boolean hideMoreShareMenu() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment f = manager.findFragmentByTag(SHARE_FRAGMENT_TAG);
        if (f instanceof ShareMenuFragment) {
            ((ShareMenuFragment) f).dismiss();
            return true;
        }
        return false;
    }

    protected boolean hideSettingsMenu() {
        // Reporting a dismissal while paused makes toggleSettingsMenu skip creating a new dialog.
        if (isPaused) {//如果应用已经从前台切换到后台，则直接返回
            return true;
        }
        FragmentManager manager = getSupportFragmentManager();
        Fragment f = manager.findFragmentByTag(SETTINGS_FRAGMENT_TAG);
        if (f instanceof SettingArticleContentFragment) {
            ((SettingArticleContentFragment) f).dismiss();
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isAllowCustomTheme = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_comment_detail_layout);
        // mToolbar comes from the base class and must exist after setContentView, since the menu
        // and both listeners are attached to it directly.
        mToolbar.inflateMenu(R.menu.articlepro_share_menu);
        mToolbar.setOnMenuItemClickListener(this);
        mToolbar.setOnTouchListener(this);

        mFeedbackGuidePresenter = new ArticleFeedbackGuidePresenter(this);

        // onTouch feeds toolbar touches to this detector, and a double tap calls
        // onOptionScrollToTop.
        mGestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {

                return onOptionScrollToTop();
            }
        });

        ///评论跳转toolbar 定制
        mCommentCountLayout = LayoutInflater.from(this).inflate(R.layout.comment_menu_item_layout, mToolbar, false);
        mCommentCountTv = (CommentCountItemView) mCommentCountLayout.findViewById(R.id.comment_menu_item_tv);
        mCommentCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击评论数跳转
                onOptionsCommentEvent();
            }
        });
        MenuItem commentMenuItem = mToolbar.getMenu().findItem(R.id.action_comments);
        // The badge becomes the comments item's action view, so taps on it are handled by the
        // badge's own click listener set above.
        MenuItemCompat.setActionView(commentMenuItem, mCommentCountLayout);

        //判断版权
        boolean isCopyright = isCopyright();
        // The flag comes from the boolean intent extra and defaults to false, so an intent without
        // it hides both buttons.
        if (!isCopyright) {
            //非版权汇聚文章：隐藏分享、设置按钮
            mToolbar.getMenu().findItem(R.id.action_shares).setVisible(false);
            mToolbar.getMenu().findItem(R.id.action_settings).setVisible(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Toolbar children are removed and the view fields nulled; onTouch checks the detector for
        // null and setCommentCountText checks the badge, so later calls do nothing.
        if (mToolbar != null) {
            mToolbar.removeAllViews();
        }
        mToolbar = null;
        mGestureDetector = null;
        mCommentCountLayout = null;
        mCommentCountTv = null;
    }

    /**
     * 评论Toolbar显示评论数量接收eventBus
     *
     * @param event event
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(CommentCountEvent event) {
        if (event != null) {
            new StringBuilder().append("ArticleCommentGetEvent onEvent event.isAllowedComment(): ").append(event.isAllowedComment());
            // When comments are not allowed the badge becomes INVISIBLE rather than GONE, so the
            // menu item keeps its space.
            if (event.isAllowedComment()) {//允许正常显示
                mCommentCountLayout.setVisibility(View.VISIBLE);
                this.setCommentCountText(String.valueOf(event.commentCount));
            } else {
                mCommentCountLayout.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // While paused, every menu click is swallowed and reported as handled.
        if (isPaused) {
            return true;
        }

        int id = item.getItemId();

        // Ids not matched below still fall through to return true.
        if (id == R.id.action_comments) {
            onOptionsCommentEvent();
        } else if (id == R.id.action_settings) {
            onOptionsSettingsEvent();
        } else if (id == R.id.action_shares) {
            onOptionsMoreShareEvent();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = super.onOptionsItemSelected(item);
        // Debug builds show a toast on each options item selection; the superclass result is
        // returned unchanged.
        if (AppConfig.isDebug) {
            CustomToast customToast = new CustomToast(this);
            customToast.show("onOptionsItemSelected", Toast.LENGTH_SHORT, Gravity.BOTTOM);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        //反馈气泡消失
        if (mFeedbackGuidePresenter != null) {
            mFeedbackGuidePresenter.hideGuidePopupWindow();
            mFeedbackGuidePresenter = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    public DebugArticleDataModel getDebugData() {
        return null;
    }

    public boolean isCopyright() {
        return getIntent().getBooleanExtra(ARGS_COPYRIGHT_KEY, false);
    }

    /**
     * 设置评论标记的评论数量
     *
     * @param count 计数值
     */
    protected void setCommentCountText(String count) {
        if (mCommentCountTv == null) {
            return;
        }
        // Zero and any text AppUtils.isNumeric rejects become empty text, which the badge draws as
        // three dots; for example "0" shows dots and "12" shows 12.
        if ("0".equals(count) || !AppUtils.isNumeric(count)) {
            mCommentCountTv.setText("");
        } else {
            mCommentCountTv.setText(count);
        }

    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        // Icons and badge colours are re-read from BoxStyleAttrs after the base skin switch; night
        // mode uses a dedicated count text colour and day mode uses white.
        mToolbar.getMenu().findItem(R.id.action_shares).setIcon(BoxStyleAttrs.drawableToolbarShare);
        mToolbar.getMenu().findItem(R.id.action_settings).setIcon(BoxStyleAttrs.drawableToolbarSetting);
        if (mCommentCountTv != null) {
            mCommentCountTv.setBackPaintColor(BoxStyleAttrs.colorToolbarIcon);
            mCommentCountTv.setCirclePaintColor(BoxStyleAttrs.colorToolbarBackground);
            if (AppThemeManager.currentTheme.isNightMode()) {
                mCommentCountTv.setTextPaintColor(ResourcesCompat.getColor(getResources(), R.color.article_content_comment_count_text_color, getTheme()));
            } else {
                mCommentCountTv.setTextPaintColor(ResourcesCompat.getColor(getResources(), R.color.white, getTheme()));
            }
            if (mCommentCountTv != null) {
                // Must run after the setters, because the circle and text setters only store
                // colours and refreshSkin pushes them into the paints and redraws.
                mCommentCountTv.refreshSkin();
            }
        }
    }

    /**
     * 设置全屏
     *
     * @param fullScreen true是全屏。false是非全屏
     */
    public void toggleFullScreen(boolean fullScreen) {
        // Full screen hides the toolbar, its divider and the reply bottom bar with GONE so the
        // content takes their space; the bar's animation is turned off while hidden and back on
        // when shown.
        if (fullScreen) {//增加Activity的显示区域
            if (this.mToolbar != null) {
                this.mToolbar.setVisibility(View.GONE);
            }
            if (mToolbarDividerView != null) {
                mToolbarDividerView.setVisibility(View.GONE);
            }
            View bottomBar = this.findViewById(R.id.aritcle_content_reply_bottombar);
            // The bar is touched only if the layout holds an ArticleCommentBottomBarView under
            // that id.
            if (bottomBar instanceof ArticleCommentBottomBarView) {
                ArticleCommentBottomBarView bar = (ArticleCommentBottomBarView) bottomBar;
                bar.setAnimationEnable(false);
                bar.setVisibility(View.GONE);
            }
        } else {
            if (this.mToolbar != null) {
                this.mToolbar.setVisibility(View.VISIBLE);
            }
            if (mToolbarDividerView != null) {
                mToolbarDividerView.setVisibility(View.VISIBLE);
            }
            View bottomBar = this.findViewById(R.id.aritcle_content_reply_bottombar);
            if (bottomBar instanceof ArticleCommentBottomBarView) {
                ArticleCommentBottomBarView bar = (ArticleCommentBottomBarView) bottomBar;
                bar.setAnimationEnable(true);
                bar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns the detector's result, so only the touches it consumes stop the toolbar's own
        // handling; after onDestroy the detector is null and this returns false.
        if (mGestureDetector != null) {
            return mGestureDetector.onTouchEvent(event);
        }
        return false;
    }
}
