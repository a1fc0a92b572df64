/*
 * Parses a private letter list reply. The base class reads its part first, then three URLs come
 * from the nested "info" object. Each "list" entry becomes an ArticlePersonalLetterModel appended
 * to mPersonalLetter. The getters hand out the same list instance, not a copy.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticlePersonalLetterModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.device.JSONState;

public class AppGetArticlePLetterResult extends AppGetBasicResult {
	private static final long serialVersionUID = 1L;
	private String get_friends_url;		//获取粉丝列表url
	private String next_url;			//下一个url
	private String post_url;			//发私信url
	private List<ArticlePersonalLetterModel> mPersonalLetter;	//私信列表保存

	public AppGetArticlePLetterResult(){
		mPersonalLetter = new ArrayList<ArticlePersonalLetterModel>();
	}
	
	@Override
	public void fillWithJSONObject(JSONObject object) {
		super.fillWithJSONObject(object);
		
		JSONObject jsonObject = object.optJSONObject("info");
		// When "info" is absent, all three URLs keep their earlier values, which are null on a
		// fresh object; a present "info" with a missing key yields JSONState.NULLSTRING for that
		// URL.
		if(jsonObject !=null){
			this.next_url = jsonObject.optString("next_url", JSONState.NULLSTRING);
			this.post_url = jsonObject.optString("post_url", JSONState.NULLSTRING);
			this.get_friends_url = jsonObject.optString("get_friends_url", JSONState.NULLSTRING);
		}
		
		JSONArray jsonArray = object.optJSONArray("list");
		// A missing or non-array "list" leaves mPersonalLetter unchanged; entries are appended, so
		// parsing twice into one object duplicates them.
		if(jsonArray != null){
			for(int i=0; i<jsonArray.length(); i++){
				JSONObject job = jsonArray.optJSONObject(i);
				ArticlePersonalLetterModel model = new ArticlePersonalLetterModel();
				model.fillWithJSONObject(job);
				mPersonalLetter.add(model);
			}
		}
		
	}

	public String getGet_friends_url() {
		return get_friends_url;
	}

	public void setGet_friends_url(String get_friends_url) {
		this.get_friends_url = get_friends_url;
	}

	public String getNext_url() {
		return next_url;
	}

	public void setNext_url(String next_url) {
		this.next_url = next_url;
	}

	public String getPost_url() {
		return post_url;
	}

	public void setPost_url(String post_url) {
		this.post_url = post_url;
	}

	public List<ArticlePersonalLetterModel> getmPersonalLetter() {
		return mPersonalLetter;
	}

	/**
	 * Swaps the list instance, so a later fillWithJSONObject appends to the list set here; a null
	 * list makes that next fill throw on add.
	 */
	public void setmPersonalLetter(List<ArticlePersonalLetterModel> mPersonalLetter) {
		this.mPersonalLetter = mPersonalLetter;
	}

}
