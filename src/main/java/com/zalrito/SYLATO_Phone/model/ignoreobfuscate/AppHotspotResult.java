/*
 * Parses a hot-topic response into a ChannelUrlModel info object, a push key and a list of
 * RecommendItemModel entries, and converts itself to and from JSON text with Gson.
 * fillWithJSONObject fills the info object built by the default constructor and appends one model
 * for each "list" element. In a parcel the base Bundle comes first, then push_key and JSON strings
 * for info and list, and the Parcel constructor reads them back in that order.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ParcelCreator")
public class AppHotspotResult extends AppBaseResult{

	private ChannelUrlModel info;
	
	private List<RecommendItemModel> list;
	private String push_key;
	
	public AppHotspotResult() {
		info = new ChannelUrlModel();
		list = new ArrayList<RecommendItemModel>();
	}
	
	@Override
	public boolean fillWithJSONObject(JSONObject object) {
		// The base returns false, so this method returns false even after a successful parse.
		boolean resultValue = super.fillWithJSONObject(object);
		if(object == null){
			return resultValue;
		}
		JSONObject infoObject = object.optJSONObject("info");
		// Requires info to be non-null, as the default constructor leaves it; a null set through
		// setInfo makes this line throw.
		info.fillWithJSONObject(infoObject);
		push_key = object.optString("push_key");
		JSONArray array = object.optJSONArray("list");
		// n is fixed before the loop and is 0 when "list" is missing; a non-object element is
		// passed on to the item as null.
		for(int i = 0,n= array!= null?array.length():0;i< n;i++){
			JSONObject item = array.optJSONObject(i);
			RecommendItemModel recommendItemModel = new RecommendItemModel();
			recommendItemModel.fillWithJSONObject(item);
			// Appends to the current list, so refilling an instance accumulates entries.
			list.add(recommendItemModel);
		}
		return resultValue;
	}
	
	/**
	 * Builds and returns a new instance rather than filling this one, or returns null when the
	 * text is malformed JSON.
	 */
	public AppHotspotResult fromJson(String jsonString) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		try {
			return gson.fromJson(jsonString, new TypeToken<AppHotspotResult>(){}.getType());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns null if Gson throws during serialization.
	 */
	public String toJson() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		try {
			return gson.toJson(this,new TypeToken<AppHotspotResult>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public final ChannelUrlModel getInfo() {
		return info;
	}
	public final String getPush_key() {
		return push_key;
	}

	public final List<RecommendItemModel> getList() {
		return list;
	}

	public final void setInfo(ChannelUrlModel info) {
		this.info = info;
	}

	public final void setPush_key(String push_key) {
		this.push_key = push_key;
	}
	public final void setList(List<RecommendItemModel> list) {
		this.list = list;
	}
	/**
	 * The base stat and msg are written, then push_key, and info and list as JSON.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		Gson gson = new GsonBuilder().create();
		dest.writeString(push_key);
		dest.writeString(gson.toJson(info));
		dest.writeString(gson.toJson(list));
	}
	
	
	public static final Parcelable.Creator<AppHotspotResult> CREATOR = new Parcelable.Creator<AppHotspotResult>() {
		 public AppHotspotResult createFromParcel(Parcel src) {
			 return new AppHotspotResult(src);
		 }
		 
		 public AppHotspotResult[] newArray(int size) {
			 return new AppHotspotResult[size];
		 }
	 };
	 
	 /**
	  * The default constructor does not run here; info, list and push_key are read back from the parcel.
	  */
	 AppHotspotResult(Parcel src){
		 super(src);
		 Gson gson = new GsonBuilder().create();
		 push_key = src.readString();
		 // A null info or list was written as the JSON text null and reads back as null.
		 info = gson.fromJson(src.readString(), ChannelUrlModel.class);
		 list = gson.fromJson(src.readString(), new TypeToken<List<RecommendItemModel>>(){}.getType());
	}
	 
	 
}
