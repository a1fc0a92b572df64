/*
 * Pools released items by reuse tag, so they can be handed out again instead of being rebuilt.
 * Each tag maps to its index in viewTypes, and that index keys a SparseArray of lists. addScrap
 * creates both containers lazily, obtainScrap hands back the oldest item for a tag or null, and
 * clear destroys every pooled item and drops both containers, so the next addScrap starts over
 * with fresh ids.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * View回收工具
 */
public class ViewRecyclerPool<B extends ReleasableResource> {

    /**
     * Keyed by the tag's position in viewTypes. Ids stay valid only because tags are never removed
     * one at a time.
     */
    private SparseArray<ArrayList<B>> scrapsByType;
    private ArrayList<String> viewTypes;

    /**
     * 根据标签来存取View，保存元素
     * @param reuseTag 标签内容(非空)，用于区分加入缓存Map的列表View， 调用时依据元素的reuseTag将这一类元素返回
     * @param abandonedView 废弃的View
     */
    public void addScrap(@NonNull B abandonedView, @NonNull String reuseTag) {
        if (scrapsByType == null) {
            scrapsByType = new SparseArray<>();
        }
        if(viewTypes == null){
            viewTypes = new ArrayList<String>();
        }
        // indexOf compares with equals, so equal strings share one list. The lookup is a linear
        // scan over all known tags.
        int scrapId = viewTypes.indexOf(reuseTag);
        if(scrapId == -1){//元素不存在
            viewTypes.add(reuseTag);
            // A new tag's id is the index it was just appended at.
            scrapId = viewTypes.size() - 1;
        }
        ArrayList<B> scrapList = scrapsByType.get(scrapId);
        if (scrapList == null) {
            scrapList = new ArrayList<>();
            scrapsByType.put(scrapId, scrapList);
        }
        // Duplicates are not checked, so the same item added twice can be handed out twice.
        scrapList.add(abandonedView);
        new StringBuilder().append("add viewType: ").append(reuseTag).append(" scrapId: ").append(scrapId);
    }


    /**
     * 清空回收的View
     */
    public void clear() {
        if(viewTypes != null){
            viewTypes.clear();
            viewTypes = null;
        }
        if (scrapsByType != null) {
            // Every pooled item gets destroy before its list is emptied. Items already taken out
            // by obtainScrap are not touched.
            for (int i = scrapsByType.size() - 1; i >= 0; i -- ) {
                ArrayList<B> viewList = scrapsByType.valueAt(i);
                if ( viewList != null ) {
                    for(B B : viewList){
                        B.destroy();
                    }
                    viewList.clear();
                }
            }
            scrapsByType.clear();
            scrapsByType = null;
        }
    }


    /**
     * 获取回收View
     * @param reuseTag 指定获取回收View的标签
     * @return 复用的View
     */
    public B obtainScrap(@NonNull String reuseTag) {

        // Returns null before the first addScrap and after clear.
        if(scrapsByType == null || viewTypes == null) {
            return null;
        }
        int scrapId = viewTypes.indexOf(reuseTag);
        if(scrapId == -1){//元素不存在
            new StringBuilder().append("viewType: ").append(reuseTag).append(" hasn't exist!");
            return null;
        }else {
            new StringBuilder().append("get viewType: ").append(reuseTag).append(" scrapId: ").append(scrapId);
        }
        ArrayList<B> scrapList = scrapsByType.get(scrapId); // 找到该版式的子列表

        if (scrapList == null || scrapList.isEmpty()) {
            return null;
        }

        // Takes from the front, so items come back first-in first-out. The call shifts the rest of
        // the list.
        return scrapList.remove(0);
    }

    /**
     * 带复用标签的可回收元素
     */
    interface ReusableItem extends ReleasableResource {

        /**
         * 获得该元素的标签
         * @return 标签
         */
        String getReusedTag();

    }

}
