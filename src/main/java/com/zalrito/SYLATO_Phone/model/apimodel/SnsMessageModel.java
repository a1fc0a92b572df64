/*
 * Models one message as id and flag strings, a list of users, an action and a list of objects,
 * filled from a JSON object or restored from a Parcel. Most accessors look only at the first user
 * or the first object. They return null or an empty string when that list is null or empty. The
 * display helpers build text from the message's own description, the action's description and
 * message, user names and object content, falling back from one source to the next.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import cn.zalrito.future.R;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.util.DateUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnsMessageModel extends BasicProObject {

    private String id;//消息ID
    private String msg_type;//消息类型
    private String read;//是否已读
    private List<SnsUserModel> users;//消息的用户列表
    private SnsActionModel action;//消息的操作模型
    private List<SnsObjectModel> objects;//消息的对象列表
    private String date;//操作日期
    private String time;//操作时间
    private String turn_type;
    private String refresh_after_turn;
    private String description;

    /**
     * The lists and the action are created here because fillWithJSONObject adds to them and fills
     * them in place rather than replacing them.
     */
    public SnsMessageModel(){
        this.users = new ArrayList<SnsUserModel>();
        this.objects = new ArrayList<SnsObjectModel>();
        this.action = new SnsActionModel();
    }

    /**
     * Returns at once for null. Each string field is set through optString, so a missing key gives
     * an empty string. Users and objects are appended, not replaced, so a second call on the same
     * instance adds a second set of entries.
     */
    public void fillWithJSONObject(JSONObject dic) {
        String key = null;
        if( dic == null ){
            return;
        }

        key = "id";
        this.id = dic.optString(key);

        key = "msg_type";
        this.msg_type = dic.optString(key);

        key = "read";
        this.read = dic.optString(key);

        key = "users";
        JSONArray userJSONArr = dic.optJSONArray(key);
        // One model is built and added for every index, even when optJSONObject returns null
        // because the entry is not an object. A missing array adds nothing.
        for(int index = 0 ; userJSONArr != null && index < userJSONArr.length(); index++) {
            SnsUserModel userObj = new SnsUserModel();
            userObj.fillWithJSONObject(userJSONArr.optJSONObject(index));
            users.add(userObj);
        }

        key = "objects";
        JSONArray objJSONArr = dic.optJSONArray(key);
        for(int index = 0 ; objJSONArr != null && index < objJSONArr.length(); index++){
            SnsObjectModel objectobj = new SnsObjectModel();
            objectobj.fillWithJSONObject(objJSONArr.optJSONObject(index));
            objects.add(objectobj);
        }

        key = "action";
        JSONObject actionJSONObj = dic.optJSONObject(key);
        // The existing action is filled in place, and actionJSONObj is passed on even when the key
        // is absent and it is null.
        action.fillWithJSONObject(actionJSONObj);
        key = "date";
        this.date = dic.optString(key);

        key = "time";
        this.time = dic.optString(key);

        key = "turn_type";
        this.setTurn_type(dic.optString(key));

        key = "refresh_after_turn";
        this.setRefresh_after_turn(dic.optString(key));

        key = "description";
        this.setDescription(dic.optString(key));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // After the parent's data come three strings, then users, action and objects, each
        // preceded by a presence byte (0x01 when present, 0x00 when null), then five more strings.
        // The Parcel constructor reads in exactly this order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.msg_type);
        dest.writeString(this.read);
        if(this.users == null){
            dest.writeByte((byte)(0x00));
        }else{
            dest.writeByte((byte)(0x01));
            dest.writeList(this.users);
        }

        if(this.action == null){
            dest.writeByte((byte)(0x00));
        }else{
            dest.writeByte((byte)(0x01));
            // writeValue records the value's kind, so readValue can rebuild the action with the
            // given class loader.
            dest.writeValue(this.action);
        }

        if(this.objects == null){
            dest.writeByte((byte)(0x00));
        }else{
            dest.writeByte((byte)(0x01));
            dest.writeList(this.objects);
        }
        dest.writeString(this.date);
        dest.writeString(this.time);
        dest.writeString(this.getTurn_type());
        dest.writeString(this.getRefresh_after_turn());
        dest.writeString(this.getDescription());
    }

    /**
     * The no-argument constructor is not run, so a 0x00 flag leaves users, action or objects null.
     * Example: a message written with a null action yields flag 0x00 for it, so action is set to
     * null and reading goes straight on to the objects flag.
     */
    public SnsMessageModel(Parcel in){
        super(in);
        this.id = in.readString();
        this.msg_type = in.readString();
        this.read = in.readString();
        byte userByte = in.readByte();
        if(userByte == 0x01){
            this.users = new ArrayList<SnsUserModel>();
            in.readList(this.users, SnsUserModel.class.getClassLoader());
        }else{
            this.users = null;
        }
        byte actionByte = in.readByte();
        if(actionByte == 0x01){
            this.action = (SnsActionModel)in.readValue(SnsActionModel.class.getClassLoader());
        }else {
            this.action = null;
        }
        byte objByte = in.readByte();
        if(objByte == 0x01){
            this.objects = new ArrayList<SnsObjectModel>();
            in.readList(this.objects, SnsObjectModel.class.getClassLoader());
        }else{
            this.objects = null;
        }
        this.date = in.readString();
        this.time = in.readString();
        this.setTurn_type(in.readString());
        this.setRefresh_after_turn(in.readString());
        this.setDescription(in.readString());
    }

    public static final Parcelable.Creator<SnsMessageModel> CREATOR = new Parcelable.Creator<SnsMessageModel>(){

        @Override
        public SnsMessageModel createFromParcel(Parcel source) {
            return new SnsMessageModel(source);
        }

        @Override
        public SnsMessageModel[] newArray(int size) {
            return new SnsMessageModel[size];
        }
    };

    @Override
    public Type getGsonType() {
        return new TypeToken <SnsMessageModel>(){

        }.getType();
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public SnsActionModel getAction() {
        return action;
    }

    public void setAction(SnsActionModel action) {
        this.action = action;
    }

    public List<SnsObjectModel> getObjects() {
        return objects;
    }

    public void setObjects(List<SnsObjectModel> objects) {
        this.objects = objects;
    }

    public List<SnsUserModel> getUsers() {
        return users;
    }

    public void setUsers(List<SnsUserModel> users) {
        this.users = users;
    }

    /**
     * Uses the first object's type only; returns an empty string when there is no object.
     */
    public String getObjectType() {
        SnsObjectModel objectModel = getObject();
        if(objectModel == null){
            return "";
        }else{
            return objectModel.getObject_type();
        }
    }

    /**
     * Returns the first entry of the action's type list, or an empty string when the action or the
     * list is null or the list is empty.
     */
    public String getActionType() {
        if(action == null){
            return "";
        }
        ArrayList<String> types = action.getTypes();
        if(types == null || types.isEmpty()){
            return "";
        }else{
            return types.get(0);
        }
    }

    /**
     * Returns the first element or null; none of the first-element helpers ever look past index 0.
     */
    public SnsObjectModel getObject(){
        if(objects == null || objects.isEmpty()){
            return null;
        }else{
            return objects.get(0);
        }
    }

    public SnsUserModel getMessageUser(){
        if(users == null || users.isEmpty()){
            return null;
        }else{
            return users.get(0);
        }
    }
    /**
     * Returns null rather than an empty string when there are no users, unlike getObjectType.
     */
    public String getUserIcon(){
        if(users == null || users.isEmpty()){
            return null;
        }else{
            return users.get(0).getIcon();
        }
    }

    /*
    根据刷新Value来判断是否要刷新列表
   */
    public boolean isRefreshAfterTurn(){
        // Any value other than exactly "N" means refresh, so null, an empty string and "n" all
        // return true.
        return !"N".equals(refresh_after_turn);
    }

    public SnsFeedModel getSnsFeedType(){
        if(objects == null || objects.isEmpty()){
            return null;
        }else{
            return objects.get(0).getFeed();
        }
    }


    /**
     * Picks the first non-blank source: the message's description, then the action's description,
     * then the user names joined by " 、" with the action's message appended, otherwise an empty
     * string. Example: with no descriptions, users A and B and action message X, the result is "A
     * 、BX". A null action gives an empty string even when users exist.
     */
    public String getMsgDescribe(){
        if(description == null || "".equals(description.trim())){
            if(action != null){
                if(action.getDescription() == null || "".equals(action.getDescription().trim()) ){
                    if(users != null && users.size() > 0){
                        StringBuffer sb = new StringBuffer();
                        for(int i = 0 ;i < users.size(); i++){
                            sb.append(users.get(i).getName());
                            // The separator goes only between names, never after the last one.
                            if(i < users.size() -1 ){
                                sb.append(" 、");
                            }
                        }
                        sb.append(action.getMsg());
                        return sb.toString();
                    }else {
                        return "";
                    }
                }else {
                    return action.getDescription();
                }
            }else {
                return "";
            }
        }else {

            return description;
        }
    }

    public String getTimeDescribe(){
        // Date and time are joined by one space before the relative-time conversion; a null part
        // appears as the text "null".
        return DateUtils2.getRelativeTime(getDate() + " " + getTime());
    }

    /**
     * Reply is tested before comment, so a reply action takes the first branch. With an object
     * present, a reply returns the reply and mine strings followed by the first object's content,
     * and a comment returns that content alone. Without objects, or for any other action, the
     * action's message is used. A null action gives an empty string.
     */
    public String getSnsMsgContentDescribe(Context context){
        StringBuffer sb = new StringBuffer();
        if(action != null){
            if(action.isReplyCommentType()){//回复类型
                if(objects != null && !objects.isEmpty()){//回复我的
                    sb.append(context.getString(R.string.sns_message_replay)).append(context.getString(R.string.sns_message_mine));
                    sb.append(objects.get(0).getContent());
                    return sb.toString();
                }else {
                    sb.append(action.getMsg());
                }
            }else if(action.isCommentType()){//评论类型
                if(objects != null && !objects.isEmpty()){//评论评论内容
                    sb.append(objects.get(0).getContent());
                    return sb.toString();
                }else {
                    sb.append(action.getMsg());
                }
            }else {//其他操作类型
                sb.append(action.getMsg());
            }

        }
        return sb.toString();
    }



    public boolean isRead() {
        // Only the exact string "1" counts as read; "0", an empty string and null are all unread.
        return "1".equals(read);
    }

    public final String getTurn_type() {
        return turn_type;
    }

    public final void setTurn_type(String turn_type) {
        this.turn_type = turn_type;
    }

    public final String getRefresh_after_turn() {
        return refresh_after_turn;
    }

    public final void setRefresh_after_turn(String refresh_after_turn) {
        this.refresh_after_turn = refresh_after_turn;
    }

    /**
     * Any value other than "1", including null, becomes "1".
     */
    public void toggleRead() {
        if("1".equals(this.read)){
            this.read = "0";
        }else{
            this.read = "1";
        }
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }
}
