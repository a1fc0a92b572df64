/*
 * Pairs an app_ids string with an event string, usually one of the EVENT_ constants. Two instances
 * count as equal when both strings match. It is a plain object with no Parcel or Gson support.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ChannelActionModel {
    public static final String EVENT_SYNC_DEL = "sync_del";//同步删频道事件
    public static final String EVENT_SYNC_ADD = "sync_add";//同步加频道事件

    public static final String EVENT_PRE_ADD = "pre_add";//订阅页面默认频道（登录前和登录后都加）

    public static final String EVENT_FORCE_ADD = "force_add";//赠送频道和版本默认频道
    public static final String EVENT_FORCE_DEL = "force_del";//后台删频道

    public static final String EVENT_HAND_ADD = "hand_add";
    public static final String EVENT_HAND_DEL = "hand_del";

    /**
     * This annotation is source-retained and empty. It only marks parameters meant to take an
     * EVENT_ constant, and nothing checks the value at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventMode {

    }
    private String app_ids;

    /**
     * Reads the app_ids field.
     */
    public String getApp_id() {
        return this.app_ids;
    }

    public void setApp_id(String app_ids) {
        this.app_ids = app_ids;
    }

    //event类型
    private String event;

    public String getEvent() {
        return this.event;
    }

    public void setEvent(@EventMode String event) {
        this.event = event;
    }

    public ChannelActionModel(String app_ids, @EventMode String event) {
        this.app_ids = app_ids;
        this.event = event;
    }


    @Override
    public boolean equals(Object obj) {
        // TextUtils.equals counts two nulls as equal. So ("12","sync_add") matches
        // ("12","sync_add") but not ("12","sync_del"), and (null,"hand_add") matches
        // (null,"hand_add").
        if(obj instanceof ChannelActionModel){
            //主键对比，频道id和event
            ChannelActionModel channelActionModel = (ChannelActionModel)obj;
            if(TextUtils.equals(channelActionModel.app_ids,this.app_ids) &&
                    TextUtils.equals(channelActionModel.event,this.event)){
                return true;
            }
        }
        return false;
    }
}
