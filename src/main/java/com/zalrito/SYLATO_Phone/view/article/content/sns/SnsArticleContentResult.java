/*
 * Parcelable argument holding an app id and a list of SnsArticleModel. writeToParcel packs both
 * into a single Bundle and readFromParcel unpacks it, so CREATOR and the Parcel constructor
 * rebuild an instance from that bundle alone. getOriginalArticles converts each SNS model into an
 * ArticleModel, keeping their order.
 */
package com.zalrito.SYLATO_Phone.view.article.content.sns;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsArticleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * SNS文章参数，可通过Parcel传输
 *
 */
public class SnsArticleContentResult implements Parcelable {
    /**
     * app id
     */
	private String app_id;
    /**
     * 入参的model
     */
	private List<SnsArticleModel> snsArticles;

    /**
     * 转换到ArticleModel
     * @return 转换后的ArticleModel数据
     */
	public List<ArticleModel> getOriginalArticles() {
		// Returns a fresh list on each call; a null snsArticles set through the setter throws
		// here.
		List<ArticleModel> articleModelList = new ArrayList<ArticleModel>();
		for (SnsArticleModel model : snsArticles) {
			articleModelList.add(model.toArticleModel());
		}
		return articleModelList;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

    /**
     * 将对象写入传输器Parcel
     */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle mBundle = new Bundle();
		mBundle.putString("app_id", app_id);
		// The cast needs the stored list to be an ArrayList; any other List type fails with
		// ClassCastException.
		mBundle.putParcelableArrayList("snsArticles", (ArrayList<? extends Parcelable>) snsArticles);
		dest.writeBundle(mBundle);
	}
    /**
     * 通过Parcel读取对象
     */
	public void readFromParcel(Parcel source){
		Bundle bundle = source.readBundle();
		// A null bundle leaves app_id and snsArticles null, because the Parcel constructor skips
		// the default empty list.
		if (bundle != null) {
			// The class loader is set so that getParcelableArrayList can rebuild the
			// SnsArticleModel items.
			bundle.setClassLoader(getClass().getClassLoader());
			app_id = bundle.getString("app_id");
			snsArticles = bundle.getParcelableArrayList("snsArticles");
		}
	}

    /**
     * 初始化入参数据
     */
	public SnsArticleContentResult() {
		snsArticles = new ArrayList<SnsArticleModel>();
	}
	
	/**
	 * Parcelable.Creator<T>接口的实例对象不实现，则在反序列化过程中会抛运行时异常
	 */
    public static final Parcelable.Creator<SnsArticleContentResult> CREATOR = new Parcelable.Creator<SnsArticleContentResult>()
    {    
        public SnsArticleContentResult createFromParcel(Parcel in) {
            return new SnsArticleContentResult(in);    
        }    
        public SnsArticleContentResult[] newArray(int size)
        {    
            return new SnsArticleContentResult[size];    
        }
    };


	public SnsArticleContentResult(Parcel source) {
		readFromParcel(source);
	}
	public String getApp_id() {
		return app_id;
	}

	public List<SnsArticleModel> getSnsArticles() {
		return snsArticles;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public void setSnsArticles(List<SnsArticleModel> snsArticles) {
		this.snsArticles = snsArticles;
	}
}
