/*
 * Turns a channel-list response into a two-level tree of ChannelListModel nodes, plus a map of
 * promotion rows, and then answers lookups against the second level of that tree.
 * fillWithJSONObject must run first. It reads "info" for the update date and skey, reads
 * "promotions" into headerChannelModel, and builds each "datas" entry through jsonToModel.
 * getModelByPk and searchChannelByKey only walk the sons of each top-level node, and both skip
 * channels whose ChannelModel reports isUnEnd. Until a non-empty "datas" array has been parsed,
 * both lookups return null.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.device.StoragePaths;

public class AppGetChannelListResult extends BaseMessageResult {
	private static final long serialVersionUID = 1L;
	private String update_date;
	/**
	 * Stays null when the response has no "info" object, whereas update_date falls back to
	 * StoragePaths.UNSET_DIR in that case.
	 */
	private String skeyUpdateTime = null;
	private List<ChannelListModel> channelListModels = null;

	/**
	 * Keyed by each key of the "promotions" object; each value is a list of rows, and each row is
	 * a list of recommend items. Stays null when the response has no "promotions" object.
	 */
	private HashMap<String, List<List<RecommendItemModel>>> headerChannelModel = null;

	/**
	 * Matches case-insensitively using Locale.US, so a key of "News" matches the title "Daily
	 * news". A node is added to rs at most once, based on List.contains. Null nodes and channels
	 * marked isUnEnd are ignored.
	 */
	private void addIfTitleContains(String key, List<ChannelListModel> rs, ChannelListModel channelListModel) {
		if (channelListModel == null)
			return;

		ChannelModel channelItem = channelListModel.getChannelModel();
		if (channelItem != null && !channelItem.isUnEnd()) {
			String title = channelItem.getTitle();
			if (title.toLowerCase(Locale.US).contains(key.toLowerCase(Locale.US)))
				if (!rs.contains(channelListModel))
					rs.add(channelListModel);
		}
	}

	/**
	 * Returns true only for a present, not-isUnEnd channel whose pk equals the given one; the
	 * caller has already rejected a null or empty pk.
	 */
	private boolean isResultModel(String pk, ChannelListModel channelListModel) {
		if (channelListModel == null)
			return false;

		ChannelModel channelItem = channelListModel.getChannelModel();
		if (channelItem != null && !channelItem.isUnEnd()) {
			String newsPK = channelItem.getPk();
			if (pk.equals(newsPK))
				return true;
		}

		return false;
	}

	/**
	 * json转数据对象
	 */
	private ChannelListModel jsonToModel(JSONObject jsonObject, String extra) {
		// Builds one top-level node. When sons_are_end holds, each son becomes a direct child.
		// Otherwise each son is a middle level: it is not itself added, and its own sons are
		// flattened into the list with that middle ChannelModel as their parent. For example, sons
		// [A{a1,a2}, B{b1}] yield [a1, a2(end), b1(end)].
		if (jsonObject == null)
			return null;

		ChannelListModel channelListModel = new ChannelListModel();
		channelListModel.setTopLevel(true);
		ChannelModel channelModel = new ChannelModel();
		channelModel.fillWithJSONObject(jsonObject);
		channelListModel.setChannelModel(channelModel);
		channelListModel.setSonsAreEnd(jsonObject.optString("sons_are_end", StoragePaths.UNSET_DIR));
		JSONArray sonsJsonArray = jsonObject.optJSONArray("sons");
		if (sonsJsonArray != null && sonsJsonArray.length() > 0) {
			// 是一级目录
			channelModel.setType("0");
			List<ChannelListModel> sons = new ArrayList<ChannelListModel>();
			for (int i = 0; i < sonsJsonArray.length(); i++) {
				if (channelListModel.sonsAreEnd()) {
					// 已经是最后一级目录
					JSONObject sonJsonObject = sonsJsonArray.optJSONObject(i);
					// Son entries that are not JSON objects are dropped, so positions in sons can
					// differ from positions in the source array.
					if (sonJsonObject == null) {
						continue;
					}
					ChannelListModel sonChannelListModel = new ChannelListModel();
					ChannelModel sonChannelModel = new ChannelModel();
					sonChannelModel.fillWithJSONObject(sonJsonObject);
					sonChannelListModel.setChannelModel(sonChannelModel);
					sons.add(sonChannelListModel);

				} else {
					// 在做一次子栏目处理
					JSONObject sonJsonObject = sonsJsonArray.optJSONObject(i);
					if (sonJsonObject == null) {
						continue;
					}
					ChannelModel sonChannelModel = new ChannelModel();
					sonChannelModel.fillWithJSONObject(sonJsonObject);
					JSONArray temp = sonJsonObject.optJSONArray("sons");
					if (temp != null && temp.length() > 0) {
						for (int j = 0; j < temp.length(); j++) {
							JSONObject tempSon = temp.optJSONObject(j);
							ChannelListModel listModel = new ChannelListModel();
							ChannelModel model = new ChannelModel();
							model.fillWithJSONObject(tempSon);
							listModel.setChannelModel(model);
							listModel.setParentModel(sonChannelModel);
							sons.add(listModel);
							// Flags the last grandchild under each middle level, so each flattened
							// group's boundary stays recognisable.
							if (j == temp.length() - 1) {
								listModel.setEndItem(true);
							}
						}
					}
				}
			}
			channelListModel.setSons(sons);
		}
		return channelListModel;
	}

	/**
	 * json转数据对象
	 */
	@Override
	public boolean fillWithJSONObject(JSONObject jsonObject) {
		// Base fields are parsed first; the method always returns true, whatever the input
		// contained.
		super.fillWithJSONObject(jsonObject);
		JSONObject infojsonObject = jsonObject.optJSONObject("info");
		if (infojsonObject != null) {
			update_date = infojsonObject.optString("update_date", StoragePaths.UNSET_DIR);
			skeyUpdateTime = infojsonObject.optString("skey", StoragePaths.UNSET_DIR);
		} else {
			update_date = StoragePaths.UNSET_DIR;
		}
		JSONObject promotions = jsonObject.optJSONObject("promotions");
		if (promotions != null) {
			headerChannelModel = new HashMap<String, List<List<RecommendItemModel>>>();
			Iterator<String> keys = promotions.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Each promotions entry is read as an object holding a "promotion" array of
				// arrays; each inner array becomes one row.
				JSONArray promotionJSON = promotions.optJSONObject(key).optJSONArray("promotion");
				List<List<RecommendItemModel>> promotionModels = new ArrayList<List<RecommendItemModel>>();
				for (int i = 0; i < promotionJSON.length(); i++) {
					List<RecommendItemModel> model = new ArrayList<RecommendItemModel>();
					JSONArray arr = promotionJSON.optJSONArray(i);
					for (int j = 0; j < arr.length(); j++) {
						RecommendItemModel model2 = new RecommendItemModel();
						JSONObject mm = arr.optJSONObject(j);
						model2.fillWithJSONObject(mm);
						model.add(model2);
					}
					promotionModels.add(model);
				}
				headerChannelModel.put(key, promotionModels);
			}
		}

		
		// channelListModels is replaced only when "datas" is non-empty, and null entries in the
		// array are skipped.
		JSONArray jsonArray = jsonObject.optJSONArray("datas");
		if (jsonArray != null && jsonArray.length() > 0) {
			channelListModels = new ArrayList<ChannelListModel>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = jsonArray.optJSONObject(i);
				if (jsonObject2 == null) {
					continue;
				}
				ChannelListModel channelListModel = jsonToModel(jsonObject2, null);
				channelListModels.add(channelListModel);
			}
		}

		return true;
	}

	/**
	 * 根据指pk，获取ChannelModel
	 * 
	 * @param pk
	 * @return ChannelModel
	 */
	public ChannelModel getModelByPk(String pk) {
		// Returns the first matching son in list order. Top-level nodes are never compared, only
		// their sons.
		if (channelListModels == null || channelListModels.size() == 0)
			return null;
		if (pk == null || "".equals(pk))
			return null;
		for (int i = 0; i < channelListModels.size(); i++) {
			ChannelListModel channelListModel = channelListModels.get(i);
			if (channelListModel == null)
				continue;
			channelListModel.sonsAreEnd();
			List<ChannelListModel> sonList = channelListModel.getSons();
			if (sonList == null || sonList.size() == 0)
				continue;
			for (int j = 0; j < sonList.size(); j++) {
				ChannelListModel son = sonList.get(j);
				boolean result = isResultModel(pk, son);
				if (result) {
					return son.getChannelModel();
				}
			}
		}
		return null;
	}

	/**
	 * 对数据的有效性进行判断
	 * 
	 * @return boolean
	 */
	public boolean hasData() {
		// Requires both the base status check (isNormal) and at least one parsed top-level node.
		if (!isNormal())
			return false;
		return (channelListModels != null && channelListModels.size() > 0) ? true : false;
	}

	public List<ChannelListModel> searchChannelByKey(String key) {
		List<ChannelListModel> rs;
		// Returns null when nothing is loaded, and an empty list when nothing matches. Only
		// second-level nodes are searched, and the key must be non-null.
		if (channelListModels == null || channelListModels.size() == 0) {
			return null;
		}

		rs = new ArrayList<ChannelListModel>();
		for (int i = 0; i < channelListModels.size(); i++) {
			ChannelListModel channelListModel = channelListModels.get(i);
			if (channelListModel == null)
				continue;

			channelListModel.sonsAreEnd();
			List<ChannelListModel> tempSonList = channelListModel.getSons();
			if (tempSonList == null || tempSonList.size() == 0)
				continue;

			for (int j = 0; j < tempSonList.size(); j++) {
				ChannelListModel subChanelListModel = tempSonList.get(j);
				addIfTitleContains(key, rs, subChanelListModel);
			}
		}

		return rs;
	}

	public List<ChannelListModel> getChannelListModels() {
		return channelListModels;
	}

	public HashMap<String, List<List<RecommendItemModel>>> getHeaderChannelModel() {
		return headerChannelModel;
	}

	public String getSkeyUpdateTime() {
		return skeyUpdateTime;
	}

	public String getUpdate_date() {
		return update_date;
	}

	public void setChannelListModels(List<ChannelListModel> channelListModels) {
		this.channelListModels = channelListModels;
	}

	public void setHeaderChannelModel(HashMap<String, List<List<RecommendItemModel>>> headerChannelModel) {
		this.headerChannelModel = headerChannelModel;
	}

	public void setSkeyUpdateTime(String skeyUpdateTime) {
		this.skeyUpdateTime = skeyUpdateTime;
	}

}
