/*
 * Lays out and themes one episode list item and routes taps on its parts to an EpisodeInteraction.
 * Once inflation finishes, onFinishInflate calls initChildViews. That method looks up each child,
 * sizes it from ArticleListScreenAdapterConstant and colours it from the shared EpisodeTheme, then
 * tags the clickable parts with an ItemTag. It ends with adjustMargins, which sets the margins and
 * resets per-item state. onClick maps a tag to an executer call that uses model and likeAction,
 * and setIEpisodeInteractionExecuter supplies the executer and builds likeAction from the current
 * model. onChange swaps the like icon, and getCaptureView offers mainView for sharing.
 */
package com.zalrito.SYLATO_Phone.view.episode;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.LikeAction;
import com.zalrito.SYLATO_Phone.view.article.ArticleListScreenAdapterConstant;
import com.zalrito.SYLATO_Phone.view.article.content.BaseArticleContentView;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.share.CaptureViewProvider;

import app.episode.EpisodeInteraction;
import app.episode.EpisodeTheme;

import app.executor.AppSettings;

public class EpisodeBase
        extends RelativeLayout
        implements View.OnClickListener, BaseArticleContentView.OnLikerStatChange, CaptureViewProvider {

    Context context;

    /**
     * Fetched in the constructor, before inflation finishes, so initChildViews can read its
     * colours and drawables.
     */
    EpisodeTheme theme;

    ImageView dividerView;

    TextView titleView;

    TextView contentView;

    TextView timeView;

    EpisodeImage image;

    TextView linkView;

    View commentLayout;

    TextView commentsCountView;

    View repostView;

    View likeView;

    ArticleModel model;

    /**
     * Built by executer.like when the executer is set, and handed back to it on every like tap.
     */
    LikeAction likeAction;

    /**
     * May be null; until it is set, onClick performs no action.
     */
    EpisodeInteraction executer;
    TextView showMoreView;
    TextView imageTagView;
    View mainView;
    ImageView divider2View;

    public EpisodeBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        theme = EpisodeTheme.getInstance(context);
    }

    /**
     * Must run after inflation, because every lookup here expects the children of the item layout.
     */
    protected void initChildViews() {
        setChildrenDrawingCacheEnabled(false);

        //article title text
        titleView = (TextView) findViewById(R.id.episode_list_item_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ArticleListScreenAdapterConstant.episode_item_title_size);
        // The title and content register this listener but get no ItemTag in this class, so their
        // taps reach onClick without triggering any action.
        titleView.setOnClickListener(this);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setTextColor(theme.contentTextColor);
        titleView.setGravity(Gravity.CENTER_VERTICAL);


        //article image
        image = (EpisodeImage) findViewById(R.id.episode_list_item_pic);
        image.setLineColor(theme.dividerColor);
        image.setTag(ItemTag.MULTI_MEDIA);
        image.setOnClickListener(this);


        //image tag.
        imageTagView = (TextView) findViewById(R.id.episode_list_item_image_tag);
        TextPaint paint = imageTagView.getPaint();
        paint.setFakeBoldText(true);
        imageTagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ArticleListScreenAdapterConstant.episode_item_link_size);
        imageTagView.setTextColor(getResources().getColor(R.color.episode_image_tag_text));

        //article content text
        contentView = (TextView) findViewById(R.id.episode_list_item_content);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ArticleListScreenAdapterConstant.episode_item_content_size);
        contentView.setOnClickListener(this);
        // Adds 1.1px and then scales by 1.2, so a 20px line height becomes 20 × 1.2 + 1.1 =
        // 25.1px.
        contentView.setLineSpacing(1.1f, 1.2f);
        // With no key listener the text cannot be edited, but it can still take focus.
        contentView.setKeyListener(null);
        contentView.setFocusable(true);
        contentView.setTextColor(theme.secondaryContentTextColor);
        contentView.setTypeface(FontManager.getInstance(context).getRegularTypeface());


        //origin link text
        linkView = (TextView) findViewById(R.id.episode_list_item_link);
        linkView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ArticleListScreenAdapterConstant.episode_item_link_size);
        linkView.setTag(ItemTag.ORIGIN_LINK);
        linkView.setOnClickListener(this);
        linkView.setBackgroundResource(theme.originLinkBackground);
        linkView.getPaint().setFakeBoldText(true);
        linkView.setTextColor(theme.originLinkTextColor);

        timeView = (TextView) findViewById(R.id.episode_list_item_time);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ArticleListScreenAdapterConstant.episode_item_link_size);
        timeView.setTextColor(theme.timeTextColor);
        timeView.setTypeface(FontManager.getInstance(context).getRegularTypeface());

        View bottomBar = findViewById(R.id.episode_list_item_bar);
        LinearLayout.LayoutParams barLayoutParams = (LinearLayout.LayoutParams) bottomBar.getLayoutParams();
        bottomBar.setPadding(ArticleListScreenAdapterConstant.episode_item_elements_lr_padding, 0, ArticleListScreenAdapterConstant.episode_item_elements_lr_padding, 0);
        barLayoutParams.height = ArticleListScreenAdapterConstant.episode_item_bar_height;
        bottomBar.setBackgroundColor(theme.itemBackgroundColor);

        commentLayout = bottomBar.findViewById(R.id.comment_layout);
        commentLayout.setTag(ItemTag.COMMENTS);
        commentLayout.setOnClickListener(this);
        commentsCountView = (TextView) bottomBar.findViewById(R.id.episode_list_item_comments_num);
        commentsCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ArticleListScreenAdapterConstant.episode_comments_num_size);

        repostView = bottomBar.findViewById(R.id.episode_list_item_repost);
        repostView.setTag(ItemTag.REPOST);
        repostView.setOnClickListener(this);

        likeView = bottomBar.findViewById(R.id.episode_list_item_like);
        likeView.setTag(ItemTag.like);
        likeView.setOnClickListener(this);

        ImageView leftDivider = (ImageView) findViewById(R.id.left_divider);
        leftDivider.setImageResource(theme.verticalDashLine);

        ImageView rightDivider = (ImageView) findViewById(R.id.right_divider);
        rightDivider.setImageResource(theme.verticalDashLine);

        dividerView = (ImageView) findViewById(R.id.divider_text);
        dividerView.setImageResource(theme.horizontalDashLine);

        View frame = findViewById(R.id.episode_item_frame);
        if (AppSettings.isNightModel(context)) {
            // Resource 0 removes the frame background entirely in night mode.
            frame.setBackgroundResource(0);
        }
        showMoreView = (TextView) findViewById(R.id.episode_list_item_show_more);
        showMoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ArticleListScreenAdapterConstant.episode_item_content_size);
        showMoreView.setTag(ItemTag.SHOW_MORE);
        showMoreView.setOnClickListener(this);

        // The cast truncates first and the top padding is 1.5 times the result. A frame margin of
        // 15.5 gives 15, so the padding is 15, 22, 15, 0, with 22.5 truncated to 22.
        int margin = (int) ArticleListScreenAdapterConstant.episode_item_frame_margin;
        setPadding(margin, (int) (1.5f * margin), margin, 0);

        mainView = findViewById(R.id.episode_list_item_main);
        mainView.setBackgroundColor(theme.itemBackgroundColor);
        divider2View = (ImageView) findViewById(R.id.divider2);
        divider2View.setImageResource(theme.horizontalDashLine);
        // Runs last because it reads fields assigned above.
        adjustMargins();
    }

    /**
     * Looks only at the first media entry, and is true when that entry's gif URL is non-null and
     * non-empty. A null model or an empty list gives false. A non-null model is expected to return
     * a non-null list.
     */
    protected boolean hasGifMedia(ArticleModel model) {
        if (model != null && model.getMedia_list().size() > 0) {
            ArticleMediaModel mediaModel = model.getMedia_list().get(0);
            if (mediaModel.getGif_url() != null && mediaModel.getGif_url().length() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Attached as tags to the clickable children; onClick switches on them.
     */
    private enum ItemTag {
        ORIGIN_LINK, COMMENTS, like, REPOST, SHOW_MORE, MULTI_MEDIA
    }

    /**
     * Public so it can be applied again. Besides setting the margins, it clears the comment count,
     * hides the count, the show-more link and the image tag, and restores the show-more text.
     */
    public void adjustMargins() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        layoutParams.topMargin = layoutParams.bottomMargin = ArticleListScreenAdapterConstant.episode_item_title_padding;
        layoutParams.leftMargin = layoutParams.rightMargin = ArticleListScreenAdapterConstant.episode_item_elements_lr_padding;

        image.setDefaulImage(theme.defaultBoardImage);
        image.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        layoutParams.topMargin = ArticleListScreenAdapterConstant.episode_item_elements_tb_padding;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.leftMargin = layoutParams.rightMargin = ArticleListScreenAdapterConstant.episode_item_elements_lr_padding;

        layoutParams = (RelativeLayout.LayoutParams) linkView.getLayoutParams();
        layoutParams.bottomMargin = layoutParams.topMargin = ArticleListScreenAdapterConstant.episode_item_elements_tb_padding;
        // Integer division: a padding of 31px gives a right margin of 15px.
        layoutParams.rightMargin = ArticleListScreenAdapterConstant.episode_item_elements_lr_padding / 2;
        layoutParams.leftMargin = ArticleListScreenAdapterConstant.episode_item_elements_lr_padding;


        layoutParams = (RelativeLayout.LayoutParams) timeView.getLayoutParams();
        layoutParams.bottomMargin = layoutParams.topMargin = ArticleListScreenAdapterConstant.episode_item_elements_tb_padding;

        layoutParams = (RelativeLayout.LayoutParams) divider2View.getLayoutParams();
        layoutParams.rightMargin = layoutParams.leftMargin = ArticleListScreenAdapterConstant.episode_item_elements_lr_padding;

        layoutParams = (RelativeLayout.LayoutParams) showMoreView.getLayoutParams();
        layoutParams.leftMargin = layoutParams.rightMargin = ArticleListScreenAdapterConstant.episode_item_elements_lr_padding;

        commentsCountView.setText("");
        showMoreView.setVisibility(GONE);
        showMoreView.setText(R.string.episode_show_more);
        imageTagView.setVisibility(GONE);

        commentsCountView.setVisibility(View.GONE);
    }

    @Override
    public void onChange(boolean isLiked) {
        // The icon can only be swapped when likeView is an ImageView, so other view types are left
        // alone.
        if (!(likeView instanceof ImageView)) {
            return;
        }
        if (isLiked){
            ((ImageView) likeView).setImageResource(R.drawable.icon_like_pressed);
        }else {
            ((ImageView) likeView).setImageResource(R.drawable.icon_like_normal);
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Taps on views without an ItemTag, or taps before an executer is set, are ignored.
        if (tag instanceof ItemTag && executer != null) {
            switch ((ItemTag) tag) {
                case ORIGIN_LINK:
                    executer.openWebPage(model.getWeburl());
                    break;
                case COMMENTS:
                    executer.openComments(model);
                    break;
                case like:
                    // This item is passed as the OnLikerStatChange, which lets the executer report
                    // the new state through onChange.
                    executer.toggleLike(model, v, likeAction, this);
                    break;
                case MULTI_MEDIA:
                    // The media opener is told whether the first media item is a GIF.
                    executer.openMedia(model, hasGifMedia(model));
                    break;
                case SHOW_MORE:
                    onShowMore();
                    break;
                case REPOST:
                    // This item fills both of the last two parameters; as a CaptureViewProvider it
                    // offers mainView through getCaptureView.
                    executer.share(model, this, this);
                    break;
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initChildViews();
    }

    public void setData(ArticleModel model){

    }

    /**
     * executer must be non-null here. likeAction is built from model as it stands at this call, so
     * it matters whether this call comes before or after model is set.
     */
    public void setIEpisodeInteractionExecuter(EpisodeInteraction executer) {
        this.executer = executer;
        likeAction = executer.like(model, this);

    }

    protected void onShowMore() {

    }

    /**
     * Returns the main content area rather than the whole item with its outer padding.
     */
    @Override
    public View getCaptureView() {
        return mainView;
    }

}
