/*
 * Holds one page of article comments parsed from a server JSON reply. fillWithJSONObject first
 * lets the base class read its part, then takes the comment count from the top level and the next
 * and like URLs from the nested "info" object. It then turns each "list" entry into an
 * ArticleWriterModel and appends it to the list created in the constructor. The @SerializedName
 * tags name the JSON keys for Gson.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.google.gson.annotations.SerializedName;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.device.JSONState;

public class AppGetArticleCommentResult extends AppGetBasicResult{
	private static final long serialVersionUID = 1L;
	@SerializedName("comment_counts")
	private int commentCounts;
	@SerializedName("next_url")
	private String nextUrl;
	@SerializedName("like_url")
	private String likeUrl;
	@SerializedName("article_pk")
	private String articlePk;


	/** 业务相关数据内容*/
	@SerializedName("list")
	private List<ArticleWriterModel> commentContents;

	public AppGetArticleCommentResult(){
		commentContents = new ArrayList<ArticleWriterModel>();
	}
	
	@Override
	public void fillWithJSONObject(JSONObject object) {
		super.fillWithJSONObject(object);
		
		// optInt returns 0 when "comment_counts" is absent or not a number, so a missing count
		// reads as 0.
		commentCounts =object.optInt("comment_counts");
		
		JSONObject jsonObject = object.optJSONObject("info");
		// Without "info", nextUrl and likeUrl keep their earlier values, which are null on a fresh
		// object; with "info" present but a key missing, that field becomes JSONState.NULLSTRING.
		if(jsonObject !=null){
			this.nextUrl = jsonObject.optString("next_url", JSONState.NULLSTRING);
			this.likeUrl = jsonObject.optString("like_url",JSONState.NULLSTRING);
		}
		
		JSONArray jsonArray = object.optJSONArray("list");
		// The null check sits in the loop condition, so a missing "list" just skips the loop;
		// entries are appended, so filling one object twice duplicates them.
		for(int i=0; jsonArray != null && i<jsonArray.length(); i++){
			JSONObject job = jsonArray.optJSONObject(i);
			ArticleWriterModel articleModel = new ArticleWriterModel();
			articleModel.fillWithJSONObject(job);
			commentContents.add(articleModel);
		}
	}

	public int getComment_counts(){
		return commentCounts;
	}
	public void setComment_counts(int counts){
		this.commentCounts = counts;
	}
	
	public void setNext_url(String url){
		this.nextUrl = url;
	}
	public String getNext_url(){
		return this.nextUrl;
	}
	/**
	 * Returns the live list rather than a copy, so changes made by the caller show up in this
	 * result.
	 */
	public List<ArticleWriterModel> getmArticleComment() {
		return this.commentContents;
	}
	public void setmArticleComment(List<ArticleWriterModel> mArticleComment) {
		this.commentContents = mArticleComment;
	}

	public final String getArticlePk() {
		return this.articlePk;
	}

	public final void setArticlePk(String articlePk) {
		this.articlePk = articlePk;
	}


	public final String getLikeUrl() {
		return this.likeUrl;
	}


	public final void setLikeUrl(String likeUrl) {
		this.likeUrl = likeUrl;
	}

}
