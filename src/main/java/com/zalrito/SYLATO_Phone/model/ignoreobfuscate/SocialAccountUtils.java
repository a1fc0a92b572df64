/*
 * Looks up the enabled social account types and the user's current bindings, and keeps each
 * binding recorded in two places. The enabled list comes from AppService. If the service reports a
 * non-normal result, a default bundled in the app's assets is copied into the data directory and
 * the service is asked again. Bindings are kept as JSON in bindaccount.txt under the data
 * directory, plus a boolean preference per pk keyed COMPATIBLE_PREFIX + pk. Login and logout read
 * the file, edit its list, then call unifySocialBindAccountInfo, which updates the preference
 * flags first and then rewrites the file.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.config.AppSettings;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalrito.SYLATO_Phone.manager.sso.SSOPreferences;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountBindModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;

import app.device.StoragePaths;

import app.push.util.SocialAccountInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.util.FileStorage;

public class SocialAccountUtils {

	public static final String SINA_PK = "100000";
	public static final String QQ_CONNECT_PK = "400007";
	public static final String KINDLE_PK = "400026";
	public static final String POCKET_PK = "400006";
	public static final String QQ_ZONE_PK = "400005";
	public static final String WECHAT_PK = "400008";
	/**
	 * Path relative to the app's assets, opened by getEnableSocialAccount as the fallback source
	 * for the enabled-account list.
	 */
	static final String DEFAULT_SOCIALACCOUNT ="Box_Templates"+ File.separator+"socialaccount.txt";

	/**
	 *绑定状态缓存key前缀
	 */
	static final String COMPATIBLE_PREFIX="social";

	public static SocialAccountModel getSinaAccount(Context mContext) {
		return getAccountByPk(SINA_PK, mContext);
	}

	public static SocialAccountModel getWeChatAccount(Context mContext) {
		return getAccountByPk(WECHAT_PK, mContext);
	}

	public static SocialAccountModel getQQAccount(Context mContext) {
		return getAccountByPk(QQ_CONNECT_PK, mContext);
	}

	/**
	 * Linear scan of the enabled list that returns the first entry whose pk matches, or null when
	 * pk is null or nothing matches.
	 */
	public static SocialAccountModel getAccountByPk(String pk, Context mContext) {
		AppSocialAccountResult enableSocialAccount = getEnableSocialAccount(mContext);
		List<SocialAccountModel> list = enableSocialAccount.getList();
		for (SocialAccountModel socialAccountModel : list) {
			if (pk != null && pk.equals(socialAccountModel.getPk())) {
				return socialAccountModel;
			}
		}
		return null;
	}

	public static SocialAccountBindModel getWeChatBindAccountByPk(Context mContext) {
		return getBindAccountByPk(mContext, WECHAT_PK);
	}

	public static SocialAccountBindModel getQQBindAccountByPk(Context mContext) {
		return getBindAccountByPk(mContext, QQ_CONNECT_PK);
	}

	public static SocialAccountBindModel getSinaBindAccountByPk(Context mContext) {
		return  getBindAccountByPk(mContext, SINA_PK);
	}

	/**
	 * Same scan as getAccountByPk, but returns that entry's isAddBlock() flag, and false when pk
	 * is null or no entry matches.
	 */
	public static boolean isAddedBlock(String pk, Context context) {
		AppSocialAccountResult enableSocialAccount = getEnableSocialAccount(context);
		List<SocialAccountModel> list = enableSocialAccount.getList();
		for (SocialAccountModel socialAccountModel : list) {
			if (pk != null && pk.equals(socialAccountModel.getPk())) {
				return socialAccountModel.isAddBlock();
			}
		}
		return false;
	}

	/**
	 * @param pk 通过pk查找authtoken（sucode）
	 * @return 提前判空
	 */
	public static Map<String, String> getSocialParamsByPk(Context mContext, String pk) {
		// The map is empty rather than null when no binding exists for pk; otherwise it holds the
		// "_suid" and "_sucode" values, which may themselves be null.
		Map<String, String> infoMap = new HashMap<>();
		SocialAccountBindModel sinaBindModel = getBindAccountByPk(mContext, pk);
		if (sinaBindModel != null) {
			String suid = sinaBindModel.getSuid();
			String sucode = sinaBindModel.getSucode();
			infoMap.put("_suid", suid);
			infoMap.put("_sucode", sucode);
		}
		return infoMap;
	}

	/**
	 * Returns null when the bind file is missing (state -1) or not normal, and when no bound entry
	 * has exactly this pk.
	 */
	public static SocialAccountBindModel getBindAccountByPk(Context mContext, String socialType) {
		AppSocialAccountBindResult bindsAccount = getBindsAccount(mContext);
		if (!bindsAccount.isNormal()) {
			return null;
		}
		List<SocialAccountBindModel> list = bindsAccount.getList();

		for (SocialAccountBindModel socialAccountBindModel : list) {
			if (socialAccountBindModel.getPk().equals(socialType)) {
				return socialAccountBindModel;
			}
		}
		return null;
	}


	/**
	 * Every call reads the file again, so callers always see the last write. A missing file gives
	 * state -1 instead of parsed content.
	 */
	public static AppSocialAccountBindResult getBindsAccount(Context mContext) {
		AppSocialAccountBindResult result = new AppSocialAccountBindResult();
		FileStorage fs = FileStorage.getInstance();
		String socialPath = fs.joinFilesPath(StoragePaths.DATA_STR_DIR, mContext);
		String bindSocialAccountStr = fs.readTextFromDir(socialPath, "bindaccount.txt");
		if (bindSocialAccountStr != null) {
			result.fillWithJsonString(bindSocialAccountStr);
		} else {
			result.setState(-1);
		}
		return result;
	}

	/**
	 * The result is never null: it starts as an empty result and is replaced by the service's
	 * result when the service call returns.
	 */
	@NonNull
	public static AppSocialAccountResult getEnableSocialAccount(Context mContext) {
		AppSocialAccountResult result = new AppSocialAccountResult();
		try {
			AppService appService = AppService.getInstance();
			FileStorage fileStorage = FileStorage.getInstance();
			result = appService.getSocialAccountInfo();
			if (!result.isNormal()) {
				// Fallback path: copies the bundled default text to socialaccount.txt in the data
				// directory, creating the directory if needed, then queries the service again.
				InputStream inputStream = mContext.getAssets().open(DEFAULT_SOCIALACCOUNT);
				String dir = fileStorage.joinFilesPath(StoragePaths.DATA_STR_DIR, mContext);
				String text = fileStorage.readStream(inputStream);
				File dirFile = new File(dir);
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				File socialFile = new File(dir,"socialaccount.txt");
				fileStorage.writeText(text, socialFile, false);
				result = AppService.getInstance().getSocialAccountInfo();
			}
		} catch (IOException e) {
			// Any IOException from opening, reading or writing the default marks whatever result
			// is current with state -1.
			result.setState(-1);
			e.printStackTrace();
		}
		return result;
	}

	public static boolean isBindByPk(String socialPk, Context context) {
		String TAG = "isBindByPk: "+socialPk;
		// For example, pk "400008" reads the preference "social400008", which is false if it was
		// never written.
		return AppSettings.getInstance(context).getPrefs().getBoolean(COMPATIBLE_PREFIX+ socialPk, false);
	}

	/**
	 * 登录绑定账号更新绑定信息
	 * 注：请不要返回UI线程调用，文件操作提前放子线程，
	 * @param context 上下文
	 * @param resultModel 绑定信息
	 * @return  更改状态
	 */
	public static boolean loginBindAccount(Context context, SocialAccountBindModel resultModel) {
		AppSocialAccountBindResult bindsAccount = SocialAccountUtils.getBindsAccount(context);
		boolean isNormal = bindsAccount.isNormal();
		String TAG = "loginBindAccount result normal? " + isNormal;
		if (isNormal) {
			// Replacing at the same index keeps the existing order of the bindings; a pk not yet
			// bound is appended at the end.
			int index = bindsAccount.getListIndexByBindModel(resultModel.getPk());
			if (index != -1) {
				bindsAccount.getList().remove(index);
				bindsAccount.getList().add(index, resultModel);
			}else{
				bindsAccount.getList().add(resultModel);
			}
		 } else {
			bindsAccount.getList().add(resultModel);
		}

		// The rewritten file gets state 1 whether or not the previous file was normal.
		bindsAccount.setState(1);
		Bundle uninBundle = new Bundle();
		// Marking this pk true makes unifySocialBindAccountInfo set its preference flag before the
		// file is saved.
		uninBundle.putBoolean(resultModel.getPk(), true);
		String addtag = "addBindModel getPk = "+resultModel.getPk();
		return unifySocialBindAccountInfo(bindsAccount, context, uninBundle);
	}

	/**
	 * 分享登出成功，更新信息
	 * 注：请不要返回UI线程调用，文件操作提前放子线程，
	 * @param context 上下文
	 * @param socialAccountInfo 分享要登出的个体
	 * @return  更改状态
	 */
	public static boolean logoutBindAccount(Context context, SocialAccountInfo socialAccountInfo) {

		AppSocialAccountBindResult bindsAccount = SocialAccountUtils.getBindsAccount(context);
		// Returns false without touching preferences or the file when the bind file is not normal
		// or this pk is not bound.
		if (bindsAccount.isNormal()) {
			int index = bindsAccount.getListIndexByBindModel(socialAccountInfo.getPk());
			if (index != -1) {
				bindsAccount.getList().remove(index);
			} else {
				return false;
			}
		} else {
			return false;
		}

		Bundle uninBundle = new Bundle();

		uninBundle.putBoolean(socialAccountInfo.getPk(), false);
		return SocialAccountUtils.unifySocialBindAccountInfo(bindsAccount, context, uninBundle);
	}

	/**
	 * 登出成功，更新信息
	 * 注：请不要返回UI线程调用，文件操作提前放子线程，
	 * @param context 上下文
	 * @param pk 要登出的Pk
	 * @return  更改状态
	 */
	public static boolean logoutBindAccount(Context context, String pk) {
		// An empty or null pk is rejected before any file access.
		if (TextUtils.isEmpty(pk)) {
			return false;
		}
		AppSocialAccountBindResult bindsAccount = SocialAccountUtils.getBindsAccount(context);
		// Sessions are cleared for SINA_PK before the binding is checked, so they are cleared even
		// when this method then returns false.
		if (pk!=null && pk.equals(SINA_PK)){
			SSOPreferences.clearAllSession(context);
		}
		if (bindsAccount.isNormal()) {
			int index = bindsAccount.getListIndexByBindModel(pk);
			if (index != -1) {
				bindsAccount.getList().remove(index);
			} else {
				return false;
			}
		} else {
			return false;
		}

		Bundle uninBundle = new Bundle();

		uninBundle.putBoolean(pk, false);
		return SocialAccountUtils.unifySocialBindAccountInfo(bindsAccount, context, uninBundle);
	}



	/**
	 * 绑定信息保存
	 * 注：请不要返回UI线程调用，文件操作提前放子线程，
	 * @param resultModel 更改绑定信息
	 * @param context 上下文
	 * @param bindKeyValues 需要重置绑定状态的键值对
	 * @return  更改状态
	 */
	public static boolean unifySocialBindAccountInfo(AppSocialAccountBindResult resultModel, Context context, Bundle bindKeyValues) {
		// With a non-empty bundle, each key's preference is set to the bundle's boolean,
		// defaulting to false. With a null or empty bundle, every pk in the file as it stands
		// before this save is set to false. The given model is then serialized with Gson over
		// bindaccount.txt. Any exception returns false, and preference changes made before the
		// failure stay in place.
		boolean isSuccess;
		try {

			if (bindKeyValues != null && !bindKeyValues.isEmpty()) {

				Set<String> keySet = bindKeyValues.keySet();
				String sizeTag = "unifySocialBindAccountInfo  size = "+keySet.size();
				for (String uniyKey : keySet) {
					String keyTag = "unifySocialBindAccountInfo  uniyKey = " + uniyKey;
					boolean bundleBoolean = bindKeyValues.getBoolean(uniyKey, false);
					SocialAccountUtils.unifyShare(context, uniyKey, bundleBoolean);
				}
			} else {
				AppSocialAccountBindResult bindsAccount = SocialAccountUtils.getBindsAccount(context);
				if (bindsAccount.isNormal()) {
					List<SocialAccountBindModel> list = bindsAccount.getList();
					for (SocialAccountBindModel bindModel : list) {
						String bindsAccountTag = " bindModel pk = " + bindModel.getPk() + "   s_title = " + bindModel.getS_title();
						SocialAccountUtils.unifyShare(context, bindModel.getPk(), false);
					}
				}
			}
			FileStorage fileStorage = FileStorage.getInstance();
			Gson gson = new GsonBuilder().create();
			String json = gson.toJson(resultModel);
			String socialPath = fileStorage.joinFilesPath(StoragePaths.DATA_STR_DIR, context);
			fileStorage.saveToDir(socialPath, "bindaccount.txt", json, false);

			isSuccess = true;
		} catch (Exception exception) {
			isSuccess = false;
			exception.printStackTrace();
		}
		return isSuccess;
	}

	private static boolean unifyShare(Context context, String socialPk, boolean bindState) {
		String TAG = "unifyShare  key = "+socialPk + "  value = " + bindState;
		// commit() writes synchronously, one reason these callers must run off the UI thread; the
		// boolean it returns is ignored by the caller above.
		return AppSettings.getInstance(context).getPrefs().edit().putBoolean(SocialAccountUtils.COMPATIBLE_PREFIX+ socialPk, bindState).commit();
	}

}
