/*
 * Binds one post model into a list row built on BasePostListItemView: author avatar and name,
 * topic flag icon, either one large image or up to three thumbnails, a media count label, content
 * text, hot, comment and like counters, the date and a shared-topic card. bindModel works on its
 * own clone of the model and runs the update steps in a fixed order, while refresh redraws only
 * the counters, like state and date of the post already bound. Taps on the like, tag, send-status
 * and shared-topic views go to the listener together with the row position. setSendState swaps the
 * bottom bar for a progress view while a post is being sent.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.zalrito.future.R;
import app.social.PostSendTask;
import app.util.BitmapUtils;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleShareTopicModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostContentTipInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostSpecialModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostTagModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.components.SpannableTextBuilder;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import imageutil.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子列表条目View
 */

public class PostListItemView extends BasePostListItemView {

    public PostListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True when the full image may be shown without asking first: thumbnails are not in use,
     * AppService already has a local path for the m_url image, or hasBigImage is set. A false
     * result makes updateThumbnails show a download button instead of loading the image.
     */
    private boolean isMediaCached(ArticleMediaModel mediaModel) {
        // 不使用缩略图的情况下，下载一率显示
        // 如果使用了缩略图，检查缓存中是否有原图缓存
        return !imageLoader.shouldLoadMinUrl()||
                !TextUtils.isEmpty(AppService.getInstance().getPicPath(mediaModel.getM_url())) ||
                hasBigImage;
    }

    /**
     * Clone of the last bound model. Every update method reads this field rather than an argument,
     * so it must be set before they run, and refresh does nothing while it is null.
     */
    private GroupPostModel postModel;

    public void bindModel(GroupPostModel model, int position, final boolean isHighlight){
        // A null model leaves the row exactly as it was.
        if(model == null){
            return;
        }
        // When the new model equals the bound one, only the stored clone is replaced and no view
        // is redrawn, so changed counters in it are shown only after refresh().
        if(this.postModel != null){
            if(this.postModel.equals(model)){ // 相同数据只保存一份拷贝
                this.postModel = (GroupPostModel)model.clone();
                return;
            }
        }
        highlightEnabled = isHighlight;
        // Old bitmaps are released before the new model is stored, so a reused row does not keep
        // showing the previous post's pictures.
        recycleImages();
        clearInvisibleImages();
        // Stored before updateUserInfo and the other update calls, because they all read
        // postModel.
        this.postModel = (GroupPostModel) model.clone();
        this.position = position;

        updateUserInfo();
        SnsUserModel mPostCommentUserModel = model.getUserModel();
        ArrayList<GroupPostContentTipInfoModel> mPostContentTipModelList = model.getContentTipInfoModel();

        SpannableStringBuilder authorTitle = SpannableTextBuilder.getInstance().buildUserName(mPostCommentUserModel, this.getContext(), authorNameText);
        authorNameText.setText(authorTitle);

        hideImageViews();

        updateTopicTag();
        // Without special info, the count label appears only at four or more media and thumbnails
        // are capped by the list size. With special info, item_type caps the thumbnails and the
        // label threshold is one more than that cap. Example: 3 media with item_type 2 gives
        // min(3,2)+1 = 3, and 3 media meet it, so the label reads "3".
        if (model.getSpecialInfoModel() == null) {
            updateMediaCount(4);
            contentProgressBar.setVisibility(GONE);
            tagText.setVisibility(GONE);
            updateThumbnails(postModel.getThumbnailMedias().size());
        } else {
            GroupPostSpecialModel specialInfoModel = model.getSpecialInfoModel();
            updateThumbnails(specialInfoModel.getItem_type());
            updateMediaCount(Math.min(postModel.getThumbnailMedias().size(),specialInfoModel.getItem_type())+1);
            // The discussion title is shown as "#title", and a tap on it reaches onButton1Click.
            if(!TextUtils.isEmpty(specialInfoModel.getDiscussion_title())){
                tagText.setVisibility(VISIBLE);
                tagText.setText("#" + specialInfoModel.getDiscussion_title());
                tagText.setOnClickListener(this);
            }else{
                tagText.setVisibility(GONE);
            }
        }
        setContent(postModel.getContent(), mPostContentTipModelList);
        updatePostCount();
        updateHotNum();
        updateLikeState();
        onBindDone();

        updateDate();
        updateShareTopic();
    }
    /**
     * Returns the first thumbnail media, or null when the list is null or empty.
     */
    private ArticleMediaModel getItemMedia(){
        ArrayList<ArticleMediaModel> mediaModels = postModel.getThumbnailMedias();

        if(mediaModels == null || mediaModels.isEmpty()){
            return null;
        }else{
            return mediaModels.get(0);
        }
    }

    /**
     * Partial redraw that leaves the images, text and topic views as they are.
     */
    public void refresh() {
        if(this.postModel == null){
            return;
        }
        updatePostCount();
        updateHotNum();
        updateLikeState();
        updateDate();
    }

    protected void updateUserInfo() {
        SnsUserModel userModel = postModel.getUserModel();
        authorAvatar.setValue(userModel);
    }

    @Override
    public void onClick(View v) {
        // Each tappable child is told apart by its view id. Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.post_list_item_button3_rl: {
                onLikeButtonClick();
                break;
            }
            case R.id.post_list_tag_tv: {
                if (listener != null) {
                    listener.onButton1Click(this, position);
                }
                break;
            }
            case R.id.post_list_send_status_v: {
                onSendStatusClick();
                break;
            }
            case R.id.shareto_topic_item_parent:{
                if(listener != null){
                    listener.onButton2Click(this, position);
                }
                break;
            }
        }
    }

    /**
     * 点击赞按钮
     */
    private void onLikeButtonClick() {
        // The listener is told first, and the animation plays whether or not a listener is set.
        if (listener != null) {
            listener.onButton3Click(this, position);
        }
        playLikeAnimation();
    }

    private void onSendStatusClick() {
        if (listener != null) {
            listener.onContentClick(this, position);
        }
    }

    private void onBindDone() {
    }

    /**
     * 更新赞图标
     */
    private void updateLikeIcon() {
        // isLike is a string flag: only "1" counts as liked, and any other value, null included,
        // counts as not liked.
        if ("1".equals(postModel.getIsLike())) {
            button3Icon.setImageResource(R.drawable.ic_post_list_like_pressed);
        } else {
            button3Icon.setImageResource(R.drawable.ic_post_list_like_normal);
        }
    }

    private void updateLikeTextColor() {
        if ("1".equals(postModel.getIsLike())) {
            button3Text.setTextColor(getResources().getColor(R.color.post_list_text_select_color));
        } else {
            button3Text.setTextColor(getResources().getColor(R.color.post_list_item_count_text_color));
        }
    }

    /**
     * 更新赞数目
     */
    private void updateLikeNum() {
        String likeNum = postModel.getLikeNum();
        setCountText(button3Text, likeNum);
    }

    /**
     * 修正likeNum与isLike的关系
     */
    private void fixLikeState() {
        // A count that does not parse stays 0. For example, "abc" or null leaves likeNum at 0 and
        // forces isLike to "0", so the heart is never shown as liked when there are no likes. This
        // changes the bound clone, not the caller's model.
        int likeNum = 0;
        try {
            likeNum = Integer.parseInt(postModel.getLikeNum());
        } catch (Exception e) {
        }
        if (likeNum <= 0) {
            postModel.setIsLike("0");
        }
    }

    /**
     * 更新赞状态
     */
    private void updateLikeState() {
        // fixLikeState must run first, because the icon and text color read the isLike value that
        // it may reset.
        fixLikeState();
        updateLikeNum();
        updateLikeIcon();
        updateLikeTextColor();
    }

    /**
     * 播放赞动画
     */
    private void playLikeAnimation() {
        if (button3Icon != null) {
            Animation likeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_post_list_item_like);
            button3Icon.startAnimation(likeAnimation);
        }
    }

    /**
     * 更新缩略图
     *
     * @param maxCount 缩略图最大数（具体数量以实际帖子的为准）
     */
    private void updateThumbnails(final int maxCount) {
        List<ArticleMediaModel> mediaModelList = postModel.getThumbnailMedias();
        // With no media, every image view is left as bindModel's earlier steps set it.
        if (mediaModelList == null || mediaModelList.isEmpty()) {
            return;
        }
        // More than three media collapse to one large image. Otherwise up to three thumbnails are
        // shown, and both cases are capped by maxCount. Examples: 5 media with maxCount 4 gives 1;
        // 2 media with maxCount 4 gives 2; 3 media with maxCount 2 gives 2.
        final int count = Math.min(mediaModelList.size() > 3 ? 1 : mediaModelList.size(), maxCount);

        // 恢复ImageView的原始大小与策略
        imageContentView.setHeightWidthRatio(-1);
        contentProgressBar.setHeightWidthRatio(-1);
        imageContentView.setVisibility(VISIBLE);
        contentImage1.setVisibility(VISIBLE);
        if (count == 1) {
            final ArticleMediaModel mediaModel = mediaModelList.get(0);
            // In the single-image case, the container and the progress bar both take the
            // height-to-width ratio that BitmapUtils derives from this media.
            float ratio = BitmapUtils.getAspectRatio(mediaModel, 0.75f, true);
            imageContentView.setHeightWidthRatio(ratio);
            contentProgressBar.setHeightWidthRatio(ratio);
            imageContentView.setImageRatio(PostItemImageView.AspectRatio.B4to3);
            contentImage1.setVideo(mediaModel.isVideo());
            // 判断原图缓存
            if (!isMediaCached(mediaModel)) {
                // The picture stays invisible until the download button is tapped. The tap hides
                // the button and loads m_url, and the return skips the normal load.
                contentImage1.setVisibility(INVISIBLE);
                imageContentView.showDownloadButton();
                imageContentView.getDownloadIV().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageContentView.hideDownloadButton();
                        loadImage(contentImage1, mediaModel.getM_url(), count);
                    }
                });
                return;
            }
            imageContentView.getDownloadIV().setVisibility(INVISIBLE);
            String defaultUrl = mediaModel.getUrl();
            String bigUrl = mediaModel.getM_url();
            // Reaching this line with thumbnails enabled and no big image means isMediaCached
            // found a local copy of m_url, so m_url is loaded. In every other case the url field
            // is loaded.
            if (imageLoader.shouldLoadMinUrl() && !hasBigImage) {
                loadImage(contentImage1, bigUrl, count);
            } else {
                loadImage(contentImage1, defaultUrl, count);
            }
            return;
        }
        // Two or three tiles use square cells. Each tile loads minUrl when thumbnails are enabled,
        // and m_url otherwise.
        imageContentView.setImageRatio(PostItemImageView.AspectRatio.A1to1);
        for (int i = 0; i < count; i++) {
            ArticleMediaModel mediaModel = mediaModelList.get(i);
            String defaultUrl = mediaModel.getM_url();
            if (imageLoader.shouldLoadMinUrl()) {
                defaultUrl = mediaModel.getMinUrl();
            }
            // The index picks the image view. The second and third views and their dividers are
            // changed only when that index is reached.
            if (i == 0) {
                contentImage1.setAspectRatioMode(PostItemImageView.AspectRatio.A1to1);
                contentImage1.setVideo(mediaModel.isVideo());
                loadImage(contentImage1, defaultUrl, count);
            } else if (i == 1) {
                imageDivider1.setVisibility(INVISIBLE);
                contentImage2.setVisibility(VISIBLE);
                contentImage2.setVideo(mediaModel.isVideo());
                loadImage(contentImage2, defaultUrl, count);
            } else if (i == 2) {
                imageDivider2.setVisibility(INVISIBLE);
                contentImage3.setVisibility(VISIBLE);
                contentImage3.setVideo(mediaModel.isVideo());
                loadImage(contentImage3, defaultUrl, count);
                // The third tile is the last possible one, since count never exceeds 3.
                return;
            }
        }
    }

    /** 更新话题分享条目*/
    private void updateShareTopic(){
        // Without a shared topic, the card is hidden and its click listener removed. With one, an
        // empty author hides the label and an empty picture URL falls back to the default icon.
        ArticleShareTopicModel topicShareTopicModel = postModel.getArticleShareTopicModel();
        if(topicShareTopicModel == null){
            shareToTopicParent.setOnClickListener(null);
            shareToTopicParent.setVisibility(GONE);
        }else{
            shareToTopicParent.setVisibility(VISIBLE);
            shareToTopicParent.setOnClickListener(this);
            shareToTopicTitle.setText(topicShareTopicModel.getTitle());
            String topicName = topicShareTopicModel.getAuthor();
            if(TextUtils.isEmpty(topicName)){
                shareToTopicLabel.setVisibility(GONE);
            }else{
                shareToTopicLabel.setVisibility(VISIBLE);
                shareToTopicLabel.setText(topicName);
            }
            String topicIconPic = topicShareTopicModel.getPic();
            if(TextUtils.isEmpty(topicIconPic)){
                shareToTopicIcon.setImageResource(R.drawable.ic_shareto_topic_default);
            }else {
                ImageLoaderHelper.displayImageWithContext(topicIconPic, shareToTopicIcon, imageOptions, getContext());
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The click listeners are wired once the inflated children exist.
        bindButtonClicks();
    }

    /**
     * 更新话题
     */
    protected void updateTopicTag() {
        // Only the first topic tag's icon is used. No tags, or an empty icon URL, hides the flag.
        List<GroupPostTagModel> topicTags = postModel.getTopicTags();
        String iconUrl = null;
        if (topicTags != null && !topicTags.isEmpty()) {
            iconUrl = topicTags.get(0).getIcon();
        }
        // 更换旗帜图标
        Object tag = flagIcon.getTag();
        // The tag holds the URL of the last icon that finished loading, so the same URL skips a
        // reload. The tag is cleared before a new load and set only on completion, so a load that
        // never completes is tried again on the next bind.
        if (tag == null || !tag.equals(iconUrl)) {
            if(!TextUtils.isEmpty(iconUrl)){
                flagIcon.setTag(null);
                flagIcon.setVisibility(VISIBLE);
                ImageLoaderHelper.displayImageWithListener(iconUrl, flagIcon, null, getContext(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        if (flagIcon != null) {
                            flagIcon.setTag(imageUri);
                        }
                    }

                });
            }else{
                flagIcon.setTag(null);
                flagIcon.setVisibility(GONE);
            }
        }
    }

    /**
     * 更新帖子数目
     */
    private void updatePostCount() {
        String postCount = postModel.getPostCount();
        setCountText(button2Text, postCount);
    }

    /**
     * 更新热度数目
     */
    private void updateHotNum() {
        String hotNum = postModel.getHotNum();
        setCountText(button1Text, hotNum);
    }

    protected void updateMediaCount(final int maxCount) {
        List<ArticleMediaModel> mediaModelList=postModel.getThumbnailMedias();
        // The label is hidden when the list is null, shorter than maxCount, or its first url is
        // blank. Otherwise it shows the full list size, not the number of tiles drawn.
        if (mediaModelList == null || mediaModelList.size() < maxCount || mediaModelList.get(0).getUrl() == null || mediaModelList.get(0).getUrl().trim().equals("")) {
            imageCountText.setVisibility(GONE);
            return;
        } else {
            imageCountText.setText(String.valueOf(mediaModelList.size()));
            imageCountText.setVisibility(VISIBLE);
        }
    }

    /**
     * 更新更新日期
     */
    protected void updateDate() {
        timeText.setText(postModel.getListDateDiscribe());
    }

    /**
     * 设置发送状态
     *
     * @param isSending 是否显示发送中状态
     * @param newState  状态
     *
     * @param errorMsg 错误信息
     * @param percent 进度
     */
    public void setSendState(boolean isSending, PostSendTask.TaskState newState,
                             String errorMsg, int percent) {
        // The name width is adjusted first. The state views are switched after that.
        updateMaxWidth(isSending, errorMsg);
        if (isSending) {
            showSendState(newState, errorMsg, percent);
        } else {
            showSendDone();
        }
    }

    /**
     * 更新作者名的最大宽度
     */
    private void updateMaxWidth(final boolean isSending, final String errorMsg) {
        // Posted to the name view's queue so the widths read below are the measured ones after
        // layout.
        authorNameText.post(new Runnable() {
            @Override
            public void run() {
                int viewWidth = PostListItemView.this.getWidth();
                int timeWidth = PostListItemView.this.timeText.getWidth();
                // Example with a 500px row and a 100px time text: the limit is 300 normally and
                // 200 while sending. An error of 20 chars against a 5-char time text gives 5
                // lines, and 5*100 = 500 > 400, so the limit drops to 100. The limit never falls
                // below the time width, and it is not applied while it is 0 (not yet measured).
                int maxWidth = (int) (3 * viewWidth / 5.0);
                if (isSending) {
                    maxWidth = (int) (2 * viewWidth / 5.0);
                    CharSequence timeText = PostListItemView.this.timeText.getText();
                    if (errorMsg != null && timeText != null && timeText.length() > 0) {
                        int addLine = errorMsg.length() / timeText.length() + 1;
                        if (addLine * timeWidth > (int) (4 * viewWidth / 5.0)) {
                            maxWidth = timeWidth;
                        }
                    }
                }
                if (maxWidth < timeWidth && timeWidth > 0) {
                    maxWidth = timeWidth;
                }
                if (maxWidth > 0) {
                    authorNameText.setMaxWidth(maxWidth);
                }
            }
        });
    }
    private void showSendDone() {
        // Brings back the bottom bar, flag and divider, resets the status view to done with an
        // empty message and -1 percent, then hides it.
        bottomBar.setVisibility(View.VISIBLE);
        flagLayout.setVisibility(View.VISIBLE);
        divider2.setVisibility(VISIBLE);
        divider3.setVisibility(GONE);
        sendStatusView.updateStatus(PostSendTask.TaskState.STATE_DONE, "", -1);
        sendStatusView.setVisibility(GONE);
    }

    private void  showSendState(PostSendTask.TaskState newState, String errorMsg, int percent){
        flagLayout.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        divider2.setVisibility(GONE);
        divider3.setVisibility(INVISIBLE);
        sendStatusView.setVisibility(View.VISIBLE);
        sendStatusView.updateStatus(newState, errorMsg, percent);
        // The tag label is hidden too. Only a later bindModel shows it again.
        tagText.setVisibility(GONE);
    }

}
