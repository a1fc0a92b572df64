/*
 * Holds a message timeline made of an info model and a list of message models. It can be filled
 * from JSON, rebuilt by Gson through getGsonType, or carried in a Parcel. fillWithJSONObject reads
 * only the "info" and "msgs" keys and turns the info text into a model through BasicProObject. The
 * Parcel form writes the parent's fields first, then a presence byte and a value for info, then
 * the same for msgs; the Parcel constructor reads them back in that order.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsMessageModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnsMessageTimelineResult extends AppBasicProResult {

	private SnsInfoModel info;
	private List<SnsMessageModel> msgs;

	public SnsMessageTimelineResult() {
		this.info = new SnsInfoModel();
		this.msgs = new ArrayList<SnsMessageModel>();
	}

	public void fillWithJSONObject(JSONObject jso) {
		// The superclass fill is not called, so only info and msgs are set here.
		if (jso == null) {
			return;
		}
		String infoString = jso.optString("info");
		if (infoString != null) {
			// Hands the raw "info" text and the current info model to BasicProObject, which
			// produces the new info.
			this.info = BasicProObject.convertFromJson(this.info, infoString);
		}
		JSONArray msgArr = jso.optJSONArray("msgs");
		if (msgArr != null) {
			// Every index adds a model, even when the entry is not an object and optJSONObject
			// returns null. Messages are added after whatever msgs already holds.
			for (int i = 0; i < msgArr.length(); i++) {
				SnsMessageModel mode = new SnsMessageModel();
				mode.fillWithJSONObject(msgArr.optJSONObject(i));
				this.msgs.add(mode);
			}
		}
	}

	/**
	 * The anonymous TypeToken subclass keeps the full class type available to Gson at run time.
	 */
	public Type getGsonType() {
		return new TypeToken<SnsMessageTimelineResult>() {
		}.getType();
	}

	public SnsInfoModel getInfo() {
		return this.info;
	}

	public List<SnsMessageModel> getMsgs() {
		return this.msgs;
	}

	public void setInfo(SnsInfoModel info) {
		this.info = info;
	}

	public void setMsgs(List<SnsMessageModel> msgs) {
		this.msgs = msgs;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// A leading 0 or 1 byte records whether the field was null, so the reader knows whether a
		// value follows.
		if (this.info == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeValue(this.info);
		}
		if (this.msgs == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeList(this.msgs);
		}
	}

	/**
	 * Reads in the order writeToParcel writes: parent fields, then the info flag and value, then
	 * the msgs flag and list. A 0 flag restores null.
	 */
	protected SnsMessageTimelineResult(Parcel in) {
		super(in);
		if (in.readByte() == 1) {
			this.info = (SnsInfoModel) in.readValue(SnsInfoModel.class.getClassLoader());
		} else {
			this.info = null;
		}
		if (in.readByte() == 1) {
			this.msgs = new ArrayList<SnsMessageModel>();
			// readList fills the new list and uses SnsMessageModel's class loader to rebuild each
			// element.
			in.readList(this.msgs, SnsMessageModel.class.getClassLoader());
		} else {
			this.msgs = null;
		}
	}

	/**
	 * Parcelable requires this static CREATOR, and it sends each Parcel to the protected
	 * constructor.
	 */
	public static final Parcelable.Creator<SnsMessageTimelineResult> CREATOR = new Parcelable.Creator<SnsMessageTimelineResult>() {
		@Override
		public SnsMessageTimelineResult createFromParcel(Parcel source) {
			return new SnsMessageTimelineResult(source);
		}

		@Override
		public SnsMessageTimelineResult[] newArray(int size) {
			return new SnsMessageTimelineResult[size];
		}
	};
}
