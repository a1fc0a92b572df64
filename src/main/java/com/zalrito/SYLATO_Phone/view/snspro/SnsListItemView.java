/*
 * Shows one social feed item as a list row and handles taps on it. The constructor inflates the
 * item layout, and onFinishInflate looks up the child views and routes their clicks to onClick,
 * which dispatches by view id. Reply, follow and like first check login and otherwise hand off to
 * the ItemViewListener; other taps open the category, quote, full text, comments or like-users
 * screens, or start a delete task. A feed model and a listener must be set before any tap, and a
 * like updates the screen and a local cache before its request is sent.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.view.components.ImageProgressBar;
import com.zalrito.SYLATO_Phone.view.components.RoundBubbleTextView;
import com.zalrito.SYLATO_Phone.view.components.SpannableTextBuilder;
import com.zalrito.SYLATO_Phone.view.post.LikeStatusCache;
import com.zalrito.SYLATO_Phone.view.post.PostItemImageView;
import com.zalrito.SYLATO_Phone.view.post.PostLikeManager;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import cn.zalrito.future.R;
import ads.BitmapTools;
import app.config.AppSettings;
import app.util.AppUtils;
import app.util.ImageOptions;

/**
 * Every child click listener points at this one handler, and onClick tells the sources apart by
 * view id.
 */
public class SnsListItemView extends RelativeLayout implements View.OnClickListener {
    public static final String TAG = SnsListItemView.class.getName();
    private SpannableTextBuilder imageLoaderHelper;
    private SnsAvatarIcon avatarIcon;
    private TextView authorNameView;
    private TextView timeView;
    private ImageView topicIcon;
    private TextView topicTitle;
    private EllipsizingTextView contentView;
    private PostItemImageView contentImageOne;
    private ImageView contentImageTwo;
    private ImageView contentImageThree;
    private RoundBubbleTextView imageCountView;
    private View imgVerticalDivider1;
    private View imgVerticalDivider2;
    private TextView categoryView;
    private TextView deleteView;
    private TextView likeCountView;
    private View quoteView;
    private View commentListView;
    private ImageView likeIcon;
    private ImageView replyIcon;
    private TextView commentLineOne;// 评论内容第1行
    private TextView commentLineTwo;// 评论内容第2行
    private TextView commentLineThree;// 评论内容第3行
    private TextView commentLineFour;// 评论内容第4行
    private TextView commentLineFive;// 评论内容第5行
    private TextView commentLineSix;// 评论内容第6行
    private TextView commentLineMore;// 查看更多评论
    private View contentImageArea;
    private View divider1;
    private View divider2;
    private View divider3;
    private View articleArea;
    private View articleFriendsArea;
    private TextView articleTitleView;
    private AttentionViewHolder attentionHolder;

    /**
     * The listener supplies the reply source and receives login prompts, so it must be set before
     * reply, follow or like taps.
     */
    public void setSnsListItemViewListener(ItemViewListener l) {
        this.listener = l;
    }

    private ItemViewListener listener;
    /**
     * The item's data. The click branches read it without a null check, except the like-list
     * branch.
     */
    private FeedModel feedModel;

    public void setFeedModel(FeedModel feedModel) {
        this.feedModel = feedModel;
    }

    /**
     * Passed to onLoginRequired so the listener knows which row asked.
     */
    int position;
    private ImageProgressBar progressBar;
    private boolean homePage;

    public void setHomePage(boolean homePage) {
        this.homePage = homePage;
    }

    /**
     * Passed through to RecommendItemOpener when a category or quote item is opened.
     */
    private String sourceName;
    private String sourceId;
    /**
     * Stays 0 until onFinishInflate reads the screen width; it is the last argument to the
     * face-detection crop in the quote image options.
     */
    private int screenWidth = 0;

    public SnsListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout's children are attached under this view, and the id lookups in
        // onFinishInflate depend on them.
        inflate(context, R.layout.sns_list_item_layout, this);
    }

    /**
     * The icon is disabled while the scale animation runs and re-enabled when it ends, which
     * blocks repeated taps on the icon during the animation.
     */
    private void playLikeAnimation() {
        if (likeIcon != null) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_post_list_item_like);
            likeIcon.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    likeIcon.setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    likeIcon.setEnabled(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * A count of zero or less hides the label. Otherwise the label shows the sns_like_count
     * string, filled with PostLikeManager.formatCount of the number.
     */
    private void setLikeCount(int likeNum) {
        if (likeNum <= 0) {
            likeCountView.setVisibility(GONE);
        } else {
            likeCountView.setVisibility(VISIBLE);
            likeCountView.setText(getResources().getString(R.string.sns_like_count,
                    PostLikeManager.formatCount(likeNum)));
        }
    }

    /**
     * Optimistic toggle. It flips the flag, caches the new status by feed id, and updates the
     * model, count and icon at once; only then does it send the request. setFeedModel must have
     * set feedModel, and its like list must be non-null.
     */
    public void toggleLike() {
        // 第一步：更新点赞按钮和点赞数
        SnsLikeListModel dynamicLikeList = feedModel.getDynamicLikeList();
        // Any flag other than "1", including null, counts as not liked, so the toggle moves to
        // "1".
        String likeStatus;
        if ("1".equals(dynamicLikeList.getIsLiked())) {
            likeStatus = "0";
        } else {
            likeStatus = "1";
        }

        Context context = getContext();
        // The cache is keyed by feed id and written before any request goes out, so it holds the
        // new status even if the request later fails.
        LikeStatusCache.getInstance(context).recordLikeStatus(feedModel.getFeed_id(), likeStatus);
        if ("1".equals(likeStatus)) {
            // addAvatar raises the stored count before it is read back; for example, likeNum "4"
            // becomes 5 on screen.
            dynamicLikeList.addAvatar(context);
            setLikeCount(dynamicLikeList.getLikeCount());
            likeIcon.setImageResource(R.drawable.ic_post_list_like_pressed);
            // The task gets the like icon's tag along with the feed, and the string passed to
            // execute picks an add or delete request.
            SnsLikeTask task = new SnsLikeTask(getContext(), feedModel, likeIcon.getTag());
            task.execute("sns_add_like_post_type");
        } else if ("0".equals(likeStatus)) {
            dynamicLikeList.removeAvatar(context);
            setLikeCount(dynamicLikeList.getLikeCount());
            likeIcon.setImageResource(R.drawable.ic_post_list_like_normal);
            SnsLikeTask task = new SnsLikeTask(getContext(), feedModel, likeIcon.getTag());
            task.execute("sns_delete_like_post_type");
        }
        // Runs for both like and unlike.
        playLikeAnimation();
    }

    /**
     * Builds circular image options with no loading placeholder and the default topic icon for an
     * empty URI. Each bitmap is cropped to a square of sns_edit_icon_width pixels with face
     * detection, and RGB_565 is used for the decoded bitmaps.
     */
    DisplayImageOptions getQuoteDisplayImageOptions() {
        // get displayImageOptions
        final int iconSize = getContext().getResources().getDimensionPixelSize(R.dimen.sns_edit_icon_width);
        return ImageOptions.createCircleBuilder()
                .showImageOnLoading(null)
                .showImageForEmptyUri(R.drawable.ic_shareto_topic_default)
                .preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        // iconSize is captured as final so the anonymous processor can use it.
                        final int cropSize = iconSize;
                        return BitmapTools.cropWithFaceDetectionOrDefault(bitmap, false, cropSize, cropSize, screenWidth);
                    }
                })
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_sns_list_reply:// 回复
                if (checkLogin(getContext())) {
                    // The cast requires the view to be hosted with an Activity as its context; the
                    // same holds for every SnsNavigator call below.
                    SnsNavigator.openReplyComment((Activity) getContext(), feedModel.getUserModel().getUid(), feedModel.getFeed_id(), listener.getReplySource());
                } else {
                    listener.onLoginRequired(v, position);
                }
                break;
            // attentionHolder forwards its follow clicks here through
            // setAttentionClickListener(this).
            case R.id.attention_iv:// 关注
                if (checkLogin(getContext())) {
                    attentionHolder.onAttentionClick();
                } else {
                    listener.onLoginRequired(v, position);
                }
                break;
            case R.id.ic_sns_list_like:// 点赞
                if (checkLogin(getContext())) {
                    toggleLike();
                } else {
                    listener.onLoginRequired(v, position);
                }
                break;
            // The category label and the left source label open the same target, and a feed
            // without a category does nothing.
            case R.id.sns_list_category_iv:
            case R.id.sns_left_source_rtv:
                RecommendItemOpener opener = new RecommendItemOpener(getContext());
                CategoryModel categoryModel = feedModel.getCategoryModel();
                if (categoryModel != null) {
                    opener.openRecommendItem(categoryModel.getOpenInfoProModel(), sourceName, sourceId);
                }
                break;
            case R.id.sns_list_item_quote:
                RecommendItemOpener quoteOpener = new RecommendItemOpener(getContext());
                QuoteModel quoteModel = feedModel.getQuoteModel();
                // A feed without a quote makes this tap do nothing.
                if (quoteModel != null) {
                    quoteOpener.openRecommendItem(quoteModel.getOpenInfoProModel(), sourceName, sourceId);
                }
                break;
            case R.id.sns_list_content_tv:
                // 打开详情页
                SnsNavigator.openFullContent((Activity) getContext(), feedModel);
                break;
            case R.id.sns_delete_tv:
                // The task sends the feed's own id to the catalogue's feed-delete URL.
                FeedActionTask task = new FeedActionTask(getContext(), feedModel, SnsApi.getInstance().getCommonApi().getInfo().getSns_del_feed());
                task.execute();
                break;
            case R.id.comment_list:
                SnsNavigator.openComments((Activity) getContext(), feedModel.getFeed_id(), feedModel.getUserModel().getUid());
                break;
            case R.id.like_list:
            case R.id.sns_list_like_count_tv:
                // The like screen needs the owner uid, the feed id and the current like count
                // string; an empty string is passed as the first argument.
                if (feedModel != null && feedModel.getDynamicLikeList() != null) {
                    // 打开获赞列表页
                    SnsNavigator.openLikeUsers((Activity) getContext(), "", feedModel.getUserModel().getUid(), feedModel.getFeed_id(), feedModel.getDynamicLikeList().getLikeNum());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarIcon = (SnsAvatarIcon) this.findViewById(R.id.sns_list_auther_avatar_iv);
        avatarIcon.setOnClickListener(this);
        authorNameView = (TextView) this.findViewById(R.id.sns_list_auther_name_tv);
        authorNameView.setOnClickListener(this);
        timeView = (TextView) this.findViewById(R.id.sns_list_time_tv);
        //话题
        topicIcon = (ImageView) this.findViewById(R.id.shareto_topic_icon);
        topicTitle = (TextView) this.findViewById(R.id.shareto_topic_title);
        quoteView = this.findViewById(R.id.sns_list_item_quote);
        quoteView.setOnClickListener(this);

        // The span movement method lets the clickable ellipsis span below respond to taps.
        contentView = (EllipsizingTextView) this.findViewById(R.id.sns_list_content_tv);
        contentView.setMovementMethod(EllipsizingTextView.SpanClickMethod.getInstance());
        likeCountView = (TextView) this.findViewById(R.id.sns_list_like_count_tv);
        // The holder finds its own views under this row and reports follow taps back to onClick.
        attentionHolder = new AttentionViewHolder(this, getContext());
        attentionHolder.setAttentionClickListener(this);

        // Only the last four characters of the ellipsis string get the blue color and the click,
        // so the string must be at least four characters long or the span start would be negative;
        // with a length of 7, for example, the span covers 3 to 7.
        String ellipsize = this.getResources().getString(R.string.ellipsizing_text_ellipsis);
        SpannableString ellipsizeSpannable = new SpannableString(ellipsize);
        int viewMoreLength = 4;
        int spanStart = ellipsize.length() - viewMoreLength;
        int spanEnd = ellipsize.length();
        ForegroundColorSpan textColorSpan = new ForegroundColorSpan(this.getResources().getColor(R.color.theme_blue_color));
        ellipsizeSpannable.setSpan(textColorSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan viewMoreClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //打开详情页
                SnsNavigator.openFullContent((Activity) getContext(), feedModel);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
            }
        };
        ellipsizeSpannable.setSpan(viewMoreClickableSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setSpannableEllipsize(ellipsizeSpannable);
        // Content longer than five lines ends in the clickable ellipsis, which opens the full
        // content.
        contentView.setMaxLines(5);

        contentImageOne = (PostItemImageView) this.findViewById(R.id.sns_list_content_iv_01);
        contentImageTwo = (ImageView) this.findViewById(R.id.sns_list_content_iv_02);
        contentImageThree = (ImageView) this.findViewById(R.id.sns_list_content_iv_03);
        contentImageArea = this.findViewById(R.id.sns_list_content_iv);
        this.divider1 = findViewById(R.id.divider1);
        this.divider2 = findViewById(R.id.divider2);
        this.divider3 = findViewById(R.id.divider3);
        categoryView = (TextView) this.findViewById(R.id.sns_list_category_iv);
        likeIcon = (ImageView) this.findViewById(R.id.ic_sns_list_like);
        likeIcon.setOnClickListener(this);
        replyIcon = (ImageView) this.findViewById(R.id.ic_sns_list_reply);
        replyIcon.setOnClickListener(this);
        progressBar = (ImageProgressBar) this.findViewById(R.id.sns_list_content_iv_progress);

        // Tapping the like count opens the like-users screen through the same branch as like_list.
        likeCountView.setOnClickListener(this);
        commentLineOne = (TextView) this.findViewById(R.id.comment_list_line_one);
        commentLineTwo = (TextView) this.findViewById(R.id.comment_list_line_two);
        commentLineThree = (TextView) this.findViewById(R.id.comment_list_line_three);
        commentLineFour = (TextView) this.findViewById(R.id.comment_list_line_four);
        commentLineFive = (TextView) this.findViewById(R.id.comment_list_line_five);
        commentLineSix = (TextView) this.findViewById(R.id.comment_list_line_six);
        commentLineMore = (TextView) this.findViewById(R.id.comment_list_line_more);
        commentListView = findViewById(R.id.comment_list);
        commentListView.setOnClickListener(this);
        imageLoaderHelper = SpannableTextBuilder.getInstance();
        imageCountView = (RoundBubbleTextView) this.findViewById(R.id.sns_right_image_count_rtv);
        // The image count appears as a circle with no bottom margin adjustment.
        imageCountView.setNeedLayoutBottomMargin(false);
        imageCountView.setNeedCircle(true);
        deleteView = (TextView) this.findViewById(R.id.sns_delete_tv);
        deleteView.setOnClickListener(this);
        imgVerticalDivider1 = findViewById(R.id.img_vertical_divider1);
        imgVerticalDivider2 = findViewById(R.id.img_vertical_divider2);

        articleArea = findViewById(R.id.sns_article_area);
        articleFriendsArea = findViewById(R.id.sns_article_friends_area);
        articleTitleView = (TextView) this.findViewById(R.id.sns_list_article_title_tv);
        // Index 0 of the screen size is taken as the width.
        screenWidth = AppUtils.getScreenSize(getContext())[0];

    }

    /**
     * Protected so that a subclass can change how login is checked; the result decides between
     * acting and calling onLoginRequired.
     */
    protected boolean checkLogin(Context context) {
        return AppSettings.getInstance(context).isLoggedIn();
    }

    /**
     * Implemented by the hosting list. getReplySource is read when opening a reply, and
     * onLoginRequired gets the tapped view and the row position.
     */
    public interface ItemViewListener {
        String getReplySource();// 获取回复的source

        void onLoginRequired(View v, int position);
    }
}
