/*
 * Adds no state to ArticleModel, and JSON filling and parceling delegate to the superclass. Its
 * own Gson type and CREATOR make deserialization and unparceling yield this subtype rather than a
 * plain ArticleModel.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class RelativeArticleModel extends ArticleModel{
	
	private static final long serialVersionUID = 1L;

	
	public RelativeArticleModel(){
	}



	@Override
	public Type getGsonType() {
		 return new TypeToken<RelativeArticleModel>() {
		 }.getType();
	}


    @Override
    public void fillWithJSONObject(JSONObject jsonObject){
    	super.fillWithJSONObject(jsonObject);
    }

    /**
     * Unparceling relies on the superclass constructor reading exactly what the superclass
     * writeToParcel wrote, since nothing is added here.
     */
    public static final Parcelable.Creator<RelativeArticleModel> CREATOR = new Parcelable.Creator<RelativeArticleModel>() {
        public RelativeArticleModel createFromParcel(Parcel in) {
            return new RelativeArticleModel(in);
        }

        public RelativeArticleModel[] newArray(int size) {
            return new RelativeArticleModel[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
    	super.writeToParcel(dest, flags);
    }

    protected RelativeArticleModel(Parcel in) {
    	super(in);
    }

    public int describeContents() {
        return 0;
    }
	
}
