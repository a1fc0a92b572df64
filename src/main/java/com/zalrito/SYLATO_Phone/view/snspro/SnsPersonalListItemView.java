/*
 * Shows one row of a personal SNS feed list, with a date and action header, rich content text and
 * one of three body areas: post images, a link card or a deleted-card notice. The constructors
 * inflate the row layout into this view, onFinishInflate looks up the children and registers click
 * listeners, and bind() fills them from a FeedModel. bind does nothing when the model equals the
 * one already shown. Otherwise it cancels pending image loads, stores a clone and runs the date,
 * content and status binders in that order. Taps go through onClick and open full content, a
 * recommend item (using the track info from setTrackInfo) or a delete dialog. Most binders return
 * early when the model or a view they need is null.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FixedDialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.zalrito.future.R;

import app.analytics.StatsManager;
import app.config.AppSettings;
import app.emoticon2.EmoticonUtils;
import app.util.BitmapUtils;
import app.util.StringHelper;
import common.GlideHelper;
import imageutil.ImageLoaderHelper;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsDeleteTipsModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsPersonalCardModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentBuilder;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.FlagDrawableSpan;
import com.zalrito.SYLATO_Phone.view.components.SpannableTextBuilder;
import com.zalrito.SYLATO_Phone.view.components.SylatoBoldTextView;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.photo.content.PhotoScanModerateActivity;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoScanBaseData;
import com.zalrito.SYLATO_Phone.view.post.PostItemImageView;

import java.util.ArrayList;
import java.util.List;

public class SnsPersonalListItemView extends ConstraintLayout implements View.OnClickListener {

    private SylatoBoldTextView dateTextView;
    private SylatoTextView actionTextView;
    private EllipsizingTextView contentTextView;
    private View postImageArea;
    private SylatoTextView imageCountTextView;
    private SylatoTextView postPositionTextView;
    private View cardArea;
    private SylatoBoldTextView cardTitleTextView;
    private SylatoTextView cardSubtitleTextView;
    private RoundedImageView cardImageView;
    private SylatoTextView cardPositionTextView;
    /**
     * Updated on every bind, even when the model is unchanged; the delete dialog is not shown
     * while it is empty.
     */
    private String pageUid;
    private PostItemImageView firstImageView;
    private ImageView secondImageView;
    private ImageView thirdImageView;
    private View firstDivider;
    private View secondDivider;
    private View mediasArea;
    private ImageView cardIconView;
    /**
     * Clone of the last bound model, used by isModelChanged and read again by the click handlers
     * when a tap happens.
     */
    private FeedModel currentModel;
    private ImageView deleteButton;
    /**
     * Null until setTrackInfo is called; passed as is to RecommendItemOpener.
     */
    private String trackSource;
    private String trackPage;
    /**
     * List position from bind, passed to the delete dialog.
     */
    private int itemPosition;
    private View deletedCardArea;
    private SylatoTextView deletedTextView;
    private View dividerView;
    private SylatoTextView yearHeaderTextView;

    public SnsPersonalListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SnsPersonalListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout's children are attached directly under this view during construction, so
     * onFinishInflate can find them with findViewById.
     */
    private void initView(@NonNull Context context) {
        ViewGroup.inflate(context, R.layout.sns_peronal_list_item_layout, this);
    }

    /**
     * Needs a non-empty pageUid and a tips model; the click is logged even when the context is not
     * a FragmentActivity and no dialog appears.
     */
    private void showDeleteDialog() {
        if (TextUtils.isEmpty(pageUid)
                || currentModel == null || currentModel.getTipsModel() == null) {
            return;
        }
        StatsManager.getInstance().logEvent(this.getContext(), "DeletePerPageClick", "");
        SnsDeleteTipsModel tipsModel = currentModel.getTipsModel();
        String title = getResources().getString(R.string.sns_delete_dialog_title);
        if (!TextUtils.isEmpty(tipsModel.getMsg())) {
            title = tipsModel.getMsg();
        }
        String operateMsg = "";
        if (!TextUtils.isEmpty(tipsModel.getOperateMsg())) {
            operateMsg = " " + tipsModel.getOperateMsg();
        }
        // The title defaults to the resource string unless the tips message is non-empty, and a
        // non-empty operate message gets a leading space, e.g. "abc" becomes " abc".
        FixedDialogFragment dialog = SnsDeleteDialogFragment.newInstance(currentModel.getFeed_id(), title, operateMsg, pageUid, itemPosition);
        Context context = this.getContext();
        if (context instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            dialog.show(fm, "SnsPersonalListItemView");
        }
    }

    /**
     * True makes the divider VISIBLE and false sets it GONE.
     */
    public void setDividerVisible(boolean dividerVisible) {
        // Before onFinishInflate has run, dividerView is null and the call has no effect.
        if (dividerView != null) {
            dividerView.setVisibility(dividerVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void bindDateAndAction() {
        if (currentModel == null || dateTextView == null || actionTextView == null) {
            return;
        }
        // An empty date or action text hides its view rather than showing an empty line.
        setTextOrHide(dateTextView, currentModel.getDate());
        setTextOrHide(actionTextView, currentModel.getAction_text());
    }

    /**
     * Needs the card model and all five card views, otherwise nothing changes. A cover image adds
     * a right margin to the title and subtitle; with no cover the image is hidden and both margins
     * are reset to 0.
     */
    private void bindCard() {
        if (currentModel == null || currentModel.getCardModel() == null || cardImageView == null || cardPositionTextView == null
                || cardTitleTextView == null || cardSubtitleTextView == null || cardIconView == null) {
            return;
        }
        SnsPersonalCardModel cardModel = currentModel.getCardModel();
        MarginLayoutParams layoutParams1 = (MarginLayoutParams) cardTitleTextView.getLayoutParams();
        MarginLayoutParams layoutParams2 = (MarginLayoutParams) cardSubtitleTextView.getLayoutParams();
        if (!TextUtils.isEmpty(cardModel.getCover())) {
            layoutParams1.rightMargin = getResources().getDimensionPixelOffset(R.dimen.sns_list_item_title_right_margin);
            layoutParams2.rightMargin = getResources().getDimensionPixelOffset(R.dimen.sns_list_item_title_right_margin);
            cardImageView.setVisibility(View.VISIBLE);
            loadImage(cardModel.getCover(), cardImageView);
        } else {
            cardImageView.setVisibility(View.GONE);
            layoutParams1.rightMargin = 0;
            layoutParams2.rightMargin = 0;
        }
        if (!TextUtils.isEmpty(cardModel.getIconUrl())) {
            cardIconView.setVisibility(View.VISIBLE);
            loadImage(cardModel.getIconUrl(), cardIconView);
        } else {
            cardIconView.setVisibility(View.GONE);
        }
        setTextOrHide(cardTitleTextView, cardModel.getTitle());
        setTextOrHide(cardSubtitleTextView, cardModel.getContent());
        // A single space is set instead of leaving the label alone, so a reused row never keeps
        // the previous item's category.
        String category = " ";
        if (!TextUtils.isEmpty(cardModel.getCategory())) {
            category = cardModel.getCategory();
        }
        cardPositionTextView.setText(category);
        // Title only: the title is centred vertically. Title and subtitle: the title sits at the
        // top and the subtitle at the bottom. In other cases gravity is not touched.
        if (TextUtils.isEmpty(cardModel.getContent()) && !TextUtils.isEmpty(cardModel.getTitle())) {
            cardTitleTextView.setGravity(Gravity.CENTER_VERTICAL);
        }
        if (!TextUtils.isEmpty(cardModel.getContent()) && !TextUtils.isEmpty(cardModel.getTitle())) {
            cardTitleTextView.setGravity(Gravity.TOP);
            cardSubtitleTextView.setGravity(Gravity.BOTTOM);
        }
    }

    private void bindStatus() {
        if (currentModel == null || cardArea == null || postImageArea == null || deletedCardArea == null) {
            return;
        }
        // The action type "discussion_post" wins over isDeleted, so a deleted discussion post
        // still shows its images; exactly one of the three areas ends up visible.
        if ("discussion_post".equals(currentModel.getAction_type())) {
            postImageArea.setVisibility(View.VISIBLE);
            cardArea.setVisibility(View.GONE);
            deletedCardArea.setVisibility(View.GONE);
            bindPost();
        } else if (currentModel.isDeleted()) {
            postImageArea.setVisibility(View.GONE);
            cardArea.setVisibility(View.GONE);
            deletedCardArea.setVisibility(View.VISIBLE);
            bindDeletedCard();
        } else {
            postImageArea.setVisibility(View.GONE);
            cardArea.setVisibility(View.VISIBLE);
            deletedCardArea.setVisibility(View.GONE);
            bindCard();
        }
    }

    /**
     * Skips the load when the view's tag already equals the URL; an empty URL shows the loading
     * placeholder instead of calling Glide.
     */
    private void loadImageIfChanged(@NonNull ImageView img, @NonNull String url) {
        Object tag = img.getTag();
        if (tag != null && tag.equals(url)) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            loadImage(url, img);
        } else {
            img.setImageResource(R.drawable.content_loading);
        }
    }

    private void bindContent() {
        if (currentModel == null || contentTextView == null) {
            return;
        }
        // Empty content is swapped for a single space so the span builders always receive some
        // text; the final visibility check below still looks at the original content.
        String feedContent = currentModel.getContent();
        if (TextUtils.isEmpty(feedContent)) {
            feedContent = " ";
        }

        ArrayList<Point> urlPoints = StringHelper.findMatchRanges("((https|http)://|www.)([a-zA-Z0-9~!@#%&_={}:;?,\\$\\^\\*\\+\\-\\|\\[\\]\\.\\/\\\\]+)",
                feedContent, null, 2);

        SpannableStringBuilder builder = SpannableTextBuilder.getInstance().buildContent(null,
                urlPoints, feedContent, getContext(), false, null);

        //内容图片不为空时，追加一个可点击查看图片的 icon
        if (!TextUtils.isEmpty(currentModel.getContentImageUrl())) {
            // The listener reads currentModel when tapped, so it always acts on the model bound at
            // that moment.
            FlagDrawableSpan.ClickListener clickListener = new FlagDrawableSpan.ClickListener() {
                @Override
                public void onClick(View view) {
                    String url = currentModel.getContentImageUrl();
                    if (!TextUtils.isEmpty(url)) {
                        openPhotoScan(SnsPersonalListItemView.this.getContext(), currentModel.getContentImageUrl());
                    }
                }
            };
            CharSequence flagSpan = SpannableTextBuilder.getInstance().buildFlagSpan(this.getContext(),
                    getResources().getDimensionPixelSize(R.dimen.sns_homepage_content_text_size), clickListener,
                    R.drawable.show_image_icon);
            builder.append(flagSpan);
        }

        contentTextView.setVisibility(View.VISIBLE);

        contentTextView.setText(CommentBuilder.setEmotionContent(contentTextView, builder));
        // A transparent highlight stops a background flash when a span is tapped.
        contentTextView.setHighlightColor(Color.TRANSPARENT);

        //追加省略文字的点击事件
        String ellipsisText = getResources().getString(R.string.ellipsizing_text_ellipsis);
        SpannableString ellipsisSpan = new SpannableString(ellipsisText);
        int length = ellipsisText.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.theme_blue_color));
        // Only the last four characters of the ellipsis string get the color and click spans; e.g.
        // a 7-character string gets spans on 3..7. A string shorter than four characters would
        // make start negative, and setSpan would throw.
        int start = length - 4;
        int end = length;
        ellipsisSpan.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The empty updateDrawState stops ClickableSpan from applying link color and underline, so
        // the blue ForegroundColorSpan stays as the only styling.
        ellipsisSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Casts the context to Activity, so this row must live in an Activity context.
                SnsNavigator.openFullContent((Activity) getContext(), currentModel);
            }

            @Override
            public void updateDrawState(TextPaint ds) {

            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTextView.setSpannableEllipsize(ellipsisSpan);
        contentTextView.setMaxLines(5);

        //内容为空时，隐藏空白 TextView
        if (TextUtils.isEmpty(currentModel.getContent()) && TextUtils.isEmpty(currentModel.getContentImageUrl())) {
            // The view is hidden only when there is neither text nor a content image.
            contentTextView.setVisibility(View.GONE);
        }
    }

    private void bindDeletedCard() {
        if (currentModel == null || deletedTextView == null) {
            return;
        }
        SnsPersonalCardModel cardModel = currentModel.getCardModel();
        // With no card content the text view keeps whatever text it had before.
        if (cardModel == null || TextUtils.isEmpty(cardModel.getContent())) {
            return;
        }
        deletedTextView.setText(cardModel.getContent());
    }

    /**
     * A null media list skips the whole post binding, including the category label; the label only
     * changes when a category model exists.
     */
    private void bindPost() {
        if (currentModel == null || currentModel.getMedias() == null || postPositionTextView == null) {
            return;
        }
        bindMedias();
        CategoryModel categoryModel = currentModel.getCategoryModel();
        if (categoryModel == null) {
            return;
        }
        setTextOrHide(postPositionTextView, categoryModel.getContent());
    }

    private void bindMedias() {
        if (mediasArea == null || firstImageView == null || secondImageView == null || thirdImageView == null) {
            return;
        }
        if (currentModel == null || firstDivider == null || secondDivider == null || imageCountTextView == null) {
            return;
        }
        List<ArticleMediaModel> medias = currentModel.getMedias();
        if (medias == null || medias.isEmpty()) {
            mediasArea.setVisibility(View.GONE);
            return;
        }
        mediasArea.setVisibility(View.VISIBLE);

        //超过 3 张时显示图片数量，且只展示第一张
        int size = medias.size();
        // More than three media show the total count and only the first image; e.g. 5 media set
        // the count to "5" and size to 1.
        if (size > 3) {
            imageCountTextView.setVisibility(View.VISIBLE);
            setTextOrHide(imageCountTextView, String.valueOf(size));
            size = 1;
        } else {
            imageCountTextView.setVisibility(View.GONE);
        }

        //只展示一张图片时，按图片比例调整 ImageView
        if (size == 1) {
            ArticleMediaModel mediaModel = medias.get(0);
            float widthHeightRadio = BitmapUtils.getAspectRatio(mediaModel, 0.75f, true);
            firstImageView.setHeightWidthRatio(widthHeightRadio);
            firstImageView.setAspectRatioMode(PostItemImageView.AspectRatio.B4to3);
        } else {
            firstImageView.setHeightWidthRatio(-1);
            firstImageView.setAspectRatioMode(PostItemImageView.AspectRatio.A1to1);
        }
        // bind has already hidden all three image views, so the loop only turns slots on. It stops
        // at the first null media or null URL, leaving later slots hidden.
        for (int j1 = 0; j1 < size; j1++) {
            ArticleMediaModel mediaModel = medias.get(j1);
            if (mediaModel == null) {
                break;
            }
            String mediaUrl = mediaModel.getM_url();
            if (mediaUrl == null) {
                break;
            }
            if (j1 == 0) {
                firstImageView.setVisibility(View.VISIBLE);
                firstImageView.setVideo(mediaModel.isVideo());
                loadImageIfChanged(firstImageView, mediaUrl);
            } else if (j1 == 1) {
                secondImageView.setVisibility(View.VISIBLE);
                // Dividers are set INVISIBLE, not GONE, so they keep their width as gaps between
                // images without drawing.
                firstDivider.setVisibility(View.INVISIBLE);
                loadImageIfChanged(secondImageView, mediaUrl);
            } else if (j1 == 2) {
                thirdImageView.setVisibility(View.VISIBLE);
                secondDivider.setVisibility(View.INVISIBLE);
                loadImageIfChanged(thirdImageView, mediaUrl);
                break;
            }
        }
    }

    private boolean isCurrentUser(@NonNull SnsUserModel userModel) {
        String uid = userModel.getUid();
        // A user with an empty uid never counts as the logged-in user.
        return !TextUtils.isEmpty(uid) && uid.equals(AppSettings.getInstance(getContext()).getLoginUid());
    }

    private void loadImage(@NonNull String url, @NonNull ImageView img) {
        // Loads through Glide without animation, center-cropped, and shows the error drawable when
        // loading fails.
        ImageLoaderHelper.attachListener(this.getContext(), GlideHelper.withContext(this.getContext()).load(url))
                .dontAnimate().error(R.drawable.sns_load_pic_err)
                .centerCrop().into(img);
    }

    /**
     * Hiding leaves the old text in place; it is replaced on the next non-empty call.
     */
    private void setTextOrHide(@NonNull TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    private void openPhotoScan(@NonNull Context context, @NonNull String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // Builds a one-image list in which the URL doubles as thumbnail and title, and opens it at
        // index 0.
        ArrayList<PhotoScanBaseData> imgLst = new ArrayList<>();
        PhotoScanBaseData scanBasicData = new PhotoScanBaseData();
        scanBasicData.setUrl(imageUrl);
        scanBasicData.setThumbUrl(imageUrl);
        scanBasicData.setTitle(imageUrl);
        imgLst.add(scanBasicData);

        Intent intent = PhotoScanModerateActivity.createIntent(context, imgLst, 0);
        intent.putExtra("type", 2);
        intent.putExtra("is_hide_all_toolbar_v", true);

        context.startActivity(intent);
        // The slide-in transition is applied only when the context is an Activity.
        if (context instanceof Activity) {
            ActivityTransitions.pushLeftIn((Activity)context);
        }
    }

    /**
     * The header shows only when showHeader is true and the text is non-empty; anything else hides
     * it.
     */
    public void setYearHeader(boolean showHeader, String headerText) {
        if (yearHeaderTextView == null) {
            return;
        }
        if (showHeader && !TextUtils.isEmpty(headerText)) {
            //Header 显示
            if (!TextUtils.isEmpty(headerText)) {
                yearHeaderTextView.setText(headerText);
                yearHeaderTextView.setVisibility(View.VISIBLE);
            }
        } else {
            yearHeaderTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dateTextView = (SylatoBoldTextView) findViewById(R.id.sns_item_date_tv);
        actionTextView = (SylatoTextView) findViewById(R.id.sns_item_action_tv);
        contentTextView = (EllipsizingTextView) findViewById(R.id.sns_item_content_tv);

        postImageArea = findViewById(R.id.sns_item_post_image_area);
        imageCountTextView = (SylatoTextView) findViewById(R.id.sns_item_post_iv_count_tv);
        postPositionTextView = (SylatoTextView) findViewById(R.id.sns_item_post_position_tv);

        cardArea = findViewById(R.id.sns_item_card_area);
        cardTitleTextView = (SylatoBoldTextView) findViewById(R.id.sns_item_card_title_tv);
        cardSubtitleTextView = (SylatoTextView) findViewById(R.id.sns_item_card_subtitle_tv);
        cardImageView = (RoundedImageView) findViewById(R.id.sns_item_card_iv);
        cardImageView.setNeedDrawBorder(true);
        cardImageView.setNeedFixedHeightWidthRadio(true);
        // Card images use a fixed height-width scale of 0.6666667 once
        // setNeedFixedHeightWidthRadio is true.
        cardImageView.setHeightWidthScale(0.6666667f);
        cardIconView = (ImageView) findViewById(R.id.sns_item_card_icon);
        cardPositionTextView = (SylatoTextView) findViewById(R.id.sns_item_card_position_tv);

        deleteButton = (ImageView) findViewById(R.id.sns_item_delete_v);

        deletedCardArea = findViewById(R.id.sns_item_delete_card_area);
        deletedTextView = (SylatoTextView) findViewById(R.id.sns_item_deleted_tv);

        mediasArea = findViewById(R.id.sns_item_medias_area);
        firstImageView = (PostItemImageView) findViewById(R.id.sns_list_content_iv_01);
        secondImageView = (ImageView) findViewById(R.id.sns_list_content_iv_02);
        thirdImageView = (ImageView) findViewById(R.id.sns_list_content_iv_03);
        firstDivider = findViewById(R.id.img_vertical_divider1);
        secondDivider = findViewById(R.id.img_vertical_divider2);

        dividerView = findViewById(R.id.sns_item_divider);
        yearHeaderTextView = (SylatoTextView) findViewById(R.id.list_item_year_header_tv);

        // The custom movement method lets taps reach the link, image-flag and ellipsis spans in
        // the content text.
        contentTextView.setMovementMethod(EllipsizingTextView.SpanClickMethod.getInstance());

        // These five views are the only ones onClick handles; a tap on content outside a span
        // opens the full content.
        contentTextView.setOnClickListener(this);
        postPositionTextView.setOnClickListener(this);
        cardPositionTextView.setOnClickListener(this);
        cardArea.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * pageUid is stored before the equality check, so an unchanged model still picks up a new uid
     * for the delete dialog.
     */
    public void bind(int position, @NonNull FeedModel feedModel, String uid) {
        this.pageUid = uid;
        if (!isModelChanged(feedModel)) {
            return;
        }

        // Pending image loads and emoticon text from the previous model are cleared before
        // anything new is bound.
        destroy();

        //如果 feedModel 属于 currentUser，则允许删除
        SnsUserModel userModel = feedModel.getUserModel();
        // With no user model the delete button keeps its previous visibility.
        if (deleteButton != null && userModel != null) {
            deleteButton.setVisibility(isCurrentUser(userModel) ? View.VISIBLE : View.GONE);
        }

        //缓存 model 位置信息
        currentModel = (FeedModel) feedModel.clone();
        itemPosition = position;

        //隐藏图片并取消加载
        if (firstImageView != null && secondImageView != null && thirdImageView != null) {
            firstImageView.setVisibility(View.GONE);
            secondImageView.setVisibility(View.GONE);
            thirdImageView.setVisibility(View.GONE);
            ImageLoaderHelper.cancelDisplayTask2(firstImageView);
            ImageLoaderHelper.cancelDisplayTask2(secondImageView);
            ImageLoaderHelper.cancelDisplayTask2(thirdImageView);
        }

        //绑定各区域数据
        bindDateAndAction();
        bindContent();
        bindStatus();
    }

    /**
     * Cancels loads on all five image views and clears the content text; bind calls it on every
     * model change.
     */
    void destroy() {
        if (cardImageView != null) {
            ImageLoaderHelper.cancelDisplayTask2(cardImageView);
        }
        if (firstImageView != null) {
            ImageLoaderHelper.cancelDisplayTask2(firstImageView);
        }
        if (secondImageView != null) {
            ImageLoaderHelper.cancelDisplayTask2(secondImageView);
        }
        if (thirdImageView != null) {
            ImageLoaderHelper.cancelDisplayTask2(thirdImageView);
        }
        if (cardIconView != null) {
            ImageLoaderHelper.cancelDisplayTask2(cardIconView);
        }
        if (contentTextView != null) {
            EmoticonUtils.clearText(contentTextView);
        }
    }

    boolean isModelChanged(FeedModel feedModel) {
        // True when nothing has been bound yet, so the first bind always runs.
        return currentModel == null || !currentModel.equals(feedModel);
    }

    @Override
    public void onClick(View v) {
        if (currentModel == null) {
            return;
        }
        // A new opener is created on each tap; it gets trackSource and trackPage as they are at
        // tap time.
        RecommendItemOpener itemOpener = new RecommendItemOpener(getContext());
        switch (v.getId()) {
            case R.id.sns_item_delete_v:
                showDeleteDialog();
                break;
            case R.id.sns_item_content_tv:
                SnsNavigator.openFullContent((Activity) getContext(), currentModel);
                break;
            case R.id.sns_item_card_area:
                SnsPersonalCardModel cardModel = currentModel.getCardModel();
                if (cardModel != null) {
                    itemOpener.openRecommendItem(cardModel.getOpenInfoProModel(), trackSource, trackPage);
                }
                break;
            // Both category labels open the category model's target, not the card's.
            case R.id.sns_item_card_position_tv:
            case R.id.sns_item_post_position_tv:
                CategoryModel category = currentModel.getCategoryModel();
                if (category != null) {
                    itemOpener.openRecommendItem(category.getOpenInfoProModel(), trackSource, trackPage);
                }
                break;
        }
    }

    /**
     * Read only when a card or category is tapped, so it may be called before or after bind.
     */
    public void setTrackInfo(String source, String page) {
        trackSource = source;
        trackPage = page;
    }
}
