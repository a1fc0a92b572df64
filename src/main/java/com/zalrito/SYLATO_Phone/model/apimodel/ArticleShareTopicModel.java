/*
 * Describes a shared topic: title, picture, author, a detail URL and a nested RecommendItemModel
 * holding open information. Gson reads it using the type from getGsonType. Its Parcel form is four
 * strings followed by a Bundle that holds the nested model under the key "openInfo".
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ArticleShareTopicModel extends BasicProObject{
	private static final long serialVersionUID = -1054396319228006505L;

    @SerializedName(value = "title")
	private String title;

    @SerializedName(value = "pic")
	private String pic;

	private String author;

	private String open_detail_url;

    @SerializedName(value = "open_info")
	private RecommendItemModel openInfo;


	@Override
	public Type getGsonType() {
		return new TypeToken<ArticleShareTopicModel>(){}.getType();
	}

	public String getAuthor() {
		return author;
	}

	public RecommendItemModel getOpenInfo() {
		return openInfo;
	}

	public String getOpen_detail_url() {
		return open_detail_url;
	}

	public String getPic() {
		return pic;
	}

	public String getTitle() {
		return title;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setOpenInfo(RecommendItemModel openInfo) {
		this.openInfo = openInfo;
	}

	public void setOpen_detail_url(String open_detail_url) {
		this.open_detail_url = open_detail_url;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	/*
	 * ***********************implement Parcelable************************
	 */
	public static final Parcelable.Creator<ArticleShareTopicModel> CREATOR = new Parcelable.Creator<ArticleShareTopicModel>() {

		@Override
		public ArticleShareTopicModel createFromParcel(Parcel source) {
			return new ArticleShareTopicModel(source);
		}

		@Override
		public ArticleShareTopicModel[] newArray(int size) {
			return new ArticleShareTopicModel[size];
		}

	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(pic);
		dest.writeString(author);
		dest.writeString(open_detail_url);
		// Wrapping the nested model in a Bundle lets the reader restore it with an explicit class
		// loader. A null openInfo is stored as a null entry and comes back as null.
		Bundle bundle = new Bundle();
		bundle.putParcelable("openInfo", openInfo);
		dest.writeBundle(bundle);
	}

	public ArticleShareTopicModel(Parcel in) {
		this.title = in.readString();
		this.pic = in.readString();
		this.author = in.readString();
		this.open_detail_url = in.readString();
		// readBundle gives null if a null bundle was written. The class loader must be set before
		// getParcelable; otherwise the nested RecommendItemModel class cannot be found when the
		// Bundle is unparcelled.
		Bundle readBundle = in.readBundle();
		if(readBundle != null ){
			readBundle.setClassLoader(getClass().getClassLoader());
			this.openInfo = (RecommendItemModel) readBundle.getParcelable("openInfo");
		}
	}

}
