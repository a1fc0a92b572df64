/*
 * Parses a fans list reply from server JSON. After the base class reads its part, the next-page
 * URL comes from the nested "info" object, and each "list" entry becomes an ArticleWriterModel
 * added to the list created in the constructor.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.device.JSONState;

public class AppGetArticleFansResult extends AppGetBasicResult{
	private static final long serialVersionUID = 1L;
	private String next_url;
	private List<ArticleWriterModel> mArticleComment;

	public AppGetArticleFansResult(){
		mArticleComment = new ArrayList<ArticleWriterModel>();
	}
	
	@Override
	public void fillWithJSONObject(JSONObject object) {
		super.fillWithJSONObject(object);
		
		// Without "info", next_url keeps its earlier value; with "info" present but no key, it
		// becomes JSONState.NULLSTRING.
		JSONObject jsonObject = object.optJSONObject("info");
		if(jsonObject !=null){
			this.next_url = jsonObject.optString("next_url", JSONState.NULLSTRING);
		}
		
		JSONArray jsonArray = object.optJSONArray("list");
		// Entries are appended to the existing list, so repeated calls accumulate them; a missing
		// "list" ends the loop at once.
		for(int i=0; jsonArray != null && i<jsonArray.length(); i++){
			JSONObject job = jsonArray.optJSONObject(i);
			ArticleWriterModel articleModel = new ArticleWriterModel();
			articleModel.fillWithJSONObject(job);
			mArticleComment.add(articleModel);
		}
	}

	public void setNext_url(String url){
		this.next_url = url;
	}
	public String getNext_url(){
		return this.next_url;
	}
	public List<ArticleWriterModel> getmArticleComment() {
		return mArticleComment;
	}
	public void setmArticleComment(List<ArticleWriterModel> mArticleComment) {
		this.mArticleComment = mArticleComment;
	}
}
