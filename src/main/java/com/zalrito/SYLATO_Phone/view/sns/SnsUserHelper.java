/*
 * Static helpers around the signed-in user's cache in the SNS info directory. The "sns_user" file
 * holds a SylatoInfoModel as JSON, and "sns_show_user" holds a serialized SnsUserInfoResult.
 * getSylatoInfo parses the first file, getSnsUserModel copies its shared fields into a
 * SnsUserModel, and saveSnsUser copies them back. logout stores a supplied user's login details
 * and type in AppSettings and the cache, then registers each bound social account. clearSnsUser
 * removes both files and clears the login session.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import android.content.Context;

import androidx.annotation.NonNull;

import app.config.AppSettings;
import app.config.LoginSession;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountBindModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.SnsUserInfoResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppCommonApiResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.GsonUtils;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.device.StoragePaths;
import app.util.FileStorage;
import app.util.SnsAccountStore;

import org.json.JSONException;
import org.json.JSONObject;

public class SnsUserHelper {

	/**
	 * Wraps a single article in a content result keyed by its app ids, with the comment and like
	 * URLs from the common API attached.
	 */
	public static BaseArticleContentResult createArticleContent(ArticleModel article) {
        BaseArticleContentResult appAllContentResult = new BaseArticleContentResult();
        appAllContentResult.setmPk(article.getApp_ids());
        List<ArticleModel> all = new ArrayList<>();
        all.add(article);

        appAllContentResult.setAllContent(all);
        ChannelUrlModel urlModel = buildChannelUrlModel();
        appAllContentResult.setmChannelUrlModel(urlModel);
        
        return appAllContentResult;
	}

    /**
     * Returns false when the file is absent or cannot be deleted.
     */
    private static boolean deleteCachedFile(String fileName, @NonNull Context context) {
        File file = FileStorage.getInstance().findFileInFilesDir(StoragePaths.SNS_INFO_DIR,fileName, context);
        return file != null && file.delete();
    }

    /**
     * Copies eight URLs from the common API info; a null API result or null info throws
     * NullPointerException here. like_url is stored as the like-count URL and sns_stat_url as
     * readstat.
     */
    protected static ChannelUrlModel buildChannelUrlModel() {
        SnsApi api = SnsApi.getInstance();
        AppCommonApiResult result = api.getCommonApi();
        ChannelUrlModel urlModel = new ChannelUrlModel();
        urlModel.setComment_reply_url(result.getInfo().getComment_reply_url());
        urlModel.setComment_list_url(result.getInfo().getComment_list_url());
        urlModel.setComment_count_url(result.getInfo().getComment_count_url());
        urlModel.setComment_url(result.getInfo().getComment_url());
        urlModel.setLike_count_url(result.getInfo().getLike_url());
        urlModel.setReadstat(result.getInfo().getSns_stat_url());
        urlModel.setLocalremove_url(result.getInfo().getLocalremove_url());
        urlModel.setLocalsave_url(result.getInfo().getLocalsave_url());
        return urlModel;
    }

    /**
     * Returns an empty model, not null, when nothing is cached; otherwise it returns the user
     * parsed from the cached result.
     */
    public static SnsUserModel getSnsShowUser(Context context) {
        SnsUserInfoResult appResult = new SnsUserInfoResult();
        File file = FileStorage.getInstance().findFileInFilesDir(StoragePaths.SNS_INFO_DIR, "sns_show_user", context);
        if (file == null) {
            return new SnsUserModel();
        }
        String cacheContent = FileStorage.getInstance().readFile(file);
        appResult = BasicProObject.convertFromJson(appResult, cacheContent);
        return appResult.getUser();
    }

	/**
	 * Returns null for a null context, or when the "sns_user" cache is absent or not valid JSON;
	 * only six fields are copied across.
	 */
	public static SnsUserModel getSnsUserModel(Context context) {
		SnsUserModel snsUser = null;
		if(context==null){
			return null;
		}
        SylatoInfoModel sylatoUser = getSylatoInfo(context);
        if (sylatoUser != null) {
            snsUser = new SnsUserModel();
            snsUser.setIcon(sylatoUser.getIcon());
            snsUser.setUid(sylatoUser.getUid());
            snsUser.setName(sylatoUser.getUsername());
            snsUser.setMobile(sylatoUser.getMobile());
            snsUser.setNote(sylatoUser.getNote());
            snsUser.setUserFlagInfoModel(sylatoUser.getUserFlagInfoModel());
        }
		return snsUser;
	}

	/**
	 * Returns null when the cached content is null or not valid JSON; parse errors are printed,
	 * not thrown.
	 */
	public static SylatoInfoModel getSylatoInfo(Context context) {
        File file = FileStorage.getInstance().findFileInFilesDir(StoragePaths.SNS_INFO_DIR, "sns_user",context);
		String cacheContent = FileStorage.getInstance().readFile(file);
		JSONObject jsonUser = null;
		if(cacheContent != null) {
			try {
				jsonUser = new JSONObject(cacheContent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		SylatoInfoModel sylatoUser = null;
		if(jsonUser != null){
			sylatoUser = new SylatoInfoModel();
			sylatoUser.fillWithJSONObject(jsonUser);
		}
		return sylatoUser;
	}

	/**
	 * Built only from AppSettings, not from the file cache; returns null when no login uid, or an
	 * empty one, is stored.
	 */
	public static SylatoInfoModel getLoginUser(Context context) {
		AppSettings appSettings = AppSettings.getInstance(context);
		String loginUid = appSettings.getLoginUid();
		if(loginUid == null || loginUid.equals("")){
			return null;
		}
		String loginToken = appSettings.getStringPref("dlosedid_current_token_key");
		String loginEmail = appSettings.getStringPref("dlosedid_current_email_key");
		SylatoInfoModel loginUser = new SylatoInfoModel();
		loginUser.setUid(loginUid);
		loginUser.setToken(loginToken);
		loginUser.setEmail(loginEmail);
		return loginUser;
	}

	/**
	 * The return value reflects only the "sns_user" deletion; the show-user file is removed if
	 * present, and the session is cleared in every case.
	 */
	public static boolean clearSnsUser(Context context) {
        boolean isOK = deleteCachedFile("sns_user", context);
        deleteCachedFile("sns_show_user", context);
		LoginSession.getSession(context).clear();
		return isOK;
	}

	/**
	 * Only updates an existing cached record; when "sns_user" is missing or unreadable, nothing is
	 * written.
	 */
	public static void saveSnsUser(@NonNull Context context, @NonNull SnsUserModel userModel) {
        SylatoInfoModel sylatoUser = getSylatoInfo(context);
        if (sylatoUser != null) {
            sylatoUser.setIcon(userModel.getIcon());
            sylatoUser.setUid(userModel.getUid());
            sylatoUser.setUsername(userModel.getName());
            sylatoUser.setMobile(userModel.getMobile());
            sylatoUser.setNote(userModel.getNote());
            sylatoUser.setUserFlagInfoModel(userModel.getUserFlagInfoModel());
			SnsUserHelper.saveSylatoInfo(sylatoUser, context);
		}
	}
	
	/**
	 * Results rejected by isNormal are not written and return false; otherwise the method returns
	 * the outcome of writing the JSON.
	 */
	public static boolean saveSnsShowUser(SnsUserInfoResult appResult, Context context) {

		if(!AppBasicProResult.isNormal(appResult)){
			return false;
		}

        File file = FileStorage.getInstance().getOrCreateDirFile(StoragePaths.SNS_INFO_DIR, "sns_show_user",context);
        return FileStorage.getInstance().writeText(appResult.toJson(), file, false);
	}

	/**
	 * The user step runs only for a non-null mZLoginUser, and the bound-account loop runs only for
	 * a non-null bindList; each runs without the other.
	 */
	public static void logout(SylatoInfoModel mZLoginUser, Context context, List<SocialAccountBindModel> bindList,int loginType) {

		AppSettings appSettings = AppSettings.getInstance(context);

		if(mZLoginUser!=null){
			SylatoInfoModel localUser = SnsUserHelper.getSylatoInfo(context);
			// Only a cached user with the same uid passes on its direct-access flag, so switching
			// accounts does not carry it over; the cached uid must be non-null.
			if(localUser!=null&&localUser.getUid().equals(mZLoginUser.getUid())){
				mZLoginUser.setDirectAccess(localUser.isDirectAccess());
			}
			
			// The second login field is saved as an empty string; uid, token and email come from
			// the supplied user.
			appSettings.saveLoginInfo(mZLoginUser.getUid(),"",mZLoginUser.getToken(),mZLoginUser.getEmail());
	        String loginSylatoType = null ;
            String unionType = null ;
	        // 1 gives sina, 2 sylato, 3 qq, 6 mobile. Any other value leaves both strings null.
	        // Only sina and qq set a unionType.
	        switch (loginType) {
				case 1:
                    loginSylatoType = "sina";
                    unionType="100000";
					break;
				case 2:
                    loginSylatoType = "sylato";
					break;
				case 3:
                    loginSylatoType = "qq";
                    unionType="400007" ;
					break;
				case 6:
                    loginSylatoType = "mobile";
					break;
				default:
					break;
			}
	        //SYLATO 本机登陆类型
            appSettings.setLoginSylatoType(loginSylatoType);
			SnsUserHelper.saveSylatoInfo(mZLoginUser, context);
            SocialAccountUtils.logoutBindAccount(context,unionType);
		}
		if(bindList!=null){
			// Each bound account is both added to the account store and logged in through
			// SocialAccountUtils.
			for (int i = 0; i <bindList.size(); i++) {
				SocialAccountBindModel model = bindList.get(i);
				SnsAccountStore.addAccount(context, model.getPk());
				SocialAccountUtils.loginBindAccount(context, model);
			  }
		}
	}

	/**
	 * Records with a null uid are never written; otherwise the "sns_user" file is written with the
	 * Gson form of the record.
	 */
	public static void saveSylatoInfo(SylatoInfoModel sylatoInfo,Context context){
		if (sylatoInfo.getUid() != null) {
                File file = FileStorage.getInstance().getOrCreateDirFile(StoragePaths.SNS_INFO_DIR, "sns_user", context);
                FileStorage.getInstance().writeText(GsonUtils.change2Json(sylatoInfo), file, false);
		}
	}
	
}
