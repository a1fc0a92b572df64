/*
 * Holds a post model and a topic model decoded from JSON by Gson. It parcels them inside a single
 * Bundle, keyed by the same names as the JSON keys.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Bundle;
import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;

import java.lang.reflect.Type;

public class AppGroupPostDetailResult extends AppBasicProResult {
	private static final long serialVersionUID = 5934582200187214815L;
	@SerializedName("post_info")
	private GroupPostModel postInfo;
    @SerializedName("discussion_info")
    private TopicModel topicModel;

	@Override
	public Type getGsonType() {
		return new TypeToken<AppGroupPostDetailResult>(){}.getType();
	}
	
	public final GroupPostModel getPostInfo() {
		return postInfo;
	}
	
	public final void setPostInfo(GroupPostModel postInfo) {
		this.postInfo = postInfo;
	}

    public TopicModel getTopicModel() {
        return topicModel;
    }

    public void setTopicModel(TopicModel topicModel) {
        this.topicModel = topicModel;
    }

    @Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
        // Wrapping both objects in a Bundle lets them be read back by key, so their order inside
        // the Bundle does not matter, unlike a flat sequence of writes.
        Bundle bundle = new Bundle();
        bundle.putParcelable("post_info",this.postInfo);
        bundle.putParcelable("discussion_info",this.topicModel);
        parcel.writeBundle(bundle);
	}
	
    public AppGroupPostDetailResult(){

    }
	
    protected AppGroupPostDetailResult(Parcel parcel){
    	super(parcel);
        Bundle bundle = parcel.readBundle();
        if (bundle != null) {
            // The Bundle must be given this class's loader before getParcelable is called, or the
            // app's model classes cannot be found while unmarshalling. If readBundle returns null,
            // both fields stay null.
            bundle.setClassLoader(this.getClass().getClassLoader());
            this.postInfo = bundle.getParcelable("post_info");
            this.topicModel = bundle.getParcelable("discussion_info");
        }
    }
}
