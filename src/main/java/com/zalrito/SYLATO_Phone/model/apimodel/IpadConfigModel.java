/*
 * Holds one page-layout configuration record. It is filled from a JSONObject by
 * fillWithJSONObject, exposes its Gson type through getGsonType, and is passed between Android
 * components as a Parcelable. The articles field keeps a comma-separated string of article keys.
 * getArticlesPkList splits that string on every call and contains searches the result, so no
 * parsed list is stored. writeToParcel and the Parcel constructor must keep the same field order,
 * with a one-byte present/absent flag before each object or list field.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.device.StoragePaths;

public class IpadConfigModel extends BasicProObject {
	private static final long serialVersionUID = 1L;
	private String pk;
	private String page;
	private String tpl_group;
	private String tpl_style;
	private String articles;
	private String tpl_styletype; // 模板类型
	private String is_ad;
	/**
	 * Width and height taken from the focus_photo_size object; the no-arg constructor leaves it at
	 * 0,0 until that object is read.
	 */
	private Point mPoint;
	private IpadConfigDiyModel diy;// diy 实体
	private List<String> only_text_page_bgcolors; // 用来存储背景色的
	/**
	 * fillWithJSONObject does not read this field and the no-arg constructor leaves it null, so
	 * callers of its getter must handle null.
	 */
	private List<String> article_block_colors;// 用于存储列表型颜色块
	private ArticleContentColorModel article_template; // 文章模板颜色

	/**
	 * Creates the nested holders, except article_block_colors, up front so fillWithJSONObject can
	 * write into them without null checks.
	 */
	public IpadConfigModel() {
		super();
		diy = new IpadConfigDiyModel();
		only_text_page_bgcolors = new ArrayList<String>();
		article_template = new ArticleContentColorModel();
		mPoint = new Point();
	}

	/**
	 * Splits articles on the separator char by repeatedly cutting off the text before the next
	 * separator. With ',', "12,34,56" gives ["12","34","56"] and "12," gives ["12",""]. An empty
	 * string gives [""], so the list always has at least one entry, and nothing is trimmed.
	 */
	private List<String> cutOutArticlesPk(String articles, char point) {

		List<String> lStrings = new ArrayList<String>();
		int index = 0;
		while (index != -1) {
			index = articles.indexOf(point);
			if (index == -1) {
				lStrings.add(articles);
				break;
			}

			String lString = articles.substring(0, index);
			articles = articles.substring(index + 1);
			lStrings.add(lString);
		}

		return lStrings;
	}

	/**
	 * Does an exact, case-sensitive match against each split key, and returns false for a null pk
	 * or a null articles string. Since entries are not trimmed, "34" is not found in "12, 34".
	 */
	public boolean contains(String pk) {
		if (pk == null) {
			return false;
		}
		List<String> lStrings = this.getArticlesPkList();
		if (lStrings == null) {
			return false;
		}
		for (String string : lStrings) {
			if (pk.equals(string)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies the JSON fields into this object, and a null argument leaves it untouched. Every
	 * string key that is missing gets StoragePaths.UNSET_DIR rather than null.
	 */
	public void fillWithJSONObject(JSONObject jObject) {
		if (jObject == null) {
			return;
		}
		final String defaultValue = StoragePaths.UNSET_DIR;

		this.pk = jObject.optString("pk", defaultValue);
		this.page = jObject.optString("page", defaultValue);
		this.tpl_group = jObject.optString("tpl_group", defaultValue);
		this.tpl_style = jObject.optString("tpl_style", defaultValue);
		this.articles = jObject.optString("articles", defaultValue);
		this.tpl_styletype = jObject.optString("tpl_styletype", defaultValue);
		this.is_ad = jObject.optString("is_ad", defaultValue);
		// When focus_photo_size is absent, mPoint keeps its previous value; a missing width or
		// height inside it becomes 0.
		JSONObject tmpJbJsonObject = jObject.optJSONObject("focus_photo_size");
		if (tmpJbJsonObject != null) {
			mPoint.x = tmpJbJsonObject.optInt("width");
			mPoint.y = tmpJbJsonObject.optInt("height");
		}

		tmpJbJsonObject = jObject.optJSONObject("diy");
		// The nested object passed on here is null when the diy key is missing or not an object.
		diy.fillWithJSONObject(tmpJbJsonObject);

		JSONArray lJsonArray = jObject.optJSONArray("only_text_page_bgcolors");

		// Entries are appended to the existing list, so calling fillWithJSONObject twice on one
		// instance keeps the colours from the first call.
		if (lJsonArray != null) {
			for (int i = 0; i < lJsonArray.length(); i++) {
				String item = lJsonArray.optString(i);
				this.only_text_page_bgcolors.add(item);
			}
		}

		tmpJbJsonObject = jObject.optJSONObject("article_template");
		article_template.fillWithJSONObject(tmpJbJsonObject);

	}

	/**
	 * Builds a new list from the current articles string on every call, or returns null when
	 * articles is null.
	 */
	public List<String> getArticlesPkList() {
		if (this.articles == null) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		list = cutOutArticlesPk(this.articles, ',');
		return list;
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<IpadConfigModel>() {
		}.getType();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pk);
		dest.writeString(page);
		dest.writeString(tpl_group);
		dest.writeString(tpl_style);
		dest.writeString(articles);
		dest.writeString(tpl_styletype);
		dest.writeString(is_ad);
		if (mPoint != null) {
			dest.writeByte((byte) (1));
			dest.writeInt(mPoint.x);
			dest.writeInt(mPoint.y);
		} else {
			dest.writeByte((byte) (0));
		}
		if (diy != null) {
			dest.writeByte((byte) (1));
			dest.writeValue(diy);
		} else {
			dest.writeByte((byte) (0));
		}
		if (only_text_page_bgcolors != null) {
			dest.writeByte((byte) (1));
			dest.writeList(only_text_page_bgcolors);
		} else {
			dest.writeByte((byte) (0));
		}

		if (article_template != null) {
			dest.writeByte((byte) (1));
			dest.writeValue(article_template);
		} else {
			dest.writeByte((byte) (0));
		}

		if (article_block_colors != null) {
			dest.writeByte((byte) (1));
			dest.writeList(article_block_colors);
		} else {
			dest.writeByte((byte) (0));
		}

	}

	public static Parcelable.Creator<IpadConfigModel> CREATOR = new Parcelable.Creator<IpadConfigModel>() {
		public IpadConfigModel createFromParcel(Parcel in) {
			return new IpadConfigModel(in);
		}

		public IpadConfigModel[] newArray(int size) {
			return new IpadConfigModel[size];
		}
	};

	/**
	 * Reads back what writeToParcel wrote, in the same order. A 0 flag byte sets the field to
	 * null, so unlike with the no-arg constructor, any object or list field may be null here.
	 */
	protected IpadConfigModel(Parcel in) {
		pk = in.readString();
		page = in.readString();
		tpl_group = in.readString();
		tpl_style = in.readString();
		articles = in.readString();
		tpl_styletype = in.readString();
		is_ad = in.readString();

		if (in.readByte() == 1) {
			mPoint = new Point();
			mPoint.x = in.readInt();
			mPoint.y = in.readInt();
		} else {
			mPoint = null;
		}

		if (in.readByte() == 1) {
			diy = (IpadConfigDiyModel) in.readValue(IpadConfigDiyModel.class
					.getClassLoader());
		} else {
			diy = null;
		}
		if (in.readByte() == 1) {
			only_text_page_bgcolors = new ArrayList<String>();
			in.readList(only_text_page_bgcolors,
					String.class.getClassLoader());
		} else {
			only_text_page_bgcolors = null;
		}

		if (in.readByte() == 1) {
			article_template = (ArticleContentColorModel) in.readValue(ArticleContentColorModel.class.getClassLoader());
		} else {
			article_template = null;
		}

		if (in.readByte() == 1) {
			article_block_colors = new ArrayList<String>();
			in.readList(article_block_colors,
					String.class.getClassLoader());
		} else {
			article_block_colors = null;
		}
	}

	public List<String> getArticle_block_colors() {
		return article_block_colors;
	}

	public ArticleContentColorModel getArticle_template() {
		return article_template;
	}

	public String getArticles() {
		return articles;
	}

	public IpadConfigDiyModel getDiy() {
		return diy;
	}

	public String getIs_ad() {
		return is_ad;
	}

	public List<String> getOnly_text_page_bgcolors() {
		return only_text_page_bgcolors;
	}

	public String getPage() {
		return page;
	}

	public String getPk() {
		return pk;
	}

	public Point getPoint() {
		return mPoint;
	}

	public String getTpl_group() {
		return tpl_group;
	}

	public String getTpl_style() {
		return tpl_style;
	}

	public String getTpl_styletype() {
		return tpl_styletype;
	}

	/**
	 * True only for the exact string "Y"; null, "y" or the unset default all give false.
	 */
	public boolean isAD() {
		return "Y".equals(is_ad);
	}

	public void setArticle_block_colors(List<String> article_block_colors) {
		this.article_block_colors = article_block_colors;
	}

	public void setArticle_template(ArticleContentColorModel article_template) {
		this.article_template = article_template;
	}

	public void setArticles(String articles) {
		this.articles = articles;
	}

	public void setDiy(IpadConfigDiyModel diy) {
		this.diy = diy;
	}

	public void setIs_ad(String is_ad) {
		this.is_ad = is_ad;
	}

	public void setOnly_text_page_bgcolors(List<String> only_text_page_bgcolors) {
		this.only_text_page_bgcolors = only_text_page_bgcolors;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public void setTpl_group(String tpl_group) {
		this.tpl_group = tpl_group;
	}

	public void setTpl_style(String tpl_style) {
		this.tpl_style = tpl_style;
	}

	public void setTpl_styletype(String tpl_styletype) {
		this.tpl_styletype = tpl_styletype;
	}

	public void setmPoint(Point mPoint) {
		this.mPoint = mPoint;
	}

}
