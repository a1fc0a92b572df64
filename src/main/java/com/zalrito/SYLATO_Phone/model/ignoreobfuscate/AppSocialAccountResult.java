/*
 * Parses a session key and a list of social accounts from JSON on top of AppGetBasicResult,
 * appending one SocialAccountModel for each "list" element to the list made by the constructor.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBasicResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.device.StoragePaths;

public class AppSocialAccountResult extends AppGetBasicResult {

	private static final long serialVersionUID = 1L;
	private String skey;
	private List<SocialAccountModel> list;


	public AppSocialAccountResult() {
		list = new ArrayList<SocialAccountModel>();
	}
	@Override
	public void fillWithJSONObject(JSONObject object) {
		super.fillWithJSONObject(object);
		if(object == null){
			return ;
		}
		// When "list" is present it must hold an array, since optJSONArray returns null for any
		// other value and length() is then called on the result.
		if(object.has("list")){
			JSONArray array = object.optJSONArray("list");
			for(int i = 0;i<array.length();i++){
				JSONObject obj = array.optJSONObject(i);
				SocialAccountModel model = new SocialAccountModel();
				model.fillWithJSONObject(obj);
				list.add(model);
			}
		}
		// A missing "skey" falls back to StoragePaths.UNSET_DIR rather than an empty string.
		skey = object.optString("skey", StoragePaths.UNSET_DIR);
	}
	
	public String getSkey() {
		return skey;
	}
	public void setSkey(String skey) {
		this.skey = skey;
	}
	public List<SocialAccountModel> getList() {
		return list;
	}
	public void setList(List<SocialAccountModel> list) {
		this.list = list;
	}
	
}
