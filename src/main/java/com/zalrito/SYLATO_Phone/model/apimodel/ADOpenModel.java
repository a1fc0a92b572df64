/*
 * Holds a bundle of optional strings and nested models that say how a target is opened, shared or
 * acted on, such as an article, a post, a topic, per-platform share settings, a user, a token and
 * a photo-saving request. Data comes in through one of two paths. fillWithJSONObject reads each
 * key by hand from an org.json object. Gson maps the annotated fields by their SerializedName keys
 * and the other fields by their own names, with getGsonType supplying the Type. Both paths must
 * agree on key names. Between Android components the object travels as a Parcelable: writeToParcel
 * and the Parcel constructor use one fixed field sequence, placed after the base class's data.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.wxapi.WeChatLaunchMiniProgramModel;

import java.lang.reflect.Type;

import org.json.JSONObject;

import app.device.StoragePaths;

public class ADOpenModel extends BasicProObject {
	private static final long serialVersionUID = 1;
	private String ad_pk;
	private String open_type;
	private String open_confirm;
	private String android_open_url;
	private String video_url;
	private BlockInfoModel open_info;
	private ArticleModel article;
	private TopicModel topicModel = null;
	private GroupPostModel groupPostModel = null;
	private EmojiModel emojiModel;
	private WeChatLaunchMiniProgramModel mWeChatLaunchMiniProgramModel;
	private String web_url;
	private String down_url;
	/**
	 * Kept as raw text; isNeedUserInfo turns it into a flag.
	 */
	private String need_user_info;

	private SocialShareInfoModel wechat_info;

	private SocialShareInfoModel weibo_info;

	private SocialShareInfoModel qq_info;

	private WebShowInfoModelModel web_show_arg;
	private WeekendModel weekend;
	/**
	 * The JSON key add_post differs from the field name, so Gson depends on this annotation, while
	 * fillWithJSONObject reads the same key directly; renaming only one side makes the two parsing
	 * paths disagree.
	 */
	@SerializedName(value = "add_post")
	private AddPostModel addPost;
	private ADLiveInfoModel live;
	private SnsUserModel user;

	@SerializedName(value = "follow_user_command")
	private SylatoFollowUserModel followModel;

	@SerializedName(value = "authtoken")
	private AuthTokenInfoModel authtoken;

	/**
	 * As with add_post, the key open_phone_number is what both Gson and fillWithJSONObject look
	 * up, so the annotation and the hand-written lookup must stay in step.
	 */
	@SerializedName(value = "open_phone_number")
	private WebBindingPhoneNumberModel mWebBindingPhoneNumberModel;

	@SerializedName(value = "save_photo")
	private SavePhotoModel savePhotoModel;

	/**
	 * Leaves every field null, ready to be filled by fillWithJSONObject, by Gson or by setters.
	 */
	public ADOpenModel() {}

	/**
	 * 注意:如果有嵌套的对象,需要自己手动新建然后赋值给自己
	 */
	public void fillWithJSONObject(JSONObject jsonObject) {
		// A null argument leaves the object exactly as it was; otherwise each key is handled on
		// its own, so one absent key does not stop the ones after it.
		if (jsonObject != null) {
			// With null as the fallback, a missing key overwrites the field with null even if it
			// held a value before this call; the string fields below behave the same way.
			this.web_url = jsonObject.optString("web_url", null);
			this.down_url = jsonObject.optString("down_url", null);
			this.ad_pk = jsonObject.optString("ad_pk", null);
			this.open_type = jsonObject.optString("open_type", null);
			this.open_confirm = jsonObject.optString("open_confirm", null);
			this.android_open_url = jsonObject.optString("android_open_url", null);
			this.video_url = jsonObject.optString("video_url", null);
			this.need_user_info = jsonObject.optString("need_user_info", null);
			// Nested models are built only when the key holds a JSON object. If not, the field
			// keeps whatever it held, unlike the string fields above, which are reset to null.
			JSONObject openJsonObject = jsonObject.optJSONObject("open_info");
			if (openJsonObject != null) {
				this.open_info = new BlockInfoModel();
				this.open_info.fillWithJSONObject(openJsonObject);
			}
			JSONObject articleJsonObject = jsonObject.optJSONObject("article");
			if (articleJsonObject != null) {
				this.article = new ArticleModel();
				this.article.fillWithJSONObject(articleJsonObject);
			}

			String emojiJson = jsonObject.optString("emoji");
			if (emojiJson != null) {
				this.emojiModel = new EmojiModel();
				// convertFromJson receives the fresh instance together with the JSON text, and its
				// return value replaces that instance, so the field ends up holding exactly what
				// it returns.
				this.emojiModel = BasicProObject.convertFromJson(emojiModel, emojiJson);
			}

			String miniProgramJson = jsonObject.optString("wechat_mp");
			if (miniProgramJson != null) {
				this.mWeChatLaunchMiniProgramModel = new WeChatLaunchMiniProgramModel();
				this.mWeChatLaunchMiniProgramModel = BasicProObject.convertFromJson(mWeChatLaunchMiniProgramModel, miniProgramJson);
			}

			String topicJson = jsonObject.optString("discussion", StoragePaths.UNSET_DIR);
			if (topicJson != null) {
				this.topicModel = new TopicModel();
				this.topicModel = BasicProObject.convertFromJson(topicModel, topicJson);
			}
			String labelJson = jsonObject.optString("post_label", StoragePaths.UNSET_DIR);
			if (labelJson != null) {
				this.topicModel = new TopicModel();
				this.topicModel = BasicProObject.convertFromJson(topicModel, labelJson);
			}
			String postJson = jsonObject.optString("post", StoragePaths.UNSET_DIR);
			if (postJson != null) {
				this.groupPostModel = new GroupPostModel();
				this.groupPostModel = BasicProObject.convertFromJson(groupPostModel, postJson);
			}
			// Each share-settings model is rebuilt from the nested object's own serialized text,
			// so a value under these keys that is not an object leaves the field untouched.
			JSONObject wechatInfo = jsonObject.optJSONObject("wechat_info");
			if (wechatInfo != null) {
				this.wechat_info = BasicProObject.convertFromJson(new SocialShareInfoModel(), wechatInfo.toString());
			}
			JSONObject weiboInfo = jsonObject.optJSONObject("weibo_info");
			if (weiboInfo != null) {
				this.weibo_info = BasicProObject.convertFromJson(new SocialShareInfoModel(), weiboInfo.toString());
			}
			JSONObject qqInfo = jsonObject.optJSONObject("qq_info");
			if (qqInfo != null) {
				this.qq_info = BasicProObject.convertFromJson(new SocialShareInfoModel(), qqInfo.toString());
			}
			JSONObject webArgs = jsonObject.optJSONObject("web_show_arg");
			if (webArgs != null) {
				this.web_show_arg = new WebShowInfoModelModel();
				this.web_show_arg.fillWithJSONObject(webArgs);
			}

			// Presence is tested with optJSONObject, and the same key is then read again with
			// optString, which for a JSON object yields its serialized text for convertFromJson.
			if (jsonObject.optJSONObject("weekend") != null) {
				this.weekend = new WeekendModel();
				this.weekend = BasicProObject.convertFromJson(this.weekend, jsonObject.optString("weekend", ""));
			}

			if (jsonObject.optJSONObject("add_post") != null) {
				this.addPost = new AddPostModel();
				this.addPost = BasicProObject.convertFromJson(addPost, jsonObject.optString("add_post"));
			}

			if (jsonObject.optJSONObject("live") != null) {
				this.live = new ADLiveInfoModel();
				this.live = BasicProObject.convertFromJson(live, jsonObject.optString("live"));
			}

			// user, follow_user_command, open_phone_number and save_photo are parsed by each
			// model's own fillWithJSONObject on a fresh instance, not by convertFromJson.
			JSONObject userJsonObject = jsonObject.optJSONObject("user");
			if ((userJsonObject != null)) {
				this.user = new SnsUserModel();
				this.user.fillWithJSONObject(userJsonObject);
			}

			JSONObject followObjct = jsonObject.optJSONObject("follow_user_command");
			if ((followObjct != null)) {
				this.followModel = new SylatoFollowUserModel();
				this.followModel.fillWithJSONObject(followObjct);
			}

			if(jsonObject.optJSONObject("authtoken")!=null)
			{
				this.authtoken = new AuthTokenInfoModel();
				this.authtoken = BasicProObject.convertFromJson(authtoken, jsonObject.optString("authtoken"));
			}

			JSONObject bindingPhoneObjct = jsonObject.optJSONObject("open_phone_number");
			if ((bindingPhoneObjct != null)) {
				this.mWebBindingPhoneNumberModel = new WebBindingPhoneNumberModel();
				this.mWebBindingPhoneNumberModel.fillWithJSONObject(bindingPhoneObjct);
			}
			JSONObject object = jsonObject.optJSONObject("save_photo");
			if ((object != null)) {
				this.savePhotoModel = new SavePhotoModel();
				this.savePhotoModel.fillWithJSONObject(object);
			}
		}
	}

	/**
	 * Base class data is written first, then every field in a fixed sequence that the Parcel
	 * constructor reads back one to one; adding, removing or reordering a field here without the
	 * same change there shifts every later value into the wrong field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.ad_pk);
		dest.writeString(this.open_type);
		dest.writeString(this.open_confirm);
		dest.writeString(this.android_open_url);
		dest.writeString(this.video_url);
		// writeParcelable accepts null, and readParcelable returns it as null, so nested models
		// that were never set come back as null after the round trip.
		dest.writeParcelable(this.open_info, flags);
		dest.writeParcelable(this.article, flags);
		dest.writeParcelable(this.topicModel, flags);
		dest.writeParcelable(this.groupPostModel, flags);
		dest.writeParcelable(this.emojiModel, flags);
		dest.writeParcelable(this.mWeChatLaunchMiniProgramModel, flags);
		dest.writeString(this.web_url);
		dest.writeString(this.down_url);
		dest.writeString(this.need_user_info);
		dest.writeParcelable(this.wechat_info, flags);
		dest.writeParcelable(this.weibo_info, flags);
		dest.writeParcelable(this.qq_info, flags);
		dest.writeParcelable(this.web_show_arg, flags);
		dest.writeParcelable(this.weekend, flags);
		dest.writeParcelable(this.addPost, flags);
		dest.writeParcelable(this.live, flags);
		dest.writeParcelable(this.user, flags);
		dest.writeParcelable(this.followModel, flags);
		dest.writeParcelable(this.authtoken, flags);
		dest.writeParcelable(this.mWebBindingPhoneNumberModel, flags);
		dest.writeParcelable(this.savePhotoModel, flags);
	}

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Mirrors writeToParcel step for step. super(in) consumes the base class's data before these
	 * reads, and each nested read passes its class's loader so the stored type can be
	 * instantiated.
	 */
	protected ADOpenModel(Parcel in) {
		super(in);
		this.ad_pk = in.readString();
		this.open_type = in.readString();
		this.open_confirm = in.readString();
		this.android_open_url = in.readString();
		this.video_url = in.readString();
		this.open_info = in.readParcelable(BlockInfoModel.class.getClassLoader());
		this.article = in.readParcelable(ArticleModel.class.getClassLoader());
		this.topicModel = in.readParcelable(TopicModel.class.getClassLoader());
		this.groupPostModel = in.readParcelable(GroupPostModel.class.getClassLoader());
		this.emojiModel = in.readParcelable(EmojiModel.class.getClassLoader());
		this.mWeChatLaunchMiniProgramModel = in.readParcelable(WeChatLaunchMiniProgramModel.class.getClassLoader());
		this.web_url = in.readString();
		this.down_url = in.readString();
		this.need_user_info = in.readString();
		this.wechat_info = in.readParcelable(SocialShareInfoModel.class.getClassLoader());
		this.weibo_info = in.readParcelable(SocialShareInfoModel.class.getClassLoader());
		this.qq_info = in.readParcelable(SocialShareInfoModel.class.getClassLoader());
		this.web_show_arg = in.readParcelable(WebShowInfoModelModel.class.getClassLoader());
		this.weekend = in.readParcelable(WeekendModel.class.getClassLoader());
		this.addPost = in.readParcelable(AddPostModel.class.getClassLoader());
		this.live = in.readParcelable(ADLiveInfoModel.class.getClassLoader());
		this.user = in.readParcelable(SnsUserModel.class.getClassLoader());
		this.followModel = in.readParcelable(SylatoFollowUserModel.class.getClassLoader());
		this.authtoken = in.readParcelable(AuthTokenInfoModel.class.getClassLoader());
		this.mWebBindingPhoneNumberModel = in.readParcelable(WebBindingPhoneNumberModel.class.getClassLoader());
		this.savePhotoModel = in.readParcelable(SavePhotoModel.class.getClassLoader());
	}

	/**
	 * Android looks up this static CREATOR to rebuild ADOpenModel objects from a Parcel, including
	 * when one is nested inside another parcel through writeParcelable.
	 */
	public static final Parcelable.Creator<ADOpenModel> CREATOR = new Parcelable.Creator<ADOpenModel>() {
		@Override
		public ADOpenModel createFromParcel(Parcel source) {
			return new ADOpenModel(source);
		}

		@Override
		public ADOpenModel[] newArray(int size) {
			return new ADOpenModel[size];
		}
	};

	/**
	 * 注:如果构造方法有参数,需要这样 type = new TypeToken<类名>(){}.getType();
	 *
	 * 否则可以调用 getClass() 获得
	 */
	@Override
	public Type getGsonType() {
		// The anonymous TypeToken subclass captures ADOpenModel as a runtime Type for Gson.
		Type type = new TypeToken<ADOpenModel>() {
		}.getType();
		return type;
	}

	public String getOpen_confirm() {
		return open_confirm;
	}

	public void setOpen_confirm(String open_confirm) {
		this.open_confirm = open_confirm;
	}

	public BlockInfoModel getOpen_info() {
		return open_info;
	}

	public void setOpen_info(BlockInfoModel open_info) {
		this.open_info = open_info;
	}

	public String getAd_pk() {
		return ad_pk;
	}

	public void setAd_pk(String ad_pk) {
		this.ad_pk = ad_pk;
	}

	public String getOpen_type() {
		return open_type;
	}

	public void setOpen_type(String open_type) {
		this.open_type = open_type;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public String getAndroid_open_url() {
		return android_open_url;
	}

	public void setAndroid_open_url(String android_open_url) {
		this.android_open_url = android_open_url;
	}

	public ArticleModel getArticle() {
		return article;
	}

	public void setArticle(ArticleModel article) {
		this.article = article;
	}

	public TopicModel getTopicModel() {
		return topicModel;
	}

	public void setTopicModel(TopicModel topicModel) {
		this.topicModel = topicModel;
	}

	public GroupPostModel getGroupPostModel() {
		return groupPostModel;
	}

	public void setGroupPostModel(GroupPostModel groupPostModel) {
		this.groupPostModel = groupPostModel;
	}

	public EmojiModel getEmojiModel() {
		return emojiModel;
	}

	public void setEmojiModel(EmojiModel emojiModel) {
		this.emojiModel = emojiModel;
	}

	public WeChatLaunchMiniProgramModel getWeChatLaunchMiniProgramModel() {
		return mWeChatLaunchMiniProgramModel;
	}

	public void setWeChatLaunchMiniProgramModel(WeChatLaunchMiniProgramModel miniProgramModel) {
		this.mWeChatLaunchMiniProgramModel = miniProgramModel;
	}

	public String getWeb_url() {
		return web_url;
	}

	public void setWeb_url(String web_url) {
		this.web_url = web_url;
	}

	public String getDown_url() {
		return down_url;
	}

	public void setDown_url(String down_url) {
		this.down_url = down_url;
	}

	/**
	 * The match ignores case, so "Y" and "y" both give true; null, a missing key or any other text
	 * gives false.
	 */
	public boolean isNeedUserInfo() {
		return (need_user_info != null && need_user_info.equalsIgnoreCase("Y"));
	}

	public SocialShareInfoModel getWechat_info() {
		return wechat_info;
	}

	public void setWechat_info(SocialShareInfoModel wechat_info) {
		this.wechat_info = wechat_info;
	}

	public SocialShareInfoModel getWeibo_info() {
		return weibo_info;
	}

	public void setWeibo_info(SocialShareInfoModel weibo_info) {
		this.weibo_info = weibo_info;
	}

	public SocialShareInfoModel getQq_info() {
		return qq_info;
	}

	public void setQq_info(SocialShareInfoModel qq_info) {
		this.qq_info = qq_info;
	}

	public WebShowInfoModelModel getWeb_show_arg() {
		return web_show_arg;
	}

	public void setWeb_show_arg(WebShowInfoModelModel web_show_arg) {
		this.web_show_arg = web_show_arg;
	}

	public final WeekendModel getWeekend() {
		return this.weekend;
	}

	public final void setWeekend(WeekendModel weekend) {
		this.weekend = weekend;
	}

	public AddPostModel getAddPost() {
		return addPost;
	}

	public void setAddPost(AddPostModel addPost) {
		this.addPost = addPost;
	}

	public ADLiveInfoModel getLive() {
		return live;
	}

	public void setLive(ADLiveInfoModel live) {
		this.live = live;
	}

	public SnsUserModel getUser() {
		return user;
	}

	public void setUser(SnsUserModel user) {
		this.user = user;
	}

	public SylatoFollowUserModel getFollowModel() {
		return followModel;
	}

	public void setFollowModel(SylatoFollowUserModel followModel) {
		this.followModel = followModel;
	}

	public AuthTokenInfoModel getAuthtoken() {
		return authtoken;
	}

	public void setAuthtoken(AuthTokenInfoModel authtoken) {
		this.authtoken = authtoken;
	}

	public WebBindingPhoneNumberModel getWebBindingPhoneNumberModel() {
		return mWebBindingPhoneNumberModel;
	}

	public void setWebBindingPhoneNumberModel(WebBindingPhoneNumberModel model) {
		this.mWebBindingPhoneNumberModel = model;
	}

	public SavePhotoModel getSavePhotoModel() {
		return savePhotoModel;
	}

	public void setSavePhotoModel(SavePhotoModel savePhotoModel) {
		this.savePhotoModel = savePhotoModel;
	}
}
