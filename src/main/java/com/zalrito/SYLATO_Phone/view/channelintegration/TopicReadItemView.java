/*
 * Binds one topic article into a card layout with a large thumbnail, a title, a two-field footer
 * and a comment icon. setItemValue fills these views, loads the thumbnail, and adds a gif and
 * cover overlay once the image arrives. It then calls applyTheme, which sets the card and text
 * colors for day or night mode. refreshCard re-tints the text when the article is marked read, and
 * freeMemory and destroy release the image and children.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.zalrito.future.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.view.article.data.ItemCoordinateInfo;
import com.zalrito.SYLATO_Phone.view.article.tools.ArticleImageProcessor;
import com.zalrito.SYLATO_Phone.view.article.tools.ImageSelectUtil;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ReleasableResource;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.CircularCoverView;
import com.zalrito.SYLATO_Phone.view.components.gif.LoadGifTask;
import com.zalrito.SYLATO_Phone.view.recommend.ReadTextColorHelper;
import com.zalrito.SYLATO_Phone.view.recommend.RefreshableItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import common.GlideHelper;

import java.util.List;

import app.util.BitmapUtils;
import app.util.ImageOptions;

import app.executor.AppSettings;

import imageutil.ImageLoaderHelper;

public class TopicReadItemView extends ConstraintLayout implements RefreshableItem, ReleasableResource {
    private ShadowCardView cardView;
    private ConstraintLayout bigLayout;
    private ImageView bigImage;
    private TextView commentCountView,joinCountView,titleView;
    private ArticleModel article;
    /**
     * The overlay added on top of the big image for gif articles. It is replaced each time a
     * thumbnail load completes, so bigLayout holds at most one.
     */
    private CircularCoverView coverView;
    /**
     * Created on first use by setReadColor, then reused on later binds.
     */
    private ReadTextColorHelper readStyler;
    private ImageView commentIcon;
    public TopicReadItemView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public TopicReadItemView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TopicReadItemView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(@NonNull Context context) {
        inflate(context,R.layout.topic_read__view_item_layout,this);
        cardView=findViewById(R.id.topic_read_item_layout);
        bigLayout=findViewById(R.id.topic_big_layout);
        bigImage=findViewById(R.id.topic_big_image);
        titleView=findViewById(R.id.topic_item_title);

        joinCountView=findViewById(R.id.join_count_tv);
        commentCountView=findViewById(R.id.comment_count_tv);
        commentIcon=findViewById(R.id.comment_count_iv);
    }

    /**
     * A null article leaves the previous content in place.
     */
    public void setItemValue(ArticleModel article) {
        if(article==null){
            return;
        }
        this.article=article;
        titleView.setText(article.getTitle());
        List<ArticleMediaModel> medias=article.getThumbnail_medias();
        // Kept as "" rather than null when there are no thumbnail medias, so loadBigImage can call
        // equals on it. An empty URI shows the content_loading placeholder.
        String thumbnailPic="";
        if(medias!=null && medias.size()>0){
            thumbnailPic=medias.get(0).getUrl();
        }
        String gifUrl = null;
        // A gif URL is looked up only for gif articles. Otherwise it stays null and no overlay is
        // added.
        if (article.isGifImage()){
            gifUrl = ImageSelectUtil.findShowImageUrl(article.getThumbnail_gif_pic(),article.getThumbnail_gif_mpic(),getContext());
        }
        loadBigImage(this.bigImage,thumbnailPic,gifUrl);

        String joinCountText=article.getViewerText();
        int commentCounts=article.getComment_counts();
        String commentCountText=String.valueOf(article.getComment_counts())+getResources().getString(R.string.article_comment_title);
        // Reset first because an earlier bind of this view may have left it GONE.
        commentCountView.setVisibility(VISIBLE);
        // Without viewer text, the first field shows the author. The second shows the comment
        // count at 10 or more, else the list time, or is hidden if that is empty. For example, 12
        // comments give "12" followed by the comment-title string, and 3 comments with a list time
        // show that time.
        if(TextUtils.isEmpty(joinCountText)){
            joinCountView.setText(article.getAuther_name());
            if (commentCounts >= 10) {
                commentCountView.setText(commentCountText);
            } else {
                if (TextUtils.isEmpty(article.getListDTime())) {
                    commentCountView.setText("");
                    commentCountView.setVisibility(GONE);
                } else {
                    commentCountView.setText(article.getListDTime());
                }
            }
        }else{
            joinCountView.setText(joinCountText);
            // With viewer text and fewer than 10 comments, the comment line is cleared and hidden.
            if (commentCounts < 10) {
                commentCountView.setText("");
                commentCountView.setVisibility(GONE);
            } else {
                commentCountView.setText(commentCountText);
            }
        }
        // Day colors are set here, and applyTheme just below overrides them in night mode.
        titleView.setTextColor(getResources().getColor(R.color.article_item_title));
        joinCountView.setTextColor(getResources().getColor(R.color.sns_comment_text_color));
        commentCountView.setTextColor(getResources().getColor(R.color.sns_comment_text_color));
        SpecialInfoModel iconInfo=article.getSpecial_info();
        loadCommentIcon(commentIcon,iconInfo.getIcon_url());
        applyTheme();
    }

    /**
     * The view tag records the URL of the last completed load, so rebinding to the same URL skips
     * the request. The tag is set only in onLoadingComplete, so a load that never finishes is
     * requested again on the next bind.
     */
    private void loadBigImage(final ImageView ivHeader, final String url, final String gifUrl) {
        if(!url.equals(ivHeader.getTag())) {
            final BitmapProcessor bitmapProcessor = new ArticleImageProcessor(ivHeader , ItemCoordinateInfo.ViewType.ImageText, false, true);
            ImageLoaderHelper.displayImageWithListener(url, ivHeader, buildDisplayOptions(bitmapProcessor), getContext(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (view instanceof ImageView) {
                        ivHeader.setTag(url);
                        // The old overlay is removed before any new one is added. If the new
                        // article has no gif, no overlay is left.
                        if (coverView != null) {
                            bigLayout.removeView(coverView);
                        }
                        if (!TextUtils.isEmpty(gifUrl)) {
                            coverView = new CircularCoverView(getContext());
                            // The gif is loaded into the same ImageView that just received the
                            // still thumbnail.
                            LoadGifTask loadGifTask = new LoadGifTask(ivHeader, gifUrl, getContext());
                            loadGifTask.execute();

                            coverView.setLayoutParams(ivHeader.getLayoutParams());
                            coverView.setCoverTopColor(getCoverTopColor());
                            coverView.setCoverBottomColor(getCoverBottomColor());
                            // The first two radii are 15 dp and the last two are 0.
                            coverView.setCornerRadii(BitmapUtils.dpToPx(getContext(), 15.0F), BitmapUtils.dpToPx(getContext(), 15.0F), 0, 0);
                            coverView.setIsNeedRoundRect(false);
                            bigLayout.addView(coverView);
                        }
                    }
                }
            });
        }
    }

    /**
     * In night mode both cover colors are the card's night color. In day mode the top uses the
     * topic cover color and the bottom uses white.
     */
    private int getCoverTopColor(){
        if(AppSettings.isNightModel(getContext())){
            return getColorFromContext(R.color.card_shadow_night_color);
        }else{
            return getColorFromContext(R.color.topic_read_item_cover_color);
        }
    }

    private int getCoverBottomColor(){
        if(AppSettings.isNightModel(getContext())){
            return getColorFromContext(R.color.card_shadow_night_color);
        }else{
            return getColorFromContext(R.color.white);
        }
    }

    /**
     * The processor runs on the decoded bitmap before display. RGB_565 uses 2 bytes per pixel
     * instead of the 4 of ARGB_8888, at the cost of alpha.
     */
    private DisplayImageOptions buildDisplayOptions(BitmapProcessor processor) {
        return ImageOptions.createCircleBuilder()
                .showImageForEmptyUri(R.drawable.content_loading)
                .extraForDownloader(ImageOptions.createDecoderListener())
                .preProcessor(processor).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    private void loadCommentIcon(final ImageView tempImageView,final String style_icon_url) {
        // INVISIBLE rather than GONE keeps the icon's space, so the footer text doesn't shift
        // between items with and without an icon.
        if(TextUtils.isEmpty(style_icon_url)){
            tempImageView.setVisibility(INVISIBLE);
            return;
        }
        tempImageView.setVisibility(VISIBLE);
        GlideHelper.withContext(getContext()).load(style_icon_url).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(tempImageView);
    }

    /**
     * The three views are re-attached on every call because the helper is shared across binds.
     * refreshIfRead then decides the colors from the article key.
     */
    private void setReadColor(@NonNull String pk){
        if(readStyler==null){
            readStyler=new ReadTextColorHelper();
        }
        readStyler.setTitleView(this.titleView);
        readStyler.setAuthorView(this.joinCountView);
        readStyler.setSourceView(this.commentCountView);
        readStyler.refreshIfRead(getContext(),pk);
    }

    @Override
    public void refreshCard() {
        // Only articles that ReadStateRecoder lists as read are re-tinted. Unread items keep the
        // colors from applyTheme.
        if(article!=null){
            if(ReadStateRecoder.getInstance().isRead(this.article.getPk())){
                setReadColor(article.getPk());
            }
        }
    }

    @Override
    public void applyTheme() {
        // At night the card and its shadow share one color, so the shadow blends into the card.
        // The new card colors show on the card's next draw.
        if (AppSettings.isNightModel(getContext())) {
            if(cardView!=null){
                this.cardView.setCardColor(getColorOf(R.color.card_shadow_night_color));
                this.cardView.setShadowColor(getColorOf(R.color.card_shadow_night_color));
            }
            this.setTextColorRes(this.titleView,R.color.list_title_unread_night_color);
            this.setTextColorRes(this.joinCountView,R.color.list_subtitle_unread_night_color);
            this.setTextColorRes(this.commentCountView,R.color.list_subtitle_unread_night_color);
        } else {
            if(cardView!=null){
                this.cardView.setCardColor(getColorOf(R.color.white));
                this.cardView.setShadowColor(getColorOf(R.color.topic_read_item_card_shadow_color));
            }
            this.setTextColorRes(this.titleView,R.color.article_item_title);
            this.setTextColorRes(this.joinCountView,R.color.sns_comment_text_color);
            this.setTextColorRes(this.commentCountView,R.color.sns_comment_text_color);
        }
    }

    private int getColorFromContext(int colorId){
        return this.getContext().getResources().getColor(colorId);
    }

    private int getColorOf(int colorId){
        return this.getResources().getColor(colorId);
    }

    /**
     * Skips a null view so theming works even if a view is missing from the layout.
     */
    private void setTextColorRes(TextView textView,int colorId){
        if(textView==null){
            return;
        }
        textView.setTextColor(this.getColorOf(colorId));
    }

    @Override
    public void destroy() {
        // Removes all inflated children from this layout.
        this.removeAllViews();
    }

    @Override
    public void freeMemory() {
        // Clears only the displayed drawable. The tag and the overlay are left as they are.
        if(bigImage!=null){
            bigImage.setImageDrawable(null);
        }
    }

    public void refresh() {
        refreshCard();
    }
}
