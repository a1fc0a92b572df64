/*
 * Synchronizes one user's added blocks and their order with the server. preExecute can show a
 * "syncing" tip, execute runs the whole exchange and stores the server reply in syncResult, and
 * postExecute reads that reply to reload blocks and report the outcome, so execute must run before
 * postExecute. Inside execute, the stored account's action list and the sort timestamps are sent
 * to the server; on a normal reply the returned add/remove actions are merged into the saved block
 * list before the server's block order is applied. The showTip flag is shared state: the merge can
 * raise it and postExecute clears it.
 */
package app.block;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;

import app.config.AppSettings;
import app.config.SettingsStore2;
import app.device.StoragePaths;
import app.channel2.ChannelService;
import app.executor.ThreadPoolManager;
import app.flock.FlockJoinTask;
import app.util.DateUtils;
import app.util.FileStorage;
import app.util.NotificationHelper;

import cn.zalrito.future.R;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SyncActionModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SyncSortModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetChannelListResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.appresult.AppSyncInfoResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.DlosedidAccount;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.DlosedidAction;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SortActionModel;
import com.zalrito.SYLATO_Phone.view.boxview.ChannelActionStore;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.SortActionManager;
import com.zalrito.SYLATO_Phone.view.components.ToastBuilder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountSyncBlockTask extends BlockSyncBase {
	private Gson gson;
	/**
	 * Held weakly so a pending sync does not keep an Activity alive; every entry point checks for
	 * a cleared reference first.
	 */
	private WeakReference<Context> contextRef;
	private String uid;
	private String sortKey;
	private String syncType;
	/**
	 * Decides whether any notification or toast is shown; it may be raised by syncLocalActions
	 * when blocks change.
	 */
	private boolean showTip;
	/**
	 * Written by execute and read by postExecute; null means no request was made.
	 */
	private AppSyncInfoResult syncResult;

	public AccountSyncBlockTask(Context context, String uid, String sortKey, String syncType, boolean showTip) {
		this.showTip = false;
		this.contextRef = new WeakReference<Context>(context);
		this.uid = uid;
		this.sortKey = sortKey;
		this.syncType = syncType;
		this.showTip = showTip;
		this.gson = new GsonBuilder().create();
	}

	/**
	 * Builds the request from the account stored for uid. When no account is stored,
	 * last_sync_time and actionList are sent as empty strings, which amounts to a first sync with
	 * no local actions. Local settings are only changed when the reply is normal.
	 */
	private AppSyncInfoResult fetchSyncInfo(Context context, String uid, String sortKey, String syncType) {
		String last_sync_time = "";
		String actionList = "";
		DlosedidAccount account = this.findAccount(uid);
		SortActionManager sortMgr = SortActionManager.getInstance(context.getApplicationContext());
		String sort_time = Long.toString(SettingsStore2.getInstance(context).getDlosedidManualSortTime());
		String activity_sort_time = Long.toString(SettingsStore2.getInstance(context).getDlosedidAutoSortChangeTime());
		String sort_type = Integer.toString(SettingsStore2.getInstance(context).isAutoSortEnabled() ? 0 : 1);
		if (account != null) {
			Map<String, String> paramsMap = buildAccountParams(account);
			last_sync_time = String.valueOf(AppSettings.getInstance(context).getLastSyncServerTime());
			actionList = paramsMap.get("actions");
		}
		AppSyncInfoResult requestAppSyncInfoResult = AppService.getInstance().
				getSyncInfo_OL(uid, syncType, last_sync_time, actionList,
						sortKey, null, sort_time, activity_sort_time, sort_type);
		if (null != requestAppSyncInfoResult && requestAppSyncInfoResult.isNormal()) {

			// The auto-sort toggle counts as sent once the server has accepted it.
			SettingsStore2.getInstance(context).setAutoSortToggleChanged(false);
			if (!TextUtils.isEmpty(requestAppSyncInfoResult.getSort_type())) {
				// A reply sort_type of "1" turns auto sort off and any other number turns it on; a
				// non-empty value that is not an integer makes parseInt throw.
				SettingsStore2.getInstance(context).
						 saveAutoSortEnabled(!(1 == Integer.parseInt(requestAppSyncInfoResult.getSort_type())));
			}
			AppSettings.getInstance(context).setLastSyncSuccessTime(Long.valueOf(DateUtils.getCurrentTimeSecondsString()));
			if (!TextUtils.isEmpty(requestAppSyncInfoResult.getTime())) {
				// The server's own clock value is stored and sent back as last_sync_time on the
				// next sync, so local clock drift does not affect it.
				AppSettings.getInstance(context).setLastSyncServerTime(Long.valueOf(requestAppSyncInfoResult.getTime()));
			}

			// These flags are reset only after a successful exchange, so a failed sync leaves the
			// pending-change markers in place for the next attempt.
			AppSettings.getInstance(context).setBooleanValue("dlosedid_change_action_key", false);
			AppSettings.getInstance(context).setMorethanonceSync(true);
			AppSettings.getInstance(context).setNeedSyncFromReloadKey(false);
			// Actions are merged before the block order is applied. Sync type "8" skips the server
			// order and only clears the sort manager's server list.
			this.syncLocalActions(requestAppSyncInfoResult, uid, context);
			new StringBuilder().append("doInBackground  type :").append(syncType);
			if ("8".equals(syncType)) {
				sortMgr.clearServerList();
				sortMgr.setLoggedIn(false);
			}

			else {
				this.syncBlockOrder(requestAppSyncInfoResult, context);
			}
		}
		return requestAppSyncInfoResult;
	}

	/**
	 * Reports whether the server order differs from the current saved order. Each local block pk
	 * is mapped to its index, and the result is true as soon as a server pk that exists locally
	 * sits at a different position. Example: local [A, B] and server [B, A] gives B index 0
	 * against local index 1, so true. Server pks missing locally are ignored. An empty server list
	 * or unloadable local blocks also count as changed.
	 */
	private boolean isBlockOrderChanged(Context context, List<SortActionModel> sortActions) {
		if (sortActions == null || sortActions.size() == 0)
			return true;
		ChannelService channelService = new ChannelService(context);
		List<AppGetBlockResult> allBlocks = channelService.loadAllBlocks();
		if (allBlocks == null)
			return true;
		Map<String, Integer> channelMap = new HashMap<String, Integer>();
		for (int i = 0; i < allBlocks.size(); i++)
			channelMap.put(allBlocks.get(i).getmChannel().getPk(), Integer.valueOf(i));
		for (int i = 0; i < sortActions.size(); i++) {
			String pk = sortActions.get(i).getPk();
			if ((channelMap.get(pk) != null) && (i != channelMap.get(pk)))
				return true;
		}

		return false;
	}

	/**
	 * Does nothing if either value is empty; otherwise the FlockJoinTask runs on the shared pool,
	 * so this returns before the event is sent.
	 */
	private void postSyncEvent(@NonNull final Context context, String action, String appId) {
		if(TextUtils.isEmpty(action)||TextUtils.isEmpty(appId))return;
		FlockJoinTask flockJoinTask=new FlockJoinTask(context,appId,action,null);
		ThreadPoolManager.getInstance().execute(flockJoinTask);
	}

	/**
	 * Parses the whole sync file as a JSON list of accounts and returns the first one whose uid
	 * equals the argument. Any failure while opening or parsing is printed and yields null, just
	 * like a missing account. It reads through contextRef, not a passed context.
	 */
	private synchronized DlosedidAccount findAccount(String uid) {

		if (this.contextRef == null || this.contextRef.get() == null) {
			return null;
		}
		try {
			Type osListType = new TypeToken<List<DlosedidAccount>>() {
			}.getType();
			FileInputStream fis = BlockStorage.openSyncFile(this.contextRef.get());

			if (fis != null) {
				JsonReader reader = new JsonReader(new InputStreamReader(fis));
				try {
					List<DlosedidAccount> accountList = this.gson.fromJson(reader, osListType);
					if (accountList != null) {
						for (DlosedidAccount mAccount : accountList) {
							if (mAccount.getUid() != null) {
								if (mAccount.getUid().equals(uid)) {
									return mAccount;
								}
							}
						}
					}
				} finally {
					fis.close();
					reader.close();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * Serializes the account's actions with an explicit list type so that Gson writes each
	 * DlosedidAction element by its declared type.
	 */
	private Map<String, String> buildAccountParams(DlosedidAccount account) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		List<DlosedidAction> actions = account.getActions();
		Type dosActionListType = new TypeToken<List<DlosedidAction>>() {
		}.getType();
		paramsMap.put("actions", this.gson.toJson(actions, dosActionListType));
		paramsMap.put("last_time", account.getLast_time());
		return paramsMap;
	}

	/**
	 * Moves each stored timestamp forward to the server's value only when the server's is larger,
	 * so a stale reply never rolls it back. Example: stored 100 and server "150" stores 150;
	 * server "90" keeps 100. An empty server value leaves the stored time unchanged.
	 */
	private void updateSyncTimes(AppSyncInfoResult result, Context context) {
		String sort_time = Long.toString(SettingsStore2.getInstance(context).getDlosedidManualSortTime());
		String activity_sort_time = Long.toString(SettingsStore2.getInstance(context).getDlosedidAutoSortChangeTime());
		String action_sort_time = result.getSort_type_update();
		String app_order_update = result.getApp_order_update();
		if (!TextUtils.isEmpty(action_sort_time)) {
			if (TextUtils.isEmpty(activity_sort_time)) {
				SettingsStore2.getInstance(context).saveAutoSortChangeTime(Long.valueOf(action_sort_time));
			} else if (Long.valueOf(activity_sort_time) < Long.valueOf(action_sort_time)) {
				SettingsStore2.getInstance(context).saveAutoSortChangeTime(Long.valueOf(action_sort_time));
			}
		}
		if (!TextUtils.isEmpty(app_order_update)) {
			if (TextUtils.isEmpty(sort_time)) {
				SettingsStore2.getInstance(context).saveDlosedidManualSortTime(Long.valueOf(app_order_update));
			} else if (Long.valueOf(sort_time) < Long.valueOf(app_order_update)) {
				SettingsStore2.getInstance(context).saveDlosedidManualSortTime(Long.valueOf(app_order_update));
			}
		}

	}

	private void notifySyncTip(Context context, int resId, boolean showTip) {
		String resString = context.getString(resId);
		this.showNotification(context, resString, showTip);
	}

	/**
	 * When showTip is false this does nothing. Because FLAG_UPDATE_CURRENT is used, repeated calls
	 * reuse one PendingIntent with the same request code.
	 */
	private void showNotification(Context context, String message, boolean showTip) {
		if (showTip) {
			Intent pIntent = new Intent("");
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 76177, pIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
			NotificationHelper.showTimedNotification(context, 1000, message, context.getResources().getString(R.string.sylato_notification_default_title), message, pendingIntent, true);

		}
	}

	/**
	 * Always updates the sort timestamps first, then returns false if the server sent no order.
	 * Server entries for blocks not added locally are removed from blockOrders in place. With
	 * sort_type "1", the saved block list is rewritten in server order.
	 */
	private boolean syncBlockOrder(AppSyncInfoResult result, Context context) {
		this.updateSyncTimes(result, context);
		boolean isNewSort = "1".equals(result.getSort_type());
		List<SyncSortModel> blockOrders = result.getBlockOrder();
		if (blockOrders == null || blockOrders.size() == 0) {
			return false;
		}
		ChannelService channelService = new ChannelService(context);
		List<AppGetBlockResult> allAddedBlocks = channelService.loadAllBlocks();
		List<AppGetBlockResult> sortResultList = new ArrayList<AppGetBlockResult>();
		if (allAddedBlocks != null) {
			Map<String, AppGetBlockResult> addedBlocksMap = new HashMap<String, AppGetBlockResult>();
			Map<String, AppGetBlockResult> sortedResultMap = new HashMap<String, AppGetBlockResult>();
			for (AppGetBlockResult aAllAddedBlocks : allAddedBlocks) {
				// Blocks are keyed by pk, so if two local blocks share a pk only the later one is
				// kept in the map.
				addedBlocksMap.put(aAllAddedBlocks.getmChannel().getPk(), aAllAddedBlocks);
			}
			// Drop server entries for blocks that are not added locally
			List<SyncSortModel> syncToDelete = new ArrayList<SyncSortModel>();
			for (SyncSortModel syncModel : blockOrders) {
				if (addedBlocksMap.get(syncModel.getPk()) == null) {
					syncToDelete.add(syncModel);
				} else {
					sortResultList.add(addedBlocksMap.get(syncModel.getPk()));
					sortedResultMap.put(syncModel.getPk(), addedBlocksMap.get(syncModel.getPk()));
				}
			}
			for (SyncSortModel syncModel : syncToDelete) {
				blockOrders.remove(syncModel);
			}
			// Example: local {A, B, C} and server [C, X, A] drops X and saves [C, A, B]. Blocks
			// the server left out are appended in HashMap iteration order, so their relative order
			// is not kept.
			if (isNewSort) {
				// Blocks the server did not order go to the end
				if (sortResultList.size() != addedBlocksMap.size()) {
					for (String pk : addedBlocksMap.keySet()) {
						if (!sortedResultMap.containsKey(pk)) {
							sortResultList.add(addedBlocksMap.get(pk));
						}
					}
				}
				String allBlockStr = AppService.getInstance().toJsonArrayStr(sortResultList);
				FileStorage.getInstance().saveAddedBlocks(allBlockStr,context);
			}
			sortResultList.clear();
			sortedResultMap.clear();
		}
		// The server list and the change flag are handed to the sort manager even when sort_type
		// is not "1". The comparison runs after any rewrite of the saved list above.
		SortActionManager sortMgr = SortActionManager.getInstance(context);
		List sortList = new ArrayList();
		for(SyncSortModel syncModel:blockOrders){
			new StringBuilder().append("server response pk = ").append(syncModel.getPk());
			SortActionModel sortAction = new SortActionModel();
			sortAction.setPk(syncModel.getPk());
			sortList.add(sortAction);
		}
		boolean isSortInfoChanged = this.isBlockOrderChanged(context, sortList);
		new StringBuilder().append("  checkPositionChanged  isSortInfoChanged result = ").append(isSortInfoChanged);
		sortMgr.setIndexChange(isSortInfoChanged);
		// This only ever sets the added-block change flag; it is never cleared here.
		if(isSortInfoChanged&&!AppSettings.getInstance(context).isDlosedidChangeAddedBlock()){
			AppSettings.getInstance(context).setDlosedidChangeAddedBlock(true);
		}
		AppSettings.getInstance(context).setLaunchNeedSort(isSortInfoChanged);
		sortMgr.setServerList(sortList);
		return true;
	}

	/**
	 * Reads the stored account list, removes the entry with the same uid, appends the given
	 * account and writes the whole list back. The updated account therefore moves to the end of
	 * the list. IO errors return false, and JSON errors are printed before falling through to
	 * false.
	 */
	private boolean saveAccount(DlosedidAccount account, @NonNull Context context) {

		if (account == null)
			return false;
		try {
			List<DlosedidAccount> accountList = new ArrayList<DlosedidAccount>();
			String dataStreamDirStr = StoragePaths.DATA_STR_DIR;
			Type osListType = new TypeToken<List<DlosedidAccount>>() {
			}.getType();
			InputStream is = FileStorage.getInstance().openFileInput("synchronized", dataStreamDirStr, context);
			if (null != is) {
				JsonReader reader = new JsonReader(new InputStreamReader(is));
				try {
					accountList = this.gson.fromJson(reader, osListType);
					if (accountList != null) {
						// Replace the stored entry of the same user
						int position = -1;
						for (DlosedidAccount stored : accountList) {
							if (stored.getUid().equals(account.getUid())) {
								position = accountList.indexOf(stored);
								break;
							}
						}
						if (position != -1)
							accountList.remove(position);
					}
				} finally {
					is.close();
					reader.close();
				}
				accountList.add(account);
			}
			OutputStream os = FileStorage.getInstance().openOutputStream("synchronized", dataStreamDirStr, context);
			if (null != os) {
				try {
					// The content is written by saveFileWith; the stream opened above is only
					// flushed and closed here.
					FileStorage.getInstance().saveFileWith(dataStreamDirStr, "synchronized", gson.toJson(accountList, osListType), false, context);
					os.flush();
				} finally {
					os.close();
				}
				return true;
			}

		} catch (JsonIOException jsonIOException) {

			jsonIOException.printStackTrace();

		} catch (JsonSyntaxException jsonSyntaxException) {

			jsonSyntaxException.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return false;
	}

	/**
	 * Returns true whenever the server sent any actions, even if the merge below stops early. Each
	 * server action is first reconciled with the stored local action for the same pk, and the
	 * winners are then applied to the saved block list.
	 */
	private boolean syncLocalActions(AppSyncInfoResult result, String uid, Context context) {
		List<SyncActionModel> actionList = result.getActions();
		boolean handled = false;
		if ((actionList != null) && (!result.getActions().isEmpty())) {
			handled = true;
			List<SyncActionModel> newActionList = new ArrayList<SyncActionModel>();
			// Local clock minus server clock. Example: local now 1000 and server time 990 gives
			// 10, which is subtracted from local action times before comparing.
			long diffTime = DateUtils.getCurrentTimeSeconds() - Long.valueOf(result.getTime());
			DlosedidAccount localAccount = findAccount(uid);
			if (localAccount != null) {
				for (SyncActionModel action : result.getActions()) {
					int existPosition = localAccount.isExistAction(action.getPk());
					if (existPosition != -1) {
						// Keep whichever side changed the block last, corrected by the clock offset to the server
						long curActionTime = Long.valueOf(action.getTime());
						long lastServerActionTime = Long.valueOf(localAccount.getActions().get(existPosition).getTime());
						new StringBuilder().append("DolsedidController's syncLocalBlockInfo以客户端为准: ").append(lastServerActionTime - diffTime >= curActionTime);
						// With a diffTime of 10 and a server action at 990: a local action at 995
						// becomes 985 < 990, so the server's action wins; a local one at 1005
						// becomes 995, so the local action wins. In both cases the matched local
						// action is removed from the account so it is not matched again.
						if (lastServerActionTime - diffTime < curActionTime) {
							newActionList.add(action);
							localAccount.getActions().remove(existPosition);
							continue;
						}
						DlosedidAction lastServerAction = localAccount.getActions().remove(existPosition);
						SyncActionModel lastSyncAction = new SyncActionModel();
						lastSyncAction.setPk(lastServerAction.getPk());
						lastSyncAction.setType(lastServerAction.getType());
						lastSyncAction.setTime(lastServerAction.getTime());
						newActionList.add(lastSyncAction);
					} else {
						newActionList.add(action);
					}
				}
			} else {
				newActionList.addAll(result.getActions());
			}

			ChannelService channelService = new ChannelService(context);
			List<AppGetBlockResult> localBlocks = channelService.loadAllBlocks();
			AppGetChannelListResult channelsFromFolders = channelService.loadCachedChannels();
			// The cached channel catalog is used when it is valid; otherwise it is fetched. If
			// both fail, the method returns before touching blocks or saving the account.
			if ((channelsFromFolders == null) || (!channelsFromFolders.isNormal()))
				channelsFromFolders = channelService.fetchAllChannels(context, "");
			if (channelsFromFolders == null) {
				return false;
			}
			boolean hasModifiedBlock = false;
			ChannelActionStore channelActionStore = new ChannelActionStore();
			for (int j = 0; j < newActionList.size(); j++) {
				int result_position = -1;
				SyncActionModel action = newActionList.get(j);
				SyncActionModel.SyncActionType actionType = action.getAyncAcionType();
				for (int k = 0; (localBlocks != null) && (k < localBlocks.size()); k++) {
					String pk = localBlocks.get(k).getmChannel().getPk();
					if ((pk == null) || (!pk.equals(action.getPk())))
						continue;
					result_position = k;
					break;
				}
				// An add only applies to a pk not already present. The action's own block_info is
				// used when it carries a pk; otherwise the catalog entry is used. Channels flagged
				// isUnEnd are skipped, and so is every add when the local list could not be
				// loaded.
				if (actionType == SyncActionModel.SyncActionType.isAdded) {
					if (result_position == -1) {
						AppGetBlockResult blockResult = new AppGetBlockResult();
						ChannelModel newChannel = null;

						ChannelModel syncModel = action.getBlock_info();
						if ((syncModel != null) && (!TextUtils.isEmpty(syncModel.getPk()))) {
							newChannel = syncModel;
						} else {
							newChannel = channelsFromFolders.getModelByPk(action.getPk());
						}
						if (newChannel != null) {
							if (newChannel.isUnEnd() || localBlocks == null)
								continue;
							blockResult.setmChannel(newChannel);
							localBlocks.add(blockResult);
							hasModifiedBlock = true;
							channelActionStore.addSyncAdd(newChannel.getPk());
						}
					}
				} else if ((actionType == SyncActionModel.SyncActionType.isRemove) && (result_position != -1) && (localBlocks.get(result_position).getmChannel().isDeletable())) {
					AppGetBlockResult deletedBlock = localBlocks.remove(result_position);
					hasModifiedBlock = true;
					channelActionStore.addSyncDel(deletedBlock.getmChannel().getPk());
					if(deletedBlock.getmChannel().isFlock())
						postSyncEvent(context, "sync_del", deletedBlock.getmChannel().getPk());
				}
			}
			// Flushed even when nothing changed, after all adds and removals have been recorded.
			channelActionStore.flush(context);
			// Any block change forces the result notification in postExecute, even if the caller
			// asked for no tip.
			showTip = showTip || hasModifiedBlock;
			if (hasModifiedBlock) {
				String allBlockStr = AppService.getInstance().toJsonArrayStr(localBlocks);
				FileStorage.getInstance().saveAddedBlocks(allBlockStr,context);
				AppSettings.getInstance(context).setDlosedidChangeAddedBlock(true);
			}
			if (localAccount != null) {
				// The account's last_time becomes the server time, and the reconciled action list,
				// with matched entries removed, is saved.
				localAccount.setLast_time(result.getTime());
				saveAccount(localAccount, context);
			}
		}
		return handled;
	}

	@Override
	public void execute() {
		if (this.contextRef != null && this.contextRef.get() != null) {
			// If the context is gone, syncResult stays null and postExecute treats the sync as
			// failed.
			this.syncResult = fetchSyncInfo(this.contextRef.get(), uid, sortKey, syncType);
		}
	}

	@Override
	public void preExecute() {
		if (this.contextRef != null && this.contextRef.get() != null) {
			notifySyncTip(this.contextRef.get(), R.string.dlosedid_syncing_tip, this.showTip);
		}
	}

	/**
	 * Blocks are reloaded only after a normal reply. With showTip set, success shows the server
	 * message as a notification; failure records the attempt time and shows the server's message
	 * or a generic network error as a toast.
	 */
	@Override
	public void postExecute() {
		if (this.contextRef != null && this.contextRef.get() != null) {
			Context context = this.contextRef.get();
			boolean isSuccess = syncResult != null && syncResult.isNormal();
			new StringBuilder().append("BlockTaskInterface -> AccountSyncBlockTask -> postBlockTask ").append(isSuccess);
			if (isSuccess) {
				BlockManager.getInstance().loadBlocks(context);
			}
			if (this.showTip) {
				if (isSuccess) {
					showNotification(context, syncResult.getMsg(), true);
				} else {
					AppSettings.getInstance(context).saveLastTrySyncTime();
					if (this.syncResult != null && !TextUtils.isEmpty(this.syncResult.getMsg())) {
						showToast(this.syncResult.getMsg(), Gravity.BOTTOM, context);
					} else {
						showErrorToast(R.string.dlosedid_network_handle_exception, Gravity.BOTTOM, context);
					}
				}
				// Reset so that a tip raised by block changes does not carry over to a later run
				// of this same task.
				this.showTip = false;
			}
		}
	}

	protected void showErrorToast(int resId, int position, Context context) {
		String msg = context.getString(resId);
		ToastBuilder customToast = new ToastBuilder(context, msg);
		customToast.setGravity(position);
		customToast.show();
	}

	protected void showToast(String msg, int position, Context context) {
		ToastBuilder customToast = new ToastBuilder(context, msg);
		customToast.setGravity(position);
		customToast.show();
	}

	/**
	 * Cancelling has no effect; a sync in progress runs to completion.
	 */
	@Override
	public void cancel() {

	}
}
