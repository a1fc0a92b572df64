/*
 * Keeps one static, process-wide list of TopicModel objects looked up by pk, shared by every
 * caller with no synchronization. It starts as null, is created lazily by addTopic or replaced
 * wholesale by setTopics and setTopicResult, and clearTopics returns it to null.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

public class TopicCacheHelper {
    private static ArrayList<TopicModel> topicCache;

    public static void addTopic(TopicModel topicModel){
        if(topicModel == null){
            return;
        }
        if(topicCache == null){
            topicCache = new ArrayList<>();
        }
        // A topic whose pk is already cached is ignored, so the first instance added stays.
        TopicModel s = findTopic(topicModel.getPk());
        if(s == null) {
            topicCache.add(topicModel);
        }
    }
    
    /**
     * The given list becomes the cache itself, not a copy, so later changes to it show up here and
     * clearTopics empties it.
     */
    public static void setTopics(ArrayList<TopicModel>topics){
        TopicCacheHelper.topicCache = topics;
    }

    public static void clearTopics(){
        if(topicCache != null){
            topicCache.clear();
        }
        topicCache = null;
    }

    /**
     * Linear scan; a null or empty pk, or an empty cache, returns null.
     */
    public static TopicModel findTopic(String pk){
        if(topicCache != null && topicCache.size() > 0 && !TextUtils.isEmpty(pk)){
            for(int i=0;i<topicCache.size();i++){
                TopicModel topicModel = topicCache.get(i);
                if(topicModel != null && pk.equals(topicModel.getPk())){
                    return topicModel;
                }
            }
        }
        return null;
    }

    public static void fetchTopics(Context context,
                                   TopicLoadSubscribeTask.TopicLoadCallback callback, boolean useCache){
        (new TopicLoadSubscribeTask(context, callback, useCache)).execute();
    }

    public static void removeTopic(String pk) {
        if(TextUtils.isEmpty(pk)){
            return;
        }
        TopicModel temp  = findTopic(pk);
        if (temp != null) {
            topicCache.remove(temp);
        }
    }

    public static boolean isTopicCacheEmpty() {
        return topicCache == null || topicCache.size() == 0;
    }


    public static void setTopicResult(AppTopicResult TAppTopicResult){
        // A null result leaves the cache as it was.
        if(TAppTopicResult != null){
            ArrayList<TopicModel> topicModels = TAppTopicResult.getTopicArrays();
            TopicCacheHelper.setTopics(topicModels);
        }
    }
}
