/*
 * Shared base for a post list row that subclasses fill in. It inflates the post item layout into
 * itself and looks up the avatar, the texts, up to three content images, three bottom buttons and
 * a send-status view. Images load later on the UI thread through ImageLoadTask, which reads the
 * options built here and reports back through the completion and progress listeners. The URL kept
 * as an image's tag lets loadImage skip reloading the same picture. Clicks on registered parts go
 * to the abstract onClick, and recycle cancels loads and drops drawables.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostContentTipInfoModel;
import com.zalrito.SYLATO_Phone.view.article.data.ItemCoordinateInfo;
import com.zalrito.SYLATO_Phone.view.article.tools.ArticleImageProcessor;
import com.zalrito.SYLATO_Phone.view.components.ImageProgressBar;
import com.zalrito.SYLATO_Phone.view.components.SpannableTextBuilder;
import com.zalrito.SYLATO_Phone.view.components.SylatoClickSpanTextView;
import com.zalrito.SYLATO_Phone.view.snspro.SnsAvatarIcon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import app.device.AppConfig;
import app.util.ImageOptions;
import app.util.ImageUrlSelector;
import app.util.StringHelper;
import imageutil.ImageLoaderHelper;

public abstract class BasePostListItemView extends RelativeLayout implements View.OnClickListener{

	protected TextView tagText;
	protected SnsAvatarIcon authorAvatar;
	protected TextView authorNameText;
	protected TextView timeText;
    protected View flagLayout;
	protected SylatoClickSpanTextView contentText;
    protected  RelativeLayout button1Layout;
    protected  ImageView button1Icon;
    protected  TextView button1Text;

    protected RelativeLayout button2Layout;
    protected  ImageView button2Icon;
    protected  TextView button2Text;

    protected RelativeLayout button3Layout;
    protected  ImageView button3Icon;
    protected  TextView button3Text;
	protected ImageProgressBar contentProgressBar;
	protected ImageView flagIcon;

	protected TextView imageCountText;
    protected PostListItemSendStatusView sendStatusView;

    protected View bottomBar;

	public BasePostListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating here adds the child views that onFinishInflate looks up, so those lookups
		// depend on this running first.
		inflate(context, R.layout.post_list_item_layout, this);
	}

	/**
	 * Only button3Layout is wired to onClick here. Call this after onFinishInflate, because the
	 * field is null before then.
	 */
	protected void bindButtonClicks() {
		if (this.button3Layout != null) {
			this.button3Layout.setOnClickListener(this);
		}
	}

	/**
	 * Rebuilt by buildImageOptions for each image load and read straight after by ImageLoadTask,
	 * so it always holds the most recent load's options.
	 */
	protected DisplayImageOptions imageOptions;

    protected PostCommentManager itemHelper;

    /**
     * Hands the avatar, flag and content images to cancelDisplayTask2, leaving their drawables and
     * tags as they are, unlike recycle.
     */
    protected void recycleImages(){
        ImageLoaderHelper.cancelDisplayTask2(authorAvatar);
        ImageLoaderHelper.cancelDisplayTask2(flagIcon);
        ImageLoaderHelper.cancelDisplayTask2(contentImage1);
        ImageLoaderHelper.cancelDisplayTask2(contentImage2);
        ImageLoaderHelper.cancelDisplayTask2(contentImage3);
    }

    /**
     * Drops the bitmaps of hidden or gone images and clears their tags. Without this, loadImage
     * would treat the same URL as already shown and not load it again when the image reappears.
     */
    public void clearInvisibleImages(){
        if(this.shareToTopicIcon != null && this.shareToTopicIcon.getVisibility()!= View.VISIBLE){
            this.shareToTopicIcon.setImageBitmap(null);
            this.shareToTopicIcon.setTag(null);
        }
        if(this.contentImage1 != null && this.contentImage1.getVisibility()!= View.VISIBLE){
            this.contentImage1.setImageBitmap(null);
            this.contentImage1.setTag(null);
        }
        if(this.contentImage2 != null && this.contentImage2.getVisibility()!= View.VISIBLE){
            this.contentImage2.setImageBitmap(null);
            this.contentImage2.setTag(null);
        }
        if(this.contentImage3 != null && this.contentImage3.getVisibility()!= View.VISIBLE){
            this.contentImage3.setImageBitmap(null);
            this.contentImage3.setTag(null);
        }
    }

	/**
	 * 回收此view占用的资源
	 */
	public void recycle(){
        if(this.shareToTopicIcon != null){
           ImageLoaderHelper.cancelDisplayTask2(this.shareToTopicIcon);
           this.shareToTopicIcon.setImageDrawable(null);
        }
        if(this.contentImage1 != null){
            ImageLoaderHelper.cancelDisplayTask2(this.contentImage1);
            this.contentImage1.setImageDrawable(null);
        }
        if(this.contentImage2 != null){
            ImageLoaderHelper.cancelDisplayTask2(this.contentImage2);
            this.contentImage2.setImageDrawable(null);
        }
        if(this.contentImage3 != null){
            ImageLoaderHelper.cancelDisplayTask2(this.contentImage3);
            this.contentImage3.setImageDrawable(null);
        }
        if(this.button1Icon != null){
            this.button1Icon.setImageDrawable(null);
        }
        if(this.button2Icon != null){
            this.button2Icon.setImageDrawable(null);
        }
        if(this.button3Icon != null){
            this.button3Icon.setImageDrawable(null);
        }

        // Emptying the button layouts detaches their icons and texts from this row.
        if(this.button1Layout != null){
            this.button1Layout.removeAllViews();
        }

        if(this.button2Layout != null){
            this.button2Layout.removeAllViews();
        }

        if(this.button3Layout != null){
            this.button3Layout.removeAllViews();
        }
        if(this.sendStatusView != null){
            this.sendStatusView.destroyDrawingCache();
            this.sendStatusView.removeAllViews();
        }
        // Releases the listener set by setPostListItemViewListener.
        this.listener = null;
	}

	/**
	 * If the tag already equals the URL, ImageLoadCompleteListener set it after a finished load
	 * and nothing is done. A blank or null URL shows the loading placeholder and clears the tag.
	 * Anything else is queued through loadImageDeferred, the only path that uses showProgress.
	 */
	protected void loadImage(final ImageView imageView, final String contentImageUrl, final int showProgress ){
        Object tag = imageView.getTag();
        if (tag != null && tag.equals(contentImageUrl)) {
            return;
        }
		if(!TextUtils.isEmpty(contentImageUrl)) {
            loadImageDeferred(contentImageUrl, imageView, showProgress);
		}else{
            imageView.setVisibility(VISIBLE);
            imageView.setTag(null);
			imageView.setImageResource(R.drawable.content_loading);
		}
	}

    /**
     * Builds options from ImageOptions.createCircleBuilder that are bound to this imageView: a
     * background colour while loading, the placeholder for an empty URI, ARGB_8888 bitmaps and an
     * ArticleImageProcessor for the view. The processor's third argument is true outside the main
     * process or when AppConfig.forceImageProcess is set.
     */
    protected void buildImageOptions(ImageView imageView) {
        this.imageOptions = ImageOptions.createCircleBuilder()
                .showImageOnLoading(R.color.post_list_image_bg_color)
                .showImageForEmptyUri(R.drawable.content_loading)
                .bitmapConfig(Bitmap.Config.ARGB_8888).extraForDownloader(ImageOptions.createDecoderListener())
                .preProcessor(new ArticleImageProcessor(imageView, ItemCoordinateInfo.ViewType.Image, !SYLATOApplication.isMainProcess || AppConfig.forceImageProcess, false)).build();
    }

    protected ImageUrlSelector imageLoader;

    protected PostListItemViewListener listener;

    protected boolean hasBigImage;

    protected DisplayImageOptions defaultOptions;

    protected boolean highlightEnabled;

    /**
     * Blank text hides the view. Otherwise URL ranges and #topic# tags are found by regex and
     * passed to SpannableTextBuilder, along with highlightEnabled and the recommendations, to
     * build the styled text.
     */
    protected void setContent(String contentText,ArrayList<GroupPostContentTipInfoModel> groupPostRecommends){
        if (TextUtils.isEmpty(contentText)) {
            this.contentText.setVisibility(GONE);
            this.contentText.setText(contentText);
        } else {
            String regex_url = "((https|http)://|www.)([a-zA-Z0-9~!@#%&_={}:;?,\\$\\^\\*\\+\\-\\|\\[\\]\\.\\/\\\\]+)";
            ArrayList<Point> urlMatches = StringHelper.findMatchRanges(regex_url, contentText,null,2);
            // Lazily matches text between two # characters with no newline or # inside, e.g.
            // #travel# in "go #travel# now".
            String regex_tag = "(#[^\\n#]+?#)";
            ArrayList<Point> tagMatches = StringHelper.findMatches(regex_tag, contentText,null);
            SpannableStringBuilder contentSpannable = SpannableTextBuilder.getInstance().buildContent(tagMatches,urlMatches,contentText,getContext(),highlightEnabled,groupPostRecommends);
            this.contentText.setVisibility(VISIBLE);
            this.contentText.setText(contentSpannable);
            // A transparent highlight keeps a tapped span from showing a coloured selection
            // background.
            this.contentText.setHighlightColor(Color.TRANSPARENT);
            this.contentText.setOnTouchListener(new ClickableSpanTouchListener());
        }
    }

    protected int getPosition() {
        return position;
    }

    protected int position;

    public void setHasBigImage(boolean flag) {
        this.hasBigImage = flag;
    }

    protected TextView shareToTopicTitle;
    protected TextView shareToTopicLabel;
    protected View shareToTopicParent;
    protected ImageView shareToTopicIcon;

    protected PostItemImageView contentImage1;
    protected PostItemImageView contentImage2;
    protected PostItemImageView contentImage3;

    protected  View divider1;
    protected  View divider2;
    protected  View divider3;

    protected  PostItemImageContentView imageContentView;

    protected View imageDivider1;
    protected View imageDivider2;

    /**
     * Must not run before onFinishInflate, because every field it touches is assigned there.
     */
    protected void hideImageViews(){
        this.imageContentView.setVisibility(GONE);
        this.contentImage1.setVisibility(GONE);
        this.contentImage2.setVisibility(GONE);
        this.contentImage3.setVisibility(GONE);
        this.imageDivider1.setVisibility(GONE);
        this.imageDivider2.setVisibility(GONE);
        contentProgressBar.reset();
    }

    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();
        // The lookups below search the children that the constructor inflated.
        this.itemHelper = new PostCommentManager(getContext());
        this.imageLoader = ImageUrlSelector.getInstance(getContext());
        this.imageCountText = (TextView)findViewById(R.id.post_list_img_num);
        this.authorAvatar = (SnsAvatarIcon)findViewById(R.id.post_list_author_avatar_iv);
        this.flagIcon = (ImageView)findViewById(R.id.post_list_flag_iv);
        this.tagText = (TextView)findViewById(R.id.post_list_tag_tv);
        this.authorNameText = (TextView)findViewById(R.id.post_list_author_name_tv);
        this.timeText = (TextView)findViewById(R.id.post_list_time_tv);
        this.contentText = (SylatoClickSpanTextView)findViewById(R.id.post_list_content_tv);

        this.imageContentView = (PostItemImageContentView)findViewById(R.id.post_list_content_iv_01);
        // The first content image sits inside imageContentView and is taken from it rather than
        // found by id.
        this.contentImage1 = imageContentView.getPostItemImageView();
        this.contentImage2 = (PostItemImageView)findViewById(R.id.post_list_content_iv_02);
        this.contentImage3 = (PostItemImageView)findViewById(R.id.post_list_content_iv_03);

        this.divider1 = findViewById(R.id.divider1);
        this.divider2 = findViewById(R.id.divider2);
        this.divider3 = findViewById(R.id.divider3);

        this.button1Layout = (RelativeLayout)findViewById(R.id.post_list_item_button1_rl);
        this.button1Icon = (ImageView)findViewById(R.id.post_button1_icon);
        this.button1Text = (TextView)findViewById(R.id.post_button1_text);

        this.button2Layout = (RelativeLayout)findViewById(R.id.post_list_item_button2_rl);
        this.button2Icon = (ImageView)findViewById(R.id.post_button2_icon);
        this.button2Text = (TextView)findViewById(R.id.post_button2_text);

        this.button3Layout = (RelativeLayout)findViewById(R.id.post_list_item_button3_rl);
        this.button3Icon = (ImageView)findViewById(R.id.post_button3_icon);
        this.button3Text = (TextView)findViewById(R.id.post_button3_text);

        this.contentProgressBar = (ImageProgressBar)findViewById(R.id.post_list_content_iv_progress);
        this.sendStatusView = (PostListItemSendStatusView)findViewById(R.id.post_list_send_status_v);
        // Taps on the send status view go to the subclass's onClick.
        this.sendStatusView.setOnClickListener(this);

        this.bottomBar = findViewById(R.id.post_list_item_bottom_bar);
        this.flagLayout = findViewById(R.id.post_list_flag_fl);


        //分享到圈子
        this.shareToTopicParent = findViewById(R.id.shareto_topic_item_parent);
        this.shareToTopicIcon = (ImageView)findViewById(R.id.shareto_topic_icon);
        this.shareToTopicTitle = (TextView)findViewById(R.id.shareto_topic_title);
        this.shareToTopicLabel = (TextView)findViewById(R.id.shareto_topic_lable);

        //图片分割线
        imageDivider1 = findViewById(R.id.img_vertical_divider1);
        imageDivider2 = findViewById(R.id.img_vertical_divider2);

        // Plain options without the image pre-processor, built once here, unlike imageOptions,
        // which is rebuilt for each load.
        defaultOptions = ImageOptions.createCircleBuilder().extraForDownloader(ImageOptions
                .createDecoderListener()).build();
    }

    /**
     * 刷新Button的计数
     * @param view  Button上的TextView
     * @param countStr 计数值
     */
    protected void setCountText(TextView view,String countStr){
        if (view == null) {
            return;
        }
        String count;
        // A null view is ignored, and a blank count shows 0. Any other count goes through
        // PostLikeManager.formatLikeCount before it is displayed.
        if (TextUtils.isEmpty(countStr)) {
            count = "0";
        }else {
            count = PostLikeManager.formatLikeCount(countStr);
        }
        view.setText(count);
    }

    /**
     * 延时载入Item的图片
     * @param contentImageUrl 图片的链接
     * @param contentImage 展示图片的View
     * @param showProgress 是否需要Loading状态
     */
    protected void loadImageDeferred(final String contentImageUrl,
                                     final  ImageView contentImage ,final int showProgress ) {
        // View.post runs the task later from the UI thread's message queue, not during the current
        // bind.
        this.post(new ImageLoadTask(this,contentImage,contentImageUrl,showProgress));
    }

    /**
     * 必须继承实现，不然无法处理点击事件
     * @param view
     */
    @Override
    public abstract void onClick(View view);

    /**
     * 用于触发各个区域的点击事件
     */
    public interface PostListItemViewListener {
        /**
         * Each callback gets the clicked view and the item position.
         */
        void onContentClick(View view, int itemPosition);

        void onButton1Click(View view, int i);

        void onButton2Click(View view, int i);

        void onButton3Click(View view, int i);
    }

    /**
     * Only one listener is held: a new call replaces the old one, and recycle clears it.
     */
    public void setPostListItemViewListener(PostListItemViewListener postListItemRootViewListener) {
        this.listener = postListItemRootViewListener;
    }
}
