package push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.config.SettingsStore2;
import app.util.NetworkUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebUrlModel;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewType;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.featurepro.FeatureProActivity;
import com.zalrito.SYLATO_Phone.view.live.LiveActivity;
import com.zalrito.SYLATO_Phone.view.post.GroupPostActivity;
import com.zalrito.SYLATO_Phone.view.push.PushArticleActivity;

import ads.ActionRouter;
import app.channel3.ChannelOpener;

public class PushIntentHelper {

	/**
	 * 将推送信息变成intent，无法处理时返回null
	 */
	public static Intent buildPushIntent(@NonNull Intent intent, @NonNull Bundle bundle, Context context) {
		// The incoming intent is marked as opened from push even when null is returned.
		intent.putExtra("args_open_from_push",true);
		// Without the "pushmodel" parcelable nothing else runs, and no stat is reported.
		PushDataModel pushModel = bundle.getParcelable("pushmodel");
		new StringBuilder().append("PushConfigs pushmodel is null : ").append(pushModel == null);
		if (pushModel == null) {
			return null;
		}
		// Local-tab pushes save the local tab position before routing.
		if(pushModel.isLocalTab()){
			SettingsStore2 settingsStore = SettingsStore2.getInstance(context);
			settingsStore.saveRedirectPushPosition(BoxViewType.itemLocal.ordinal());
		}
		// The stat is reported before the type is checked, so it is sent even when no intent
		// results.
		reportPushStat(pushModel.getPushStatUrl(), context);
		if(!BoxViewActivity.isForeground) {
			intent.putExtra("can_show_usub_key", true);
		}
		// Article and topic reuse the passed intent and keep its extras. Web, live and post build
		// a new Intent without args_open_from_push or can_show_usub_key.
		if (pushModel.isArticle()) {
			intent.setClass(context,PushArticleActivity.class);
			return intent;
		} else if (pushModel.isOpenTopic()) {
			Bundle bundleTopic = new Bundle();
			BlockInfoModel blockInfoModel = pushModel.getOpenTopicModel();
			bundleTopic.putString("pk", pushModel.getPushPk());
			bundleTopic.putSerializable("block_info", blockInfoModel);
			intent.putExtras(bundleTopic);
			intent.setClass(context, FeatureProActivity.class);
			return intent;
		} else if (pushModel.isOpenWeb()) {
			WebUrlModel webUrlModel = pushModel.getOpenWebModel();
			String url = webUrlModel.getUrl();
			// A null or empty URL yields null. URLs already starting with "http", including
			// "https", are kept as given.
			if (url != null && !"".equals(url)) {
				String mUrl;
				if(!url.startsWith("http")){
					mUrl = "http://" + url;
				}else {
					mUrl = url;
				}
				// A blank-flagged URL opens through ACTION_VIEW outside the app; otherwise the
				// in-app browser gets it.
				if (webUrlModel.isBlank()) {
					Uri uri = Uri.parse(mUrl);
					return new Intent(Intent.ACTION_VIEW, uri);
				} else {
					Intent webIntent = new Intent(context, WebBrowserBaseActivity.class);
					webIntent.putExtra("url", mUrl);
					webIntent.putExtra("def", false);
					return webIntent;
				}
			}
			return null;
		} else if (pushModel.isOpenBlock()) {
			// This case opens the channel directly and falls through to return null, so the caller
			// gets no intent.
			ChannelOpener.openDefaultChannel(context, ActionRouter.toChannelModel(pushModel.getOpenBlockModel()));
		} else if (pushModel.isOpenLive()) {
			return LiveActivity.createIntent(context, pushModel.getAdLiveInfoModel(), "Push", pushModel.getPushId());
		} else if (pushModel.isOpenPost()) {
			return GroupPostActivity.createIntent(context, pushModel.getGroupPostModel(), null, false, false, null, null);
		}
		return null;
	}

	public static void sendPushStat(String urlStat, Context context, boolean addAttribute) {
		if(!NetworkUtils.isNetworkConnected(context) || TextUtils.isEmpty(urlStat) ){
			return;
		}
		PushStatTask task = new PushStatTask(context,addAttribute);
		task.execute(urlStat);
	}

	public static void reportPushStat(String urlStat, Context context) {
		sendPushStat(urlStat, context, false);
	}
}
