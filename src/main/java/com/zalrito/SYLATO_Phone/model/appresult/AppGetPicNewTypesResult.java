/*
 * Builds a list of picture-news category models from the "list" array of a JSON response, after
 * the parent has filled its shared fields. Models are added to the list the constructor creates,
 * and each call appends to it.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.PicNewsCategoryModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 组图栏目列表
 * 
 *
 */
public class AppGetPicNewTypesResult extends AppGetBasicResult {

    private static final long serialVersionUID = 6095121659637541159L;

    ArrayList<PicNewsCategoryModel> models; 
	
	public AppGetPicNewTypesResult(){
		super();
		models = new ArrayList<PicNewsCategoryModel>();
	}
	
	@Override
	public void fillWithJSONObject(JSONObject jsonObject){
		super.fillWithJSONObject(jsonObject);
		// optJSONArray gives null when "list" is missing or not an array. Control then goes to the
		// else branch and models is left unchanged.
		JSONArray list = jsonObject.optJSONArray("list");
		if (list != null){
			for (int i=0;i<list.length();i++){
				// optJSONObject returns null for an element that is not an object. A model is
				// still created and added for that element.
				JSONObject typeobj = list.optJSONObject(i);
				PicNewsCategoryModel typemodel = new PicNewsCategoryModel();
				typemodel.fillWithJSONObject(typeobj);
				models.add(typemodel);
				new StringBuilder().append("model: ").append(typemodel.getTitle());
			}
		}else{
			// The exception is caught immediately, so a missing list ends the method normally with
			// no categories added.
			try {
				throw new IllegalArgumentException("maybe articles is null");
			} catch (Exception e) {
				e.getMessage();
			}
		}
	}

	public ArrayList<PicNewsCategoryModel> getModels() {
		return models;
	}

	public void setModels(ArrayList<PicNewsCategoryModel> models) {
		this.models = models;
	}	
	
}
