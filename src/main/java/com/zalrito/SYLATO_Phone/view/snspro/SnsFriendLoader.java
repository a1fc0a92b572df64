/*
 * Loads social-network lists in the background for one loader whose id picks the request: friend,
 * fan, liker, expert and blacklist lists, interaction lists, comment details and friend search, as
 * first pages, next pages or refreshes. The id is mapped to LoaderType, request parameters come
 * from the Bundle given at construction, and base URLs come from the shared common API info.
 * SnsFriendApi performs each request. The last result is cached so onStartLoading can redeliver it
 * without reloading, and deliverResult, onReset and onCanceled pass replaced or dropped results to
 * onReleaseResources.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.loader.content.AsyncTaskLoader;

import app.config.AppSettings;

import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppSnsFriendResult;
import com.zalrito.SYLATO_Phone.view.post.LikeStatusCache;
import com.zalrito.SYLATO_Phone.view.post.PostCacheManager;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

/**
 * SNS 统一加载类
 *
 */
public class SnsFriendLoader extends AsyncTaskLoader<Object> {
	private final SnsFriendApi  friendModel;
	/**
	 * Read by loadInBackground: keys such as next_url_key, sns_friend_fragment_type_key, act_key,
	 * uid_key and friend_search_text_key must be set for the matching loader type.
	 */
	private Bundle args;
	/**
	 * Each constant's value is the loader id the caller must use, because loadInBackground turns
	 * getId() into a constant through fromValue.
	 */
	enum LoaderType {
		isNone(0),
		isFriendFirstLoader(1), //好友的一次访问加载
		isFriendNextLoader(2), //好友列表加载更多
		isFriendRefreshLoader(3), //好友固定时间的刷新
		//Search from the most recent interaction
		isSearchCurrentInteractionFirstLoader(4),
		isSearchCurrentInteractionNextLoader(5),
		isCommentDetailFirstLoader(6),
		isCommentDetailNextLoader(7),
		isCommentDetailRefreshLoader(8),
		isSearchLoader(9),/*搜索第一次访问*/
		isSearchLoaderNext(10);/*搜索跟多访问*/
		public int value;

		LoaderType(int value) {
			this.value = value;
		}
		/**
		 * Scans values() in order. An id with no matching value yields isNone, which
		 * loadInBackground handles by returning null.
		 */
		public static LoaderType fromValue(int value) {
			for (int i = 0; i < LoaderType.values().length; i++) {
				if (LoaderType.values()[i].value == value) {
					return LoaderType.values()[i];
				}
			}
			return isNone;
		}
	}
	private Context context;
	public SnsFriendLoader(Context context, @NonNull Bundle args) {
		super(context);
		this.context = context;
		this.args = args;
		friendModel = new SnsFriendApi(context);
	}

	/**
	 * 转换搜索地址，去掉其中的 q 参数
	 */
	private String filterUrl(String next_url){
		String result = "";
		if(TextUtils.isEmpty(next_url)){
			return result;
		}
		// Example: "list?q=tom&page=2" splits into "q=tom" and "page=2", q is dropped, and the
		// result is "list?page=2&" with the trailing ampersand kept. A URL without "?" is returned
		// unchanged, and empty input gives an empty string.
		int newStart = next_url.indexOf("?");
		if(newStart < 0){
			return next_url;
		}
		result = next_url.substring(0,newStart)+"?";
		String newStr = next_url.substring(newStart+1);
		String[] str =newStr.split("&");
		if(str != null || str.length != 0){
			for(int i =0;i < str.length;i++){
				if(!TextUtils.isEmpty(str[i])){
					String[] strFileds = str[i].split("=");
					// Only pieces that split into at least a key and a value are copied, so a bare
					// "key" or "key=" is left out.
					if(strFileds.length >=2){
						String key = strFileds[0];
						if(!("q").equals(key)){
							result += strFileds[0]+ "="+strFileds[1]+"&";
						}
					}
				}
			}
		}
		else{
			return next_url;
		}
		return result;
	}
	@Override
	public void deliverResult(Object data) {
		if (isReset() && data != null) {
			// The Loader has been reset; release the data.
			onReleaseResources(data);
		}
		// Hold a reference to the old data so it doesn't get garbage collected.
		// We must protect it until the new data has been delivered.
		Object oldData = lastResult;
		// The cache is updated before delivery, so a stopped loader still keeps the newest data
		// for onStartLoading to redeliver.
		lastResult = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
		// The old data is released only after the new data has been handed on.
		if (oldData != null) {
			onReleaseResources(oldData);
		}
	}

	/**
	 * Most recent result, kept across stop and start until onReset clears it.
	 */
	private Object lastResult;

	@Override
	public Object loadInBackground() {
		// The loader id chooses the request. Any id without a case falls to default and null is
		// returned.
		LoaderType loaderType = SnsFriendLoader.LoaderType.fromValue(getId());
		AppCommonApiModel info =  SnsApi.getInstance().getCommonApi().getInfo();
		AppBasicProResult result = null;
		String next_url;
		String api_url;
		String uid_key;
		String act_key;
		String searchText ;
		String login_uid;
		switch (loaderType){
			case isFriendFirstLoader:
				SnsFriendActivity.FragmentType fragmentype = SnsFriendActivity.FragmentType.fromValue(args.getInt("sns_friend_fragment_type_key"));
				// The following URL is the default. The fragment type swaps in the follower,
				// liker, expert or blacklist URL, and any other type keeps the following URL.
				api_url =  info.getSns_friendships_following_url();
				if (fragmentype == SnsFriendActivity.FragmentType.isFansFragment) {
					api_url = info.getSns_friendships_follower_url();
				} else if (fragmentype == SnsFriendActivity.FragmentType.isLikeUserFragment) {
					api_url = info.getSns_liker_list();
				} else if (fragmentype == SnsFriendActivity.FragmentType.isDoyenFragment) {
					api_url = info.getSns_daren_list();
				} else if (fragmentype == SnsFriendActivity.FragmentType.isBlackListFragment) {
					api_url = info.getBlacklist_url();
				}
				result = friendModel.getFriendList(api_url,args,fragmentype,loaderType);
				// Like state is merged only for logged-in users on the liker list. The cache is
				// restored before applyToFriendList runs with the feed id from
				// sns_like_feed_id_key, and the cast requires the result to be an
				// AppSnsFriendResult.
				if (AppSettings.getInstance(getContext()).isLoggedIn()) {
					if (fragmentype == SnsFriendActivity.FragmentType.isLikeUserFragment) {
						LikeStatusCache.getInstance(getContext()).restore(new PostCacheManager(getContext()));
						LikeStatusCache.getInstance(getContext()).applyToFriendList((AppSnsFriendResult)result,args.getString("sns_like_feed_id_key"));
					}
				}
				break;
			case isFriendNextLoader:/*加载更多*/
				// Next pages use the server-supplied next URL as is, not a configured base URL.
				next_url = args.getString("next_url_key");
				fragmentype = SnsFriendActivity.FragmentType.fromValue(args.getInt("sns_friend_fragment_type_key"));
				result = friendModel.getFriendList(next_url,args,fragmentype,loaderType);
				break;
			case isFriendRefreshLoader:/*固定时间的刷新*/
				// Uses the same URL choice as the first load, but without the like-status merge.
				api_url = info.getSns_friendships_following_url();
				fragmentype = SnsFriendActivity.FragmentType.fromValue(args.getInt("sns_friend_fragment_type_key"));
				if (fragmentype == SnsFriendActivity.FragmentType.isFansFragment) {
					api_url = info.getSns_friendships_follower_url();
				} else if (fragmentype == SnsFriendActivity.FragmentType.isLikeUserFragment) {
					api_url = info.getSns_liker_list();
				} else if (fragmentype == SnsFriendActivity.FragmentType.isDoyenFragment) {
					api_url = info.getSns_daren_list();
				} else if (fragmentype == SnsFriendActivity.FragmentType.isBlackListFragment) {
					api_url = info.getBlacklist_url();
				}
				result = friendModel.getFriendList(api_url,args,fragmentype,loaderType);
				break;
			case isSearchCurrentInteractionFirstLoader:
				// Interaction lists use the friendship URL together with the uid and act values
				// from args.
				api_url =  info.getSns_friendship_url();
				act_key = args.getString("act_key");
				uid_key = args.getString("uid_key");
				result = friendModel.getFriendAction(api_url,uid_key,act_key);
				break;
			case isSearchCurrentInteractionNextLoader:
				next_url = args.getString("next_url_key");
				act_key = args.getString("act_key");
				uid_key = args.getString("uid_key");
				result = friendModel.getFriendAction(next_url,uid_key,act_key);
				break;
			case isCommentDetailFirstLoader:
				// The caller supplies the full comment URL. The first load and the refresh send
				// the same request.
				api_url = args.getString("api_url_key");
				result = friendModel.getCommentDetail(api_url);
				break;
			case isCommentDetailNextLoader :
				next_url = args.getString("next_url_key");
				result = friendModel.getCommentDetail(next_url);
				break;
			case isCommentDetailRefreshLoader :
				api_url = args.getString("api_url_key");
				result = friendModel.getCommentDetail(api_url);
				break;
			case isSearchLoader:
				api_url =  info.getSns_friendship_url();
				// Only the first search page sends the logged-in uid.
				login_uid = AppSettings.getInstance(context).getLoginUid();
				searchText = args.getString("friend_search_text_key");
				result = friendModel.getFriendSearch(api_url,login_uid,searchText);
				break;
			case isSearchLoaderNext:
				next_url = args.getString("next_url_key");

				searchText = args.getString("friend_search_text_key");
				// The q parameter is stripped from the next URL. The search text is passed
				// separately, and the uid is passed as null.
				next_url = filterUrl(next_url);
				result = friendModel.getFriendSearch(next_url,null,searchText);
				break;
			default:
				break;
		}
		return result;
	}

	@Override
	public void onCanceled(Object data) {
		super.onCanceled(data);
		// A cancelled result was never delivered, so it is released here.
		onReleaseResources(data);
	}

	@Override
	protected void onReset() {
		super.onReset();
		// Any running load is stopped before the cached result is released. Clearing lastResult
		// makes the next start load again.
		onStopLoading();
		if (lastResult != null) {
			onReleaseResources(lastResult);
			lastResult = null;
		}
	}

	@Override
	protected void onStartLoading() {
		// The cached data is shown at once. A new load is forced only if the content was marked
		// changed or nothing is cached.
		if (lastResult != null) {
			deliverResult(lastResult);
		}
		if (takeContentChanged() || lastResult == null) {
			forceLoad();
		}
	}

	/**
	 * Handles a request to stop the Loader.
	 */
	@Override
	protected void onStopLoading() {
		// Attempt to cancel the current load task if possible.
		cancelLoad();
	}

	/**
	 * Helper function to take care of releasing resources associated
	 * with an actively loaded data set.
	 */
	protected void onReleaseResources(Object data) {

	}
}
