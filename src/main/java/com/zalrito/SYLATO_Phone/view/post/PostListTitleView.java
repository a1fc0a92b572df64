/*
 * Title bar for a post list, with a back button, a title, a subscribe button and a "more" button
 * whose image view can also hold a share icon. Which of the subscribe and more buttons is visible
 * depends on subscribedFlag, needShare and the AppSettings value read in refreshVisibility. The
 * child views are bound in onFinishInflate, and setSubscribedFlag and refreshVisibility touch
 * them, so they need that step done first. Every tap goes to a single ToolBarListener, and with no
 * listener set, taps do nothing.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config.AppSettings;
import app.util.DialogHelper;
import app.util.NetworkUtils;
import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;

/**
 * 帖子列表标题
 */

public class PostListTitleView extends RelativeLayout implements View.OnClickListener{
    /**
     * Stays -1 until setSubscribedFlag is called. -1 hides the subscribe, refresh and more views,
     * and in onClick 1 means unsubscribe and 0 means subscribe.
     */
    private int subscribedFlag = -1;
    private Context context;
    private boolean isNightMode ;
    private View refreshView ;
    private View notFollowView ;
    private ImageView subscribeImageView;
    private View dividerView;
    private View moreView ;
    private ImageView moreImageView ;
    private ImageView backImageView;
    private TextView titleTextView;
    /**
     * When true, the more button is always shown instead of subscribe, and its image view accepts
     * setShareIcon rather than setMoreIcon.
     */
    private boolean needShare=false;

    public void setNeedShare(boolean isNeedShare) {
        this.needShare = isNeedShare;
    }

    private void initView(Context context){
        this.context = context;
        // The isInEditMode guard keeps the settings lookup out of the layout preview.
        if(!this.isInEditMode()) {
            AppSettings appSettings = AppSettings.getInstance(context);
            isNightMode=appSettings.isLoggedIn();
        }
        // The title layout is inflated into this view as its own children.
        inflate(context, R.layout.post_list_titile, this);
    }

    public void refreshVisibility() {
        if(subscribedFlag == -1){
            notFollowView.setVisibility(View.GONE);
            refreshView.setVisibility(View.GONE);
            moreView.setVisibility(View.GONE);
        }else {
            if(!this.isInEditMode()) {
                AppSettings appSettings = AppSettings.getInstance(context);
                isNightMode=appSettings.isLoggedIn();
            }
            // The setting is read again on every refresh. The more button shows when it is true
            // and the flag is 1, or whenever needShare is set.
            if (isNightMode && (subscribedFlag == 1)) {
                updateVisibility(true);
            } else {
                updateVisibility(false);
            }
        }
    }

    /**
     * 更新订阅视图、更多视图和刷新视图的显示情况
     * @param isOnShow 是否显示更多按钮（隐藏订阅按钮）
     */
    private void updateVisibility(boolean isOnShow){
        if(isOnShow || needShare){
            notFollowView.setVisibility(View.GONE);
            refreshView.setVisibility(View.GONE);
            moreView.setVisibility(View.VISIBLE);
        }else{
            notFollowView.setVisibility(View.VISIBLE);
            // The refresh view is hidden in both branches.
            refreshView.setVisibility(View.GONE);
            moreView.setVisibility(View.GONE);
        }
    }
    public PostListTitleView(Context context,final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public PostListTitleView(final Context context, final AttributeSet attrs, final int defStyle){
        super(context, attrs, defStyle);
        initView(context);
    }
    public void setDiscussionName(String name) {
        if(TextUtils.isEmpty(name)){
            return;
        }
        titleTextView.setText(name);
    }

    public void setSubscribedFlag(int sunscribedFlag) {
        // Stores the flag and redraws the buttons at once.
        this.subscribedFlag = sunscribedFlag;
        refreshVisibility();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.setBackgroundColor(BoxStyleAttrs.colorToolbarBackground);
        backImageView = (ImageView) findViewById(R.id.header_topic_back);

        titleTextView=	(TextView) findViewById(R.id.header_topic_text);
        titleTextView.setTextColor(BoxStyleAttrs.colorToolbarTitleText);

        notFollowView = findViewById(R.id.header_not_follow);
        subscribeImageView = (ImageView) findViewById(R.id.post_list_subscribe_image_view);
        notFollowView.setOnClickListener(this);

        moreView = findViewById(R.id.post_list_more);
        moreImageView = (ImageView) findViewById(R.id.post_list_more_image_view);
        moreView.setOnClickListener(this);

        refreshView = findViewById(R.id.post_list_refresh);
        backImageView.setOnClickListener(this);
        this.dividerView = findViewById(R.id.header_topic_divider);
        // With the initial flag of -1, all three buttons start hidden.
        refreshVisibility();
    }

    public void setToolBarListener(ToolBarListener listener) {
        this.toolBarListener = listener;
    }
    public void setTitleColor(int color) {
        if (this.titleTextView != null) {
            this.titleTextView.setTextColor(color);
        }
    }
    public void setBackIcon(Drawable drawable) {
        if (backImageView != null) {
            backImageView.setImageDrawable(drawable);
        }
    }

    public void setSubscribeIcon(Drawable drawable) {
        if (subscribeImageView != null) {
            subscribeImageView.setImageDrawable(drawable);
        }
    }

    public void setMoreIcon(Drawable drawable) {
        // setMoreIcon and setShareIcon write the same image view, each only in its own needShare
        // mode, so the icon for the inactive mode is dropped.
        if (moreImageView != null&&!needShare) {
            moreImageView.setImageDrawable(drawable);
        }
    }

    public void setShareIcon(Drawable drawable) {
        if (moreImageView != null&&needShare) {
            moreImageView.setImageDrawable(drawable);
        }
    }

    public void setAddIconDefault() {
        if (moreImageView != null) {
            // Shows the same BoxStyleAttrs resource as setAddIconResource, once loaded as a
            // Drawable and once by id.
            moreImageView.setImageDrawable(getResources().getDrawable(BoxStyleAttrs.drawableToolbarSubscribed));
        }
    }
    public void setAddIconResource() {
        if (moreImageView != null) {
            moreImageView.setImageResource(BoxStyleAttrs.drawableToolbarSubscribed);
        }
    }

    public void setAddIcon(Drawable drawable){
        if (moreImageView != null) {
            moreImageView.setImageDrawable(drawable);
        }
    }
    public void setDividerColor(int resource) {
        if (dividerView != null) {
            dividerView.setBackgroundColor(resource);
        }
    }
    private ToolBarListener toolBarListener;
    public interface  ToolBarListener{
        void onBackClick();
        void onSubscribeClick();
        void onUnsubscribeClick();
        void onMoreClick();
    }

    @Override
    public void onClick(View v) {
        if (toolBarListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.header_topic_back: {
                toolBarListener.onBackClick();
                break;
            }
            case R.id.header_not_follow: {
                // When offline, a toast is shown and no callback runs. With a flag of -1, a tap
                // does nothing.
                if (!NetworkUtils.isNetworkConnected(getContext())) {
                    DialogHelper.showResToast(R.string.webservice_network_exception, Gravity.BOTTOM, getContext());
                    return;
                }
                if (subscribedFlag == 1) {
                    toolBarListener.onUnsubscribeClick();
                } else if (subscribedFlag == 0) {
                    toolBarListener.onSubscribeClick();
                }
                break;
            }
            case R.id.post_list_more: {
                toolBarListener.onMoreClick();
                break;
            }
            default:
                break;
        }
    }
}
