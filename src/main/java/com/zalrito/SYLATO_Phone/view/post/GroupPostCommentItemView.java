/*
 * Renders one comment of a group post as a list row: author avatar and name, floor info, linkified
 * text, the first attached image sized to the row width, up to three reply rows and a count of the
 * replies that do not fit. onFinishInflate finds the child views, records the layout's default
 * text colors, applies the theme and attaches every listener once; bindComment then fills the row
 * for a model. The listeners read the postModel and floorIndex fields at click time, so one set of
 * listeners serves whichever comment is currently bound. Deleted comments are drawn in the invalid
 * color, and taps on them are not forwarded. The image box size comes from static fields measured
 * once after the first layout and shared by all rows.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.ImageProgressBar;
import com.zalrito.SYLATO_Phone.view.components.SpannableTextBuilder;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.photo.content.PhotoScanModerateActivity;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoScanBaseData;
import com.zalrito.SYLATO_Phone.view.snspro.SnsAvatarIcon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import app.util.ImageOptions;
import app.util.ImageUrlSelector;
import imageutil.ImageLoaderHelper;

import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageReuseInfo;
import in.srain.cube.image.ImageReuseInfoManger;

import java.util.ArrayList;
import java.util.regex.Matcher;

/**
 * The only constructor takes an AttributeSet, so rows are built from XML, where onFinishInflate
 * does the view lookups this class depends on.
 */
public class GroupPostCommentItemView extends RelativeLayout {

    private Context context;
    /**
     * Text color for deleted comments and replies, read once in the constructor.
     */
    private int invalidColor = 0;
    private TextView authorNameView, subInfoView, contentView, dividerTextView, moreReplyView;
    private TextView[] replyContentViews, replyTimeViews;
    private String dividerText;
    private SnsAvatarIcon authorAvatarIcon;
    private GroupPostCommentModel postModel;
    /**
     * Both listeners may stay null; every handler checks for that before calling them.
     */
    private PostCommentSwapListener onGroupPostLongClickListener;
    private PostCommentActionListener replyPostListener;
    private View dividerView, dividerLineView, floorDividerLineView;
    private View[] replyItemViews;
    private SpannableTextBuilder postTextHelper;
    private PostCommentManager themeColors;
    /**
     * Position passed to bindComment, handed back unchanged in every listener callback.
     */
    private int floorIndex;
    private RoundedImageView commentImageView;
    private ImageProgressBar imageProgressBar;
    /**
     * Default colors recorded from the layout before any binding, so a row reused for a live
     * comment can undo applyDeletedColors.
     */
    private ColorStateList authorNameColors, replyTimeColors;
    private static final ImageReuseInfo bigImageReuseInfo = new ImageReuseInfoManger(
            new String[] { "small_180", "big_360", "big_720" }).create("big_720");
    private View replyClickView;
    /**
     * Static, so every instance shares them: -1 until the first ImageSizeTask measures a row,
     * after which all rows use that width and height.
     */
    private static int itemWidth = -1, itemHeight = -1;
    private String commentImgUrl;
    private String urlRedirect;
    private ImageLoader imageLoader;

    public GroupPostCommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        invalidColor = getResources().getColor(R.color.invaild_color);
        // Adds the layout's children to this view, so they exist by the time onFinishInflate looks
        // them up.
        inflate(context, R.layout.group_post_comment_layout, this);
    }

    /**
     * Only position 0 gets the header: dividerText plus the postfix string, e.g. "12" followed by
     * that string. String.valueOf renders a null text as "null".
     */
    private void updateDividerText(int poisition, String dividerText) {
        if (poisition == 0) {
            dividerTextView.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder(String.valueOf(dividerText)).append(getContext().getString(R.string.post_count_postfix));
            dividerTextView.setText(sb.toString());
        } else {
            dividerTextView.setVisibility(View.GONE);
        }
    }

    private void bindClickListeners() {
        setOnClickListener(null);  // no click.
        dividerView.setOnClickListener(null);
        // A tap on the main comment area is ignored when nothing is bound, when there is no
        // listener, or when the comment is deleted.
        replyClickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (postModel == null || replyPostListener == null)
                    return;

                if (!postModel.hasDeleting())
                    replyPostListener.onCommentLiked(postModel, floorIndex);
            }
        });

        replyClickView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Passes a null reply and -1 to mark the comment itself rather than one of its
                // replies. Returning true consumes the long press even when no listener is set.
                if (onGroupPostLongClickListener != null) {
                    onGroupPostLongClickListener.onCommentSwapped(postModel, floorIndex, null, -1);
                }

                return true;
            }
        });

        for (int i = 0; i < replyItemViews.length; i++) {
            // Captured per row so row i always maps to reply index i of the model bound when the
            // tap happens.
            final int position = i;
            replyItemViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (replyPostListener == null)
                        return;

                    ArrayList<GroupPostCommentModel> replyPosts = postModel.getReplyPosts();
                    // The row may be tapped while the bound model has fewer replies than rows, so
                    // the index is bounds-checked first.
                    if (replyPosts != null && !replyPosts.isEmpty() && replyPosts.size() > position) {
                        GroupPostCommentModel replys = replyPosts.get(position);
                        // Forwarded only when neither the comment nor this reply is deleted.
                        if (!postModel.hasDeleting() && !replys.hasDeleting())
                            replyPostListener.onCommentReplaced(postModel, floorIndex, replys, position);
                    }
                }
            });

            replyItemViews[i].setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Unlike the tap handler, the long press does not check for deletion and
                    // forwards deleted replies too.
                    if (onGroupPostLongClickListener != null) {
                        ArrayList<GroupPostCommentModel> replyPosts = postModel.getReplyPosts();
                        if ((replyPosts != null && !replyPosts.isEmpty()) && replyPosts.size() > position) {
                            GroupPostCommentModel replys = replyPosts.get(position);
                            onGroupPostLongClickListener.onCommentSwapped(postModel, floorIndex, replys, position);
                        }
                    }
                    return true;
                }
            });
        }

        moreReplyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyPostListener == null)
                    return;

                // The "more replies" tap is forwarded only for a bound comment that is not
                // deleted.
                if (postModel != null && !postModel.hasDeleting())
                    replyPostListener.onCommentDeleted(postModel, floorIndex);
            }
        });
    }

    /**
     * Fills up to replyContentViews.length (three) rows from the reply list. With two replies,
     * rows 0 and 1 are shown and row 2 is gone. A reply is drawn as inactive when it or its parent
     * is deleted.
     */
    private void bindReplyPosts(GroupPostCommentModel post) {
        ArrayList<GroupPostCommentModel> replyPosts = post.getReplyPosts();
        boolean hasReply = replyPosts != null && !replyPosts.isEmpty();
        if (hasReply) {
            floorDividerLineView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the line's space in the layout when there are no
            // replies.
            floorDividerLineView.setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < replyContentViews.length; i++) {
            if (!hasReply || i >= replyPosts.size()) {
                replyItemViews[i].setVisibility(View.GONE);
                replyContentViews[i].setVisibility(View.GONE);
                replyTimeViews[i].setVisibility(View.GONE);

            } else {
                GroupPostCommentModel replyPost = replyPosts.get(i);
                if (replyPost.hasDeleting()) {
                    // Deleted replies are made unclickable so the row gives no tap feedback.
                    replyItemViews[i].setClickable(false);
                } else {
                    replyItemViews[i].setClickable(true);
                }

                // The boolean passed to buildCommentHeader selects the deleted form of the header.
                // Inactive rows also get the plain color background instead of the pressed-state
                // selector.
                if (!post.hasDeleting() && !replyPost.hasDeleting()) {
                    SpannableStringBuilder repliesBuilder = postTextHelper.buildCommentHeader(
                            replyPost, getContext(), false, replyContentViews[i]);
                    replyContentViews[i].setText(repliesBuilder);
                    replyContentViews[i].setTextColor(themeColors.replyContentColor);
                    replyItemViews[i].setBackgroundResource(R.drawable.sylato_item_selector);
                } else {
                    SpannableStringBuilder repliesBuilder = postTextHelper
                            .buildCommentHeader(replyPost, getContext(), true, replyContentViews[i]);
                    replyContentViews[i].setText(repliesBuilder);
                    replyContentViews[i].setTextColor(invalidColor);
                    replyItemViews[i].setBackgroundResource(R.color.sylato_item_color);
                }

                replyItemViews[i].setVisibility(View.VISIBLE);
                replyContentViews[i].setVisibility(View.VISIBLE);
                replyTimeViews[i].setText(replyPosts.get(i).getPublishTimeDscri());
                replyTimeViews[i].setVisibility(View.VISIBLE);
            }
        }

        // getReplyCount is a string. A value that cannot be parsed, including null, leaves the
        // count at 0 and hides the "more" line.
        int replyCount = 0;
        try {
            replyCount = Integer.valueOf(post.getReplyCount());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Only replies beyond the shown rows are counted: a count of 7 with three rows gives a tip
        // of 4.
        if (replyCount > replyContentViews.length) {
            int moreTips = replyCount - replyContentViews.length;
            moreReplyView.setText(getContext().getString(R.string.post_more_comment_tip, moreTips));
            moreReplyView.setVisibility(View.VISIBLE);
        } else {
            moreReplyView.setVisibility(View.GONE);
        }
    }

    /**
     * Fits the image to the row width, scaling height by the image's ratio. If that exceeds
     * itemHeight, the height is capped and the width shrunk to keep the ratio. With itemWidth 600
     * and itemHeight 800: a 400x1000 image first gives 600x1500, capped to 800 high and
     * 800*400/1000 = 320 wide, so 320x800. An 800x600 image gives 600x450. Integer division
     * truncates. A non-positive width or height leaves the layout untouched.
     */
    private void adjustImageSize(int width, int height) {
        if (commentImageView != null && width>0 && height>0) {
            int lpWidth=itemWidth;
            int lpHeight=lpWidth*height/width;
            if(lpHeight>itemHeight){
                lpHeight=itemHeight;
                // shrink the width to keep the ratio, but never wider than the item
                int fitWidth=lpHeight*width/height;
                if(fitWidth<=lpWidth){
                    lpWidth=fitWidth;
                }
            }

            LayoutParams layoutParams = (LayoutParams) commentImageView.getLayoutParams();
            layoutParams.width = lpWidth;
            layoutParams.height = lpHeight;
            new StringBuilder().append("layoutParams.width:").append(layoutParams.width).append(" layoutParams.height:")
                    .append(layoutParams.height);
            commentImageView.setNeedFixedHeightWidthRadio(false);
            commentImageView.setLayoutParams(layoutParams);

            // The progress bar always spans the full row width but matches the image's computed
            // height.
            LayoutParams progressLayoutParams = (LayoutParams) imageProgressBar.getLayoutParams();
            progressLayoutParams.width = itemWidth;
            progressLayoutParams.height = lpHeight;
            imageProgressBar.setLayoutParams(progressLayoutParams);
        }
    }

    /**
     * Overwrites every text color of the row. bindComment restores them for live comments through
     * applyTheme and the recorded default colors.
     */
    private void applyDeletedColors() {
        for (TextView reply : replyTimeViews)
            reply.setTextColor(invalidColor);

        for (TextView reply : replyContentViews)
            reply.setTextColor(invalidColor);

        authorNameView.setTextColor(invalidColor);
        subInfoView.setTextColor(invalidColor);
        contentView.setTextColor(invalidColor);
        moreReplyView.setTextColor(invalidColor);
    }

    /**
     * An empty URL hides the image. Otherwise the box is sized first, the old bitmap is cleared
     * and any pending load for this view is cancelled, so a reused row never shows a previous
     * comment's picture.
     */
    protected void loadImage(final ImageView view, String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            view.setVisibility(View.GONE);
        } else {
            adjustImageSize(width, height);
            view.setVisibility(View.VISIBLE);
            view.setImageBitmap(null);
            ImageLoaderHelper.cancelDisplayTask2(view);
            DisplayImageOptions imageOptions = ImageOptions.createCircleBuilder()
                    .showImageForEmptyUri(R.drawable.content_loading)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .extraForDownloader(ImageOptions.createDecoderListener())
                    .build();

            // The progress bar becomes visible on the first progress update and is hidden when
            // loading completes.
            imageProgressBar.reset();
            ImageLoaderHelper.displayImageWithProgress(url, view,
                    imageOptions, getContext(), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            imageProgressBar.setVisibility(View.GONE);
                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                            if (imageProgressBar.getVisibility() != View.VISIBLE)
                                imageProgressBar.setVisibility(View.VISIBLE);

                            imageProgressBar.updateProgress(current, total);
                        }
                    });
        }
    }

    /**
     * Destroys the loader supplied through setmImageLoader, so that setter is expected to be
     * called before the row leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        imageLoader.destroy();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        dividerView = findViewById(R.id.comment_divider);
        dividerLineView = findViewById(R.id.comment_divider_linev);
        dividerTextView = (TextView) findViewById(R.id.comment_divider_tv);
        authorAvatarIcon = (SnsAvatarIcon) findViewById(R.id.comment_avatar_iv);
        authorNameView = (TextView) findViewById(R.id.comment_authorname_tv);
        subInfoView = (TextView) findViewById(R.id.comment_subinfo_tv);
        contentView = (TextView) findViewById(R.id.comment_content_tv);

        floorDividerLineView = findViewById(R.id.floor_divider_linev);
        commentImageView = (RoundedImageView)findViewById(R.id.comment_image);
        imageProgressBar = (ImageProgressBar) findViewById(R.id.comment_image_progress);

        // Three fixed reply rows. Each row's layout reuses the same child ids, so their text views
        // are looked up inside the row rather than across the whole view.
        replyItemViews = new View[3];
        replyContentViews = new TextView[3];
        replyTimeViews = new TextView[3];

        replyItemViews[0] = findViewById(R.id.child_comment_conent_item1);
        replyContentViews[0] = (TextView) replyItemViews[0].findViewById(R.id.child_reply_content_tv);
        replyTimeViews[0] = (TextView) replyItemViews[0].findViewById(R.id.child_reply_content_tv_time);

        replyItemViews[1] = findViewById(R.id.child_comment_conent_item2);
        replyContentViews[1] = (TextView) replyItemViews[1].findViewById(R.id.child_reply_content_tv);
        replyTimeViews[1] = (TextView) replyItemViews[1].findViewById(R.id.child_reply_content_tv_time);

        replyItemViews[2] = findViewById(R.id.child_comment_conent_item3);
        replyContentViews[2] = (TextView) replyItemViews[2].findViewById(R.id.child_reply_content_tv);
        replyTimeViews[2] = (TextView) replyItemViews[2].findViewById(R.id.child_reply_content_tv_time);

        replyClickView = findViewById(R.id.reply_clickv);
        dividerTextView.setVisibility(View.GONE);
        moreReplyView = (TextView) findViewById(R.id.reply_content_moretv);
        themeColors = new PostCommentManager(getContext());
        postTextHelper = SpannableTextBuilder.getInstance();
        // Recorded before applyTheme or any binding changes these colors.
        authorNameColors = authorNameView.getTextColors();
        replyTimeColors = replyTimeViews[0].getTextColors();
        // Runs last, after themeColors and all child views exist, because both calls depend on
        // them.
        applyTheme();
        bindClickListeners();
    }

    /**
     * Called on inflate and again for each live comment bound, undoing the colors set by
     * applyDeletedColors on a reused row.
     */
    public void applyTheme() {
        dividerTextView.setBackgroundColor(context.getResources().getColor(R.color.weibo_item_normal));
        dividerView.setBackgroundColor(context.getResources().getColor(R.color.weibo_item_normal));
        dividerTextView.setTextColor(themeColors.dividerTextColor);
        subInfoView.setTextColor(themeColors.userIntroductionColor);
        contentView.setTextColor(themeColors.commentContentColor);
        replyClickView.setBackgroundResource(R.drawable.sylato_item_selector);
        moreReplyView.setTextColor(themeColors.moreTextColor);
    }

    /**
     * A null model or one equal to the current one returns at once, leaving the row as it is. Use
     * refreshReplyPosts to update the replies of the model already bound.
     */
    public void bindComment(final GroupPostCommentModel post, int poisition, String dividerText) {
        if (post == null || post.equals(postModel))
            return;

        postModel = post;

        floorIndex = poisition;

        this.dividerText = dividerText;
        updateDividerText(poisition, dividerText);
        bindAuthorAvatar(post);

        subInfoView.setText(postTextHelper.buildFloorInfo(postModel, getContext()));

        contentView.setVisibility(View.VISIBLE);
        // With no text, the content line is hidden and the image gets fresh wrap-content params
        // with a 10 px top margin. adjustImageSize later changes only their width and height, so
        // the margin stays.
        if (TextUtils.isEmpty(post.getContent())) {
            contentView.setText(null);
            contentView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0,10,0,0);
            commentImageView.setLayoutParams(layoutParams);
        } else {
            String text = post.getContent();
            contentView.setText(text);
            // Leaves each matched link text unchanged.
            Linkify.TransformFilter filter = new Linkify.TransformFilter() {
                @Override
                public final String transformUrl(Matcher match, String url) {
                    new StringBuilder().append("url: ").append(url);
                    return match.group();
                }
            };
            // urlRedirect reaches the link helper only if setUrlRedirect was called before this
            // bind.
            TextLinkHelper.addLinks(contentView, null, null, filter, getContext(), urlRedirect);
        }

        // Clears any progress display and cancels the previous image task before the new image is
        // chosen, so nothing carries over from the last comment.
        commentImageView.setPadding(1,1,1,1);
        imageProgressBar.reset();
        imageProgressBar.setVisibility(View.GONE);
        ImageLoaderHelper.cancelDisplayTask2(commentImageView);

        final ArrayList<ArticleMediaModel> mediaList = postModel.getMedias();
        // Only the first media item is shown inline. Tapping it opens the viewer with every media
        // item.
        if (mediaList!=null && mediaList.size() > 0 && mediaList.get(0) != null) {
            ArticleMediaModel curMediaItem = mediaList.get(0);
            commentImgUrl = ImageUrlSelector.getInstance(context).getDisplayUrl(curMediaItem, true);
            ImageSizeTask imageTask = new ImageSizeTask(postModel, curMediaItem.getW(), curMediaItem.getH());
            // On the very first bind no row has been measured yet, so sizing is posted to run
            // after layout. Every later bind, in any instance, loads straight away.
            if (itemWidth == -1) {
                // the item width is only known after layout
                replyClickView.post(imageTask);
            } else {
                loadImage(commentImageView, commentImgUrl, curMediaItem.getW(), curMediaItem.getH());
            }
            commentImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the viewer list from all media, mapping each item's three URLs to
                    // title, url and note, and opens it at index 0.
                    ArrayList<PhotoScanBaseData> dataList = new ArrayList<PhotoScanBaseData>();
                    for (int index = 0; index < mediaList.size(); index++) {
                        ArticleMediaModel mediaModelItem = mediaList.get(index);
                        PhotoScanBaseData photoData = new PhotoScanBaseData();
                        photoData.setTitle(mediaModelItem.getUrl());
                        photoData.setUrl(mediaModelItem.getM_url());
                        photoData.setNote(mediaModelItem.getRaw_url());
                        dataList.add(photoData);
                    }
                    Intent startIntent = PhotoScanModerateActivity.createIntent(context,dataList,0);
                    startIntent.putExtra("type",2);
                    ((Activity)context).startActivityForResult(startIntent, 777);
                    ActivityTransitions.pushLeftIn((Activity) context);
                }
            });
        } else {
            // With no media the URL is cleared, so a later ImageSizeTask or loadImage hides the
            // image instead of loading a stale one.
            commentImgUrl = null;
            commentImageView.setVisibility(View.GONE);
        }

        // Replies are bound before the deletion check, so for a deleted comment applyDeletedColors
        // then overrides the reply colors set here.
        bindReplyPosts(post);

        final SnsUserModel author = post.getAutherInfoObj();
        // A deleted comment gets the inactive name and colors. A live one gets the theme back plus
        // the colors recorded at inflate, since the row may have shown a deleted comment before.
        if (post.hasDeleting()) {
            applyDeletedColors();
            SpannableStringBuilder builder = postTextHelper.buildUserNameWithTag(author, true, getContext(), authorNameView);
            authorNameView.setText(builder);
        } else {
            SpannableStringBuilder builder = postTextHelper.buildUserNameWithTag(author, false, getContext(), authorNameView);
            authorNameView.setText(builder);
            applyTheme();
            authorNameView.setTextColor(authorNameColors);
            for (TextView reply : replyTimeViews)
                reply.setTextColor(replyTimeColors);
        }
    }

    /**
     * Rebinds only the reply rows and the "more" count, and only when the given model equals the
     * bound one. Author, content, image and deleted coloring are left as they are.
     */
    public void refreshReplyPosts(GroupPostCommentModel post) {
        if(post!=null && post.equals(postModel)){
        	bindReplyPosts(post);
        }
    }

    /**
     * The parameter shadows the postModel field; the avatar is taken from the model passed in.
     */
    private void bindAuthorAvatar(GroupPostCommentModel postModel) {
        SnsUserModel authorModel = postModel.getAutherInfoObj();
        authorAvatarIcon.setValue(authorModel);
    }

    public PostCommentSwapListener getOnGroupPostLongClickListener() {
        return onGroupPostLongClickListener;
    }

    public PostCommentActionListener getOnReplyPostListener() {
        return replyPostListener;
    }

    /**
     * The next bindComment overwrites this. loadImage and a pending ImageSizeTask read the field
     * when they run.
     */
    public void setCommentImgUrl(String commentImgUrl) {
        this.commentImgUrl = commentImgUrl;
    }

    public void setOnGroupPostLongClickListener(PostCommentSwapListener l) {
        this.onGroupPostLongClickListener = l;
    }

    public void setOnReplyPostListener(PostCommentActionListener l) {
        this.replyPostListener = l;
    }

    public void setUrlRedirect(String urlRedirect) {
        this.urlRedirect = urlRedirect;
    }

    public void setmImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Posted to the row after layout so the row width can be measured before the first image is
     * sized.
     */
    class ImageSizeTask implements Runnable {

        GroupPostCommentModel postModel;
        int imageWidth,imageHeight;

        ImageSizeTask(GroupPostCommentModel postModel, int width, int height) {
            this.postModel = postModel;
            this.imageWidth = width;
            this.imageHeight = height;
        }

        @Override
        public void run() {
            // Measured only once for all instances. The height is computed as width / 3 * 4, with
            // the division first: a width of 601 gives 200 * 4 = 800.
            if (itemWidth <= 0) {
                itemWidth = replyClickView.getMeasuredWidth();
                itemHeight = itemWidth / 3 * 4;
            }
            new StringBuilder().append("itemWidth:").append(itemWidth).append(" itemHeight:").append(itemHeight);
            // Reads commentImgUrl when it runs, so it uses the URL from the latest bind together
            // with the size given when the task was created.
            loadImage(commentImageView, commentImgUrl, imageWidth, imageHeight);
        }
    }

}
