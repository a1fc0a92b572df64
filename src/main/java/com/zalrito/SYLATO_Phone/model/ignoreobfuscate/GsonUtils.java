/*
 * Gson-based conversion helpers, plus storage of per-user like records. The like records are a
 * JSON list of LikeParams in the file likerecoder in the data directory. Every write reads the
 * whole list, changes it and writes all of it back. Saving a record whose uid is already stored
 * merges the two action lists by action id, preferring the later action time. The change2* and
 * chage2Json methods convert single result models to and from JSON, each building a fresh Gson.
 * They differ in whether a parse error gives null, an empty object or an exception.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetFeatureResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppMessageBubbleResult;
import com.zalrito.SYLATO_Phone.model.appresult.ChannelFindListResult;
import com.zalrito.SYLATO_Phone.model.appresult.ChannelFindPromotionResult;
import com.zalrito.SYLATO_Phone.model.appresult.WeatherListCityResult;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.device.StoragePaths;
import app.util.FileStorage;

public class GsonUtils {

    /**
     * Merges two lists keyed by generateId(). The second list fills the map first. An entry from
     * the first list replaces the stored one when the stored time is null, or when both times are
     * set and the first list's time is numerically greater. Example: stored "100" with incoming
     * "200" is replaced, while incoming "100" or null keeps the stored one. Ids found only in the
     * first list are added, and a repeated id within the second list keeps its last entry. The
     * result follows HashMap order, not input order, and a non-numeric time throws
     * NumberFormatException.
     */
    static List<LikeAction> mergeLikeActions(List<LikeAction> newActions, List<LikeAction> oldActions) {
        Map<String, LikeAction> actionMap = new HashMap<String, LikeAction>();
        for (LikeAction likeAction : oldActions) {
            actionMap.put(likeAction.generateId(), likeAction);
        }
        for (LikeAction action : newActions) {
            if (actionMap.containsKey(action.generateId())) {
                LikeAction temp = actionMap.get(action.generateId());
                String timeTemp = temp.getAction_time();
                String currentTemp = action.getAction_time();
                if (timeTemp == null) {
                    actionMap.put(action.generateId(), action);
                } else {
                    if (currentTemp != null) {
                        long tempL = Long.valueOf(timeTemp);
                        long currentL = Long.valueOf(currentTemp);
                        if (currentL > tempL) {
                            actionMap.put(action.generateId(), action);
                        }
                    }
                }
            } else {
                actionMap.put(action.generateId(), action);
            }
        }

        return new ArrayList(actionMap.values());
    }

    /**
     * Both uids must match. A difference throws IllegalArgumentException, and a null new uid
     * throws NullPointerException. The result takes version and uid from newLike; its actions are
     * the merge of both lists, with newLike's action kept when the times are equal.
     */
    static LikeParams mergeLikeParams(LikeParams newLike, LikeParams oldLike) {
        String newUid = newLike.getUid();
        String oldUid = oldLike.getUid();
        //如果uid不一样，是两个不同用户的数据，不能merge
        if (!newUid.equals(oldUid)) {
            throw new IllegalArgumentException("the both like params can't merge");
        }
        LikeParams likeParams = new LikeParams();
        List<LikeAction> newActions = newLike.getActions();
        List<LikeAction> oldActions = oldLike.getActions();
        // With the lists passed in this order, newLike's action for an id is replaced by oldLike's
        // only when the new time is null or the old time is strictly greater. When only oldActions
        // is null, the new list is used unchanged.
        if (newActions != null && oldActions != null) {
            newActions = mergeLikeActions(oldActions, newActions);
        } else if (newActions == null) {
            newActions = oldActions;
        }
        likeParams.setVersion(newLike.getVersion());
        likeParams.setUid(newLike.getUid());
        likeParams.setActions(newActions);
        return likeParams;
    }

    /**
     * Closes quietly: null is skipped and an IOException is only logged.
     */
    static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the file cannot be opened or its JSON fails to parse, so callers treat
     * null as having no records. The stream is closed in finally on every path.
     */
    public static List<LikeParams> readLikeParams(Context context) {
        InputStream inputStream = null;
        List<LikeParams> likeParamsList = null;
        try {
            FileStorage fileStorage = FileStorage.getInstance();
            inputStream = fileStorage.openFileInput("likerecoder", StoragePaths.DATA_STR_DIR, context);
            if (inputStream != null) {
                Gson gson = new GsonBuilder().create();
                Type type = new TypeToken<List<LikeParams>>() {
                }.getType();
                JsonReader jsonReader = new JsonReader(new InputStreamReader(inputStream));
                likeParamsList = gson.fromJson(jsonReader, type);
            }
        } catch (JsonIOException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } finally {
            GsonUtils.closeStream(inputStream);
        }


        return likeParamsList;
    }

    /**
     * Reads, modifies and writes the whole file. A record for an already stored uid is replaced at
     * the same index by the merged record, a new uid is appended, and a missing or unreadable file
     * starts a one-element list. Null params or a null uid save nothing.
     */
    public static void saveLikeParams(LikeParams likeParams, @NonNull Context context) {
        if (likeParams != null) {
            try {
                List<LikeParams> likeParamsList = GsonUtils.readLikeParams(context);
                String uid = likeParams.getUid();
                if (uid != null) {
                    if (likeParamsList != null) {
                        int removeIndex = -1;
                        for (LikeParams temp : likeParamsList) {
                            // Only the first stored entry with this uid is merged; calling equals
                            // on the non-null uid also handles stored entries whose uid is null.
                            if (uid.equals(temp.getUid())) {
                                removeIndex = likeParamsList.indexOf(temp);
                                break;
                            }
                        }
                        if (removeIndex != -1) {
                            LikeParams oldLike = likeParamsList.remove(removeIndex);
                            // The uid check in mergeLikeParams cannot fail here, because the
                            // stored uid equals the new one.
                            LikeParams mergeLike = mergeLikeParams(likeParams, oldLike);
                            likeParamsList.add(removeIndex, mergeLike);
                        } else {
                            likeParamsList.add(likeParams);
                        }
                    } else {
                        likeParamsList = new ArrayList<>();
                        likeParamsList.add(likeParams);
                    }
                    FileStorage fileStorage = FileStorage.getInstance();
                    Gson gson = new GsonBuilder().create();
                    Type type = new TypeToken<List<LikeParams>>() {
                    }.getType();
                    String str = gson.toJson(likeParamsList, type);
                    // Writes the JSON of the full list under the same name that readLikeParams
                    // opens.
                    fileStorage.saveFileWith(StoragePaths.DATA_STR_DIR, "likerecoder", str, false, context);
                }
            } catch (JsonIOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the first record with this uid and rewrites the file only when a record was found,
     * returning the removed record or null. Any exception is logged and gives null, including the
     * NullPointerException from a null uid.
     */
    public static LikeParams removeLikeParams(@NonNull Context context, String uid) {
        LikeParams removeLikeParams = null;
        try {
            List<LikeParams> likeParamsList = GsonUtils.readLikeParams(context);
            if (likeParamsList == null) {
                return null;
            }
            int removeIndex = -1;
            for (LikeParams lp : likeParamsList) {
                if (uid.equals(lp.getUid())) {
                    removeIndex = likeParamsList.indexOf(lp);
                    break;
                }
            }
            if (removeIndex != -1) {
                removeLikeParams = likeParamsList.remove(removeIndex);
                FileStorage fileStorage = FileStorage.getInstance();
                Gson gson = new GsonBuilder().create();
                Type type = new TypeToken<List<LikeParams>>() {
                }.getType();
                String str = gson.toJson(likeParamsList, type);
                fileStorage.saveFileWith(StoragePaths.DATA_STR_DIR, "likerecoder", str, false, context);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return removeLikeParams;
    }

    /**
     * Returns the first stored record whose uid equals the given one, or null for a null uid, a
     * missing file or no match.
     */
    public static LikeParams readLikeParams(Context context, String uid) {
        List<LikeParams> likeParamsList = readLikeParams(context);
        if (uid != null && likeParamsList != null) {
            for (LikeParams lp : likeParamsList) {
                if (uid.equals(lp.getUid())) {
                    return lp;
                }
            }
        }
        return null;
    }

    /**
     * 批量设置未同步到同步
     *
     * @param context 上下文
     */
    public static void allConvertSync(Context context, String userId) {
        if (userId == null)
            return;
        LikeParams userLike = readLikeParams(context, userId);
        if (userLike != null) {
            List<LikeAction> actions = userLike.getActions();
            for (LikeAction action : actions) {
                action.setSync_state("1");
            }
            saveLikeParams(userLike, context);
        }
    }

    /**
     * Builds a record for newUid with the version and actions list taken from oldUid's record,
     * without saving it. Returns null when oldUid has no record.
     */
    public static LikeParams copyLikeParams(Context context, String newUid, String oldUid) {
        LikeParams oldLike = readLikeParams(context, oldUid);
        LikeParams newLike = null;
        if (oldLike != null) {
            newLike = new LikeParams();
            newLike.setActions(oldLike.getActions());
            newLike.setUid(newUid);
            newLike.setVersion(oldLike.getVersion());
        }
        return newLike;
    }

    /**
     * 剪切旧的账号下的点赞信息，然后放置到新的账号下
     *
     * @param context 上下文
     * @param newUid  新的用户id
     * @param oldUid  旧的用户id
     * @return LikeParams
     */
    public static LikeParams cutLikeParams(Context context, String newUid, String oldUid) {
        LikeParams likeParams = GsonUtils.removeLikeParams(context, oldUid);
        if (likeParams != null) {
            // If newUid already has a record, the save merges the two. With a null newUid the save
            // does nothing, so the old record ends up removed and not stored again.
            likeParams.setUid(newUid);
            GsonUtils.saveLikeParams(likeParams, context);
        }
        return likeParams;
    }


    /*    将不同的类型转换为对应的json    */
    public static AppGetCacheArticlesResult change2Object(String strJson){
        if(strJson == null)
            return null;
        // A JsonSyntaxException is logged and gives null, the same result as null input.
        try {
            Gson createGson = new GsonBuilder().create();
            Type dlikeParamsListType = new TypeToken<AppGetCacheArticlesResult>() {
            }.getType();
            return createGson.fromJson(strJson,dlikeParamsListType);

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Each writer overload builds a new Gson and serializes with an explicit TypeToken for its
     * model class.
     */
    public static String change2Json(AppGetCacheArticlesResult object){
        Gson createGson = new GsonBuilder().create();
        Type dlikeParamsListType = new TypeToken<AppGetCacheArticlesResult>() {
        }.getType();
        return createGson.toJson(object, dlikeParamsListType);
    }
    public static String change2Json(SylatoInfoModel object){
        Gson createGson = new GsonBuilder().create();
        Type dlikeParamsListType = new TypeToken<SylatoInfoModel>() {
        }.getType();
        return createGson.toJson(object, dlikeParamsListType);
    }


    /*    将不同的类型转换为对应的json    */
    public static WeatherListCityResult change2WeatherObject(String strJson){
        if(strJson == null)
            return null;
        // No exception is caught here, so malformed JSON is thrown to the caller, unlike in
        // change2Object.
        Gson createGson = new GsonBuilder().create();
        Type dlikeParamsListType = new TypeToken<WeatherListCityResult>() {
        }.getType();
        return createGson.fromJson(strJson,dlikeParamsListType);

    }
    public static String change2Json(WeatherListCityResult object){
        Gson createGson = new GsonBuilder().create();
        Type dlikeParamsListType = new TypeToken<WeatherListCityResult>() {
        }.getType();
        return createGson.toJson(object, dlikeParamsListType);
    }


    /*    将不同的类型转换为对应的json    */
    public static NewsIndexModel change2Obj(String strJson){
        if(strJson == null){
            return null;
        }
        // Parse errors are thrown to the caller, as in change2WeatherObject.
        Gson gson = new GsonBuilder().create();
        Type newsIndexType = new TypeToken<NewsIndexModel>(){}.getType();
        return gson.fromJson(strJson,newsIndexType);
    }
    public static String change2Json(NewsIndexModel object){
        Gson createGson = new GsonBuilder().create();
        Type dlikeParamsListType = new TypeToken<NewsIndexModel>() {
        }.getType();
        return createGson.toJson(object, dlikeParamsListType);
    }

    public static String changeObjectArray2Json(List<? extends Object> objectList){
        Gson gson = new Gson();
        return gson.toJson(objectList);
    }
    /**
     * Malformed JSON is not caught; the TypeToken fixes the element type to SortActionModel.
     */
    public static List<SortActionModel> changeJson2SortModelArray(String strJson){
        Gson gson = new Gson();
        Type sourceType = new TypeToken<ArrayList<SortActionModel>>(){}.getType();
        return gson.fromJson(strJson, sourceType);
    }

    public static ChannelFindListResult change2FindListObject(String strJson){
        if(strJson == null)
            return null;
        Gson createGson = new GsonBuilder().create();
        Type dlikeParamsListType = new TypeToken<ChannelFindListResult>() {
        }.getType();
        return createGson.fromJson(strJson,dlikeParamsListType);

    }
    public static String change2Json(ChannelFindListResult object){
        Gson createGson = new GsonBuilder().create();
        Type dlikeParamsListType = new TypeToken<ChannelFindListResult>() {
        }.getType();
        return createGson.toJson(object, dlikeParamsListType);
    }

    /**
     * 将sns推荐数据转换为json
     * */
    public static String change2Json(AppCommonApiResult object){
        Gson createGson = new GsonBuilder().create();
        Type dlikeParamsListType = new TypeToken<AppCommonApiResult>() {
        }.getType();
        return createGson.toJson(object, dlikeParamsListType);
    }
    public static String change2Json(ChannelFindPromotionResult object){
        Gson createGson = new GsonBuilder().create();
        Type dlikeParamsListType = new TypeToken<ChannelFindPromotionResult>() {
        }.getType();
        return createGson.toJson(object, dlikeParamsListType);
    }
    /**
     * Behaves like change2Object on errors: a JsonSyntaxException is logged and null is returned.
     */
    public static AppMessageBubbleResult change2MessageBubbleResult(String strJson){
        if(strJson == null){
            return null;
        }
        try {
            Gson gson = new GsonBuilder().create();
            Type bubbleType = new TypeToken<AppMessageBubbleResult>(){}.getType();
            return gson.fromJson(strJson,bubbleType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Writer for AppMessageBubbleResult, the counterpart of change2MessageBubbleResult; it
     * serializes with an explicit TypeToken like the change2Json overloads.
     */
    public static String chage2Json(AppMessageBubbleResult object){
        Gson createGson = new GsonBuilder().create();
        Type bubble = new TypeToken<AppMessageBubbleResult>() {
        }.getType();
        return createGson.toJson(object, bubble);
    }
    /**
     * Null input gives null, but any parse failure gives a new empty ChannelFindPromotionResult,
     * so a bad string is not signalled by null.
     */
    public static ChannelFindPromotionResult change2FindPromotionObject(String strJson){
        if(strJson == null)
            return null;
        try {
            Gson createGson = new GsonBuilder().create();
            Type dlikeParamsListType = new TypeToken<ChannelFindPromotionResult>() {
            }.getType();
            return createGson.fromJson(strJson, dlikeParamsListType);
        } catch (Exception e) {
            return new ChannelFindPromotionResult();
        }

    }
    public static String change2Json(MessageRecorder object){
        Gson createGson = new GsonBuilder().create();
        Type dlikeParamsListType = new TypeToken<MessageRecorder>() {
        }.getType();
        return createGson.toJson(object, dlikeParamsListType);
    }
    /**
     * Any exception is swallowed without logging and gives null, the same as null input.
     */
    public static MessageRecorder change2MessageRecorder(String strJson){
        if(strJson == null)
            return null;
        MessageRecorder mRecorder = null;
        try{
            Gson createGson = new GsonBuilder().create();
            Type dlikeParamsListType = new TypeToken<MessageRecorder>() {
            }.getType();
            mRecorder = createGson.fromJson(strJson,dlikeParamsListType);
        }catch(Exception e){

        }
        return mRecorder;
    }
    public static String change2Json(AppGetFeatureResult object){
        Gson createGson = new GsonBuilder().create();
        Type dlikeParamsListType = new TypeToken<AppGetFeatureResult>() {
        }.getType();
        return createGson.toJson(object, dlikeParamsListType);
    }
    /**
     * A JsonSyntaxException is logged and gives null; other exceptions are thrown to the caller.
     */
    public static AppGetFeatureResult change2FeatureResult(String strJson){
        if(strJson == null){
            return null;
        }
        AppGetFeatureResult appFeatureResult = null;
        try{
            Gson gson = new GsonBuilder().create();
            Type featrueType = new TypeToken<AppGetFeatureResult>(){}.getType();
            appFeatureResult = gson.fromJson(strJson,featrueType);
        }catch(JsonSyntaxException e){
            e.printStackTrace();
        }
        return appFeatureResult;
    }
    /**
     * The SNS timeline and message writers from here on follow the same pattern; this class has no
     * matching readers for these types.
     */
    public static String change2Json(SnsHomeTimelineResult object){
        Gson createGson = new GsonBuilder().create();
        Type dlikeParamsListType = new TypeToken<SnsHomeTimelineResult>() {
        }.getType();
        return createGson.toJson(object, dlikeParamsListType);
    }
    public static String change2Json(SnsUserTimelineResult object){
        Gson createGson = new GsonBuilder().create();
        Type dlikeParamsListType = new TypeToken<SnsUserTimelineResult>() {
        }.getType();
        return createGson.toJson(object, dlikeParamsListType);
    }
    public static String change2Json(SnsMessageResult object){
        Gson createGson = new GsonBuilder().create();
        Type dlikeParamsListType = new TypeToken<SnsMessageResult>() {
        }.getType();
        return createGson.toJson(object, dlikeParamsListType);
    }
    public static String change2Json(SnsMessageTimelineResult object){
        Gson createGson = new GsonBuilder().create();
        Type dlikeParamsListType = new TypeToken<SnsMessageTimelineResult>() {
        }.getType();
        return createGson.toJson(object, dlikeParamsListType);
    }
}
