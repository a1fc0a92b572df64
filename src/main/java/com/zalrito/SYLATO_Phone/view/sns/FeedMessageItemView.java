/*
 * Renders one message-center entry: the sender's name and avatar, the time, the action text, an
 * optional quoted comment, a referenced summary or image, and a "come from" line. bind is the
 * single entry point. It applies the theme, reads the source type and action type from the
 * message, then calls the helpers in a fixed order. Each helper shows only the optional views it
 * needs, after resetViews has hidden them. bindName's result (0, 1 or -1) decides whether the
 * avatar and the whole item stay clickable. The message and position fields are shared with click
 * listeners, which read them at click time.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsActionModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsFeedModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsItemInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsMessageModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsObjectModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SuperTopicModel;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentBuilder;
import com.zalrito.SYLATO_Phone.view.components.SpannableTextBuilder;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalCenterTheme;
import com.zalrito.SYLATO_Phone.view.post.ClickableSpanTouchListener;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.snspro.FeedModel;
import com.zalrito.SYLATO_Phone.view.snspro.SnsAvatarIcon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import app.emoticon2.EmoticonUtils;
import app.executor.AppSettings;
import app.util.CommentSourceType;
import app.util.DrawableFactory;
import app.util.ImageOptions;
import app.util.MessageType;
import app.util.StringHelper;
import imageutil.ImageLoaderHelper;

public class FeedMessageItemView extends RelativeLayout {
	private SnsAvatarIcon avatarView;
	private TextView nameView;
	private TextView timeView;
	private TextView contentView;
	private TextView commentView;
	private TextView summaryView;
	private TextView comeFromView;
	private FlagImageView imageInfoView;
	private FlagImageView referImageView;
	private LinearLayout referContainer;
	private View imageDividerView;
	private View dividerView;
	private View otherInfoView;
	private float textSize;
	private int defaultMaxLines;
	/**
	 * -1 means no bind has recorded a day/night mode yet. Otherwise it holds 1 for night and 0 for
	 * day, as read at the last bind.
	 */
	private int lastMode = -1;
	private PersonalCenterTheme theme;

	public FeedMessageItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.feed_message_item_layout, this);
	}
	/**
	 * nameState comes from bindName. Only the value 1 leaves whatever click behaviour setValue
	 * gave the avatar.
	 */
	private void updateAvatar(CommentSourceType currentSourceType, MessageType messageAction, SnsUserModel messageUser, int nameState) {
		this.avatarView.setValue(messageUser);
		// For post messages, close, stick and selection actions clear the avatar's click listener.
		// The stick case runs on into the selection case.
		if (currentSourceType== CommentSourceType.isPost) {
			switch (messageAction) {
				case isClose:
					this.avatarView.setOnClickListener(null);
					break;
				case isStick:
					this.avatarView.setOnClickListener(null);
				case isSelection:
					this.avatarView.setOnClickListener(null);
					this.avatarView.setOnClickListener(null);
					break;
			}
		}
		if (nameState != 1) {
			this.avatarView.setOnClickListener(null);
		}
	}
	/**
	 * Routes the "come from" line: posts and post comments show their discussion topic,
	 * super-topic messages show the super-topic label, and every other type leaves comeFromView
	 * hidden.
	 */
	private void bindTopic(SnsObjectModel object, CommentSourceType objectType) {
		if (object == null) {
			return;
		}
		switch (objectType){
			case isPost:
			case isPostComment:
				bindTopicSource(object);
				break;
			case isSuperTopic:
				bindSuperTopicSource(object);
				break;
		}
	}

	/**
	 * Non-empty text goes through link and topic span building. Empty or null text is only passed
	 * through the emoticon helper.
	 */
	private void setContentText(String content) {
		if (!TextUtils.isEmpty(content)){
			ArrayList<Point> linkUrlArray = new ArrayList<>();
			// URL matches get spaces around them in the returned string, and their positions are
			// collected in linkUrlArray, so later matching and span building work on the spaced
			// text.
			String replaceNewLinkedContent = StringHelper.addSpacesAroundMatches("((https|http)://|www.)([a-zA-Z0-9~!@#%&_={}:;?,\\$\\^\\*\\+\\-\\|\\[\\]\\.\\/\\\\]+)", content, linkUrlArray, 2);
			//正则匹配# #话题字段
			ArrayList<Point> linkTopicArray = StringHelper.findMatches("(#[^\\n#]+?#)", replaceNewLinkedContent, null);
			// The recorded textSize scales custom emoticons so they fit the body font.
			SpannableStringBuilder contentSpan = SpannableTextBuilder.getInstance().buildContentSpannable(linkTopicArray, linkUrlArray, replaceNewLinkedContent, getContext(), false, null, this.textSize);
			this.contentView.setText(CommentBuilder.setEmotionContent(this.contentView, contentSpan, 1.25f));
			//点击时不显示高亮背景
			this.contentView.setHighlightColor(Color.TRANSPARENT);
			//统一处理点击事件
			this.contentView.setOnTouchListener(new ClickableSpanTouchListener());
		}else {
			this.contentView.setText(CommentBuilder.setEmotionContent(this.contentView, content));
		}
	}

	private DisplayImageOptions getDisplayImageOptions() {
		return ImageOptions.createCircleBuilder()
				.showStubImage(R.drawable.sns_message_image_default)
				.showImageForEmptyUri(R.drawable.sns_message_image_default)
				.build();
	}

	/**
	 * 主文字
	 * @param sourceType 来源类型(如文章来自文章列表, 文章评论来自文章评论列表)
	 * @param messageAction 操作类型(如赞、回复、回复评论...)
	 * @param messageAction_model 操作信息
	 * @param objectModel 对象信息
	 */
	private void bindActionText(CommentSourceType sourceType, MessageType messageAction, SnsActionModel messageAction_model, SnsObjectModel objectModel) {
		// Restores the inflated line limit, because a system message on an earlier bind may have
		// lifted it to Integer.MAX_VALUE.
		this.contentView.setMaxLines(this.defaultMaxLines);
		// With no action model, contentView is cleared and this returns.
		if (messageAction_model == null) {
			this.contentView.setText("");
			return;
		}
		// The action's message is the prefix. For comment actions, ": " is added only when that
		// prefix is non-empty, so an empty prefix shows the bare comment.
		StringBuilder contentBuilder = new StringBuilder(messageAction_model.getMsg());
		switch (messageAction) {
			case isReplyComment:
			case isComment: {
				if (objectModel == null){
					break;
				}
				// Which comment model supplies the quoted text depends on the source type. Other
				// source types keep just the prefix.
				if (sourceType == CommentSourceType.isPostComment) {//讨论博文的评论
					if (!TextUtils.isEmpty(messageAction_model.getMsg())) {
						contentBuilder.append(": ");
					}
					GroupPostCommentModel commentModel = objectModel.getPostCommentModel();
					contentBuilder.append(commentModel.getContent());
				} else if (sourceType == CommentSourceType.isArticleComment) {//原文评论
					if (!TextUtils.isEmpty(messageAction_model.getMsg())) {
						contentBuilder.append(": ");
					}
					ArticleWriterProModel commentModel = objectModel.getArticleComment();
					contentBuilder.append(commentModel.getContent());
				}else if (sourceType==CommentSourceType.isSuperTopic){
					if (!TextUtils.isEmpty(messageAction_model.getMsg())) {
						contentBuilder.append(": ");
					}
					contentBuilder.append(objectModel.getContent());
				}
			}
			break;

			case isWeb:
				SnsItemInfoModel itemInfoModel=objectModel.getSnsItemInfoModel();
				// With no title, ": " is appended. A title is appended only when the source type
				// is also web.
				if (itemInfoModel==null|| TextUtils.isEmpty(itemInfoModel.getTitle())){
					contentBuilder.append(": ");
				}else {//显示标题
					if (sourceType.equals(CommentSourceType.isWeb)){
						contentBuilder.append(itemInfoModel.getTitle());
					}
				}
				break;
			case isSystemMessage:
				// System messages are shown without a line limit.
				this.contentView.setMaxLines(Integer.MAX_VALUE);
				break;
		}
		setContentText(contentBuilder.toString());
	}

	/**
	 * 显示用户名
	 * @param messageAction 操作类型(如赞、回复、回复评论...)
	 * @param messageUser  消息发起人
	 *
	 * @return 0无点击　1有点击 -1帖子管理权限人(不能点）
	 */
	private int bindName(CommentSourceType currentSourceType, MessageType messageAction, SnsUserModel messageUser) {
		// For posts, a missing user becomes an official "discussion manager" user, so a name is
		// always shown. Stick and selection return 0, and close returns -1. Other post actions
		// fall through to the general path, which returns 1 because the user is no longer null.
		if (currentSourceType == CommentSourceType.isPost) {
			if (messageUser == null) {
				messageUser = new SnsUserModel();
				messageUser.setName(getResources().getString(R.string.discussion_manager));
				messageUser.setIsOfficial("Y");
			}
			SpannableStringBuilder userNameBuilder = SpannableTextBuilder.getInstance().buildUserName(messageUser,
					this.getContext(), nameView);
			this.nameView.setText(userNameBuilder);
			// theme is set before this runs, because onFinishInflate calls applyTheme.
			this.setBackgroundResource(this.theme.backgroundResId);
			switch (messageAction) {
				case isStick:
				case isSelection:
					this.nameView.setVisibility(VISIBLE);
					return 0;
				case isClose:
					this.nameView.setVisibility(VISIBLE);
					return -1;
			}
		}
		// Outside the post branch, a null user leaves an empty name and returns 0. A present user
		// returns 1.
		this.nameView.setVisibility(VISIBLE);
		if (messageUser != null) {
			SpannableStringBuilder userNameBuilder = SpannableTextBuilder.getInstance().buildUserName(messageUser, this.getContext(), nameView);
			this.nameView.setText(userNameBuilder);
			return 1;//可点击
		}
		this.nameView.setText("");
		return 0;
	}

	/**
	 * 讨论点来源
	 */
	private void bindTopicSource(final SnsObjectModel objectModel) {
		// Shows "come from" with the topic title when the post has a topic. The label is clickable
		// only when the topic allows opening the discussion.
		if (objectModel != null && objectModel.getPostModel() != null) {
			GroupPostModel postModel = objectModel.getPostModel();
			if (postModel.getTopicModel() != null) {//处理topic信息
				TopicModel topicModel = postModel.getTopicModel();
				String fromTopic = getResources().getString(R.string.topic_message_comefrom_title) + "  " + topicModel.getTitle();
				comeFromView.setVisibility(View.VISIBLE);
				comeFromView.setText(fromTopic);
				//处理点击事件
				if (topicModel.getCanOpenDiscussion()) {
					this.comeFromView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (clickListener != null) {
								// Reads the message and position fields at click time, so the
								// click reports the message bound most recently.
								clickListener.onMessageClick(message, position);
							}
						}
					});
				} else {
					this.comeFromView.setOnClickListener(null);
					// Removing the listener alone would leave the view clickable, so clickable is
					// also turned off to drop the click feedback.
					this.comeFromView.setClickable(false);
				}
			}
		}
	}

	/**
	 * 讨论引用文章图片
	 */
	private void bindPostImage(SnsObjectModel messageObjectModel, boolean isTextContentExisted) {
		if (messageObjectModel == null) {
			return;
		}
		GroupPostModel postModel = messageObjectModel.getPostModel();
		if (postModel != null) {
			// A post with text returns here, because bindReferText shows such a post's text with
			// its first image in the referenced block. Only text-less posts show their image in
			// imageInfoView.
			if (!TextUtils.isEmpty(postModel.getContent())) {
				return;
			}
			//获取第一张图片，并显示
			ArrayList<ArticleMediaModel> medias = postModel.getMedias();
			if (medias != null && medias.size() > 0) {
				ArticleMediaModel articleMediaModel = medias.get(0);
				String imgurl = articleMediaModel.getM_url();
				if (TextUtils.isEmpty(imgurl)) {
					this.imageInfoView.setVisibility(View.GONE);
				} else {
					this.imageInfoView.setVideo(articleMediaModel.isVideo());
					this.imageInfoView.setVisibility(View.VISIBLE);
					this.otherInfoView.setVisibility(View.VISIBLE);
					if (isTextContentExisted) {
						// The dotted divider appears only when a quoted comment sits above the
						// image.
						this.imageDividerView.setVisibility(View.VISIBLE);
					}
					DisplayImageOptions options = this.getDisplayImageOptions();
					ImageLoaderHelper.displayImageWithContext(imgurl, imageInfoView, options, getContext());
				}
			}
		}
	}

	/**
	 * 设置imageview
	 * isTextContentExisted 有评论文字时显示分隔线
	 */
	private void bindImage(SnsObjectModel messageObjectModel, CommentSourceType objectType, boolean isTextContentExisted) {
		// Post and post-comment objects use the post's first media. All other types use the feed
		// image.
		if (messageObjectModel == null) {
			return;
		}
		switch (objectType) {
			case isPost:
			case isPostComment:
				bindPostImage(messageObjectModel, isTextContentExisted);
				break;
			default:
				bindFeedImage(messageObjectModel, isTextContentExisted);
				break;
		}
	}

	/**
	 * 展示 feed 的图片
	 */
	private void bindFeedImage(SnsObjectModel objectModel, boolean isTextContentExisted) {
		if (objectModel == null) {
			return;
		}
		SnsFeedModel feedModel = objectModel.getFeed();
		// Only image-type feeds show an image. Other feeds leave imageInfoView as resetViews left
		// it.
		if (feedModel != null && feedModel.isImageType()) {
				String imgurl = feedModel.getItemImgUrl();
				if (TextUtils.isEmpty(imgurl)) {
					this.imageInfoView.setVisibility(View.GONE);
				} else {
					this.imageInfoView.setVisibility(View.VISIBLE);
					this.otherInfoView.setVisibility(View.VISIBLE);
					if (isTextContentExisted) {
						this.imageDividerView.setVisibility(View.VISIBLE);
					}
					DisplayImageOptions options = this.getDisplayImageOptions();
					ImageLoaderHelper.displayImageWithContext(imgurl, imageInfoView, options, getContext());
			}
		}
	}
	/**
	 * 引用的正文title文本内容
	 */
	private void bindReferText(SnsObjectModel modelObject, CommentSourceType curSourceType, MessageType actionType, boolean isTextContentExisted) {
		if (modelObject == null) {
			return;
		}
		// summary stays null unless a case fills it. The referenced block appears at the end only
		// for a non-empty summary.
		String summary = null;
		switch (curSourceType) {
			case isFeedDetail:
			case isFeedDetailComment: {
				FeedModel feed = modelObject.getNew_feed();
				if (feed != null) {
					summary = feed.getContent();
					// An empty feed text breaks before the image is touched, so referImageView
					// stays hidden from resetViews.
					if (TextUtils.isEmpty(summary)){
						break;
					}
					ArticleMediaModel articleMedia = feed.getFirstMedia();
					if (articleMedia != null && !TextUtils.isEmpty(articleMedia.getUrl())) {
						this.referImageView.setVideo(articleMedia.isVideo());
						this.loadImage(articleMedia.getUrl(), this.referImageView);
					} else {
						this.referImageView.setVisibility(GONE);
					}
				}
			}
			break;
			case isPost:
			case isPostComment: {
				GroupPostModel postModel = modelObject.getPostModel();
				if (postModel != null) {
					summary = postModel.getContent();
					if (TextUtils.isEmpty(summary)){
						break;
					}
					if (postModel.getMedias() != null && postModel.getMedias().size() > 0) {
						ArticleMediaModel articleMedia = postModel.getMedias().get(0);
						// The post's first media goes to the referenced image, and its video flag
						// controls the play icon.
						this.referImageView.setVideo(articleMedia.isVideo());
						this.loadImage(articleMedia.getM_url(), referImageView);
					} else {
						this.referImageView.setVisibility(GONE);
					}
				}
			}
			break;
			case isWeb: {
				SnsItemInfoModel infoModel = modelObject.getSnsItemInfoModel();
				if (infoModel == null){
					break;
				}
					// A web page's subtitle is the summary. Its picture loads even when the
					// subtitle is empty, although the container then stays hidden.
					summary=infoModel.getSubTitle();
					String picUrl =infoModel.getPic();
					if (TextUtils.isEmpty(picUrl)) {
						this.referImageView.setVisibility(GONE);
					} else {
						this.loadImage(picUrl, this.referImageView);
					}
				}
			break;
			case isSuperTopic: {
				SuperTopicModel superTopicModel = modelObject.getSuperTopicModel();
				if (superTopicModel != null) {
					summary = superTopicModel.getTitle();
				}
			}
			break;
			case isArticleComment: {
				ArticleModel article = modelObject.getArticle();
				if (article != null) {
					summary = article.getTitle();
				}
			}
			break;
		}
		if (!TextUtils.isEmpty(summary)) {
			this.referContainer.setVisibility(VISIBLE);
			this.summaryView.setText(summary);
			this.otherInfoView.setVisibility(View.VISIBLE);
			if (isTextContentExisted) {
				this.imageDividerView.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * 评论文字
	 * @param modelObject    操作的对象
	 * @param curSourceType 来源类型
	 * @param actionType   操作类型
	 */
	private boolean bindCommentText(SnsObjectModel modelObject, CommentSourceType curSourceType, MessageType actionType) {
		if (modelObject == null) {
			return false;
		}
		CharSequence commentContent;
		// The "mine" string is put before the quoted comment text, shown in commentView.
		String mine = this.getResources().getString(R.string.sns_message_mine);
		StringBuilder commentNameContent = new StringBuilder();
		String replyContent = null;
		switch (curSourceType) {
			case isFeedDetailComment:
			case isSuperTopic:
			case isArticleComment: {
				ArticleWriterProModel commentModel = modelObject.getArticleComment();
				if (commentModel == null){//没有评论
					break;
				}
				// For replies, the quoted text is the comment being replied to. For likes on
				// article comments, it is the liked comment itself. Other actions quote nothing.
				if (actionType== MessageType.isReplyComment) {
					//需要获取到被回复的评论信息
					ArticleWriterProModel replyComment = commentModel.getReplyComment();
					if (replyComment != null) {
						replyContent = replyComment.getContent();
					}
				}else if (actionType== MessageType.isLikeComment){//收到点赞
					replyContent = commentModel.getContent();
				}
			}
			break;
			// Only replies quote text for post comments. Here the quoted text is the post comment
			// that was replied to.
			case isPostComment: {
				GroupPostCommentModel commentModel = modelObject.getPostCommentModel();
				if (commentModel == null){//没有评论
					break;
				}
				if (actionType== MessageType.isReplyComment) {
					//需要获取到被回复的评论信息
					GroupPostCommentModel replyComment = commentModel.getReplyPost();
					if (replyComment != null) {
						replyContent = replyComment.getContent();
					}
				}
			}
			break;
		}
		// Returns true only when a quote was shown. bind passes this on as isTextContentExisted,
		// which decides the dotted dividers in the refer and image binders.
		if (!TextUtils.isEmpty(replyContent)) {
			this.otherInfoView.setVisibility(View.VISIBLE);
			this.commentView.setVisibility(View.VISIBLE);
			//我的回复: 内容
			commentNameContent.append(mine);
			commentNameContent.append(replyContent);
			commentContent = CommentBuilder.setEmotionContent(contentView, commentNameContent.toString());
			commentView.setText(commentContent);
			return true;
		}
		return false;
	}

	/**
	 * 超话来源
	 */
	private void bindSuperTopicSource(SnsObjectModel object) {
		// comeFromView is null after recycle, so the check keeps this from touching a released
		// view. A missing model or an empty title leaves the line hidden.
		if (object == null || object.getSuperTopicModel() == null || comeFromView==null){
			return;
		}
		SuperTopicModel superTopicModel = object.getSuperTopicModel();
		if (TextUtils.isEmpty(superTopicModel.getTitle())){
			return;
		}
		String fromTopic = this.getResources().getString(R.string.message_center_super_topic_text);
		this.comeFromView.setText(fromTopic);
		this.comeFromView.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides every optional view before the binders run, so visibility left by an earlier bind does
	 * not carry over to this message.
	 */
	private void resetViews(){
		this.commentView.setVisibility(GONE);
		this.referContainer.setVisibility(GONE);
		this.referImageView.setVisibility(GONE);
		this.imageInfoView.setVisibility(GONE);
		this.imageDividerView.setVisibility(View.GONE);
		this.otherInfoView.setVisibility(GONE);
	}

	/**
	 * Rebuilds the theme and recolours the views only when no mode is recorded or the day/night
	 * mode differs from lastMode. It returns whether colours were applied. lastMode is written in
	 * bind, not here.
	 */
	private boolean applyTheme(){
		int isNight = AppSettings.isNightModel(getContext()) ? 1 : 0;
		if (this.lastMode != -1 && isNight == this.lastMode){
			return false;
		}
		this.theme = new PersonalCenterTheme(getContext());

		this.dividerView.setBackgroundColor(this.theme.dividerColor);
		this.contentView.setTextColor(this.theme.subtextColor);
		this.commentView.setTextColor(this.theme.subtitleColor);
		this.summaryView.setTextColor(this.theme.subtitleColor);
		this.comeFromView.setTextColor(this.theme.primaryTextColor);
		// cornerRadii is set in onFinishInflate before the first applyTheme call, so the card
		// background is rounded from the start.
		if (this.cornerRadii != null) {
			Drawable cardDrawable = DrawableFactory.createShapeDrawableWithoutAlpha(cornerRadii, this.theme.itemBackgroundColor, Paint.Style.FILL);
			otherInfoView.setBackgroundDrawable(cardDrawable);
		}
		this.timeView.setTextColor(this.theme.primaryTextColor);
		this.imageDividerView.setBackgroundResource(this.theme.dottedLineDrawable);
		this.setBackgroundResource(this.theme.backgroundResId);
		return true;
	}
	
	private SnsMessageModel message;
	private int position;
	/**
	 * Makes the target visible before loading, because callers pass views that resetViews hid.
	 */
	private void loadImage(String imgurl, ImageView imageView) {
		imageView.setVisibility(VISIBLE);
		DisplayImageOptions options = this.getDisplayImageOptions();
		ImageLoaderHelper.displayImageWithContext(imgurl,imageView, options, getContext());
	}
	
	/**
	 * Releases the child views and their images. Afterwards bind must not be called, because bind
	 * uses timeView, contentView and other fields without null checks.
	 */
	public void recycle() {
		this.comeFromView = null;
		EmoticonUtils.clearText(contentView);
		this.timeView = null;
		this.message = null;
		if (this.imageInfoView != null) {
			this.imageInfoView.setImageDrawable(null);
			this.imageInfoView = null;
		}
		this.commentView = null;
		this.comeFromView = null;
		this.summaryView = null;
		if (this.referImageView != null) {
			this.referImageView.setImageDrawable(null);
			this.referImageView = null;
		}
		if (this.referContainer != null) {
			this.referContainer.removeAllViews();
			this.referContainer = null;
		}
		this.removeAllViews();
	}
	private float[] cornerRadii;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.avatarView = (SnsAvatarIcon) this.findViewById(R.id.message_item_avatar_iv);
		this.nameView = (TextView) this.findViewById(R.id.message_item_name_tv);
		this.timeView = (TextView) this.findViewById(R.id.message_item_time_tv);
		this.contentView = (TextView) this.findViewById(R.id.message_item_content_tv);
		this.commentView = (TextView) this.findViewById(R.id.message_item_comment_tv);
		this.summaryView = (TextView) this.findViewById(R.id.message_item_summary_tv);
		this.comeFromView = (TextView) this.findViewById(R.id.message_come_from_content_tv);
		this.imageInfoView = (FlagImageView) this.findViewById(R.id.message_item_img_info_iv);
		this.imageDividerView = this.findViewById(R.id.message_item_info_dividerv);
		this.dividerView = this.findViewById(R.id.message_item_divider);
		this.otherInfoView = this.findViewById(R.id.message_item_other_info_layout);
		this.referImageView = (FlagImageView) this.findViewById(R.id.refer_post_img);
		this.referContainer = (LinearLayout) this.findViewById(R.id.refer_post_container);
		// defaultMaxLines is recorded once here, so bindActionText can restore it on every bind.
		this.textSize = contentView.getTextSize();//记录正文字体大小(自定义表情需要根据文字大小有个缩放)
		this.defaultMaxLines = contentView.getMaxLines();

		int imgRadius=this.getResources().getDimensionPixelOffset(R.dimen.img_round_radius);
		// Eight values give an x and a y radius for each of the four corners, all equal to the
		// dimension value.
		this.cornerRadii = new float[]{imgRadius, imgRadius, imgRadius, imgRadius, imgRadius, imgRadius, imgRadius, imgRadius};
		this.applyTheme();
	}

	/**
	 * 绑定数据
	 */
	public void bind(final SnsMessageModel messageModel, int position) {
		if (messageModel == null) return;
		// On the first bind, lastMode is still -1, so the theme is applied again. After lastMode
		// is set, later binds skip the work until night mode changes.
		this.applyTheme();
		this.lastMode=AppSettings.isNightModel(this.getContext()) ? 1 : 0;

		this.message = messageModel;
		this.position = position;
		CommentSourceType currentSourceType = CommentSourceType.fromValue(messageModel.getObjectType());//操作来源
		MessageType messageAction = MessageType.fromValue(messageModel.getActionType());//操作类型
		SnsUserModel messageUser = messageModel.getMessageUser();//消息发起人
		this.timeView.setText(messageModel.getTimeDescribe());

		// The name is bound before the avatar, because updateAvatar needs the click state that
		// bindName returns.
		int nameState = bindName(currentSourceType, messageAction, messageUser);
		updateAvatar(currentSourceType, messageAction, messageUser, nameState);

		SnsActionModel messageAction_model = messageModel.getAction();
		SnsObjectModel objectModel = messageModel.getObject();//操作对象
		//主内容
		bindActionText(currentSourceType, messageAction, messageAction_model, objectModel);
		//评论
		resetViews();
		boolean isTextContentExisted = bindCommentText(objectModel, currentSourceType, messageAction);
		bindReferText(objectModel, currentSourceType, messageAction, isTextContentExisted);
		bindImage(objectModel, currentSourceType, isTextContentExisted);

		// Hidden before bindTopic, which shows it again only for topics or super topics with
		// something to display.
		this.comeFromView.setVisibility(GONE);
		//绑定讨论或者超话消息
		bindTopic(objectModel, currentSourceType);

		// A -1 name state (a closed post) makes the whole item unclickable. Otherwise a click
		// calls onMessageLongClick, and only when a listener is set.
		if (nameState != -1) {
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.onMessageLongClick(messageModel, FeedMessageItemView.this.position);
					}
				}
			});
		} else {
			setOnClickListener(null);
		}
	}
	
	/**
	 * May be null. Each click handler checks it before calling.
	 */
	private SnsMessageListener clickListener;

	public void setOnFeedMessageClickListener(SnsMessageListener messageClickListener) {
		this.clickListener = messageClickListener;
	}
}
