/*
 * Loads, caches and refreshes interaction data, keeps a local list of shaken ads, and downloads
 * icon zips for interaction ads. getInteraction prefers the local interaction.txt copy and falls
 * back to fetchInteraction when that copy is not normal or is older than 15 minutes;
 * fetchInteraction stamps the fetch time, unpacks icons and saves the copy back. Shaken ads live
 * in a separate shaked.txt, which saveShake rewrites with expired entries pruned. Writes are
 * skipped without storage permission.
 */
package app.channel2;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.PersonalIconAdModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ShakeInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetInteractionResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetNtpTimeResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppCommonApiResult;
import com.zalrito.SYLATO_Phone.view.articlelistpro.AdHtmlFileUtils;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.device.StoragePaths;
import app.http.WebServiceResult;
import permission.PermissionHelper;
import app.util.CommonParams;
import app.util.FileStorage;
import app.util.NetworkUtils;
import app.util.equality.EqualityCheckable;

/**
 * 交互信息数据源
 *
 */
public class InteractionDataSource extends BaseService{
	/**
	 * Seven days in seconds (7*24*60*60 = 604800); saveShake compares it with the seconds elapsed
	 * since a shake entry's end time.
	 */
	private long cacheExpireSeconds = 7 * 24 * 60 * 60;

	public InteractionDataSource(Context context) {
		super(context);
	}

    /**
     * Keeps the items of result that no element of addedAdList matches by customEquals, in their
     * order; for example result [A, B, C] with added [B] gives [A, C]. Duplicates inside result
     * itself stay, and if either list is null or empty the original result list is returned, not a
     * copy.
     */
    public static <T extends EqualityCheckable> List<T> excludeDuplicateAds(List<T> result,List<T> addedAdList){
        if(result == null || result.isEmpty() || addedAdList==null || addedAdList.isEmpty()){
            return result;
        }
        List<T> newSourceList = new ArrayList<>();
        //增加广告唯一性校验
        for (T resultAd : result) {
            boolean isRepeateAD = false;
            for (T addedAd : addedAdList) {
                isRepeateAD = addedAd.customEquals(resultAd);
                if(isRepeateAD){
                    //说明已增加过相同的广告
                    break;
                }
            }
            if(!isRepeateAD){
                //说明新列表中不存在相同的广告则可添加
                newSourceList.add(resultAd);
            }
        }
        return newSourceList;
    }

	/**
	 * Each non-null ad has its icon zip fetched synchronously; the returned files are discarded,
	 * since only the local icon store is being filled.
	 */
	private void cacheIconAds(List<PersonalIconAdModel> iconAdList) {
		if (iconAdList == null || iconAdList.size() <= 0) {
			return;
		}
		for (PersonalIconAdModel model : iconAdList) {
			if (model != null) {
				getZipBackground(model.getIconZipUrl());
			}
		}
	}

	/**
	 * 交互信息
	 * @param try_net 是否一定要检查网络
	 * @return AppGetInteractionResult
	 */
	public synchronized AppGetInteractionResult getInteraction(boolean try_net) {
		// With try_net true the local file is skipped, so the result stays null unless a
		// successful fetch replaces it; a failed fetch never overwrites a local result, even a
		// stale one.
		AppGetInteractionResult result = null;
			if(!try_net){
				result = getLocalInteraction();
			}
			// 15 * 60 * 1000 ms is 15 minutes, measured from the objectLastTime that
			// fetchInteraction stamps before saving.
			if (!AppBasicProResult.isNormal(result)||isExpired(result, 15 * 60 * 1000L)) {
				AppGetInteractionResult netResult = fetchInteraction();
				if (AppBasicProResult.isNormal(netResult)) {
					result = netResult;
				}
			}
		return result;
	}

	/**
	 * 获取本地保存的交互信息
	 * @return AppGetInteractionResult
	 */
	public AppGetInteractionResult getLocalInteraction(){
        FileStorage fs = FileStorage.getInstance();
        String interactionRoot = fs.getFilesDirPath(StoragePaths.INTERACTION_DIR, context);
        String jsonString = fs.readTextFromDir(interactionRoot, "interaction.txt");
        AppGetInteractionResult result = new AppGetInteractionResult();
        // A missing or empty file yields a fresh empty result rather than null.
        if (!TextUtils.isEmpty(jsonString)) {
            result = AppBasicProResult.convertFromJsonString(result, jsonString);
        }
        return result;
	}

	/**
	 * 获取远程交互信息
	 * @return AppGetInteractionResult
	 */
	public AppGetInteractionResult fetchInteraction(){
		AppGetInteractionResult result = new AppGetInteractionResult();
		if (NetworkUtils.isNetworkConnected(context)) {
			AppCommonApiResult appCommonApiResult = SnsApi.getInstance().getCommonApi();
			// Without common API info there is no interaction URL, so the empty result is
			// returned.
			if (appCommonApiResult == null) {
				return result;
			}
			String interactionURL = appCommonApiResult.getInfo().getApp_interaction_url();
			WebServiceResult webService = requestHelper.requestWithParams(interactionURL, CommonParams.getBaseParams(this.context));
			if (webService != null && webService.isSuccess()) {
				result = AppBasicProResult.convertFromWebResult(result, webService);
				// Every network ad is kept; icons already unpacked are reused rather than
				// downloaded again.
				cacheIconAds(result.getIconAdList());
				result.setObjectLastTime(System.currentTimeMillis());
				saveInteraction(result);
			}
		}
		return result;
	}

	public AppGetInteractionResult refreshInteraction(){
		// Unlike fetchInteraction, the network result is saved with no icon caching.
		AppGetInteractionResult result = new AppGetInteractionResult();
		if (NetworkUtils.isNetworkConnected(context)) {
			String interactionURL = SnsApi.getInstance().getCommonApi().getInfo().getApp_interaction_url();
			WebServiceResult webService = requestHelper.requestWithParams(interactionURL, CommonParams.getBaseParams(this.context));
			if (webService != null && webService.isSuccess()) {
				result = AppBasicProResult.convertFromWebResult(result, webService);
				result.setObjectLastTime(System.currentTimeMillis());
				saveInteraction(result);
			}
		}
		return result;
	}

	public WebServiceResult requestRaw(String url){
		if(TextUtils.isEmpty(url)){
			return null;
		}
		// Returns the raw response without conversion; an empty URL gives null and sends no
		// request.
		return requestHelper.requestWithParams(url, CommonParams.getBaseParams(this.context));
	}

	/**
	 * 获取NTP服务器的时间
	 */
	public AppGetNtpTimeResult getNtpTime(){
		AppGetNtpTimeResult result = new AppGetNtpTimeResult();
		if (NetworkUtils.isNetworkConnected(context)) {
			String ntpTimeURL = SnsApi.getInstance().getCommonApi().getInfo().getNtptime_url();
			// Unlike the other requests here, no base parameters are sent.
			WebServiceResult webResult = requestHelper.requestUrl(ntpTimeURL);
			if(webResult!=null && webResult.isSuccess()){
				result = AppBasicProResult.convertFromWebResult(result, webResult);
			}
		}
		return result;
	}

	/**
	 * 返回摇一摇缓存的广告信息
	 * @return list
	 */
	public List<ShakeInfoModel> getLocalShakeList() {
        FileStorage fs = FileStorage.getInstance();
        String interactionRoot = fs.getFilesDirPath(StoragePaths.INTERACTION_DIR, context);
        String jsonString = fs.readTextFromDir(interactionRoot, "shaked.txt");
        AppGetInteractionResult result = new AppGetInteractionResult();
        if (!TextUtils.isEmpty(jsonString)) {
            result = AppBasicProResult.convertFromJsonString(result, jsonString);
        }
        // Null when the stored data has no shake list; saveShake handles that by starting a new
        // list.
        return result != null ? result.getShake_list() : null;
	}

	public void saveInteraction(AppGetInteractionResult result){
		// Without storage permission the save is dropped and the caller is not told.
		if (!PermissionHelper.hasStoragePermission(context)) {
			return;
		}

        FileStorage fs = FileStorage.getInstance();
        fs.saveFileWith(StoragePaths.INTERACTION_DIR, "interaction.txt", result.toJson(), false, context);
	}

	public File getZipBackground(String url) {
		new StringBuilder().append("loadZipBackground == ").append(url);
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		File file = AdHtmlFileUtils.getFunctionIconFile(context, url);
		// Downloads only when no unpacked icon exists, then looks the file up again, so null means
		// an empty URL, no network, a failed download or a lookup that still finds nothing.
		if (file == null && NetworkUtils.isNetworkConnected(context)) {
			if (AdHtmlFileUtils.downloadAndUnzip(url, AdHtmlFileUtils.getFunctionIconPath(context, url, false))) {
				file = AdHtmlFileUtils.getFunctionIconFile(context, url);
			}
		}
		return file;
	}

	/**
	 * 持久化摇中的广告信息，并清除已过期的记录。
	 * @param shakeInfoModel 摇中的广告信息
	 */
	public void saveShake(ShakeInfoModel shakeInfoModel) {
        if (!PermissionHelper.hasStoragePermission(context)) {
            return;
        }

		// Entries are pruned here, and the whole list, new entry included, is then written back to
		// shaked.txt.
		List<ShakeInfoModel> localData = getLocalShakeList();
		if(localData!=null){
			Iterator<ShakeInfoModel> iterator = localData.iterator();
			while (iterator.hasNext()) {
				ShakeInfoModel item = iterator.next();
				// Entries with no end time, or one that is not a number, are never pruned here.
				if(item == null||TextUtils.isEmpty(item.getEnd_time())){
					continue;
				}
                try {
                    // end_time is read as seconds; for example an end of 1,000,000 with now at
                    // 1,700,000 gives 700,000 > 604,800, so the entry is removed.
                    final long endSecond = Long.parseLong(item.getEnd_time());
                    final long currentSecond = System.currentTimeMillis() / 1000;
                    final long intervalSecond = currentSecond - endSecond;
                    if (intervalSecond > cacheExpireSeconds) {
                        iterator.remove();
                    }
                } catch (NumberFormatException ignored) {
                }
			}
		}
		if (localData == null) {
			localData = new ArrayList<>();
		}
        // A null model still triggers the rewrite, which then only prunes expired entries.
        if (shakeInfoModel != null) {
            localData.add(shakeInfoModel);
        }

        final AppGetInteractionResult interactionResult = new AppGetInteractionResult();
        interactionResult.setShake_list(localData);

        FileStorage fs = FileStorage.getInstance();
        fs.saveFileWith(StoragePaths.INTERACTION_DIR, "shaked.txt", interactionResult.toJson(), false, context);
	}

	public boolean isExpired(AppBasicProResult result, long deadtime){
		// deadtime is in milliseconds; an age exactly equal to deadtime still counts as fresh.
		return System.currentTimeMillis() - result.getObjectLastTime() > deadtime;
	}
}
