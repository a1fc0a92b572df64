/*
 * Decides whether local user push attributes satisfy server-sent attribute filters, and starts a
 * background attribute sync when the network is up and settings say one is due. matchAttributes
 * walks each server attribute and requires the user to share at least one value for that key.
 * intersectValues supplies the shared values.
 */
package push.timedad;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.PushAttributeItemModel;

import app.config.AppSettings;
import app.util.NetworkUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PushAttributeMatcher {

    /**
     * 匹配用户信息
     *
     * @param attributeItemDataList 服务端返回的推送属性
     * @param userAttrs             本地用户的推送属性
     * @return 是否匹配上
     */
    public static final boolean matchAttributes(List<PushAttributeItemModel> attributeItemDataList, List<PushAttributeItemModel> userAttrs) {
        // No server filters means every user matches; filters with no user attributes means none
        // does.
        if (attributeItemDataList == null || attributeItemDataList.isEmpty()) {
            return true;
        }
        if (userAttrs == null || userAttrs.isEmpty()) {
            return false;
        }

        for (PushAttributeItemModel listItemData : attributeItemDataList) {
            String serverAttributeKey = listItemData.getKey();
            List<String> serverAttributeValues = listItemData.getValues();
            // A server entry with an empty key or no values places no requirement and is skipped.
            if (TextUtils.isEmpty(serverAttributeKey) || serverAttributeValues == null || serverAttributeValues.isEmpty()) {
                continue;
            }

            boolean hasUserAttribute = false;
            // Only the first user entry with the same key is examined, because of the break below.
            // A user entry flagged as error data, or one with no values, fails the whole match at
            // once. For example, server {city:[a,b]} with user {city:[b]} passes, user {city:[c]}
            // fails, and a user with no city entry fails.
            for (PushAttributeItemModel userAttrItemData : userAttrs) {
                String localAttributeKey = userAttrItemData.getKey();
                if (!serverAttributeKey.equals(localAttributeKey)) {
                    continue;
                }

                // 有相同的 key
                if (userAttrItemData.isErrorData()) {
                    return false;
                }

                List<String> localAttributeValues = userAttrItemData.getValues();
                if (localAttributeValues == null || localAttributeValues.isEmpty()) {
                    return false;
                }

                Set<String> hitPushAttribute = intersectValues(localAttributeValues, serverAttributeValues);
                if (hitPushAttribute != null && !hitPushAttribute.isEmpty()) {
                    hasUserAttribute = true;
                    new StringBuilder().append("PushAttributeUtils serverAttributeKey : ").append(serverAttributeKey).append(" hitPushAttribute: ").append(hitPushAttribute.toString());
                }

                break;
            }

            // Every usable server key must be hit, so the result is an AND over keys and an OR
            // over the values within each key.
            if (!hasUserAttribute) {
                return false;
            }
        }
        return true;
    }

    public static Set<String> intersectValues(List<String> localAttributeValues, List<String> serverAttributeValues) {
        // A null list yields null, unlike an empty list, which yields an empty set.
        if (localAttributeValues == null || serverAttributeValues == null) {
            return null;
        }

        Set<String> intersectSet = new HashSet<>();

        // Both lists become sets, so duplicates count once and the result holds the distinct
        // common values; [a,a,b] and [b,c] give {b}.
        Set<String> localAttributeValuesSet = new HashSet<>(localAttributeValues);
        Set<String> serverAttributeValuesSet = new HashSet<>(serverAttributeValues);
        for (String value : serverAttributeValuesSet) {
            if (localAttributeValuesSet.contains(value)) {
                intersectSet.add(value);
            }
        }
        return intersectSet;
    }

    public static final void requestPushIfEnabled(Context context) {
        Context appContext = context.getApplicationContext();
        // With no network nothing is queued, even if a sync is due.
        if (!NetworkUtils.isNetworkConnected(appContext)) {
            return;
        }

        AppSettings settings = AppSettings.getInstance(appContext);
        if (settings.isUpdatePushDue()) {
            Intent intent = new Intent(context, PushCommandTask.class);
            // Type 1 makes PushCommandTask run syncPushAttributes.
            intent.putExtra("type_key", 1);
            PushCommandTask.start(appContext, intent);
        }
    }
}
