/*
 * Holds a comment-detail response made of a comment info object, a list of writer models and a
 * next-page URL string. Gson reads it through getGsonType, and it passes between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel share one field order:
 * superclass state, then nextUrl, then info and list, each behind a presence byte.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsCommentInfoModel;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 获取评论详情结果
 */

public class AppSnsCommentDetailResult extends AppBasicProResult {
	
	private static final long serialVersionUID = 8339634151658891917L;

	/**
	 * Android looks this static field up by the name CREATOR to rebuild instances through the
	 * private Parcel constructor.
	 */
	public static Parcelable.Creator<AppSnsCommentDetailResult> CREATOR = new Parcelable.Creator<AppSnsCommentDetailResult>() {
		public AppSnsCommentDetailResult createFromParcel(Parcel source) {
			return new AppSnsCommentDetailResult(source);
		}

		public AppSnsCommentDetailResult[] newArray(int size) {
			return new AppSnsCommentDetailResult[size];
		}
	};
	
	private ArrayList<ArticleWriterProModel> list;
	private SnsCommentInfoModel info;
	/**
	 * Gson maps the JSON key next_url onto this field.
	 */
	@SerializedName("next_url")
	private String nextUrl;
	
	public AppSnsCommentDetailResult(){};

	private AppSnsCommentDetailResult(Parcel in){
		super(in);
		nextUrl = in.readString();
		// A byte of 1 means info follows. Any other byte leaves info null, so a null info written
		// as 0 reads back as null.
		boolean hasInfo = in.readByte() == 1;
		if (hasInfo) {
			info = (SnsCommentInfoModel) in.readValue(SnsCommentInfoModel.class
					.getClassLoader());
		} else {
			info = null;
		}
		boolean hasList = in.readByte() == 1;
		if (hasList) {
			// A fresh list is made only when the presence byte is 1, so an empty list that was
			// written comes back empty, not null.
			list = new ArrayList<ArticleWriterProModel>();
			in.readList(list, ArticleWriterProModel.class.getClassLoader());
		} else {
			list = null;
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(nextUrl);

		if (info == null) {
			dest.writeByte((byte) (0));
		} else {
			dest.writeByte((byte) (1));
			dest.writeValue(info);
		}
		if (list == null) {
			dest.writeByte((byte) (0));
		} else {
			dest.writeByte((byte) (1));
			dest.writeList(list);
		}
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<AppSnsCommentDetailResult>(){}.getType();
	}

	public SnsCommentInfoModel getInfo() {
		return info;
	}

	public ArrayList<ArticleWriterProModel> getList() {
		return list;
	}

	public String getNextUrl() {
		return nextUrl;
	}

	public void setInfo(SnsCommentInfoModel info) {
		this.info = info;
	}

	public void setList(ArrayList<ArticleWriterProModel> list) {
		this.list = list;
	}

	public void setNextUrl(String nextUrl) {
		this.nextUrl = nextUrl;
	}

}
