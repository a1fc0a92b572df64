/*
 * Renders one article comment as a FrameLayout row: author avatar and name, an optional badge, the
 * comment body, and a footer with time, region, reply, delete, share and a like count, styled for
 * day, night and elder mode. setValue binds an ArticleWriterProModel and restyles the children in
 * a fixed order, later steps overriding colors set by earlier ones. setOnClickListener hands one
 * listener to the action children and tags each with the model bound at that moment, so setValue
 * should run first. onMeasure arranges the children by writing gravity and margins into their
 * FrameLayout params, stacking header, body and footer with a running y offset, and sums those
 * pieces into its own height. The bound model in mCommentProModel is read again at click time by
 * the like and author handlers and during measuring.
 */
package com.zalrito.SYLATO_Phone.view.article.content.commentpro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentUtils;
import com.zalrito.SYLATO_Phone.view.article.content.comment.WindowAnimatorBuilder;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.KolLikeFlagHelper;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeResourceHolder;
import com.zalrito.SYLATO_Phone.view.components.LikeTextView;
import com.zalrito.SYLATO_Phone.view.components.SylatoClickSpanTextView;
import com.zalrito.SYLATO_Phone.view.components.SpannableTextBuilder;
import com.zalrito.SYLATO_Phone.view.snspro.SnsAvatarIcon;
import com.zalrito.SYLATO_Phone.view.snspro.SnsNavigator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.elder.ElderModeManager;

import app.elders.ElderViewStyler;

import app.util.ImageOptions;

import de.greenrobot.event.EventBus;

import app.executor.AppSettings;

import app.event.TitledFlag;

import app.analytics.StatsManager;

import skin.ColorUtils2;

public class ArticleCommentOneItemView extends FrameLayout {
    /**
     * Night colors are used only when this is true and the app setting is night; it defaults to
     * true until setValue replaces it on each bind.
     */
    private boolean isSupportNightModel = true;
    /**
     * Resolved once in initView and painted over the name, time, region, body and like texts while
     * the model reports hasDeleting.
     */
    @ColorInt
    private int invalidColor;
    private ImageView mMoreIv;
    /**
     * Supplies likeNumColor, the like-count color for an unliked comment outside night mode.
     */
    private ThemeResourceHolder mSkinUtil;
    private SnsAvatarIcon mUserIconIv;
    private TextView mCommentMenuTv;
    private LikeTextView mLikeNumTv;
    private TextView mUserNameTv;
    private SylatoClickSpanTextView mCommentTv;
    private TextView mCommentTimeTv;
    private TextView mCommentIpRegion;
    private TextView mDeleteTv;
    private View mDivider;
    private TextView mShareCommentTV;
    private DisplayImageOptions mImageOptionsDay;
    private DisplayImageOptions mImageOptionsNight;
    private Context mContext;
    private TextView mGodReviewTv;
    private TextView mReplyBtn;

    //显示部分大小的偏移量
    final int mGodReviewOffset = getResources().getDimensionPixelOffset(R.dimen.god_review_offset);
    /**
     * These pixel sizes are read in field initializers, which run after super() and before the
     * constructor body, so getResources is already usable; mGodReviewRight and mCommentPadding
     * come from the same dimension.
     */
    final int mCommentMenuTopMargin = getResources().getDimensionPixelOffset(R.dimen.comment_item_top_margin);
    final int mCommentDeleteMarginTop = getResources().getDimensionPixelOffset(R.dimen.comment_delete_margin_top);
    final int mGodReviewRight = getResources().getDimensionPixelOffset(R.dimen.comment_padding);
    final int mCommentPadding = getResources().getDimensionPixelOffset(R.dimen.comment_padding);
    /**
     * Used as the horizontal gap between avatar and name, and also as the gap above the body when
     * the comment shows the deleted placeholder.
     */
    final int mUserNameWidth = getResources().getDimensionPixelOffset(R.dimen.margin_user_name);
    final int mCommentMarginRight = getResources().getDimensionPixelOffset(R.dimen.comment_margin_right);
    final int mLikeNumMarginRight = getResources().getDimensionPixelOffset(R.dimen.like_num_margin_right);
    /**
     * Null until the first setValue; the tags, like handler, author handler and onMeasure all read
     * it.
     */
    private ArticleWriterProModel mCommentProModel;
    private static final int SHARE_COMMENT_DRAG_DISTANCE = 30;

    public ArticleCommentOneItemView(Context context) {
        super(context);
        initView(context);
    }

    public ArticleCommentOneItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Shared by both constructors: inflates the row layout into this view and resolves the day and
     * night avatar options, the invalid color and the skin holder before any binding happens.
     */
    private void initView(Context context) {

        inflate(context, R.layout.article_comment_pro_subitem, this);
        this.mContext = context;
        this.mImageOptionsDay = ImageOptions.circleAvatarOptions(context);
        this.mImageOptionsNight = ImageOptions.nightCircleAvatarOptions(context);
        // getColor falls back to 0 when mContext is null, so mContext must be assigned before this
        // call.
        this.invalidColor = getColor(R.color.invaild_color);
        this.mSkinUtil = new ThemeResourceHolder(mContext, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up only here, so the setters below guard against null for calls made
        // before inflation finishes.
        mUserIconIv = (SnsAvatarIcon) findViewById(R.id.comment_avatar_iv);
        mLikeNumTv = (LikeTextView) findViewById(R.id.comment_likenum_tv);
        mCommentMenuTv = (TextView) findViewById(R.id.comment_menu_tv);
        mUserNameTv = (TextView) findViewById(R.id.comment_authorname_tv);
        mCommentTv = (SylatoClickSpanTextView) findViewById(R.id.comment_content_tv);
        mCommentTv.setMovementMethod(SylatoClickSpanTextView.ClickLinkMovementMethod.getInstance());
        mCommentTimeTv = (TextView) findViewById(R.id.comment_issutime_tv);
        mCommentIpRegion = (TextView) findViewById(R.id.comment_ip_region_tv);
        mDeleteTv = (TextView) findViewById(R.id.comment_delete_tv);
        mDivider = findViewById(R.id.floor_divider);
        mGodReviewTv = (TextView) findViewById(R.id.comment_god_tv);
        mShareCommentTV = findViewById(R.id.share_comment);
        mMoreIv = findViewById(R.id.comment_more_iv);
        mReplyBtn = findViewById(R.id.comment_reply_btn);

        //elder mode
        if(ElderViewStyler.isElderMode()) {
            // Outside elder mode the reply button keeps whatever visibility the layout gives it.
            mReplyBtn.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        super.setOnClickListener(l);
        // A null listener clears only this view's own click handling; the children keep any
        // listener set earlier.
        if (l == null) {
            return;
        }
        // Tags hold the model bound at the time of this call, so calling it before setValue leaves
        // them null and rebinding later does not update them.
        setTag(mCommentProModel);
        if (mLikeNumTv != null) {
            mLikeNumTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    WindowAnimatorBuilder animatorBuilder = new WindowAnimatorBuilder(mContext);
                    // The flag resource and the posted state both come from the model's liked
                    // state before the tap is handled; the event carries the comment pk and the
                    // flipped value, for example liked=true posts false.
                    animatorBuilder.setAnimatorResouce(KolLikeFlagHelper.getLikeFlagRes(getContext(), mCommentProModel.isLiked()));
                    animatorBuilder.startAnimator(v, -50, -100);

                    //发送评论点赞状态切换事件
                    EventBus.getDefault().post(new TitledFlag(mCommentProModel.getPk(), !mCommentProModel.isLiked()));

                    // The outer listener runs last, after the animation has started and the event
                    // has been posted.
                    l.onClick(v);
                }
            });
            mLikeNumTv.setTag(mCommentProModel);
        }
        if (mCommentMenuTv != null) {
            mCommentMenuTv.setOnClickListener(l);
            mCommentMenuTv.setTag(mCommentProModel);
        }
        if (mDeleteTv != null) {
            mDeleteTv.setOnClickListener(l);
            mDeleteTv.setTag(mCommentProModel);
        }
        if (mShareCommentTV != null) {
            mShareCommentTV.setOnClickListener(l);
            mShareCommentTV.setTag(mCommentProModel);
        }
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // Tagging lets a shared long-click handler learn which comment was pressed from the view
        // it receives.
        super.setOnLongClickListener(l);
        setTag(mCommentProModel);
    }

    public void setValue(ArticleWriterProModel commentProModel, boolean isSupportNightModel) {
        // Steps run in a fixed order: texts and visibilities, body via CommentBuilder, theme
        // colors, then like state, deleting state, deleted placeholder and skin, so colors from
        // the later steps win.
        this.isSupportNightModel = isSupportNightModel;
        this.mCommentProModel = commentProModel;

        // INVISIBLE rather than GONE, so the menu still takes space and is still measured.
        setVisibility(mCommentMenuTv, View.INVISIBLE);
        fullUserName(commentProModel, isSupportNightModel);

        if (mCommentTimeTv != null) {
            mCommentTimeTv.setText(commentProModel.getPublishTimeDscri());
        }
        if (mCommentIpRegion != null) {
            mCommentIpRegion.setText(commentProModel.getFromTxt());
            // Empty region text hides the view with GONE, which makes onMeasure skip it and moves
            // the reply button left by the region's width.
            mCommentIpRegion.setVisibility(TextUtils.isEmpty(mCommentIpRegion.getText()) ? View.GONE : View.VISIBLE);
        }
        // The divider is reset on every bind; callers show it again through setDividerVisibility
        // after setValue.
        setDividerVisibility(View.GONE);
        setLikeNum(commentProModel);

        if (CommentUtils.isCurUser(mContext, commentProModel.getAutherPk()) && !commentProModel.isDeleteStat()) {
            setVisibility(mDeleteTv, View.GONE);
        } else {
            setVisibility(mDeleteTv, View.GONE);
        }

        // This visibility decides whether onMeasure places the badge beside the name.
        if (commentProModel.isGodReview()) {
            setVisibility(mGodReviewTv, View.VISIBLE);
        } else {
            setVisibility(mGodReviewTv, View.GONE);
        }

        // Fills the body from the model; fullComment later replaces the text when the comment
        // shows the deleted placeholder.
        CommentBuilder builder = new CommentBuilder(this.mCommentTv, commentProModel, isSupportNightModel);
        builder.fullCommentContent(mContext, true);

        this.fullUserAvatar(commentProModel);
        // Night colors need both the app setting and this row's support flag.
        if (AppSettings.isNightModel(mContext) && isSupportNightModel) {
            if (mDivider != null) {
                mDivider.setBackgroundColor(getColor(R.color.article_tool_morebar_button_bg_onclick_night));
            }
            setTextColor(mDeleteTv, R.color.post_comment_name_color_night);
            setTextColor(mCommentTimeTv, R.color.list_subtitle_unread_night_color);
            setTextColor(mCommentIpRegion, R.color.list_subtitle_unread_night_color);
            setTextColor(mCommentTv, R.color.list_title_unread_night_color);
            setTextColor(mReplyBtn, R.color.list_title_unread_night_color);
            mShareCommentTV.setBackground(getResources().getDrawable(R.drawable.share_comment_night));
        } else {
            setTextColor(mDeleteTv, R.color.post_comment_name_color);
            setTextColor(mCommentTimeTv, R.color.comment_like_numcolor);
            setTextColor(mCommentIpRegion, R.color.comment_like_numcolor);
            setTextColor(mCommentTv, R.color.comment_content_color);
            setTextColor(mReplyBtn, R.color.comment_content_color);
            if (mDivider != null) {
                mDivider.setBackgroundColor(getColor(R.color.divider_color));
            }
            mShareCommentTV.setBackground(getResources().getDrawable(R.drawable.share_comment));
        }

        if (ElderViewStyler.isElderMode()) {
            mReplyBtn.setBackground(ColorUtils2.getDrawable(getContext(), R.drawable.bg_comment_reply_btn));
        }

        // Like color is set after the generic theme colors so a liked count keeps its highlight in
        // both themes.
        fullLikeStatus(commentProModel);

        // Applied after the themed colors so a comment being deleted shows greyed text and
        // disabled controls.
        this.setDeleteStat(commentProModel);

        this.fullComment(commentProModel);

        this.switchSkin();
    }

    /**
     * Switches the body between normal text and the deleted placeholder; a null body view leaves
     * everything as it was.
     */
    private void fullComment(ArticleWriterProModel commentItem) {
        if (mCommentTv == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCommentTv.getLayoutParams();
        // Non-deleted body: transparent background, no padding, 15sp; this undoes the placeholder
        // box when the view is rebound to a live comment.
        if (!commentItem.isDeleteStat()) {
            mCommentTv.setBackgroundColor(Color.TRANSPARENT);
            mCommentTv.setPadding(0, 0, 0, 0);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mCommentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else {
            mCommentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            int paddingBottom = getResources().getDimensionPixelOffset(R.dimen.comment_delete_padding_bottom);
            // On Lollipop and older the bottom padding shrinks by the menu margin, for example
            // 20px padding minus an 8px margin leaves 12px.
            boolean isUnderLollipop = Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP;
            if (isUnderLollipop) {
                paddingBottom = paddingBottom - mCommentMenuTopMargin;
            }
            mCommentTv.setPadding(mCommentPadding, mCommentPadding, mCommentPadding, paddingBottom);
            // The placeholder text and its colors replace both the CommentBuilder text and the
            // color set by setDeleteStat.
            mCommentTv.setText(R.string.comment_deleted);
            if (AppSettings.isNightModel(getContext()) && isSupportNightModel) {
                mCommentTv.setBackgroundResource(R.drawable.comment_delete_bg_night);
                mCommentTv.setTextColor(getColor(R.color.comment_content_color_night));
            } else {
                mCommentTv.setBackgroundResource(R.drawable.comment_delete_bg);
                mCommentTv.setTextColor(getColor(R.color.sns_comment_text_color));
            }
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Returns without changes if any of the four checked views is missing; the body view is not
     * part of that check.
     */
    private void setDeleteStat(ArticleWriterProModel commentProModel) {
        if (mUserNameTv == null || mCommentTimeTv == null || mLikeNumTv == null || mCommentIpRegion == null) {
            return;
        }
        // While deleting, this row and the like view are disabled; otherwise both are enabled
        // again, which matters when the view is bound again after an earlier disable.
        if (commentProModel.hasDeleting()) {
            mUserNameTv.setTextColor(invalidColor);
            mCommentTimeTv.setTextColor(invalidColor);
            mCommentIpRegion.setTextColor(invalidColor);
            mCommentTv.setTextColor(invalidColor);
            mLikeNumTv.setTextColor(invalidColor);
            setEnabled(false);
            mLikeNumTv.setEnabled(false);
        } else {
            setEnabled(true);
            mLikeNumTv.setEnabled(true);
        }
    }

    /**
     * A liked count always uses the liked color; an unliked count uses the night title color or
     * the skin holder's color.
     */
    private void fullLikeStatus(ArticleWriterProModel commentProModel) {
        if (mLikeNumTv == null) {
            return;
        }
        boolean liked = commentProModel.isLiked();
        mLikeNumTv.setLiked(liked);
        if (liked) {
            int countTextColor = getColor(R.color.comment_liked_numcolor);
            mLikeNumTv.setTextColor(countTextColor);
        } else {
            boolean isNightMode = AppSettings.isNightModel(getContext());
            if (isNightMode && isSupportNightModel) {

                mLikeNumTv.setTextColor(getColor(R.color.sylato_title_color_night));
            } else {


                mLikeNumTv.setTextColor(mSkinUtil.likeNumColor);
            }

        }

    }

    /**
     * 赞点击数
     *
     * @param commentItem
     */
    private void setLikeNum(ArticleWriterProModel commentItem) {
        // Zero or negative counts show an empty string, so 0 shows nothing and 12 shows "12".
        if (mLikeNumTv == null) {
            return;
        }
        int likeNum = commentItem.getLikeNum();
        String likeCountText = likeNum > 0 ? String.valueOf(likeNum) : "";
        mLikeNumTv.setText(likeCountText);
    }

    private void fullUserName(ArticleWriterProModel commentItem, boolean isSupportNightModelTemp) {
        if (mUserNameTv == null) {
            return;
        }
        // An empty name on the author object is filled in from the model's author name, which
        // changes the object that the avatar and the homepage link receive later.
        SnsUserModel autherInfoObj = commentItem.getAutherInfoObj();

        //设置用户的名称
        if (autherInfoObj != null) {
            String autherInfoName = autherInfoObj.getName();
            boolean isStringNull = TextUtils.isEmpty(autherInfoName);
            if (isStringNull) {
                String userName = commentItem.getAutherName();
                autherInfoObj.setName(userName);
            }
        }

        //获得属于用户部分的样式，支持被删除后的样式
        SpannableTextBuilder containerBuilder = SpannableTextBuilder.getInstance();
        // The builder is told whether the comment is being deleted, so the name span can use its
        // greyed style.
        SpannableStringBuilder spannableStringBuilder = containerBuilder.appendClickableUser(new SpannableStringBuilder(), autherInfoObj, mContext, commentItem.hasDeleting(), mUserNameTv, isSupportNightModelTemp);
        //设置显示点击效果的区域，SpannableStringBuilder，
        mUserNameTv.setText(spannableStringBuilder);
        mUserNameTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClickAuthor();
            }
        });
    }

    /**
     * Hides the avatar and binds author data at 0.4 scale; in the shown code only the configAvatar
     * methods make it VISIBLE again.
     */
    private void fullUserAvatar(final ArticleWriterProModel commentItem) {
        if (mUserIconIv == null) {
            return;
        }
        setVisibility(mUserIconIv, View.INVISIBLE);
        mUserIconIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClickAuthor();
            }
        });

        mUserIconIv.setScale(0.4f);
        mUserIconIv.setValue(commentItem.getAutherInfoObj());
    }

    /**
     * Sub-comment style: small avatar and the sub-comment left padding for indentation; in elder
     * mode nothing is changed.
     */
    private void configAvatarSmallSize() {
        if (ElderModeManager.getInstance().isElderMode()) {
            return;
        }
        if (mUserIconIv != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mUserIconIv.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.article_sub_comment_icon_size);
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.article_sub_comment_icon_size);
            layoutParams.topMargin = 0;
            mUserIconIv.setVisibility(VISIBLE);
        }
        setPadding(getResources().getDimensionPixelSize(R.dimen.article_comment_sub_marginLeft), getPaddingTop(),
                getPaddingRight(), getPaddingBottom());
    }

    /**
     * Main-comment style: large avatar and the main item left padding; skipped entirely in elder
     * mode.
     */
    private void configAvatarBigSize() {
        if (ElderModeManager.getInstance().isElderMode()) {
            return;
        }
        if (mUserIconIv != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mUserIconIv.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.article_comment_icon_size);
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.article_comment_icon_size);
            layoutParams.topMargin = 0;
            mUserIconIv.setVisibility(VISIBLE);
        }
        setPadding(getResources().getDimensionPixelSize(R.dimen.article_comment_item_padding), getPaddingTop(),
                getPaddingRight(), getPaddingBottom());
    }

    /**
     * Same avatar sizing as configAvatarBigSize, but the row padding is left untouched.
     */
    public void configAvatarBigSizeFromMain() {
        if (ElderModeManager.getInstance().isElderMode()) {
            return;
        }
        if (mUserIconIv != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mUserIconIv.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.article_comment_icon_size);
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.article_comment_icon_size);
            layoutParams.topMargin = 0;
            mUserIconIv.setVisibility(VISIBLE);
        }
    }

    /**
     * Index 0 selects the main style with a white or night background; any other index selects the
     * sub-comment style. It reads isSupportNightModel, so it should be called after setValue.
     */
    public void configMainOrSubCommentStyle(int parentIndex) {
        boolean isNightMode = AppSettings.isNightModel(getContext()) && isSupportNightModel;
        int backgroundColor = 0;
        if (parentIndex == 0) {
            configAvatarBigSize();
            backgroundColor = isNightMode ? getColor(R.color.comment_bg_night) : Color.WHITE;
        } else {
            backgroundColor = getColor(isNightMode ? R.color.sub_comment_bg_night : R.color.sub_comment_bg_day);
            configAvatarSmallSize();
        }
        setBackgroundColor(backgroundColor);
    }

    /**
     * Logs the click and opens the author's homepage; it requires the view's context to be an
     * Activity, because of the cast.
     */
    private void handleClickAuthor() {
        if (mCommentProModel == null || mContext == null) {
            return;
        }
        SnsUserModel autherInfoObj = mCommentProModel.getAutherInfoObj();
        String logPramas = mContext.getString(R.string.comment_user_click_avatar);
        StatsManager.getInstance().logEvent(mContext, "CommentUserClick", logPramas);
        SnsNavigator.openHomepage((Activity) mContext, autherInfoObj);
    }

    /**
     * Null views are ignored so callers need no guards.
     */
    static void setVisibility(@Nullable View view, int visiblityStat) {
        if (view == null) {
            return;
        }
        view.setVisibility(visiblityStat);
    }

    /**
     * Resolves the color through the view's own context, so it does not depend on mContext the way
     * getColor does.
     */
    static void setTextColor(@Nullable TextView view, @ColorRes int res) {
        if (view == null) {
            return;
        }
        view.setTextColor(ContextCompat.getColor(view.getContext(), res));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        MeasureSpec.getSize(heightMeasureSpec);

        // Top offset shared by the avatar and the name line.
        int headToTop = getResources().getDimensionPixelOffset(R.dimen.comment_padding_top);
        measureChildWithMargins(mUserIconIv, widthMeasureSpec, 0, heightMeasureSpec, 0);
        int userIconIvWidth = mUserIconIv.getMeasuredWidth();
        LayoutParams userIconIvLayoutParams = (LayoutParams) mUserIconIv.getLayoutParams();
        userIconIvLayoutParams.topMargin = headToTop;

        LayoutParams menuLayoutParams = (LayoutParams) mCommentMenuTv.getLayoutParams();
        measureChildWithMargins(mCommentMenuTv, widthMeasureSpec, 0, heightMeasureSpec, 0);
        menuLayoutParams.gravity = Gravity.RIGHT;
        menuLayoutParams.topMargin = mCommentMenuTopMargin;
        // The menu sits to the left of the like count: right margin is the like count's width plus
        // its gap.
        menuLayoutParams.rightMargin = mLikeNumTv.getMeasuredWidth() + mLikeNumMarginRight;

        measureChildWithMargins(mMoreIv, widthMeasureSpec, 0, heightMeasureSpec, 0);

        LayoutParams userNameTvParams = (LayoutParams) mUserNameTv.getLayoutParams();
        measureChildWithMargins(mUserNameTv, widthMeasureSpec, 0, heightMeasureSpec, 0);
        // Left edge for the name, body and footer, for example a 40px avatar plus a 12px gap gives
        // 52px.
        int uesrNameLeftMargin = userIconIvWidth + mUserNameWidth;
        // Right margin equal to the more icon's width keeps the name clear of the icon.
        userNameTvParams.setMargins(uesrNameLeftMargin, headToTop, mMoreIv.getMeasuredWidth(), 0);

        LayoutParams MoreIvLayoutParams = (LayoutParams) mMoreIv.getLayoutParams();

        MoreIvLayoutParams.gravity = Gravity.RIGHT;
        int MoreIvHeight = mMoreIv.getMeasuredHeight();
        // Centers the more icon on the name line, for example 16 + 40/2 - 24/2 = 24px.
        MoreIvLayoutParams.topMargin = headToTop + mUserNameTv.getMeasuredHeight() / 2 - MoreIvHeight / 2;

        if (mGodReviewTv != null && mGodReviewTv.getVisibility() == View.VISIBLE) {
            //god review measure
            int godReviewLeftMargin = uesrNameLeftMargin + mUserNameTv.getMeasuredWidth() + mGodReviewRight;
            int todRviewTopMargin = mGodReviewOffset + headToTop;
            measureChildWithMargins(mGodReviewTv, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams godReviewLayoutParams = (LayoutParams) mGodReviewTv.getLayoutParams();
            godReviewLayoutParams.setMargins(godReviewLeftMargin, todRviewTopMargin, 0, 0);
        }

        // userCommentBottom is the running y for the body and footer, starting at the bottom of
        // the name.
        int userNameBottom = headToTop + mUserNameTv.getMeasuredHeight();
        int userCommentTopMargin;
        int userCommentBottom = userNameBottom;

        //main comment width
        if (mCommentTv.getVisibility() == View.VISIBLE) {
            LayoutParams commentLayoutParams = (LayoutParams) mCommentTv.getLayoutParams();
            commentLayoutParams.gravity = Gravity.LEFT;
            // Live comments get mCommentDeleteMarginTop above the body; placeholders, or no model
            // yet, get mUserNameWidth.
            if (mCommentProModel != null && !mCommentProModel.isDeleteStat()) {
                userCommentTopMargin = mCommentDeleteMarginTop;
                commentLayoutParams.width = LayoutParams.WRAP_CONTENT;
            } else {
                userCommentTopMargin = mUserNameWidth;
                commentLayoutParams.width = LayoutParams.WRAP_CONTENT;
            }
            userCommentBottom = userCommentBottom + userCommentTopMargin;
            commentLayoutParams.setMargins(uesrNameLeftMargin, userCommentBottom, mCommentMarginRight, 0);
            measureChildWithMargins(mCommentTv, widthMeasureSpec, 0, heightMeasureSpec, 0);
            userCommentBottom = userCommentBottom + mCommentTv.getMeasuredHeight();

            int currentVersion = Build.VERSION.SDK_INT;
            boolean isUnderLollipop = currentVersion <= Build.VERSION_CODES.LOLLIPOP;
            // On Lollipop and older a live comment's footer moves up by the same gap that was
            // added above the body.
            if (isUnderLollipop && mCommentProModel != null && !mCommentProModel.isDeleteStat()) {
                userCommentBottom = userCommentBottom - mCommentDeleteMarginTop;
            }

        }

        //measure comment_menu_tv and comment_likenum_tv
        LayoutParams menuNumLayoutParams = (LayoutParams) mLikeNumTv.getLayoutParams();
        measureChildWithMargins(mLikeNumTv, widthMeasureSpec, 0, heightMeasureSpec, 0);
        menuNumLayoutParams.gravity = Gravity.RIGHT;
        // Like count is right-aligned at the current y, on the footer line.
        menuNumLayoutParams.setMargins(0, userCommentBottom, 0, 0);

        //分享评论按钮显示
        if (mShareCommentTV.getVisibility() == View.VISIBLE) {
            LayoutParams shareCommentLayoutParams = (LayoutParams) mShareCommentTV.getLayoutParams();
            measureChildWithMargins(mShareCommentTV, widthMeasureSpec, 0, heightMeasureSpec, 0);
            shareCommentLayoutParams.gravity = Gravity.RIGHT;
            // Share sits left of the like count through a right margin equal to the like count's
            // width.
            shareCommentLayoutParams.setMargins(0, userCommentBottom, mLikeNumTv.getMeasuredWidth(), 0);
        }

        //measure comment_issutime_tv
        userCommentBottom = userCommentBottom + mCommentMenuTopMargin;
        measureChildWithMargins(mCommentTimeTv, widthMeasureSpec, 0, heightMeasureSpec, 0);

        LayoutParams commentTimeLayoutParams = (LayoutParams) mCommentTimeTv.getLayoutParams();
        commentTimeLayoutParams.setMargins(uesrNameLeftMargin, userCommentBottom, 0, 0);
        uesrNameLeftMargin = uesrNameLeftMargin + mCommentTimeTv.getMeasuredWidth();
        //measure ipRegion
        if (mCommentIpRegion.getVisibility() == View.VISIBLE) {
            measureChildWithMargins(mCommentIpRegion, widthMeasureSpec, 0, heightMeasureSpec, 0);

            LayoutParams commentIpRegionLayoutParams = (LayoutParams) mCommentIpRegion.getLayoutParams();
            // Each item after the time adds the gap that getMarginStart reports before it, for
            // example 52 + 60px time + 8px gap puts the region at 120.
            uesrNameLeftMargin = uesrNameLeftMargin + commentIpRegionLayoutParams.getMarginStart();
            commentIpRegionLayoutParams.setMargins(uesrNameLeftMargin, userCommentBottom, 0, 0);
            uesrNameLeftMargin = uesrNameLeftMargin + mCommentIpRegion.getMeasuredWidth();
        }
        // measure replyBtn
        measureChildWithMargins(mReplyBtn, widthMeasureSpec, 0, heightMeasureSpec, 0);
        LayoutParams replyBtnLayoutParams = (LayoutParams) mReplyBtn.getLayoutParams();
        uesrNameLeftMargin = uesrNameLeftMargin + replyBtnLayoutParams.getMarginStart();
        replyBtnLayoutParams.setMargins(uesrNameLeftMargin, userCommentBottom, 0, 0);
        uesrNameLeftMargin = uesrNameLeftMargin + mReplyBtn.getMeasuredWidth();

        //measure delete_tv
        measureChildWithMargins(mDeleteTv, widthMeasureSpec, 0, heightMeasureSpec, 0);
        LayoutParams deleteTvLayoutParams = (LayoutParams) mDeleteTv.getLayoutParams();
        deleteTvLayoutParams.setMargins(uesrNameLeftMargin, userCommentBottom, 0, 0);
        // Only the time's height is added, so the footer line is assumed to be as tall as the time
        // text.
        userCommentBottom = userCommentBottom + mCommentTimeTv.getMeasuredHeight();

        //measure comment_bottom_divider
        int padddingBottom = getResources().getDimensionPixelSize(R.dimen.comment_padding_bottom);
        if (mDivider != null && mDivider.getVisibility() == View.VISIBLE) {
            LayoutParams dividerLayoutParams = (LayoutParams) mDivider.getLayoutParams();
            dividerLayoutParams.gravity = Gravity.BOTTOM;
            dividerLayoutParams.leftMargin = uesrNameLeftMargin;
            measureChildWithMargins(mDivider, widthMeasureSpec, 0, heightMeasureSpec, 0);
            userCommentBottom = userCommentBottom + mDivider.getMeasuredHeight();
        }

        // Height is the running y plus top, bottom and extra bottom padding, for example 150 + 0 +
        // 0 + 12 = 162; width is the spec size in every mode.
        int innerHeight = userCommentBottom + getPaddingTop() + getPaddingBottom() + padddingBottom;

        setMeasuredDimension(parentWidth, innerHeight);
    }

    @ColorInt
    private int getColor(int colorId) {
        if (mContext != null) {
            return ContextCompat.getColor(mContext, colorId);
        }
        return 0;
    }

    public void setDividerVisibility(int visibility) {
        setVisibility(mDivider, visibility);
    }

    /**
     * onMeasure positions the share button only while it is VISIBLE.
     */
    public void setmShareVisibility(int visibility) {
        if (mShareCommentTV == null) {
            return;
        }
        mShareCommentTV.setVisibility(visibility);
    }

    /** 设置更多的点击事件
     * @param listener
     */
    public void setMoreIvClickListener(View.OnClickListener listener) {
        if (mMoreIv == null) {
            return;
        }
        mMoreIv.setOnClickListener(listener);

    }

    /**
     * 皮肤转换时调用
     * */
    public void switchSkin() {
        int resId = R.drawable.ic_comment_more;
        if (AppThemeManager.currentTheme.isNightMode()) {
            resId = R.drawable.ic_comment_more_night;
        }
        if (mMoreIv != null) {
            mMoreIv.setImageResource(resId);
        }

        //Elder Mode
        ElderViewStyler.applyElderInfoStyle(getContext(),mUserIconIv,mUserNameTv,mCommentTimeTv,mDeleteTv,mCommentTv,
                mLikeNumTv,mCommentIpRegion);

    }
}
