/*
 * Fills three sub-models from one cover response: the cover from the root object, the easter egg
 * from "easterEgg", and the show info from "show_info". Each field starts as an empty instance, so
 * a getter returns null only after a setter has been given null.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.CoverEasterEggModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverShowInfoModel;

import org.json.JSONObject;

public class AppGetCoverResult extends AppGetBasicResult {
	private static final long serialVersionUID = 1L;
	private CoverModel mCover = new CoverModel();
	
	private CoverEasterEggModel easterEgg = new CoverEasterEggModel();
	private CoverShowInfoModel show_info = new CoverShowInfoModel();

	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		// A null response leaves all three models exactly as they were before the call.
		if (jsonObject == null) {
			return;
		}
		mCover.fillWithJSONObject(jsonObject);
		JSONObject easterEggjSonJsonObject = jsonObject.optJSONObject("easterEgg");
		// When the key is absent, optJSONObject yields null, and that null is passed to the
		// sub-model unchanged.
		easterEgg.fillWithJSONObject(easterEggjSonJsonObject);
		JSONObject SHOW_INFO = jsonObject.optJSONObject("show_info");
		show_info.fillWithJSONObject(SHOW_INFO);
	}

	public CoverModel getCover() {
		return this.mCover;
	}
	
	public CoverEasterEggModel getEasterEgg() {
		return easterEgg;
	}

	public CoverShowInfoModel getShow_info() {
		return show_info;
	}

	public void setEasterEgg(CoverEasterEggModel easterEgg) {
		this.easterEgg = easterEgg;
	}

	public void setShow_info(CoverShowInfoModel show_info) {
		this.show_info = show_info;
	}

	public void setmCover(CoverModel mCover) {
		this.mCover = mCover;
	}

}
