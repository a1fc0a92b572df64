/*
 * Packs a QQ share into a Bundle and restores it on the receiving side. The share holds a title,
 * description, message, web URL and picture URL, plus two Parcelable models. build() adds these
 * after the base type tag, and parse() reads them back under the same public key constants. The
 * two methods stay symmetric only while those keys match. WebShareQQActivity rebuilds its share
 * from a Bundle through parse().
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

public class QQShareParams extends ShareParams {
    private String title;
    private String description;
    private String message;
    private String webUrl;
    private String sharePicUrl;
    private RecommendItemModel callbackModel;
    private PushDataModel returnInfoModel;
    /**
     * The keys are public instance fields, so a caller needs an instance to read them. Changing a
     * value makes Bundles written under the old key parse to null for that field.
     */
    public final String titleKey = "title";
    public final String descriptionKey = "description";
    public final String messageKey = "message";
    public final String webUrlKey = "web_url";
    public final String sharePicUrlKey = "share_pic_url";
    public final String sendCallbackInfoKey = "send_callback_info";
    public final String returnInfoKey = "return_info";

    public QQShareParams() {
        super(ShareParamsType.isQQShareParamBuilder);
    }

    @Override
    public Bundle build() {
        Bundle bundle = super.build();
        bundle.putString(titleKey, title);
        bundle.putString(descriptionKey, description);
        bundle.putString(messageKey, message);
        bundle.putString(webUrlKey, webUrl);
        bundle.putString(sharePicUrlKey, sharePicUrl);
        // Both models go in as Parcelables so the Bundle can travel in an Intent. The return-info
        // model has no setter or getter here, so it only carries along whatever parse() restored.
        bundle.putParcelable(sendCallbackInfoKey, callbackModel);
        bundle.putParcelable(returnInfoKey, returnInfoModel);
        return bundle;
    }

    @Override
    public void parse(Bundle bundle) {
        super.parse(bundle);
        this.title = bundle.getString(titleKey);
        this.description = bundle.getString(descriptionKey);
        this.message = bundle.getString(messageKey);
        this.webUrl = bundle.getString(webUrlKey);
        this.sharePicUrl = bundle.getString(sharePicUrlKey);
        this.callbackModel = bundle.getParcelable(sendCallbackInfoKey);
        this.returnInfoModel = bundle.getParcelable(returnInfoKey);
    }

    public String getDescription() {
        return description;
    }

    public String getMessage() {
        return message;
    }

    public RecommendItemModel getSendCallbackInfo() {
        return callbackModel;
    }

    public String getSharePicUrl() {
        return sharePicUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSendCallbackInfo(RecommendItemModel sendCallbackInfo) {
        this.callbackModel = sendCallbackInfo;
    }

    public void setSharePicUrl(String sharePicUrl) {
        this.sharePicUrl = sharePicUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
