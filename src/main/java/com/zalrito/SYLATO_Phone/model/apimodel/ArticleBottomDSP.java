/*
 * Groups a title, four QQGdtAdModel entries that Gson maps from the keys adnetqq, adnetcsj,
 * adnetyky and adnetjzt, and a list of ArticleModel items from the key "list". The nested JsUrl
 * type wraps one js_url string. Both types move through a Parcel by writing their fields in a
 * fixed order that their Parcel constructors read back.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ArticleBottomDSP extends BasicProObject{
	//呼吸感
	private String title;

	@SerializedName("adnetqq")
	private QQGdtAdModel mQQGdtAdModel;
	@SerializedName("adnetcsj")
	private QQGdtAdModel mCsjAdModel;
	@SerializedName("adnetyky")
	private QQGdtAdModel mYkyAdModel;
	@SerializedName("adnetjzt")
	private QQGdtAdModel mJztAdModel;
	@SerializedName("list")
	private List<ArticleModel> mDspAdList;


	private static final long serialVersionUID = 1L;

	public ArticleBottomDSP() {
	}

	/**
	 * Unlike the outer class, JsUrl neither writes nor reads its parent's Parcel state, and its
	 * constructor does not call super(in). Both sides therefore stay in step with just the one
	 * string, and adding parent state would mean changing both.
	 */
	static public class JsUrl extends BasicProObject{
		private String js_url;

		public String getJs_url() {
			return js_url;
		}

		public void setJs_url(String js_url) {
			this.js_url = js_url;
		}

		@Override
		public Type getGsonType() {
			return new TypeToken<JsUrl>(){}.getType();
		}
		public static final Creator<JsUrl> CREATOR = new Creator<JsUrl>() {
			@Override
			public JsUrl createFromParcel(Parcel source) {
				return new JsUrl(source);
			}

			@Override
			public JsUrl[] newArray(int size) {
				return new JsUrl[size];
			}
		};

		protected JsUrl(Parcel in) {
			js_url = in.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(js_url);
		}
	}
	@Override
	public Type getGsonType() {
		return new TypeToken<ArticleBottomDSP>(){}.getType();
	}

	@Override
	public void writeToParcel(Parcel dest,int flags){
		// Writes the parent's state first, then the title, the four ad models and the list; the
		// Parcel constructor reads them in that same order.
		super.writeToParcel(dest, flags);
		dest.writeString(title);
		dest.writeParcelable(mQQGdtAdModel,flags);
		dest.writeParcelable(mCsjAdModel,flags);
		dest.writeParcelable(mYkyAdModel,flags);
		dest.writeParcelable(mJztAdModel,flags);
		// writeTypedList writes each element without its class name, so the read side must name
		// ArticleModel.CREATOR. A null list is written as a marker that createTypedArrayList
		// returns as null.
		dest.writeTypedList(mDspAdList);
	}

	public static final Parcelable.Creator<ArticleBottomDSP> CREATOR = new Creator<ArticleBottomDSP>() {
		@Override
		public ArticleBottomDSP createFromParcel(Parcel source) {
			return new ArticleBottomDSP(source);
		}

		@Override
		public ArticleBottomDSP[] newArray(int size) {
			return new ArticleBottomDSP[size];
		}
	};

	protected ArticleBottomDSP(Parcel in) {
		super(in);
		title = in.readString();
		// All four ad models are QQGdtAdModel, so they share one class loader, but they must still
		// be read in the order they were written: qq, csj, yky, jzt.
		mQQGdtAdModel = in.readParcelable(QQGdtAdModel.class.getClassLoader());
		mCsjAdModel = in.readParcelable(QQGdtAdModel.class.getClassLoader());
		mYkyAdModel = in.readParcelable(QQGdtAdModel.class.getClassLoader());
		mJztAdModel = in.readParcelable(QQGdtAdModel.class.getClassLoader());
		mDspAdList = in.createTypedArrayList(ArticleModel.CREATOR);
	}
	public QQGdtAdModel getCsjAdModel() {
		return mCsjAdModel;
	}

	public List<ArticleModel> getDspAdList() {
		return mDspAdList;
	}

	public QQGdtAdModel getJztAdModel() {
		return mJztAdModel;
	}

	public QQGdtAdModel getQQGdtAdModel() {
		return mQQGdtAdModel;
	}

	public QQGdtAdModel getYkyAdModel() {
		return mYkyAdModel;
	}
	
	public void setDspAdList(List<ArticleModel> mDspAdList) {
		this.mDspAdList = mDspAdList;
	}

	public void setJztAdModel(QQGdtAdModel mJztAdModel) {
		this.mJztAdModel = mJztAdModel;
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
