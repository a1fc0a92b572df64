/*
 * Fills a web page model from the "web" object and a banner ad model from the "banner_ad" object
 * of a JSON reply, after the parent has read its own part.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebUrlModel;

import org.json.JSONObject;

public class AppGetAdWebResult extends AppGetBasicResult {

	private static final long serialVersionUID = -3631803388206273634L;
	private WebUrlModel mWebUrlModel = null;
	private RecommendItemModel mRecommendItemModel = null;

	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		// The parent is called before the null check, so it also receives a null object.
		super.fillWithJSONObject(jsonObject);

		JSONObject jsonObject2 = null;
		if (jsonObject == null) {
			return;
		}
		// has() only tests that the key exists. If its value is not an object, optJSONObject gives
		// null and that null is passed to the new model. A missing key leaves the field null.
		if (jsonObject.has("web")) {
			jsonObject2 = jsonObject.optJSONObject("web");
			mWebUrlModel = new WebUrlModel();
			mWebUrlModel.fillWithJSONObject(jsonObject2);
		}
		if (jsonObject.has("banner_ad")) {
			jsonObject2 = jsonObject.optJSONObject("banner_ad");
			mRecommendItemModel = new RecommendItemModel();
			mRecommendItemModel.fillWithJSONObject(jsonObject2);
		}

	}


	public RecommendItemModel getRecommendItemModel() {
		return mRecommendItemModel;
	}

	public WebUrlModel getWebUrlModel() {
		return mWebUrlModel;
	}

	public void setRecommendItemModel(RecommendItemModel recommendItemModel) {
		mRecommendItemModel = recommendItemModel;
	}

	public void setWebUrlModel(WebUrlModel webUrlModel) {
		mWebUrlModel = webUrlModel;
	}

}
