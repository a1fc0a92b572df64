/*
 * Holds twelve lists of statistics URLs and trackers that arrive with an ad item in JSON, one list
 * per event such as show, click, request, response, deep link, download and install. Gson fills
 * each list from its snake_case key. A key that is absent leaves its list null, because no field
 * has an initializer, so every caller of the getters must handle null. writeToParcel and the
 * Parcel constructor carry all twelve lists after the base class data, and CREATOR rebuilds the
 * object on the receiving side.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * DSP广告的曝光，点击等统计信息Model
 */
public class DSPStatModel extends BasicProObject {

    /**
     * Holds the show_stat_urls values despite the field name, and is reached through
     * getStatShowUrlArray and setStatShowUrlArray.
     */
    @SerializedName("show_stat_urls")
    private ArrayList<String> readArrayList;

    /**
     * Reached through getStatClickUrlArray and setStatClickUrlArray rather than by its field name.
     */
    @SerializedName("click_stat_urls")
    private ArrayList<String> clickArrayList;

    @SerializedName("request_stat_urls")
    private ArrayList<String> requestStatUrls;

    @SerializedName("response_stat_urls")
    private ArrayList<String> responseStatUrls;

    @SerializedName("deeplink_urls")
    private ArrayList<String> deepLinkUrlList;

    @SerializedName("start_download_urls")
    private ArrayList<String> startDownloadUrlList;

    @SerializedName("finish_download_urls")
    private ArrayList<String> finishDownloadUrlList;

    @SerializedName("start_install_urls")
    private ArrayList<String> startInstallUrlList;

    @SerializedName("finish_install_urls")
    private ArrayList<String> finishInstallUrlList;

    /**
     * The three deeplink tracker lists have getters but no setters, so within this class only Gson
     * or the Parcel constructor assigns them.
     */
    @SerializedName("deeplink_trackers")
    private ArrayList<String> deepLinkTrackers;

    @SerializedName("deeplink_success_trackers")
    private ArrayList<String> deepLinkSuccessTrackers;

    @SerializedName("deeplink_failed_trackers")
    private ArrayList<String> deepLinkFailedTrackers;

    /**
     * Gives Gson the concrete type to build; the anonymous TypeToken subclass keeps that type
     * available at runtime.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<DSPStatModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class data is written first so that super(in) in the Parcel constructor reads
        // it back before any list.
        super.writeToParcel(dest, flags);
        // The twelve lists are written in this fixed order, and the Parcel constructor reads them
        // back one to one. A new list must go in at the same position on both sides.
        // writeStringList marks a null list so that createStringArrayList returns null again, so
        // an absent list stays null rather than becoming empty.
        dest.writeStringList(this.readArrayList);
        dest.writeStringList(this.clickArrayList);
        dest.writeStringList(this.requestStatUrls);
        dest.writeStringList(this.responseStatUrls);
        dest.writeStringList(this.deepLinkUrlList);
        dest.writeStringList(this.startDownloadUrlList);
        dest.writeStringList(this.finishDownloadUrlList);
        dest.writeStringList(this.startInstallUrlList);
        dest.writeStringList(this.finishInstallUrlList);
        dest.writeStringList(this.deepLinkTrackers);
        dest.writeStringList(this.deepLinkSuccessTrackers);
        dest.writeStringList(this.deepLinkFailedTrackers);
    }

    /**
     * Reads the base part with super(in), then the twelve lists in writeToParcel's order. Each
     * entry is an untagged string list, so swapping two lines here swaps their contents silently
     * instead of failing.
     */
    protected DSPStatModel(Parcel in) {
        super(in);
        this.readArrayList = in.createStringArrayList();
        this.clickArrayList = in.createStringArrayList();
        this.requestStatUrls = in.createStringArrayList();
        this.responseStatUrls = in.createStringArrayList();
        this.deepLinkUrlList = in.createStringArrayList();
        this.startDownloadUrlList = in.createStringArrayList();
        this.finishDownloadUrlList = in.createStringArrayList();
        this.startInstallUrlList = in.createStringArrayList();
        this.finishInstallUrlList = in.createStringArrayList();
        this.deepLinkTrackers = in.createStringArrayList();
        this.deepLinkSuccessTrackers = in.createStringArrayList();
        this.deepLinkFailedTrackers = in.createStringArrayList();
    }

    public DSPStatModel() {
    }

    /**
     * Returns 0, so no special contents such as file descriptors are flagged for this object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild the object from a Parcel.
     */
    public static final Parcelable.Creator<DSPStatModel> CREATOR = new Parcelable.Creator<DSPStatModel>() {
        @Override
        public DSPStatModel createFromParcel(Parcel source) {
            return new DSPStatModel(source);
        }

        @Override
        public DSPStatModel[] newArray(int size) {
            return new DSPStatModel[size];
        }
    };

    /**
     * Returns the stored list itself, so changes the caller makes to it also change this model;
     * null when show_stat_urls was absent.
     */
    public ArrayList<String> getStatShowUrlArray() {
        return readArrayList;
    }

    public void setStatShowUrlArray(ArrayList<String> readArrayList) {
        this.readArrayList = readArrayList;
    }

    /**
     * Same as the show getter: the stored list or null, with no copy made.
     */
    public ArrayList<String> getStatClickUrlArray() {
        return clickArrayList;
    }

    public void setStatClickUrlArray(ArrayList<String> clickArrayList) {
        this.clickArrayList = clickArrayList;
    }

    public ArrayList<String> getResponseStatUrls() {
        return responseStatUrls;
    }

    public void setResponseStatUrls(ArrayList<String> responseStatUrls) {
        this.responseStatUrls = responseStatUrls;
    }

    public ArrayList<String> getRequestStatUrls() {
        return requestStatUrls;
    }

    public void setRequestStatUrls(ArrayList<String> requestStatUrls) {
        this.requestStatUrls = requestStatUrls;
    }

    public ArrayList<String> getDeepLinkUrlList() {
        return deepLinkUrlList;
    }

    public void setDeepLinkUrlList(ArrayList<String> deepLinkUrlList) {
        this.deepLinkUrlList = deepLinkUrlList;
    }

    public ArrayList<String> getStartDownloadUrlList() {
        return startDownloadUrlList;
    }

    public void setStartDownloadUrlList(ArrayList<String> startDownloadUrlList) {
        this.startDownloadUrlList = startDownloadUrlList;
    }

    public ArrayList<String> getFinishDownloadUrlList() {
        return finishDownloadUrlList;
    }

    public void setFinishDownloadUrlList(ArrayList<String> finishDownloadUrlList) {
        this.finishDownloadUrlList = finishDownloadUrlList;
    }

    public ArrayList<String> getStartInstallUrlList() {
        return startInstallUrlList;
    }

    public void setStartInstallUrlList(ArrayList<String> startInstallUrlList) {
        this.startInstallUrlList = startInstallUrlList;
    }

    public ArrayList<String> getFinishInstallUrlList() {
        return finishInstallUrlList;
    }

    public void setFinishInstallUrlList(ArrayList<String> finishInstallUrlList) {
        this.finishInstallUrlList = finishInstallUrlList;
    }

    public ArrayList<String> getDeepLinkTrackers() {
        return deepLinkTrackers;
    }

    public ArrayList<String> getDeepLinkSuccessTrackers() {
        return deepLinkSuccessTrackers;
    }

    public ArrayList<String> getDeepLinkFailedTrackers() {
        return deepLinkFailedTrackers;
    }

}
