/*
 * Parses a feature-page response on top of the cache-articles parse done by the superclass. Banner
 * ad, show_type, share text, share info and block info are always read. The abstract, gallery,
 * articles, focus, topic list, refresh interval and tab group are read only when show_type is one
 * of the five known type codes. Articles are converted by Gson and then flattened by handleData
 * into one WrappedRecommendItemModel per item, each carrying its group's header data. The
 * no-argument handleData rebuilds that flat list from the stored articles.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.google.gson.annotations.SerializedName;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WrappedRecommendItemModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.device.StoragePaths;

public class AppGetFeatureResult extends AppGetCacheArticlesResult {
	private static final long serialVersionUID = 1L;
	// 旧版样式
	private static final String TYPE_OLD_FEATURE = "2";
	// 赞助
	private static final String TYPE_SPONSOR_FEATURE = "4";
	// 改变类型
	private static final String TYPE_CHANGE_FEATURE = "5";
	// 新版模板
	private static final String TYPE_NEW_FEATURE = "6";
	// 瞧一瞧模板
	private static final String TYPE_DAILY_FEATURE = "7";
	// 摘要
	private String abstractString = null;
	// 摘要的标题
	private String abstract_title = null;
	// 摘要的子标题
	private String abstract_sub_title = null;
	/**
	 * Read for every show_type and defaults to StoragePaths.UNSET_DIR, unlike the abstract fields,
	 * which are read only for the known types.
	 */
	private String msg_for_share = null;
	// 文章推荐
	private List<RecommendModel> articles = null;
	// 焦点关注
	private List<List<RecommendItemModel>> focus = null;

	/**
	 * Gson maps "tab_group" here, and fillWithJSONObject also assigns it directly for the known
	 * types.
	 */
	@SerializedName("tab_group")
	private List<RecommendModel> tabGroup;

	// 统计地址
	private String stat_read_url = null;
	/**
	 * Set only when the response carries an "info" object; otherwise it stays at its previous
	 * value.
	 */
	private ShareInfoModel info;
	/**
	 * Created on the first non-empty articles list and then reused, so each later handleData(List)
	 * call appends to it.
	 */
	private List<WrappedRecommendItemModel> models = null;
	private ChannelModel topic_list = null;
	/**
	 * Holds the raw string as sent and is set only when the key is present.
	 */
	private String disable_topic_list_btn;
	// 页面刷新时间
	private String refreshTime;
	// 新样式下 摘要是否居中 0 居左 1 居中
	private String abstractCenter;
	// 广告banner
	private RecommendItemModel bannerAd;
	/**
	 * 分享地址
	 */
	private String shareurl;

	/**
	 * json转数据对象
	 */
    private void handleData(List<RecommendModel> articles) {
        // Produces one row per item, for example groups G1[x,y] and G2[z] give x(first,
        // firstList), y(end, G1 more_url), z(first, end, G2 more_url). By default headerId is the
        // group's hashCode, so rows of one group share it. For type "6" it becomes the group's
        // groupId, with headerPosition set to the group index.
        if (articles != null && articles.size() > 0) {
            if (models == null) {
                models = new ArrayList<WrappedRecommendItemModel>();
            }
            for (int i = 0; i < articles.size(); i++) {
                RecommendModel model = articles.get(i);
                List<RecommendItemModel> itemModels = model.getItemList();
                if (itemModels != null && itemModels.size() > 0) {
                    int hcode = model.hashCode();
                    for (int j = 0; j < itemModels.size(); j++) {
                        WrappedRecommendItemModel itemModel = new WrappedRecommendItemModel();
                        itemModel.setModel(itemModels.get(j));
                        itemModel.setTitle(model.getTitle());
                        itemModel.setTitle_bg(model.getTitle_bg());
                        itemModel.setDesc(model.getDesc());
                        itemModel.setHeaderId(hcode);
                        // Depends on show_type, which fillWithJSONObject sets before it calls this
                        // method.
                        if (isNewFeature()) {
                            itemModel.setHeaderPosition(i);
                            itemModel.setHeaderId(model.getGroupId());
                        }
                        itemModel.setGroupIcon(model.getGroupIcon());
                        itemModel.setFirst(j == 0);
                        itemModel.setFirstList(i == 0);
                        if (j == itemModels.size() - 1) {
                            itemModel.setEndItem(true);
                            itemModel.setMoreUrl(model.getMore_url());
                        } else {
                            itemModel.setEndItem(false);
                        }
                        models.add(itemModel);
                    }
                }
            }
            new StringBuilder().append("models==").append(models.size());
        }
    }

	@Override
	public void fillWithJSONObject(JSONObject object) {
		// The base parse runs first and must cope with a null object, because the null check comes
		// after it.
		super.fillWithJSONObject(object);
		if (object == null)
			return;
		JSONObject jsonObject = object.optJSONObject("banner_ad");
		if (jsonObject != null) {
			this.bannerAd = new RecommendItemModel();
			bannerAd.fillWithJSONObject(jsonObject);
		}
		// 专题类型
		show_type = object.optString("show_type", StoragePaths.UNSET_DIR);
		// 分享
		JSONObject infoJsonObject = object.optJSONObject("info");
		// Falls back to StoragePaths.UNSET_DIR when the response has no msg_for_share.
		msg_for_share = object.optString("msg_for_share", StoragePaths.UNSET_DIR);
		if (infoJsonObject != null) {
			info = new ShareInfoModel();
			// The new instance is replaced by whatever convertFromJson returns for the serialised
			// info object.
			info = BasicProObject.convertFromJson(info, infoJsonObject.toString());
		}

		JSONObject blockJsonObject = object.optJSONObject("block_info");
		if (blockJsonObject != null) {
			// mBlockInfo is inherited and is replaced only when block_info is present.
			mBlockInfo = new BlockInfoModel();
			mBlockInfo.fillWithJSONObject(blockJsonObject);
		}

		// show_type must already be set, since each check reads it. Values outside "2", "4", "5",
		// "6" and "7" leave every feature-specific field untouched.
		if ((isOldFeature()) || (isSponsorFeature()) || (isChangeFeature()) || (isNewFeature()) || (isDailyFeature())) {
			abstractString = object.optString("abstract", StoragePaths.UNSET_DIR);
			abstract_title = object.optString("abstract_title", StoragePaths.UNSET_DIR);
			abstract_sub_title = object.optString("abstract_subtitle", StoragePaths.UNSET_DIR);
			stat_read_url = object.optString("stat_read_url", StoragePaths.UNSET_DIR);
			JSONArray galleryJSONArray = object.optJSONArray("gallery");
			if (galleryJSONArray != null && galleryJSONArray.length() > 0) {
				// gallery is inherited and is replaced only by a non-empty array; non-object
				// entries are skipped.
				gallery = new ArrayList<RecommendItemModel>();
				for (int i = 0; i < galleryJSONArray.length(); i++) {
					JSONObject galleryJSONObject = galleryJSONArray.optJSONObject(i);
					if (galleryJSONObject == null) {
						continue;
					}
					RecommendItemModel recommendItemModel = new RecommendItemModel();
					recommendItemModel.fillWithJSONObject(galleryJSONObject);
					gallery.add(recommendItemModel);
				}
			}
			articles = BasicProObject.convertFromJsonArray(RecommendModel.class, object
					.optString("articles"));
			// Appends wrapped rows to models, which may already hold rows from an earlier parse.
			handleData(articles);
			JSONArray focusJsonArray = object.optJSONArray("focus");
			if (focusJsonArray != null && focusJsonArray.length() > 0) {
				focus = new ArrayList<List<RecommendItemModel>>();
				for (int i = 0; i < focusJsonArray.length(); i++) {
					// Entries that are not arrays are skipped, and each remaining inner array
					// becomes one focus row.
					JSONArray temp = focusJsonArray.optJSONArray(i);
					if (temp == null) {
						continue;
					}
					List<RecommendItemModel> u = new ArrayList<RecommendItemModel>();
					for (int j = 0; j < temp.length(); j++) {
						RecommendItemModel recommendItemModel = new RecommendItemModel();
						recommendItemModel.fillWithJSONObject(temp.optJSONObject(j));
						u.add(recommendItemModel);
					}
					focus.add(u);
				}
			}
			// Checks only that the key is present, so a non-object value passes null to
			// fillWithJSONObject.
			if (object.has("topic_list")) {
				this.topic_list = new ChannelModel();
				JSONObject obj = object.optJSONObject("topic_list");
				topic_list.fillWithJSONObject(obj);
			}

			if (object.has("disable_topic_list_btn")) {
				this.disable_topic_list_btn = object.optString("disable_topic_list_btn");
			}

			// 页面刷新时间
			if (object.has("refresh_interval")) {
				this.refreshTime = object.optString("refresh_interval");
			}
			
			//摘要是否居中
			if (object.has("abstract_center")) {
				this.abstractCenter = object.optString("abstract_center",StoragePaths.UNSET_DIR);
			}

			this.tabGroup = BasicProObject.convertFromJsonArray(RecommendModel.class, object.optString("tab_group"));
			

		} else {
			super.fillWithJSONObject(object);
		}

	}

	/**
	 * 清空已包装的数据后按文章推荐重新生成
	 */
	public void handleData() {
		// Does nothing if models was never created. Otherwise it clears the list before
		// rebuilding, so repeated calls do not duplicate rows, and articles set through
		// setRecommendModels are picked up.
		if (models == null) {
			return;
		}
		models.clear();
		handleData(articles);
	}

	public String getAbstractString() {
		return abstractString;
	}

	public String getAbstract_sub_title() {
		return abstract_sub_title;
	}

	public String getAbstract_title() {
		return abstract_title;
	}

	public final RecommendItemModel getBannerAd() {
		return bannerAd;
	}

	/**
	 * @return String disable_topic_list_btn
	 */
	public String getDisable_topic_list_btn() {
		return disable_topic_list_btn;
	}

	public List<List<RecommendItemModel>> getFocus() {
		return focus;
	}

	@Override
	public List<RecommendItemModel> getGallery() {
		return gallery;
	}

	public ShareInfoModel getInfo() {
		return info;
	}

	public List<WrappedRecommendItemModel> getModels() {
		return models;
	}

	public final String getMsg_for_share() {
		return msg_for_share;
	}

	public List<RecommendModel> getRecommendModels() {
		return articles;
	}

	public final String getShareurl() {
		return shareurl;
	}

	public String getStat_read_url() {
		return stat_read_url;
	}

	public List<RecommendModel> getTabGroup() {
		return tabGroup;
	}

	public ChannelModel getTopic_list() {
		return topic_list;
	}

	public String getrefreshTime() {
		return refreshTime;
	}

	/**
	 * 摘要是否居中
	 */
	public boolean isAbstractCenter() {
		// Only the exact string "1" counts as centred; null, "0" or any other value means
		// left-aligned.
		return "1".equals(abstractCenter);
	}
	
	/**
	 * 改版后的样式
	 * 
	 * @return
	 */
	public boolean isChangeFeature() {
		return show_type != null && TYPE_CHANGE_FEATURE.equals(show_type);
	}
	
	public boolean isDailyFeature() {
		// Type "7" is one of the five show types that enable the feature-specific parsing.
		return show_type != null && TYPE_DAILY_FEATURE.equals(show_type);
	}

	/**
	 * 新版的样式
	 * 
	 * @return
	 */
	public boolean isNewFeature() {
		return show_type != null && TYPE_NEW_FEATURE.equals(show_type);
	}

	/**
	 * 旧版样式
	 * 
	 * @return
	 */
	public boolean isOldFeature() {
		return show_type != null && TYPE_OLD_FEATURE.equals(show_type);
	}

	/**
	 * 赞助样式
	 * 
	 * @return
	 */
	public boolean isSponsorFeature() {
		return show_type != null && TYPE_SPONSOR_FEATURE.equals(show_type);
	}

	public void setAbstractString(String abstractString) {
		this.abstractString = abstractString;
	}

	public void setAbstract_sub_title(String abstract_sub_title) {
		this.abstract_sub_title = abstract_sub_title;
	}

	public void setAbstract_title(String abstract_title) {
		this.abstract_title = abstract_title;
	}

	public final void setBannerAd(RecommendItemModel bannerAd) {
		this.bannerAd = bannerAd;
	}

	/**
	 * @param disable_topic_list_btn
	 *            the disable_topic_list_btn to set
	 */
	public void setDisable_topic_list_btn(String disable_topic_list_btn) {
		this.disable_topic_list_btn = disable_topic_list_btn;
	}

	public void setFocus(List<List<RecommendItemModel>> focus) {
		this.focus = focus;
	}

	@Override
	public void setGallery(List<RecommendItemModel> gallery) {
		this.gallery = gallery;
	}

	public void setInfo(ShareInfoModel info) {
		this.info = info;
	}

	public void setModels(List<WrappedRecommendItemModel> models) {
		this.models = models;
	}

	public final void setMsg_for_share(String msg_for_share) {
		this.msg_for_share = msg_for_share;
	}

	public void setRecommendModels(List<RecommendModel> articles) {
		this.articles = articles;
	}

	public final void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public void setStat_read_url(String stat_read_url) {
		this.stat_read_url = stat_read_url;
	}

	public void setTabGroup(List<RecommendModel> tabGroup) {
		this.tabGroup = tabGroup;
	}

	public void setTopic_list(ChannelModel topic_list) {
		this.topic_list = topic_list;
	}

	public void setrefreshTime(String refreshTime) {
		this.refreshTime = refreshTime;
	}

}
