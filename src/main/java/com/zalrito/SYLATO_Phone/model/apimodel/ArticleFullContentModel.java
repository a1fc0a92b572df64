/*
 * Holds the payload of the article detail response: body text, template data, media lists, related
 * articles and blocks, script references, share and group data, a recommendation result and
 * keyword tags. It can be filled in two ways. Gson reads the annotated fields through the base
 * class, and getGsonType names the target type. fillWithJSONObject instead walks an org.json
 * object by hand and hands nested objects to each item model's own fillWithJSONObject or to
 * convertFromJson. The object moves between Android components as a Parcelable, so writeToParcel
 * and the Parcel constructor must handle the same fields in the same order, after the base class's
 * own data.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetRecommendResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.JsonObjToStringAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.device.StoragePaths;

/**
 * 文章详细接口返回的数据: 文章内容,推荐列表等
 */
public class ArticleFullContentModel extends BasicProObject {

    /**
     * Fixed version id used by Java serialization for this class.
     */
    private static final long serialVersionUID = 1L;

    private String content;
    private String pk;

    /**
     * Script references from js_ref; fillWithJSONObject appends each array entry in array order.
     */
    @SerializedName("js_ref")
    private List<String> jsList;

    @SerializedName("share_card")
    private ArticleShareCardModel mShareCardModel;

    @SerializedName("article_group")
    private ArticleGroupModel group;
    @SerializedName("flock_url")
    private String flockUrl;
    /**
     * Kept as raw JSON text rather than a parsed model. Gson converts it through
     * JsonObjToStringAdapter, and fillWithJSONObject uses the object's toString, so both paths
     * store a string.
     */
    @SerializedName("tpl_info_ext")
    @JsonAdapter(JsonObjToStringAdapter.class)
    private String tplInfoExt;

    @SerializedName("share_info_url")
    private String mShareInfoUrl;

    private ArticleTplInfoModel tplInfo;

    private @Deprecated String full_content;

    /**
     * Built by fillWithJSONObject from the relative_articles array, one model per array element.
     */
    private List<RelativeArticleModel> mRelativeArticleModelList;

    private List<RelativeBlockModel> mRelativeBlockModelList;

    private String content_format;

    private List<ArticleMediaModel> medias;
    @SerializedName("tpl_medias")
    private List<ArticleMediaModel> tplMedias;
    private String disclaimer;//免责法律

    private String readstat;
    private String ad_url;

    /**
     * 是否需要隐藏 去CPN原文Button显示
     */
    @SerializedName("hide_view_original")
    private String hideViewOriginal;

    private ArticleVideoInfoModel video_info;

    /**
     * Recommendation result read from the tuijian_list object. It is created in the constructor so
     * that fillWithJSONObject fills it in place instead of replacing it.
     */
    private AppGetRecommendResult mAppGetRecommendResult;

    @SerializedName("new_keywords")
    private List<RecommendItemModel> mTagInfoModels;

    /**
     * Starts every list and the recommendation result as empty instances, so fillWithJSONObject
     * can append to them and a freshly built object returns non-null lists. video_info, group,
     * mShareCardModel and tplInfo stay null until a matching key holds an object.
     */
    public ArticleFullContentModel(){
        mRelativeArticleModelList = new ArrayList<>();
        mRelativeBlockModelList = new ArrayList<>();
        medias = new ArrayList<>();
        tplMedias = new ArrayList<>();
        mAppGetRecommendResult = new AppGetRecommendResult();
        jsList = new ArrayList<>();
        mTagInfoModels = new ArrayList<>();
    }

    /**
     * Copies a parsed detail response into this object; jsonObject must be non-null, since its
     * methods are called directly. Most strings fall back to StoragePaths.UNSET_DIR when their key
     * is missing. Lists are appended to and never cleared, so a second call on the same instance
     * adds every array's entries again.
     */
    public void fillWithJSONObject(JSONObject jsonObject) {
        JSONObject  infoExtObj = jsonObject.optJSONObject("tpl_info_ext");
        if (infoExtObj != null){
            // Only an object value is stored. If tpl_info_ext is absent or not an object, any
            // earlier value, such as one set by Gson, is left as it was.
            tplInfoExt = infoExtObj.toString();
        }
        content = jsonObject.optString("content", StoragePaths.UNSET_DIR);
        pk = jsonObject.optString("pk", StoragePaths.UNSET_DIR);
        content_format = jsonObject.optString("content_format", StoragePaths.UNSET_DIR);
        full_content = jsonObject.optString("full_content", StoragePaths.UNSET_DIR);
        hideViewOriginal = jsonObject.optString("hide_view_original",StoragePaths.UNSET_DIR);
        readstat = jsonObject.optString("readstat", StoragePaths.UNSET_DIR);
        ad_url = jsonObject.optString("ad_url", StoragePaths.UNSET_DIR);
        // recommendObject is null when tuijian_list is absent or not an object, and it is passed
        // on as is.
        JSONObject recommendObject = jsonObject.optJSONObject("tuijian_list");
        mAppGetRecommendResult.fillWithJSONObject(recommendObject);

        JSONArray relativeArray = jsonObject.optJSONArray("relative_articles");
        if(relativeArray != null){
            // Every element yields a model, even when optJSONObject returns null for a non-object
            // entry, so the list grows by exactly the array length: a three-element array adds
            // three models.
            for(int i = 0, arrayLength = relativeArray.length(); i < arrayLength; i++){
                JSONObject articleObject = relativeArray.optJSONObject(i);
                RelativeArticleModel articleModel = new RelativeArticleModel();
                articleModel.fillWithJSONObject(articleObject);
                mRelativeArticleModelList.add(articleModel);
            }
        }
        //图集相关模块
        JSONArray relative_blocks_array = jsonObject.optJSONArray("relative_blocks");
        if(relative_blocks_array != null) {
            for(int i = 0, arrayLength = relative_blocks_array.length(); i < arrayLength; i++){
                JSONObject blockobject = relative_blocks_array.optJSONObject(i);
                RelativeBlockModel block = new RelativeBlockModel();
                block.fillWithJSONObject(blockobject);
                mRelativeBlockModelList.add(block);
            }
        }
        // Read from the media key, separate from tpl_medias below; both arrays produce
        // ArticleMediaModel items but fill different lists.
        JSONArray mediaArray = jsonObject.optJSONArray("media");
        if(mediaArray != null){
            for(int i = 0, arrayLength = mediaArray.length(); i < arrayLength; i++){
                JSONObject mediaObject = mediaArray.optJSONObject(i);
                ArticleMediaModel mediaModel = new ArticleMediaModel();
                mediaModel.fillWithJSONObject(mediaObject);
                medias.add(mediaModel);
            }
        }
        //js list
        JSONArray jsArray =  jsonObject.optJSONArray("js_ref");
        // optString turns non-string entries into their text form instead of skipping them.
        if(jsArray != null){
            for(int i = 0, arrayLength = jsArray.length(); i < arrayLength; i++){
                String jsUrl = jsArray.optString(i);
                jsList.add(jsUrl);
            }
        }
        JSONArray tplMediaArray = jsonObject.optJSONArray("tpl_medias");
        if(tplMediaArray != null){
            for(int i = 0, arrayLength = tplMediaArray.length(); i < arrayLength; i++){
                JSONObject mediaObject = tplMediaArray.optJSONObject(i);
                ArticleMediaModel mediaModel = new ArticleMediaModel();
                mediaModel.fillWithJSONObject(mediaObject);
                tplMedias.add(mediaModel);
            }
        }
        // This call has no fallback argument, so a missing disclaimer gets org.json's default
        // rather than StoragePaths.UNSET_DIR; flock_url and share_info_url below behave the same
        // way.
        disclaimer = jsonObject.optString("disclaimer");

        // video_info stays null unless the key holds an object, so callers of getVideoInfo must
        // handle null.
        JSONObject videoJSONObject = jsonObject.optJSONObject("video_info");
        if(videoJSONObject != null) {
            video_info = new ArticleVideoInfoModel();
            video_info.fillWithJSONObject(videoJSONObject);
        }

        JSONObject shareCardObj = jsonObject.optJSONObject("share_card");
        if (shareCardObj != null){
            mShareCardModel = new ArticleShareCardModel();
            mShareCardModel.fillWithJSONObject(shareCardObj);
        }

        JSONObject groupJSONObj = jsonObject.optJSONObject("article_group");
        if (groupJSONObj != null){
            // The fresh instance and the object's JSON text go to convertFromJson, and the field
            // is replaced by whatever it returns.
            group = new ArticleGroupModel();
            group = convertFromJson(group, groupJSONObj.toString());
        }

        flockUrl = jsonObject.optString("flock_url");
        mShareInfoUrl = jsonObject.optString("share_info_url");

        JSONObject tplInfoObj = jsonObject.optJSONObject("tpl_info");
        if (tplInfoObj != null){
            tplInfo = new ArticleTplInfoModel();
            tplInfo = convertFromJson(tplInfo, tplInfoObj.toString());
        }

        // Unlike the earlier loops, entries that are not JSON objects are skipped, so the tag list
        // can be shorter than the array. An array holding an object, a string and an object adds
        // two tags.
        JSONArray tagInfoArray = jsonObject.optJSONArray("new_keywords");
        if (tagInfoArray != null){
            for (int i = 0, len = tagInfoArray.length(); i < len; i++) {
                JSONObject tagInfoObj = tagInfoArray.optJSONObject(i);
                if (tagInfoObj == null) continue;
                RecommendItemModel recommendItemModel = convertFromJson(new RecommendItemModel(), tagInfoObj.toString());
                mTagInfoModels.add(recommendItemModel);
            }
        }
    }

    /**
     * The anonymous TypeToken subclass captures ArticleFullContentModel exactly, so a subclass
     * needs its own override to be read as itself.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<ArticleFullContentModel>(){}.getType();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(this.content);
        parcel.writeString(this.pk);
        parcel.writeString(this.full_content);
        parcel.writeString(this.content_format);
        parcel.writeTypedList(this.mRelativeArticleModelList);
        parcel.writeTypedList(this.medias);
        parcel.writeTypedList(this.tplMedias);
        parcel.writeTypedList(this.mRelativeBlockModelList);
        parcel.writeString(this.readstat);
        parcel.writeString(this.ad_url);
        parcel.writeStringList(this.jsList);
        parcel.writeSerializable(this.mAppGetRecommendResult);
        parcel.writeString(this.disclaimer);
        parcel.writeParcelable(this.video_info,i);
        parcel.writeParcelable(this.group, i);
        parcel.writeParcelable(this.mShareCardModel, i);
        parcel.writeString(this.flockUrl);
        parcel.writeString(this.tplInfoExt);
        parcel.writeString(this.mShareInfoUrl);
        parcel.writeParcelable(this.tplInfo, i);
        parcel.writeTypedList(this.mTagInfoModels);
        parcel.writeString(this.hideViewOriginal);
    }

    /**
     * super(in) must run first so the base class data is consumed. Each read must match the write
     * at the same position, so a new field belongs at the end of both methods, after
     * hideViewOriginal.
     */
    protected ArticleFullContentModel(Parcel in) {
        super(in);
        this.content = in.readString();
        this.pk = in.readString();
        this.full_content = in.readString();
        this.content_format = in.readString();
        this.mRelativeArticleModelList = in.createTypedArrayList(RelativeArticleModel.CREATOR);
        this.medias = in.createTypedArrayList(ArticleMediaModel.CREATOR);
        this.tplMedias = in.createTypedArrayList(ArticleMediaModel.CREATOR);
        this.mRelativeBlockModelList = in.createTypedArrayList(RelativeBlockModel.CREATOR);
        this.readstat = in.readString();
        this.ad_url = in.readString();
        this.jsList = in.createStringArrayList();
        // Read back through Java serialization to match writeSerializable; the cast throws if a
        // different type was written at this position.
        this.mAppGetRecommendResult = (AppGetRecommendResult) in.readSerializable();
        this.disclaimer = in.readString();
        // Each nested Parcelable is read with its own class's loader, so the framework can find
        // that class's CREATOR.
        this.video_info = in.readParcelable(ArticleVideoInfoModel.class.getClassLoader());
        this.group = in.readParcelable(ArticleGroupModel.class.getClassLoader());
        this.mShareCardModel = in.readParcelable(ArticleShareCardModel.class.getClassLoader());
        this.flockUrl = in.readString();
        this.tplInfoExt = in.readString();
        this.mShareInfoUrl = in.readString();
        this.tplInfo = in.readParcelable(ArticleTplInfoModel.class.getClassLoader());
        this.mTagInfoModels = in.createTypedArrayList(RecommendItemModel.CREATOR);
        this.hideViewOriginal = in.readString();
    }

    /**
     * The framework rebuilds instances through this creator, which delegates to the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<ArticleFullContentModel> CREATOR = new Parcelable.Creator<ArticleFullContentModel>() {
        @Override
        public ArticleFullContentModel createFromParcel(Parcel source) {
            return new ArticleFullContentModel(source);
        }

        @Override
        public ArticleFullContentModel[] newArray(int size) {
            return new ArticleFullContentModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public AppGetRecommendResult getmAppGetRecommendResult() {
        return mAppGetRecommendResult;
    }

    public void setmAppGetRecommendResult(AppGetRecommendResult mAppGetRecommendResult) {
        this.mAppGetRecommendResult = mAppGetRecommendResult;
    }

    public List<RelativeArticleModel> getmRelativeArticleModelList() {
        return mRelativeArticleModelList;
    }

    public void setmRelativeArticleModelList(List<RelativeArticleModel> mRelativeArticleModelList) {
        this.mRelativeArticleModelList = mRelativeArticleModelList;
    }

    public String getContent_format() {
        return content_format;
    }

    public void setContent_format(String content_format) {
        this.content_format = content_format;
    }

    /**
     * 已弃用，返回的是{@link #getContent}的内容
     */
    @Deprecated
    public String getFull_content() {
        return content;
    }

    @Deprecated
    public void setFull_content(String full_content) {
        this.full_content = full_content;
    }

    public List<RelativeBlockModel> getmRelativeBlockModelList() {
        return mRelativeBlockModelList;
    }

    public void setmRelativeBlockModelList(List<RelativeBlockModel> mRelativeBlockModelList) {
        this.mRelativeBlockModelList = mRelativeBlockModelList;
    }

    public List<ArticleMediaModel> getMedias() {
        return medias;
    }

    public void setMedias(List<ArticleMediaModel> medias) {
        this.medias = medias;
    }

    public String getReadstat() {
        return readstat;
    }

    public void setReadstat(String readstat) {
        this.readstat = readstat;
    }

    public List<String> getJsList() {
        return jsList;
    }

    public void setJsList(List<String> jsList) {
        this.jsList = jsList;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public String getAd_url() {
        return ad_url;
    }

    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }

    public ArticleVideoInfoModel getVideoInfo() {
        return video_info;
    }

    public void setVideoInfo(ArticleVideoInfoModel video_info) {
        this.video_info = video_info;
    }

    public ArticleGroupModel getGroup() {
        return group;
    }

    public void setGroup(ArticleGroupModel group) {
        this.group = group;
    }

    public String getFlockUrl() {
        return flockUrl;
    }

    public void setFlockUrl(String flockUrl) {
        this.flockUrl = flockUrl;
    }

    public ArticleShareCardModel getShareCardModel() {
        return mShareCardModel;
    }

    public String getTplInfoExt() {
        return tplInfoExt;
    }

    public String getShareInfoUrl() {
        return mShareInfoUrl;
    }

    public ArticleTplInfoModel getTplInfo() {
        return tplInfo;
    }

    public List<ArticleMediaModel> getTplMedias() {
        return tplMedias;
    }

    public void setTplMedias(List<ArticleMediaModel> tplMedias) {
        this.tplMedias = tplMedias;
    }

    public List<RecommendItemModel> getTagInfoModels() {
        return mTagInfoModels;
    }

    public void setTagInfoModels(List<RecommendItemModel> tagInfoModels) {
        mTagInfoModels = tagInfoModels;
    }

    /**
     * True only for the exact value "Y". Values such as null, "N" or "y" give false, and calling
     * "Y".equals means a null field does not throw.
     */
    public boolean isHideOriginalTextBtn(){
        return "Y".equals(getHideViewOriginal());
    }

    public String getHideViewOriginal() {
        return hideViewOriginal;
    }

    public void setHideViewOriginal(String hideViewOriginal) {
        this.hideViewOriginal = hideViewOriginal;
    }
}
