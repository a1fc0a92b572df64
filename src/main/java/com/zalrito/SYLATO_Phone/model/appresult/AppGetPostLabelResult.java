/*
 * Receives grouped post labels, filled by Gson through the field name post_label_list, and
 * flattens them into one list entry per topic. Each entry carries its group's title and a header
 * id. models is derived and is never parceled, so it stays empty after Gson parsing or unparceling
 * until handleData rebuilds it from post_label_list.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.PostLabelItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.PostLabelListItemModel;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AppGetPostLabelResult  extends AppBasicProResult{
    /**
     * Has no SerializedName, so Gson matches the JSON key "post_label_list" to the field name.
     */
    private List<PostLabelItemModel> post_label_list;
    /**
     * The field initializer also runs in the Parcel constructor, so models starts as an empty list
     * there too.
     */
    private List<PostLabelListItemModel> models = new ArrayList<>();

    public AppGetPostLabelResult() {
    }

    /**
     * Makes one entry for each topic of each group. Groups whose topic list is null or empty add
     * nothing. For example, group A with 2 topics, group B with 0 and group C with 1 produce three
     * entries: A, A, C.
     */
    private void handleDate(List<PostLabelItemModel> list){
        if(list!=null&&list.size()>0){
            if(models==null){
                models = new ArrayList<>();
            }
            for (int i = 0; i < list.size(); i++) {
                PostLabelItemModel listItemModel = list.get(i);
                List<TopicModel> list1 = listItemModel.getlist();
                // Every entry from the same group gets this group object's hashCode as its header
                // id, so the entries of one group share an id.
                int hashCode = listItemModel.hashCode();
                if(list1!=null&&list1.size()>0){
                    for (int j = 0; j < list1.size(); j++) {
                        PostLabelListItemModel labelListItemModel = new PostLabelListItemModel();
                        labelListItemModel.setTitle(listItemModel.getTitle());
                        labelListItemModel.setModel(list1.get(j));
                        labelListItemModel.setHeaderId(hashCode);
                        models.add(labelListItemModel);
                    }
                }
            }
        }
    }
    @Override
    public Type getGsonType() {
        return new TypeToken<AppGetPostLabelResult>(){}.getType();
    }

    /**
     * Clears before rebuilding, so repeated calls do not duplicate entries. If models was set to
     * null through setModels, it returns without building anything.
     */
    public void handleData(){
        if(this.models==null){
            return;
        }
        this.models.clear();
        handleDate(this.post_label_list);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest,flags);
        // Only post_label_list is written, behind a presence byte (0 for null, 1 followed by the
        // list). Call handleData after unparceling to rebuild models.
        if (this.post_label_list == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.post_label_list);
        }
    }

    protected AppGetPostLabelResult(Parcel in) {
        super(in);
        // Reads the presence byte after the parent's fields, matching writeToParcel, so a null
        // list comes back as null and not as an empty list.
        if (in.readByte() == 0) {
            post_label_list = null;
        } else {
            post_label_list = new ArrayList<PostLabelItemModel>();
            in.readList(this.post_label_list, PostLabelItemModel.class.getClassLoader());
        }
    }

    /**
     * Android looks up this static CREATOR by name to call the protected Parcel constructor.
     */
    public static final Parcelable.Creator<AppGetPostLabelResult> CREATOR = new Parcelable.Creator<AppGetPostLabelResult>() {
        @Override
        public AppGetPostLabelResult createFromParcel(Parcel source) {
            return new AppGetPostLabelResult(source);
        }

        @Override
        public AppGetPostLabelResult[] newArray(int size) {
            return new AppGetPostLabelResult[size];
        }
    };

    public List<PostLabelListItemModel> getModels() {
        return models;
    }

    public List<PostLabelItemModel> getpost_label_list() {
        return post_label_list;
    }

    public void setModels(List<PostLabelListItemModel> models) {
        this.models = models;
    }

    public void setpost_label_list(List<PostLabelItemModel> post_label_list){
        this.post_label_list = post_label_list;
    }
}
