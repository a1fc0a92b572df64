/*
 * Models one node of a tree of push switches: a title, a menu flag, a push type, topic names and
 * an on/off toggle flag, plus child nodes in sons. Gson fills it from JSON, and writeToParcel
 * writes the node and its whole subtree recursively, with CREATOR rebuilding the tree. equals and
 * hashCode use the same eight fields, children included, so two trees match only when every node
 * matches. Fields of the parent class take no part in that comparison.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PushSwitchModel extends BasicProObject implements Cloneable {
    private static final long serialVersionUID = -7582460189192115301L;
    @SerializedName("title")
    private String title;
    @SerializedName("menu")
    private String menu;
    private String pk;
    private ArrayList<PushSwitchModel> sons;
    @SerializedName("push_type")
    private String pushType;
    /**
     * Defaults to "0", so a node built with the no-arg constructor keeps "0" when the JSON has no
     * "toggleFlag" key. After unparceling it holds whatever value was written.
     */
    private String toggleFlag = "0";
    @SerializedName("android_push_topic")
    private String pushTopic;

    @SerializedName("extend_android_push_topic")
    private ArrayList<String> mExtendAndroidPushTopic;

    @Override
    protected Object clone() {
        // Starts null so that, if the parent's clone throws, the stack trace is printed and null
        // is returned; callers must handle a null result.
        PushSwitchModel pushSwitchModel = null;
        try {
            pushSwitchModel = (PushSwitchModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return pushSwitchModel;
    }

    public String getMenu() {
        return menu;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public ArrayList<PushSwitchModel> getSons() {
        return sons;
    }

    public void setSons(ArrayList<PushSwitchModel> sons) {
        this.sons = sons;
    }

    public String getPk() {
        return pk;
    }

    public PushSwitchModel() {
        super();
    }

    public String getTitle() {
        return title;
    }

    public boolean isMenu(){
        // True only when menu is exactly "1"; null, "0" or " 1" give false. Putting the literal
        // first avoids calling a method on a null menu.
        return "1".equals(menu);
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    
    public String getPushType(){
    	return pushType;
    }
    
    public String getToggleFlag() {
        return toggleFlag;
    }

    public void setToggleFlag(String toggleFlag) {
        this.toggleFlag = toggleFlag;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<PushSwitchModel>() {}.getType();
    }

    public final String getPushTopic() {
        return pushTopic;
    }

    public final void setPushTopic(String pushTopic) {
        this.pushTopic = pushTopic;
    }

    public ArrayList<String> getExtendAndroidPushTopic() {
        return mExtendAndroidPushTopic;
    }

    public void setExtendAndroidPushTopic(ArrayList<String> extendAndroidPushTopic) {
        this.mExtendAndroidPushTopic = extendAndroidPushTopic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This write order (pk, menu, pushType, title, pushTopic, extended topics, toggleFlag,
        // sons) must match the reads in the Parcel constructor one for one.
        dest.writeString(this.pk);
        dest.writeString(this.menu);
        dest.writeString(this.pushType);
        dest.writeString(this.title);
        dest.writeString(this.pushTopic);
        dest.writeStringList(this.mExtendAndroidPushTopic);
        dest.writeString(this.toggleFlag);
        // writeTypedList calls each child's own writeToParcel, and each child writes its own sons
        // before the next sibling. The subtree is therefore flattened depth-first into the same
        // parcel.
        dest.writeTypedList(this.sons);
    }

    protected PushSwitchModel(Parcel in) {
        super(in);
        this.pk = in.readString();
        this.menu = in.readString();
        this.pushType = in.readString();
        this.title = in.readString();
        this.pushTopic = in.readString();
        this.mExtendAndroidPushTopic = in.createStringArrayList();
        this.toggleFlag = in.readString();
        // createTypedArrayList(CREATOR) calls this constructor for each child, rebuilding the
        // subtree. It must stay the last read because sons are written last.
        this.sons = in.createTypedArrayList(CREATOR);
    }

    public static final Parcelable.Creator<PushSwitchModel> CREATOR = new Parcelable.Creator<PushSwitchModel>() {
        @Override
        public PushSwitchModel createFromParcel(Parcel source) {
            return new PushSwitchModel(source);
        }

        @Override
        public PushSwitchModel[] newArray(int size) {
            return new PushSwitchModel[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof test lets instances of subclasses compare equal too; only the eight
        // fields below are compared.
        if (!(o instanceof PushSwitchModel)) return false;

        PushSwitchModel that = (PushSwitchModel) o;

        if (pk != null ? !pk.equals(that.pk) : that.pk != null) return false;
        if (menu != null ? !menu.equals(that.menu) : that.menu != null) return false;
        if (pushType != null ? !pushType.equals(that.pushType) : that.pushType != null)
            return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (pushTopic != null ? !pushTopic.equals(that.pushTopic) : that.pushTopic != null)
            return false;
        if (mExtendAndroidPushTopic != null ? !mExtendAndroidPushTopic.equals(that.mExtendAndroidPushTopic) : that.mExtendAndroidPushTopic != null)
            return false;
        if (toggleFlag != null ? !toggleFlag.equals(that.toggleFlag) : that.toggleFlag != null)
            return false;
        // List equality calls this equals on each child in order, so the comparison descends
        // through the whole subtree.
        return sons != null ? sons.equals(that.sons) : that.sons == null;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals so equal nodes hash equally; a null field counts as 0.
        // For example, pk = "a" and menu = "1" give 97, then 31*97+49 = 3056. Each remaining field
        // multiplies by 31 again, wrapping on int overflow.
        int result = pk != null ? pk.hashCode() : 0;
        result = 31 * result + (menu != null ? menu.hashCode() : 0);
        result = 31 * result + (pushType != null ? pushType.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (pushTopic != null ? pushTopic.hashCode() : 0);
        result = 31 * result + (mExtendAndroidPushTopic != null ? mExtendAndroidPushTopic.hashCode() : 0);
        result = 31 * result + (toggleFlag != null ? toggleFlag.hashCode() : 0);
        result = 31 * result + (sons != null ? sons.hashCode() : 0);
        return result;
    }
}
