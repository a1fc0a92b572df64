/*
 * Describes the launch-screen video: its URL, whether it plays muted automatically, and the
 * mute-button setting, all as strings. fillWithJSONObject reads url, auto_mute and mute_button,
 * the same keys the SerializedName annotations give Gson. The class is final and has no setters,
 * so outside code can only read it. It moves as a Parcel holding the parent's data and then the
 * three strings.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 *  开屏视频数据对象
 */
public final class CoverVideoModel extends BasicProObject{
  private String url; //视频URL
  //是否自动静音播放
  @SerializedName("auto_mute")
  private String autoMute;
  //静音按钮
  @SerializedName("mute_button")
  private String muteButton;

  public CoverVideoModel() {
  }

  /**
   * On null input nothing is assigned. Otherwise a missing key leaves the empty string that
   * optString returns by default.
   */
  public void fillWithJSONObject(@Nullable JSONObject jsonObject) {
    if (jsonObject == null) {
      return;
    }
    this.url = jsonObject.optString("url");
    this.autoMute = jsonObject.optString("auto_mute");
    this.muteButton = jsonObject.optString("mute_button");
  }


  public String getUrl() {
    return this.url;
  }
  public String getAutoMute() {
    return this.autoMute;
  }
  public String getMuteButton() {
    return this.muteButton;
  }

  /**
   * 序列化
   */

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Parent data goes first, then url, autoMute and muteButton, and the Parcel constructor reads
    // them in this same order.
    super.writeToParcel(dest, flags);
    dest.writeString(this.url);
    dest.writeString(this.autoMute);
    dest.writeString(this.muteButton);
  }

  protected CoverVideoModel(Parcel in) {
    super(in);
    this.url = in.readString();
    this.autoMute = in.readString();
    this.muteButton = in.readString();
  }

  public static final Parcelable.Creator<CoverVideoModel> CREATOR = new Parcelable.Creator<CoverVideoModel>() {
    @Override
    public CoverVideoModel createFromParcel(Parcel source) {
      return new CoverVideoModel(source);
    }

    @Override
    public CoverVideoModel[] newArray(int size) {
      return new CoverVideoModel[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public Type getGsonType() {
    TypeToken<CoverVideoModel> gsonType = new TypeToken<CoverVideoModel>(){};
    return gsonType.getType();
  }

}
