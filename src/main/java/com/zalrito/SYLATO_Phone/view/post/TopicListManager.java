/*
 * Holds the flat row list for a topic screen. It starts with a followed-topics section (flag 1)
 * and its topics, or a placeholder when that list is empty or the user is logged out. It ends with
 * a recommended section (flag 2) whose topics exclude any pk already in the list. refreshAll and
 * refresh rebuild the list from server results, while moveToTop, clearRemind and the remove
 * methods edit it in place. The static loginFlag is the index where moveToTop inserts rows;
 * buildAttentionItems sets it and all instances share it.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.text.TextUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.view.post.TopicAdapter.ItemType;

import app.config.AppSettings;

import java.util.ArrayList;

public class TopicListManager {
    /**
     * getItems hands out this live list, so callers see every later edit.
     */
    private final ArrayList<TopicDataObject> items;
    private Context context;

    public void onDataReset() {

    }

    private TopicDataObject emptyItem = null;
    private TopicDataObject unloginItem = null;
    private TopicDataObject spareItem = null;
    /**
     * Flag-2 header from the last build that showed a title, reused when a later build omits one.
     */
    private TopicDataObject recommendHeader = null;
    /**
     * 标记列表中是否包含我关注的话题部分
     */
    private boolean hasUserContent = false;
    private boolean loggedIn = true;

    /**
     * 登录标记
     */
    public final static int LOGIN_VALID = 1;
    public final static int LOGIN_INVALID = 0;

    /**
     * Static, so every instance reads and changes the same insertion index. It starts at
     * LOGIN_VALID, the slot right after the followed-section header.
     */
    private static int loginFlag = LOGIN_VALID;

    public TopicListManager(Context context) {
        // Keeps the application context so no Activity reference is held.
        this.context = context.getApplicationContext();
        items = new ArrayList<>();
    }

    /**
     * For each new row, finds the old row with the same pk and copies its remind description, so
     * reminders survive a refresh. Does nothing when either list is null or empty.
     */
    private void copyRemindTexts(ArrayList<TopicDataObject> oldArrays, ArrayList<TopicDataObject> newArrays) {
        if (oldArrays == null || oldArrays.size() == 0) {
            return;
        }
        if (newArrays == null || newArrays.size() == 0) {
            return;
        }
        int i = 0;
        while (i < newArrays.size()) {
            TopicDataObject obj = newArrays.get(i);
            if (obj != null && obj.getTopicModel() != null) {
                TopicDataObject obj2 = findByPk(oldArrays, obj.getTopicModel().getPk());
                if (obj2 != null && obj2.getTopicModel() != null) {
                    obj.getTopicModel().setRemind(obj2.getTopicModel().getRemindDescri());
                }
            }
            i++;
        }
    }

    /**
     * Returns the first row whose topic pk equals pk. Returns null for an empty pk or an empty
     * list.
     */
    private TopicDataObject findByPk(ArrayList<TopicDataObject> fromArrays, String pk) {
        if (fromArrays == null || fromArrays.size() == 0) {
            return null;
        }
        TopicDataObject obj;
        TopicModel model;
        if (!TextUtils.isEmpty(pk)) {
            int i = 0;
            while (i < fromArrays.size()) {
                obj = fromArrays.get(i);
                if (obj != null && obj.getTopicModel() != null) {
                    model = obj.getTopicModel();
                    if (pk.equals(model.getPk())) {
                        return obj;
                    }
                }
                i++;
            }
        }
        return null;
    }

    public final boolean clear() {
        if (items != null) {
            items.clear();
        }
        return true;
    }

    /**
     * Returns -1 without changes while any recommended topic row remains. Otherwise removes the
     * flag-2 header and returns its former index, or returns -1 when there is none.
     */
    public int removeRecommendSection() {
        if (hasRecommendContent()) {//当有推荐内容时不能删除
            return -1;
        }
        int section = findRecommendSectionIndex();
        if (section != -1) {
            items.remove(section);
        }
        return section;
    }

    int findRecommendSectionIndex() {
        int section = -1;
        for (int i = 0; i < items.size(); i++) {
            TopicDataObject item = items.get(i);
            if (item.getViewType() == ItemType.isSection.value) {
                if (item.getSectionFlag() == 2) {
                    section = i;
                    break;
                }//找到推荐部分的section
            }
        }
        return section;
    }

    int findRecommendIndex(String pk) {
        boolean included = false;
        int idx = -1;
        // Searching from the end reaches recommended rows first, since the followed section comes
        // before them.
        for (int i = items.size() - 1; i >= 0; i--) {//优先在列表后面找
            TopicDataObject item = items.get(i);
            if (item != null) {
                ItemType type = ItemType.fromValue(item.getViewType());
                if (type == ItemType.isRecommendContent) {
                    TopicModel model = item.getTopicModel();
                    if (model != null) {
                        included = pk.equals(model.getPk());
                    }
                    if (included) {
                        idx = i;
                        break;
                    }
                }
            }
        }
        return idx;
    }

    boolean hasRecommendContent() {
        boolean hasRecommend = false;
        for (int i = 0; i < items.size(); i++) {
            TopicDataObject item = items.get(i);
            if (item != null) {
                if (item.getViewType() == ItemType.isRecommendContent.value) {
                    hasRecommend = true;
                }
            }
            if (hasRecommend) {
                break;
            }
        }
        return hasRecommend;
    }

    public boolean refreshAll(AppTopicResult attentionResult, AppTopicResult recommendResult, boolean retain) {
        // Both results must pass AppBasicProResult.isNormal; otherwise the list is untouched and
        // false is returned.
        if (!AppBasicProResult.isNormal(attentionResult) || !AppBasicProResult.isNormal(recommendResult)) {
            return false;
        }
        ArrayList<TopicDataObject> oldArray = null;
        // With retain, the old rows are copied before clearing so their remind texts can be
        // carried over.
        if (retain) {
            oldArray = new ArrayList<>();
            oldArray.addAll(items);
        }
        items.clear();
        onDataReset();
        ArrayList<TopicDataObject> attentionList = buildAttentionItems(attentionResult);
        copyRemindTexts(oldArray, attentionList);
        if (attentionList != null) {
            // Followed topics must go in before the recommended rows are built, because
            // buildRecommendItems filters against the pks already in items.
            items.addAll(attentionList);//先添加关注部分
        }
        ArrayList<TopicDataObject> recommendList = buildRecommendItems(recommendResult, true);
        if (recommendList != null) {
            items.addAll(recommendList);
        }
        return true;
    }

    ArrayList<TopicDataObject> buildAttentionItems(AppTopicResult attentionResult) {
        if (!AppBasicProResult.isNormal(attentionResult)) {
            return null;
        }
        ArrayList<TopicDataObject> retArray = new ArrayList<>();
        TopicDataObject item;
        AppSettings settings = AppSettings.getInstance(context);
        // Logged-in users get a flag-1 header followed by one row per followed topic, or the
        // cached empty placeholder if there are none. Logged-out users get only the logged-out
        // placeholder.
        if (settings.isLoggedIn()) {//登录状态下才构造我关注的话题部分
            loggedIn = true;
            String title = attentionResult.getTitle();
            if (TextUtils.isEmpty(title)) {
                title = context.getString(R.string.topic_attention_section_text);
            }
            item = new TopicDataObject();
            item.setSectionTitle(title);
            item.setSectionFlag(1);
            item.setViewType(ItemType.isSection.value);
            retArray.add(item);
            ArrayList<TopicModel> tempArray = attentionResult.getTopicArrays();
            if (tempArray != null && !tempArray.isEmpty()) {
                for (int i = 0; i < tempArray.size(); i++) {
                    hasUserContent = true;
                    item = new TopicDataObject();
                    item.setViewType(ItemType.isUserContent.value);
                    item.setTopicModel(tempArray.get(i));
                    retArray.add(item);
                }
            } else {
                retArray.add(getEmptyItem());
                hasUserContent = false;//添加空白标记
            }
            // Index 1 is the slot right after the header; when logged out the index is 0.
            loginFlag = LOGIN_VALID;//重置标记
        } else {
            hasUserContent = false;
            loggedIn = false;
            retArray.add(getUnloginItem());
            loginFlag = LOGIN_INVALID;//重置标记
        }
        return retArray;
    }

    /**
     * 构造未登录的话题Item
     */
    TopicDataObject getUnloginItem() {
        // Built once and cached, so later builds reuse the same row object.
        if (unloginItem == null) {
            unloginItem = new TopicDataObject();
            unloginItem.setViewType(ItemType.isUnlogin.value);
            unloginItem.setEmptyTitle(context.getString(R.string.topic_unlogin_text));
        }
        return unloginItem;
    }

    ArrayList<TopicDataObject> buildRecommendItems(AppTopicResult recommendResult, boolean showTitle) {
        if (!AppBasicProResult.isNormal(recommendResult)) {
            return null;
        }
        ArrayList<TopicModel> topicList = recommendResult.getTopicArrays();
        if (topicList == null || topicList.isEmpty()) {
            return null;
        }
        ArrayList<TopicDataObject> retArray = new ArrayList<>();
        // Pks of rows already in the list; recommended topics with any of these pks are skipped.
        ArrayList<String> pkArray = collectPks();
        TopicDataObject item;
        boolean hasValid = false;
        String title = recommendResult.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.topic_recommend_section_text);
        }
        item = new TopicDataObject();
        item.setSectionTitle(title);
        item.setSectionFlag(2);
        item.setViewType(ItemType.isSection.value);
        // With showTitle, the header is both added and cached in recommendHeader.
        if (showTitle) {
            recommendHeader = item;
            retArray.add(item);
        }
        for (int i = 0; i < topicList.size(); i++) {//遍历推荐话题列表
            item = new TopicDataObject();
            item.setViewType(ItemType.isRecommendContent.value);
            TopicModel topicModel = topicList.get(i);
            // A null topic passes the filter and produces a row with no model.
            if (topicModel == null || !pkArray.contains(topicModel.getPk())) {//过滤已关注话题
                hasValid = true;
                item.setTopicModel(topicModel);
                retArray.add(item);
            }
        }
        // If every topic was filtered out, an empty list is returned rather than null, so no
        // header appears alone.
        if (!hasValid) {//没有有效的数据时，放空一个集合
            retArray.clear();
        } else {
            TopicDataObject section = findBySectionFlag(2, items);//判断推荐部分是否存在
            TopicDataObject retSection = findBySectionFlag(2, retArray);
            // When no title was added, the header cached by an earlier build goes first, but only
            // if neither items nor the new rows already have a flag-2 section. For example,
            // refresh(result, true) after refreshAll clears items first, so the cached header is
            // re-added.
            if (recommendHeader != null && section == null && retSection == null) {//不包含时，补充section
                retArray.add(0, recommendHeader);//添加到第一个
            }
        }
        return retArray;
    }

    private ArrayList<String> collectPks() {
        ArrayList<String> pkArray = new ArrayList<>();
        TopicDataObject obj;
        TopicModel model;
        String pk;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                obj = items.get(i);
                if (obj != null && obj.getTopicModel() != null) {
                    model = obj.getTopicModel();
                    pk = model.getPk();
                    if (!TextUtils.isEmpty(pk)) {
                        pkArray.add(model.getPk());
                    }
                }
            }
        }
        return pkArray;
    }

    /**
     * Returns the first row carrying the given section flag, or null.
     */
    private TopicDataObject findBySectionFlag(int sectionFlag, ArrayList<TopicDataObject> objArray) {
        if (objArray != null && objArray.size() != 0) {
            for (int i = 0; i < objArray.size(); i++) {
                TopicDataObject item = objArray.get(i);
                if (item != null && item.getSectionFlag() == sectionFlag) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Replaces the whole list with one part. With showRecommend it holds recommendations and no
     * new title; otherwise it holds the followed section. An abnormal result returns false with no
     * change.
     */
    public boolean refresh(AppTopicResult retResult, boolean showRecommend) {
        if (!AppBasicProResult.isNormal(retResult)) {
            return false;
        }
        items.clear();
        ArrayList<TopicDataObject> retArray;
        if (showRecommend) {
            retArray = buildRecommendItems(retResult, false);
            if (retArray != null) {
                items.addAll(retArray);//更新数据
            }
        } else {
            retArray = buildAttentionItems(retResult);
            if (retArray != null) {
                items.addAll(retArray);
            }
        }
        return true;
    }

    //移动话题到关注部分的第一个位置
    public int moveToTop(String pk) {
        // loginFlag must be a valid insertion index for the current list size.
        if (items != null && loginFlag <= items.size() && loginFlag >= 0) {
            if (TextUtils.isEmpty(pk)) {
                return -1;
            }
            // Returns the row's former index. For example, with [flag-1 header, empty, flag-2
            // header, topic A], moving A removes index 3, retypes it as followed and inserts it at
            // 1, returning 3. The empty placeholder stays until removeEmptyItem is called.
            int index = findRecommendIndex(pk);//在推荐部分中寻找已关注话题
            if (index != -1 && index < items.size()) {
                TopicDataObject item = items.remove(index);//移除原有的对象
                item.setViewType(ItemType.isUserContent.value);
                items.add(loginFlag, item);
                return index;
            }
        }
        return -1;
    }

    public boolean clearRemind(int position) {
        // Returns false when the position is out of range, the row has no model, or there is no
        // remind text to clear.
        if (position >= 0 && position < getCount()) {
            TopicDataObject item = items.get(position);
            TopicModel model = item.getTopicModel();
            if (model == null) {
                return false;
            }
            if (TextUtils.isEmpty(model.getRemindDescri())) {
                return false;
            }
            model.setRemind(null);
            items.set(position, item);
            return true;
        }
        return false;
    }

    //移除空白提示
    public boolean removeEmptyItem() {
        boolean removed = false;
        if (emptyItem != null) {
            // The cached instance is removed and forgotten, so the next getEmptyItem builds a
            // fresh one.
            removed = items.remove(emptyItem);
            emptyItem = null;
        }
        return removed;
    }

    public boolean removeSpareItem() {
        boolean removed = false;
        if (spareItem != null) {
            // loginFlag drops by one only when the row was actually in the list.
            removed = items.remove(spareItem);
            if (removed) {
                loginFlag -= 1;
            }
            spareItem = null;
        }
        return removed;
    }

    /**
     * 构造我关注的话题为空时的提示Item
     */
    TopicDataObject getEmptyItem() {
        // Cached so removeEmptyItem can later remove this exact row.
        if (emptyItem == null) {
            emptyItem = new TopicDataObject();
            emptyItem.setViewType(TopicAdapter.ItemType.isEmpty.value);
            emptyItem.setEmptyTitle(context.getString(R.string.topic_empty_text));
        }
        return emptyItem;
    }

    /**
     * 添加加载更多的底部Item
     */
    void addLoadingFooter() {
        // Each call appends another footer row at the end.
        TopicDataObject spareItem = new TopicDataObject();
        spareItem.setViewType(TopicAdapter.ItemType.isLoadingFooter.value);
        items.add(spareItem);
    }

    public final int getCount() {
        return items.size();
    }

    public final ArrayList<TopicDataObject> getItems() {
        return items;
    }

    public final int getLoginFlag() {
        return loginFlag;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * True only if the latest followed-section build found at least one followed topic.
     */
    public boolean hasUserItems() {
        return hasUserContent;
    }
}
