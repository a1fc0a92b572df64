/*
 * Extends the JSON-filled base result with a MessageInfo read from the message_info object. The
 * no-arg constructor creates the MessageInfo, which fillWithJSONObject then fills in place.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;

import com.zalrito.SYLATO_Phone.model.apimodel.MessageInfo;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppBaseResult;

import org.json.JSONObject;

public class BaseMessageResult extends AppBaseResult {
	private MessageInfo mMessageInfo;

	public BaseMessageResult(Parcel source){
		this.readFromParcel(source);
	}
	@Override
	public boolean fillWithJSONObject(JSONObject json){
		super.fillWithJSONObject(json);
		JSONObject messageInfoJson = json.optJSONObject("message_info");
		// Fills the existing mMessageInfo, so it must be non-null here, either from the no-arg
		// constructor or from setmMessageInfo.
		mMessageInfo.fillWithJSONObject(messageInfoJson);
		return false;
	}
	public MessageInfo getmMessageInfo() {
		return mMessageInfo;
	}
	public void setmMessageInfo(MessageInfo mMessageInfo) {
		this.mMessageInfo = mMessageInfo;
	}
	public BaseMessageResult(){
		mMessageInfo = new MessageInfo();
	}
}
