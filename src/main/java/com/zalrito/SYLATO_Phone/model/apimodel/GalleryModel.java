/*
 * Models a titled group of article media that is filled from JSON or moved through a Parcel.
 * fillWithJSONObject builds one ArticleMediaModel per element of the "media" array. The parcel
 * form writes the base class's data first, then the title, then a marker byte and the list, and
 * the Parcel constructor reads these back in the same order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryModel extends BasicProObject {
	private static final long serialVersionUID = -8483697860392925422L;
	private String title = null; //组图标题
	private List<ArticleMediaModel> medias = null;

	public GalleryModel() {
	}

	public List<ArticleMediaModel> getMedias() {
		return medias;
	}

	public String getTitle() {
		return title;
	}

	public void setMedias(List<ArticleMediaModel> medias) {
		this.medias = medias;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * A null argument returns at once and changes nothing. For example, a title "a" with two media
	 * objects gives title "a" and two entries; with no "media" key the old list is kept.
	 */
	public void fillWithJSONObject(JSONObject json) {
		if(json == null){
			return;
		}
		
		this.title = json.optString("title", null);
		if(json.has("media")){
			// When the key exists but does not hold an array, the list is still replaced, but by
			// an empty one.
			this.medias = new ArrayList<ArticleMediaModel>();
			JSONArray mediasJsonArray = json.optJSONArray("media");
			if (mediasJsonArray != null) {
				for (int i = 0; i < mediasJsonArray.length(); i++) {
					ArticleMediaModel media = new ArticleMediaModel();
					media.fillWithJSONObject(mediasJsonArray.optJSONObject(i));
					medias.add(media);
				}
			}
		}
	}

	public Map<String, Object> toMap() {
		return null;
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<GalleryModel>(){}.getType();
	}

	@Override
	public void writeToParcel(Parcel out, int i) {
		super.writeToParcel(out, i);
		out.writeString(title);
		// A marker byte tells a null list (0) apart from an empty one (1 followed by the list), so
		// null survives the round trip.
		if(this.medias == null){
			out.writeByte((byte)0);	
		}else{
			out.writeByte((byte)1);	
			out.writeList(medias);
		}
		
	}
	
	public static Parcelable.Creator<GalleryModel> CREATOR = new Parcelable.Creator<GalleryModel>() {
		public GalleryModel createFromParcel(Parcel in) {
			return new GalleryModel(in);
		}

		public GalleryModel[] newArray(int size) {
			return new GalleryModel[size];
		}
	};
	public GalleryModel(Parcel in){
		// The base class data is written first, so it must be read first, before the title.
		super(in);
		this.title = in.readString();
		if(in.readByte() == 1){
			this.medias = new ArrayList<ArticleMediaModel>();
			// ArticleMediaModel's class loader is passed so that readList can unmarshal the list
			// elements.
			in.readList(medias, ArticleMediaModel.class.getClassLoader());
		}else{
			this.medias = null;
		}
	}

}
