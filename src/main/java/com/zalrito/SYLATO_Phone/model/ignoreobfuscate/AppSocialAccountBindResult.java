/*
 * Parses a list of social account bindings from JSON, given either as an object or as raw text,
 * and finds a binding's position by its pk. Each array element becomes one SocialAccountBindModel
 * appended to the list made by the constructor.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountBindModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBasicResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppSocialAccountBindResult extends AppGetBasicResult {

	private static final long serialVersionUID = 1L;
	private List<SocialAccountBindModel> list;


	public AppSocialAccountBindResult() {
		list = new ArrayList<SocialAccountBindModel>();
	}
	@Override
	public void fillWithJSONObject(JSONObject object) {
		super.fillWithJSONObject(object);
		JSONArray array = object != null ? object.optJSONArray("list") : null;
		if(array != null){
			for(int i = 0;i<array.length();i++){
				JSONObject obj = array.optJSONObject(i);
				SocialAccountBindModel model = new SocialAccountBindModel();
				model.fillWithJSONObject(obj);
				list.add(model);
			}
		}
	}
	
	/**
	 * State 1 marks text that parsed as a JSON object; state -1 marks text that did not.
	 */
	public void fillWithJsonString(String jsonStr){
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			fillWithJSONObject(jsonObject);
			setState(1);
		} catch (JSONException e) {
			setState(-1);
			e.printStackTrace();
		}
	}
	
	/**
	 * Scans in order and returns the first match, or -1 when none matches; an entry with a null pk
	 * throws NullPointerException.
	 */
	public int getListIndexByBindModel(String bindPk){
		int index = -1;
		for(int i = 0; i < list.size(); i++){
			if(list.get(i).getPk().equals(bindPk)){
				index = i;
				break;
			}
		}
		
		new StringBuilder().append("getListIndexByBindModel  bindPk = ").append(bindPk).append("   index = ").append(index);
		
		return index;
	}
	
	public List<SocialAccountBindModel> getList() {
		return list;
	}
	public void setList(List<SocialAccountBindModel> list) {
		this.list = list;
	}
	
}
