/*
 * Shows one highlighted comment card with avatar, author name, like count and the comment text
 * wrapped in quote drawables inside a two-line ellipsizing view. setItemValue binds the only
 * comment or, in a list, the one with the largest numeric comment time; an empty list or a null
 * comment hides the card. Through EventBus the view reacts to skin changes, which swap day and
 * night colors and quote drawables, and to TitledFlag events whose title equals the bound comment
 * pk, which update the like display. It registers while inflating, again on attach if needed, and
 * unregisters on detach.
 */
package com.zalrito.SYLATO_Phone.view.recommend.goodcomment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.GoodCommentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentUtils;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentBuilder;
import com.zalrito.SYLATO_Phone.view.snspro.EllipsizingTextView;
import com.zalrito.SYLATO_Phone.view.snspro.SnsAvatarIcon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import app.emoticon2.EmoticonUtils;

import app.util.ImageOptions;

import imageutil.ImageLoaderHelper;

import span.QuoteSpan;

import de.greenrobot.event.EventBus;

import app.executor.AppSettings;

import app.event.TitledFlag;
import event.SkinChangeEvent;

public class GoodCommentItemView extends ConstraintLayout {

    private TextView likeView;
    private TextView authorView;
    private EllipsizingTextView contentView;
    private SnsAvatarIcon avatarView;
    private ImageView specialIconView;
    private View separatorView;
    /**
     * Count from the model; when the local liked record holds this comment, one is added for
     * display.
     */
    private int likeCount;
    /**
     * Key for the local liked record and for matching TitledFlag events; cleared to an empty
     * string when the card is emptied.
     */
    private String commentPk;
    private SnsUserModel author;
    private int leftQuoteRes;//左引号
    private int rightQuoteRes;//右引号
    private DisplayImageOptions displayOptions;
    private ImageLoadingListener imageLoadingListener;


    public GoodCommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GoodCommentItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Circle-cropped avatar-style options decoding to RGB_565, which keeps no alpha and uses two
     * bytes per pixel.
     */
    private DisplayImageOptions getDisplayImageOptions() {
        return ImageOptions.createCircleBuilder()
                .extraForDownloader(ImageOptions.createDecoderListener()).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Picks the night or day quote ids and rebuilds the ellipsis suffix with them; bindComment and
     * the skin handlers call it before content is rebuilt, so later spans use the matching
     * drawables.
     */
    private void updateQuoteResources() {
        if (AppSettings.isNightModel(getContext())) {
            leftQuoteRes = R.drawable.ic_good_comment_left_quotation_night;
            rightQuoteRes = R.drawable.ic_good_comment_right_quotation_night;
        } else {
            leftQuoteRes = R.drawable.ic_good_comment_left_quotation;
            rightQuoteRes = R.drawable.ic_good_comment_right_quotation;
        }
        if (contentView != null) {
            // The last character, a full-width space after the ellipsis, is replaced by the right
            // quote drawable. The suffix is rebuilt here with the drawable of the current mode.
            SpannableString quoteSuffixText = new SpannableString("……　");
            int len = quoteSuffixText.length();
            quoteSuffixText.setSpan(new QuoteSpan(getContext(), rightQuoteRes, 0), len - 1, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.setSpannableEllipsize(quoteSuffixText);
        }
    }

    @ColorInt
    private int resolveColor(@ColorRes int colorIntegr ){
        if (this.getContext() !=null){
            return ContextCompat.getColor(this.getContext(),colorIntegr);
        }
        return Color.WHITE;
    }

    /**
     * Returns the index of the largest parsed comment time; null entries and unparsable times
     * count as 0, ties keep the earlier entry, and a list whose times are all 0 or negative yields
     * 0. Example: times "5", "x", "9" give index 2. An empty list yields -1.
     */
    private int findLatestCommentIndex(@NonNull List<GoodCommentModel> list){
        int index = -1;
        long max=0;
        long num=0;
        for (int i = 0; i < list.size() ; i++) {
            if (i==0){
                index=0;
            }
            try {
                //找出最大的index
                num=list.get(i)!=null?Long.parseLong(list.get(i).getCommentTime()):0;
            }catch (Exception e){
                num=0;
            }
            if (max<num){
                max=num;
                index=i;
            }
        }
        return index;
    }

    /**
     * Registers with EventBus here as well as on attach; onAttachedToWindow checks isRegistered,
     * so the view is not registered twice.
     */
    private void initView(Context context) {
        inflate(context, R.layout.list_good_comment_item, this);
        EventBus.getDefault().register(this);
        avatarView = (SnsAvatarIcon) findViewById(R.id.good_comment_avatar);
        avatarView.setClickable(false);
        authorView = (TextView) findViewById(R.id.good_comment_author);
        specialIconView = (ImageView) findViewById(R.id.good_comment_special_icon);
        likeView = (TextView) findViewById(R.id.good_comment_like);
        contentView = (EllipsizingTextView) findViewById(R.id.good_comment_content);
        updateQuoteResources();
        contentView.setMaxLines(2);
        separatorView = findViewById(R.id.good_comment_separator);
    }

    /**
     * Hides the card and resets the like count and pk; the author field and avatar are left
     * unchanged.
     */
    private void clearContent() {
        setVisibility(View.GONE);
        likeCount = 0;
        commentPk = "";
        EmoticonUtils.clearText(contentView);
        if (likeView != null) {
            likeView.setText("");
        }
        if (authorView != null) {
            authorView.setText("");
        }
    }

    /**
     * Fields are stored first because refreshLikeState reads commentPk and likeCount and
     * switchAppSkin reads author; quote ids are refreshed before setContent so the posted text
     * build uses the current mode.
     */
    private void bindComment(String commentPk, int likeCount, String content, SnsUserModel author) {
        this.likeCount = likeCount;
        this.commentPk = commentPk;
        this.author = author;
        updateQuoteResources();
        refreshLikeState();
        setAuthor(author);
        switchAppSkin();
        setContent(content);
    }

    private void refreshLikeState() {
        // Liked when the locally stored set of liked comment pks contains this comment's pk.
        setLikeButton(CommentUtils.getAllCommentLikedRecorder(getContext()).contains(commentPk));
    }

    private void setAuthor(SnsUserModel author) {
        if (avatarView!=null){
            avatarView.loadUserIcon(author==null?new SnsUserModel():author,false);
        }

        if (authorView!=null){
            authorView.setText(author==null?"":author.getName());
        }
    }

    /**
     * Pads the content with one full-width space on each side; those two characters later carry
     * the left and right quote spans. The build is posted, so setContentTextView runs after the
     * current main-thread work and reads the quote ids in effect at that moment.
     */
    private void setContent(String content){
        if (contentView==null){
            setVisibility(GONE);
            return;
        }
        if (TextUtils.isEmpty(content)){
            contentView.setText("");
            setVisibility(GONE);
            return;
        }
        final String commentContent = "　" + content + "　";
        setVisibility(View.VISIBLE);
        contentView.post(new Runnable() {
            @Override
            public void run() {
                setContentTextView(commentContent);
            }
        });
    }

    /**
     * The left quote replaces the first padding character and the right quote the last. The third
     * QuoteSpan argument is 2 on the left always, and 2 on the right only when the text lays out
     * in fewer than two lines, e.g. a one-line comment gets 2 on both and a two-line one gets 0 on
     * the right.
     */
    private void setContentTextView(String commentContent) {
        if (contentView==null||TextUtils.isEmpty(commentContent)){
            return;
        }
        Spannable spannable = CommentBuilder.setEmotionContent(contentView, commentContent);
        spannable.setSpan(new QuoteSpan(getContext(), leftQuoteRes, 2), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int recyleSize=0;
        if (contentView.getLayoutForText(commentContent).getLineCount() < 2) {
            recyleSize = 2;
        }
        int contentLen = commentContent.length();
        spannable.setSpan(new QuoteSpan(getContext(), rightQuoteRes, recyleSize), contentLen - 1, contentLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setText(spannable);
    }

    /**
     * When liked, the count is always shown as likeCount + 1, e.g. stored 4 displays 5; when not
     * liked, it is shown only if above zero and hidden otherwise.
     */
    private void setLikeButton(boolean liked) {
        if (likeView == null) {
            return;
        }
        if (liked) {
            likeView.setVisibility(View.VISIBLE);
            likeView.setText(String.format(getResources().getString(R.string.good_comment_like), likeCount + 1));
        } else {
            if (likeCount > 0) {
                likeView.setText(String.format(getResources().getString(R.string.good_comment_like), likeCount));
                likeView.setVisibility(View.VISIBLE);
            } else {
                likeView.setVisibility(View.GONE);
            }
        }
    }

    private void setSpecialIcon(String specialIconUrl) {
        if (specialIconView==null){
            return;
        }
        ImageLoaderHelper.cancelDisplayTask2(specialIconView);
        if (TextUtils.isEmpty(specialIconUrl)){
            specialIconView.setImageResource(R.drawable.ic_good_comment);
            specialIconView.setTag(null);
            return;
        }
        if (specialIconUrl.equals(specialIconView.getTag())){
            return;
        }

        if (displayOptions==null){
            displayOptions = getDisplayImageOptions();
        }
        if (imageLoadingListener==null){
            imageLoadingListener = new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (specialIconView!=null){
                        specialIconView.setTag(null);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (specialIconView!=null){
                        specialIconView.setImageResource(R.drawable.ic_good_comment);
                        specialIconView.setTag(null);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (specialIconView!=null){
                        specialIconView.setImageBitmap(loadedImage);
                        specialIconView.setTag(imageUri);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    if (specialIconView!=null){
                        specialIconView.setImageResource(R.drawable.ic_good_comment);
                        specialIconView.setTag(null);
                    }
                }
            };
        }
        ImageLoaderHelper.displayImageWithListener(specialIconUrl,specialIconView,
                displayOptions,getContext(),imageLoadingListener);
    }



    /**
     * Delivered as a SkinChangeEvent; rebuilds the quote marks and re-applies day or night colors.
     */
    public void onEventMainThread(SkinChangeEvent skinChangeEvent) {
        updateQuoteResources();
        switchAppSkin();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            updateQuoteResources();
            refreshLikeState();
            switchAppSkin();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }


    public void setItemValue(List<GoodCommentModel> commentModelList) {
        //如果为空，则界面显示空。否则取列表中最新一条评论
        if (commentModelList==null||commentModelList.isEmpty()){
            clearContent();
        }else if (commentModelList.size()==1){
            setItemValue(commentModelList.get(0));
        }else {
            // For several comments the latest by time is chosen; index is -1 only for an empty
            // list, which the first branch already handles.
            int index = findLatestCommentIndex(commentModelList);
            if (index>=0) {
                setItemValue(commentModelList.get(index));
            }
        }
    }

    /**
     * A null entry empties and hides the card the same way an empty list does.
     */
    private void setItemValue(GoodCommentModel comment){
        if (comment==null){
            clearContent();
            return;
        }
        bindComment(comment.getPk(),comment.getLikeInt(),
                comment.getComment(),comment.getUser());
    }

    /**
     * Applies night or day colors to the separator, like, author and content views, then reloads
     * the avatar for the stored author.
     */
    public void switchAppSkin() {
        if (separatorView!=null){
            separatorView.setBackgroundColor(
                    resolveColor(AppSettings.isNightModel(getContext())?
                            R.color.divider_color_night:R.color.divider_color));
        }

        if (likeView!=null){
            likeView.setTextColor(AppSettings.isNightModel(getContext())?
                    resolveColor(R.color.hot_good_comment_like_color_night):
                    resolveColor(R.color.hot_good_comment_like_color));
        }

        if (authorView!=null){
            authorView.setTextColor(AppSettings.isNightModel(getContext())?
                    resolveColor(R.color.hot_good_comment_author_color_night):
                    resolveColor(R.color.hot_good_comment_author_color));
        }

        if (contentView!=null){
            contentView.setTextColor(AppSettings.isNightModel(getContext())?
                    resolveColor(R.color.hot_good_comment_content_color_night):
                    resolveColor(R.color.hot_good_comment_content_color));
        }
        if (avatarView!=null){
            avatarView.loadUserIcon(author,false);
        }
    }

    /**
     * Matches on the bound pk and applies the event's checked state as liked; an empty title never
     * matches, so after clearContent sets the pk to an empty string no event changes the card.
     */
    public void onEventMainThread(TitledFlag titledFlag) {
        if (titledFlag!=null&&!TextUtils.isEmpty(titledFlag.title)
            &&titledFlag.title.equals(commentPk)){
            setLikeButton(titledFlag.checked);
        }
    }
}
