/*
 * Carries the content shown around an article: a bottom block, a recommendation list, a
 * third-party ad and a recommended flock result. Gson fills these from the JSON keys on each
 * field, using the type from getGsonType. The object can also travel through an Android Parcel.
 * writeToParcel writes the base class part and then the four fields, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleBottomDSP;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThirdPartyAdModel;

import java.lang.reflect.Type;
import java.util.List;

public class AppGetArticleDSPResult extends AppBasicProResult {

	/**
	 * Android looks up CREATOR to rebuild the object from a Parcel; it only delegates to the
	 * protected Parcel constructor.
	 */
	public static final Parcelable.Creator<AppGetArticleDSPResult> CREATOR = new Parcelable.Creator<AppGetArticleDSPResult>() {
		@Override
		public AppGetArticleDSPResult createFromParcel(Parcel source) {
			return new AppGetArticleDSPResult(source);
		}

		@Override
		public AppGetArticleDSPResult[] newArray(int size) {
			return new AppGetArticleDSPResult[size];
		}
	};

	@SerializedName("article_bottom")
	private ArticleBottomDSP mArticleBottom;
	//推荐信息
	@SerializedName("recommend")
	private List<RecommendModel> recommend;

	//第三方广告信息
	@SerializedName("recommend_ad")
	private ThirdPartyAdModel mThirdPartyAdModel;
	//推荐的微杂志信息
	@SerializedName("recommend_flock")
	private AppAlveRixFlockResult mFlockRecommendResult;

	/**
	 * Leaves every field null; Gson or the setters fill them.
	 */
	public AppGetArticleDSPResult() {
	}

	/**
	 * The anonymous TypeToken subclass captures the concrete class, so Gson builds this type and
	 * not the base type.
	 */
	@Override
	public Type getGsonType() {
		return new TypeToken<AppGetArticleDSPResult>() {
		}.getType();
	}

	public ArticleBottomDSP getArticleBottom() {
		return mArticleBottom;
	}

	public void setArticleBottomDSPModel(ArticleBottomDSP articleBottomDSPModel) {
		this.mArticleBottom = articleBottomDSPModel;
	}

	public List<RecommendModel> getRecommendModel() {
		return recommend;
	}

	public void setRecommendModel(List<RecommendModel> recommend) {
		this.recommend = recommend;
	}

	public ThirdPartyAdModel getThirdPartyAdModel() {
		return mThirdPartyAdModel;
	}

	public AppAlveRixFlockResult getFlockRecommendResult() {
		return mFlockRecommendResult;
	}

	public void setmFlockRecommendResult(AppAlveRixFlockResult mFlockRecommendResult) {
		this.mFlockRecommendResult = mFlockRecommendResult;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// This write order must match the read order in the Parcel constructor exactly; swapping
		// or adding a field on one side only misaligns every later read.
		dest.writeTypedList(this.recommend);
		dest.writeParcelable(this.mArticleBottom, flags);
		dest.writeParcelable(this.mThirdPartyAdModel, flags);
		dest.writeParcelable(this.mFlockRecommendResult, flags);
	}

	protected AppGetArticleDSPResult(Parcel in) {
		super(in);
		// createTypedArrayList pairs with writeTypedList and rebuilds each element through
		// RecommendModel.CREATOR; readParcelable needs a class loader that can see the stored
		// class.
		this.recommend = in.createTypedArrayList(RecommendModel.CREATOR);
		this.mArticleBottom = in.readParcelable(ArticleBottomDSP.class.getClassLoader());
		this.mThirdPartyAdModel = in.readParcelable(ThirdPartyAdModel.class.getClassLoader());
		this.mFlockRecommendResult = in.readParcelable(AppAlveRixFlockResult.class.getClassLoader());
	}
}
