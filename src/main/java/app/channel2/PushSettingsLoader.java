/*
 * Loads the push switch list and the user's push attributes, and keeps the per-topic enable flags
 * in DynamicPushToggles in line with them. loadPushSwitches tries the server first when connected,
 * then falls back to a legacy settings entry, the push-toggle file and finally a bundled asset;
 * good server results are written back to that file. Both paths give a flag to topics that have
 * none and then derive flags for topics with extended topics through applyPushTopics.
 * syncPushAttributes merges server attributes into the cached push.attributes file and records the
 * update time.
 */
package app.channel2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.config.AppSettings;
import app.config.SettingsStore;
import app.device.StoragePaths;
import app.http.WebServiceResult;
import app.util.CommonParams;
import app.util.NetworkUtils;
import push.NewsPushCategory;
import push.timedad.DynamicPushToggles;

import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.model.apimodel.PushAttributeItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.PushSwitchModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetPushSwitchResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppPushAttributeResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PushSettingsLoader extends BaseService {
    /**
     * Read once, at construction, from the launch preferences; when true, topics first seen from
     * the server start disabled.
     */
    private final boolean pushDefaultEnabled;

    public PushSettingsLoader(Context context) {
        super(context);
        this.pushDefaultEnabled = LaunchPreferences.getInstance(context).isMerelyBrowsing();
    }

    /**
     * Walks the switch tree depth-first. Menu entries only recurse into their non-empty sons. Leaf
     * entries that have extended topics get a flag for their own topic, but only when that topic
     * is non-empty and has no stored key, so existing choices are kept. Example: extended topics A
     * off and B on give true; all of them off give false.
     */
    private void applyPushTopics(@NonNull List<PushSwitchModel> list, @NonNull DynamicPushToggles dynamicPushToggles) {
        for (PushSwitchModel next : list) {
            if (next.isMenu()) {
                ArrayList<PushSwitchModel> sons = next.getSons();
                if (sons != null && !sons.isEmpty()) {
                    applyPushTopics(sons, dynamicPushToggles);
                }
            } else {
                List<String> extendAndroidPushTopic = next.getExtendAndroidPushTopic();
                if (extendAndroidPushTopic != null && !extendAndroidPushTopic.isEmpty()) {
                    // A topic without a stored state is enabled when any of its extended topics is enabled
                    Iterator<String> it = extendAndroidPushTopic.iterator();
                    boolean anyEnabled = false;
                    while (it.hasNext()) {
                        String extendTopic = it.next();
                        // Once anyEnabled is true it stays true, and isEnabled is not called for
                        // the remaining topics.
                        if (anyEnabled || dynamicPushToggles.isEnabled(extendTopic)) {
                            anyEnabled = true;
                        }
                    }
                    String pushTopic = next.getPushTopic();
                    if (!TextUtils.isEmpty(pushTopic) && !dynamicPushToggles.hasKey(pushTopic)) {
                        dynamicPushToggles.setEnabled(pushTopic, anyEnabled);
                    }
                }
            }
        }
    }

    /**
     * Migrates the legacy switch info kept under the pushSwitchInfo settings key. Each switch
     * whose push type maps to a known category gets that category's tag as its push topic, and a
     * toggle flag of "1" disables that tag. The result is then marked normal and the settings
     * entry removed. An empty entry yields a default result that is not normal.
     */
    AppGetPushSwitchResult parseCachedSwitches() {
        AppGetPushSwitchResult appGetPushSwitchResult = new AppGetPushSwitchResult();
        String cachedSwitchInfo = getCachedSwitchInfo();
        if (TextUtils.isEmpty(cachedSwitchInfo)) {
            return appGetPushSwitchResult;
        }
        AppGetPushSwitchResult parsedResult = AppBasicProResult.convertFromJsonString(appGetPushSwitchResult, cachedSwitchInfo);
        if (parsedResult == null) {
            return parsedResult;
        }
        ArrayList<PushSwitchModel> pushSwitches = parsedResult.getPushSwitches();
        // A parsed result with no switches is returned without being marked normal and without
        // removing the settings entry.
        if (pushSwitches == null || pushSwitches.isEmpty()) {
            return parsedResult;
        }
        Iterator<PushSwitchModel> it = pushSwitches.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            PushSwitchModel next = it.next();
            String toggleFlag = next.getToggleFlag();
            NewsPushCategory fromDisableKey = NewsPushCategory.fromDisableKey(next.getPushType());
            if (fromDisableKey != null) {
                next.setPushTopic(fromDisableKey.tag);
                // Only the exact string "1" disables the tag; any other value leaves the stored
                // flag as it is.
                if ("1".equals(toggleFlag)) {
                    DynamicPushToggles.getInstance(this.context).setEnabled(fromDisableKey.tag, false);
                }
            }
        }
        parsedResult.setNormalState();
        SettingsStore.remove(this.context, "pushSwitchInfo");
        return parsedResult;
    }

    /**
     * Falls back whenever the network is off or the server result is not normal.
     */
    public final AppGetPushSwitchResult loadPushSwitches() {
        AppGetPushSwitchResult appGetPushSwitchResult = new AppGetPushSwitchResult();
        if (NetworkUtils.isNetworkConnected(this.context)) {
            appGetPushSwitchResult = fetchPushSwitches();
        }
        if (!AppBasicProResult.isNormal(appGetPushSwitchResult)) {
            appGetPushSwitchResult = loadPushSwitchesFallback();
        }
        appGetPushSwitchResult.toJson();
        return appGetPushSwitchResult;
    }

    /**
     * Returns null when the cached attributes file has no text; otherwise it returns the parsed
     * result, which may still not be normal.
     */
    public final AppPushAttributeResult loadCachedAttributes() {
        String readCachedAttributesText = readCachedAttributesText();
        if (!TextUtils.isEmpty(readCachedAttributesText)) {
            return AppBasicProResult.convertFromJsonString(new AppPushAttributeResult(), readCachedAttributesText);
        }
        return null;
    }

    final AppPushAttributeResult fetchPushAttributes() {
        AppPushAttributeResult appPushAttributeResult = new AppPushAttributeResult();
        return AppBasicProResult.convertFromWebResult(appPushAttributeResult, ArticleRequest.get("http://sns.newsreader.example/user_attribute_for_push.php", CommonParams.getBaseParams(this.context)));
    }

    /**
     * Tries the legacy settings entry first, then the push-toggle file. If neither gives a normal
     * result, it copies the bundled push asset into the push-toggle file and calls itself again,
     * so the second pass reads that copy. Toggles are then migrated if needed and derived topics
     * filled in through applyPushTopics.
     */
    public final AppGetPushSwitchResult loadPushSwitchesFallback() {
        AppGetPushSwitchResult parseCachedSwitches = parseCachedSwitches();
        if (!AppBasicProResult.isNormal(parseCachedSwitches)) {
            String readFile = this.dataStore.readFile(this.dataStore.findExistingFile(StoragePaths.DATA_STR_DIR, "push-toggle", this.context));
            if (!TextUtils.isEmpty(readFile)) {
                parseCachedSwitches = AppBasicProResult.convertFromJsonString(new AppGetPushSwitchResult(), readFile);
            }
        }
        if (!AppBasicProResult.isNormal(parseCachedSwitches)) {
            try {
                this.dataStore.saveStream(this.context.getAssets().open("push"), this.dataStore.joinFilesPath(StoragePaths.DATA_STR_DIR, this.context), "push-toggle");
                parseCachedSwitches = loadPushSwitchesFallback();
            } catch (IOException e) {
                e.printStackTrace();
                // When the asset cannot be opened, a null result is replaced by an empty default
                // so the switch read below has an object to use.
                if (parseCachedSwitches == null) {
                    parseCachedSwitches = new AppGetPushSwitchResult();
                }
            }
        }
        ArrayList<PushSwitchModel> pushSwitches = parseCachedSwitches.getPushSwitches();
        if (pushSwitches != null && !pushSwitches.isEmpty()) {
            DynamicPushToggles instance = DynamicPushToggles.getInstance(this.context);
            // Migration runs only while the toggles report no earlier transfer; shouldTransfer is
            // called after every switch's topic has been handled.
            if (!instance.hasTransferred(this.context)) {
                AppSettings appSettings = AppSettings.getInstance(this.context);
                for (PushSwitchModel next : pushSwitches) {
                    String pushTopic = next.getPushTopic();
                    instance.migrate(pushTopic, appSettings);
                    if (!instance.hasKey(pushTopic)) {
                        // A topic still without a key after migration defaults to enabled here,
                        // unlike fetchPushSwitches, which uses the inverse of pushDefaultEnabled.
                        instance.setEnabled(pushTopic, true);
                    }
                }
                instance.shouldTransfer(this.context);
            }
            applyPushTopics(pushSwitches, instance);
        }
        return parseCachedSwitches;
    }

    /**
     * Requests the switch list with flag-selected common parameters plus new_push=1. A normal
     * result is written to push-toggle, the file loadPushSwitchesFallback reads, so later offline
     * loads see the latest list.
     */
    final AppGetPushSwitchResult fetchPushSwitches() {
        AppGetPushSwitchResult appGetPushSwitchResult;
        AppGetPushSwitchResult defaultResult = new AppGetPushSwitchResult();
        HashMap<String, String> paramsByFlags = CommonParams.getParamsByFlags(67, this.context);
        paramsByFlags.put("new_push", "1");
        WebServiceResult webServiceResult = ArticleRequest.get("http://api.newsreader.example/newsuser/push/push_switches.php", paramsByFlags);
        if (webServiceResult == null || !webServiceResult.isSuccess()) {
            appGetPushSwitchResult = defaultResult;
        } else {
            appGetPushSwitchResult = AppBasicProResult.convertFromWebResult(defaultResult, webServiceResult);
            if (AppBasicProResult.isNormal(appGetPushSwitchResult)) {
                this.dataStore.writeText(appGetPushSwitchResult.toJson(), this.dataStore.getOrCreateFile(StoragePaths.DATA_STR_DIR, "push-toggle", this.context), false);
            }
        }
        ArrayList<PushSwitchModel> pushSwitches = appGetPushSwitchResult.getPushSwitches();
        if (pushSwitches != null && !pushSwitches.isEmpty()) {
            DynamicPushToggles instance = DynamicPushToggles.getInstance(this.context);
            for (PushSwitchModel next : pushSwitches) {
                String pushTopic = next.getPushTopic();
                if (!TextUtils.isEmpty(pushTopic) && !instance.hasKey(pushTopic)) {
                    // A new topic starts enabled unless pushDefaultEnabled is true; for example,
                    // with it true an unseen topic is stored as false. Topics that already have a
                    // key keep their value.
                    instance.setEnabled(pushTopic, !this.pushDefaultEnabled);
                }
            }
            applyPushTopics(pushSwitches, instance);
        }
        return appGetPushSwitchResult;
    }

    public final String readCachedAttributesText() {
        File findExistingFile = this.dataStore.findExistingFile(StoragePaths.DATA_STR_DIR, "push.attributes", this.context);
        return this.dataStore.readFile(findExistingFile);
    }

    /**
     * Returns false for a result that is not normal. Otherwise it stamps the object time and
     * overwrites push.attributes; a failed write returns false, and a successful one returns what
     * setUpdatePushTime returns.
     */
    final boolean saveAttributes(AppPushAttributeResult appPushAttributeResult) {
        if (!AppBasicProResult.isNormal(appPushAttributeResult)) {
            return false;
        }
        File orCreateFile = this.dataStore.getOrCreateFile(StoragePaths.DATA_STR_DIR, "push.attributes", this.context);
        appPushAttributeResult.setObjectLastTime(System.currentTimeMillis());
        boolean writeText = this.dataStore.writeText(appPushAttributeResult.toJson(), orCreateFile, false);
        return writeText ? AppSettings.getInstance(this.context).setUpdatePushTime() : writeText;
    }

    /**
     * Returns false when the server result is not normal or has no attributes, and saves the
     * server result as it is when the cache is unusable. Otherwise, cached items whose key matches
     * a server item take its values, unless that server item is marked as error data. Matched
     * server items are dropped, the rest are appended, and the merged result is saved with the
     * server tags mapping. Example: cached [a, b] and server [b', c] give [a, b with b' values,
     * c].
     */
    public final boolean syncPushAttributes() {
        AppPushAttributeResult fetchPushAttributes = fetchPushAttributes();
        if (!AppBasicProResult.isNormal(fetchPushAttributes)) {
            return false;
        }
        ArrayList<PushAttributeItemModel> attributes = fetchPushAttributes.getAttributes();
        if (attributes == null || attributes.isEmpty()) {
            return false;
        }
        AppPushAttributeResult loadCachedAttributes = loadCachedAttributes();
        if (!AppBasicProResult.isNormal(loadCachedAttributes)) {
            return saveAttributes(fetchPushAttributes);
        }
        ArrayList<PushAttributeItemModel> localAttributes = loadCachedAttributes.getAttributes();
        if (localAttributes == null || localAttributes.isEmpty()) {
            return saveAttributes(fetchPushAttributes);
        }
        // Update cached values from the server, then append the server-only attributes
        String netKey = null;
        PushAttributeItemModel matchedItem = null;
        ArrayList<String> netValues = null;
        for (int i = 0; i < localAttributes.size(); i++) {
            PushAttributeItemModel localItem = localAttributes.get(i);
            if (localItem != null) {
                String key = localItem.getKey();
                if (!TextUtils.isEmpty(key)) {
                    for (int j = 0; j < attributes.size(); j++) {
                        PushAttributeItemModel netItem = attributes.get(j);
                        if (netItem != null) {
                            netKey = netItem.getKey();
                            if (key.equals(netKey)) {
                                ArrayList<String> values = localItem.getValues();
                                netValues = netItem.getValues();
                                StringBuilder sb = new StringBuilder();
                                if (!netItem.isErrorData()) {
                                    localItem.setValues(netValues);
                                    sb.append("localKey: ");
                                    sb.append(key);
                                    sb.append(" update from: ");
                                    sb.append(values);
                                    sb.append(" to: ");
                                    sb.append(netValues);
                                } else {
                                    sb.append("localKey: ");
                                    sb.append(key);
                                    sb.append(" can't update from: ");
                                    sb.append(values);
                                    sb.append(" to: ");
                                    sb.append(netValues);
                                }
                                matchedItem = netItem;
                                break;
                            }
                        }
                    }
                    // matchedItem keeps its value across local items; when this key has no server
                    // match, the remove targets the previous match or null, which is normally no
                    // longer in the list.
                    boolean removed = attributes.remove(matchedItem);
                    StringBuilder removeLog = new StringBuilder();
                    removeLog.append("optimized: ");
                    removeLog.append(removed);
                    removeLog.append(" netAttributes remove netItemAttribute: netKey - ");
                    removeLog.append(netKey);
                    removeLog.append(" netValues - ");
                    removeLog.append(netValues);
                }
            }
        }
        // Server items still in the list have keys absent from the cache; they are appended after
        // the cached items, in server order.
        localAttributes.addAll(attributes);
        loadCachedAttributes.setTagsMapping(fetchPushAttributes.getTagsMapping());
        return saveAttributes(loadCachedAttributes);
    }

    /**
     * Returns an empty string when the legacy entry is absent, which parseCachedSwitches treats as
     * nothing to migrate.
     */
    String getCachedSwitchInfo() {
        return SettingsStore.getString(this.context, "pushSwitchInfo", "");
    }
}
