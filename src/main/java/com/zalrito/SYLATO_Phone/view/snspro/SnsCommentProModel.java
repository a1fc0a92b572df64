/*
 * Holds a total comment count and a list of comment writers, filled by Gson from the JSON keys
 * comment_num and comment_list, and passed between components as a Parcelable. writeToParcel and
 * the Parcel constructor must keep the same order: the count string, then a presence byte, then
 * the list only when that byte is 1. clone gives the copy its own list object, while the writer
 * models inside are shared.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 *  评论模型
 *
 */
public class SnsCommentProModel extends BasicProObject implements Cloneable{

	private static final long serialVersionUID = -8418269325864309260L;

	public SnsCommentProModel(){

	}
	
	@Override
	protected Object clone() {
		SnsCommentProModel o = null;
		try {
			o = (SnsCommentProModel) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		if (getCommentWriters() != null) {
			o.setCommentWriters((ArrayList<ArticleWriterProModel>) getCommentWriters().clone());
		}
		return o;
	}

	@Override
	public Type getGsonType() {
		// The anonymous TypeToken subclass records the exact type Gson needs to build this model.
		return new TypeToken<SnsCommentProModel>(){}.getType();
	}
	
	/**
	 * 总评论数
	 */
	@SerializedName("comment_num")
	private String comment_num;
	
	/**
	 * 评论集合
	 */
	@SerializedName("comment_list")
	private ArrayList<ArticleWriterProModel> commentWriters;

	public final ArrayList<ArticleWriterProModel> getCommentWriters() {
		return commentWriters;
	}
	public final String getComment_num() {
		return comment_num;
	}

	public final void setCommentWriters(
			ArrayList<ArticleWriterProModel> commentWriters) {
		this.commentWriters = commentWriters;
	}
	public final void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}
	
	/**
	 * A null list and an empty list both count as empty.
	 */
	public boolean isEmpty(){
		return ( commentWriters == null || commentWriters.isEmpty() );
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.comment_num);
		// The presence byte lets a null list come back as null, distinct from an empty list.
		if (this.commentWriters == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeList(this.commentWriters);
		}
	}

	protected SnsCommentProModel(Parcel in) {
		this.comment_num = in.readString();
		if (in.readByte() == 1) {
			this.commentWriters = new ArrayList<ArticleWriterProModel>();
			// The class loader is needed for readList to rebuild the ArticleWriterProModel items.
			in.readList(this.commentWriters, ArticleWriterProModel.class.getClassLoader());
		} else {
			this.commentWriters = null;
		}
	}

	/**
	 * Android uses this creator to rebuild instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<SnsCommentProModel> CREATOR = new Parcelable.Creator<SnsCommentProModel>() {
		@Override
		public SnsCommentProModel createFromParcel(Parcel source) {
			return new SnsCommentProModel(source);
		}

		@Override
		public SnsCommentProModel[] newArray(int size) {
			return new SnsCommentProModel[size];
		}
	};
}
