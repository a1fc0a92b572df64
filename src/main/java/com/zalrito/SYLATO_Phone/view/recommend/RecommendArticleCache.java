/*
 * Holds the fixed-position ads and decides which single ad, if any, fills each list slot.
 * setFixAdResult supplies the raw list and the enabled flag, and refresh rebuilds slotArticles
 * from them: ads with no remaining views are dropped, the rest are grouped by showOrder, and one
 * ad is picked at random per group. getArticle then reads that map. recordShown decrements the
 * in-memory remaining count and remembers the ad per order so the next refresh avoids it. save
 * merges the counts into SettingsStore2 as JSON.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import app.config.SettingsStore2;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetFixAdResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class RecommendArticleCache {
    private int offset = 0;//显示偏移位置
    private int threshold = 0;//最大显示位置
    //根据showOrder计算之后的新闻
    private SparseArray<ArticleModel> slotArticles;
    /**
     * Raw fixed-ad list from the last setFixAdResult, kept so every refresh can recompute the
     * slots from the full list.
     */
    private List<ArticleModel> fixAdList;
    /**
     * When false, refresh only clears the slots, so getArticle returns null for every position.
     */
    private boolean fixAdEnabled;
    //每篇文章剩余的展示次数
    private HashMap<String, Integer> showCounts;
    //按showOrder记录已经显示过的新闻
    private HashMap<Integer, ArticleModel> shownArticles;

    private void clearSlots() {
        if (slotArticles != null) {
            slotArticles.clear();
        }
    }

    /**
     * @param list 固定位置广告
     * @return 排除shownArticles中已显示的文章后，每个showOrder随机取一篇
     */
    private SparseArray<ArticleModel> arrangeByShowOrder(List<ArticleModel> list) {
        // Created lazily because arrangeByShowOrder can run before any recordShown call.
        if (shownArticles == null) {
            shownArticles = new HashMap<>();
        }
        //按照showOrder把广告分到多个组
        SparseArray<List<ArticleModel>> slots = new SparseArray<>();
        // Groups the ads by showOrder, which later becomes the slot key; null entries are skipped.
        int adSize = list.size();
        for (int i = 0; i < adSize; i++) {
            ArticleModel article = list.get(i);
            if (article != null) {
                int showOrder = article.getShowOrderInt();
                List<ArticleModel> articles = slots.get(showOrder);
                if (articles == null) {
                    articles = new ArrayList<>();
                    articles.add(article);
                    slots.put(showOrder, articles);
                } else {
                    articles.add(article);
                }
            }
        }
        for (int i = 0; i < slots.size(); i++) {
            int showOrder = slots.keyAt(i);
            List<ArticleModel> articles = slots.valueAt(i);
            // A group with a single ad keeps it even if it was just shown, so that order still has
            // something to display; only larger groups rotate away from the last shown ad.
            if (articles.size() > 1) {//array中的值大于1才需要移除slot
                ArticleModel removeArticle = shownArticles.get(showOrder);
                if (removeArticle != null) {
                    String removeKey = removeArticle.getPk();
                    for (int j = 0; j < articles.size(); j++) {
                        ArticleModel article = articles.get(j);
                        if (article != null && removeKey.equals(article.getPk())) {
                            // Steps j back after removal so the element shifted into index j is
                            // also checked; every ad sharing the shown pk is removed.
                            articles.remove(j);
                            j--;
                        }
                    }
                }
            }
        }
        return pickRandomPerOrder(slots);
    }

    /**
     * @param slots 按照showOrder分组的所有新闻
     * @return 每个showOrder随机选出的一篇新闻
     */
    private SparseArray<ArticleModel> pickRandomPerOrder(SparseArray<List<ArticleModel>> slots) {
        SparseArray<ArticleModel> result = new SparseArray<>();
        for (int i = 0; i < slots.size(); i++) {
            int upcomingSlot = slots.keyAt(i);//获取原有的位置信息
            List<ArticleModel> articles = slots.valueAt(i);
            if (articles != null) {
                int max = articles.size();
                // Math.random is in [0,1), so the index stays in range: with 3 ads and 0.7,
                // 0.7*3=2.1 gives index 2.
                int randomValue = (int) (Math.random() * max);
                ArticleModel resultArticle = articles.get(randomValue);
                result.put(upcomingSlot, resultArticle);
            }
        }
        return result;
    }

    /**
     * @param list 待过滤的文章
     * @return 去除剩余展示次数小于1之后的文章
     */
    private List<ArticleModel> filterExhausted(@NonNull List<ArticleModel> list, Context context) {
        if (context != null) {
            // Each call with a context replaces the in-memory counts with the stored map, so it
            // must come before any recordShown for this round.
            showCounts = SettingsStore2.getInstance(context).getHotAdShowTimes();
        }
        if (showCounts == null) {
            showCounts = new HashMap<>();
        }
        List<ArticleModel> result = new ArrayList<>();
        result.addAll(list);
        int size = result.size();
        // Removing while iterating, so i and size are both stepped back to avoid skipping the next
        // ad or reading past the end.
        for (int i = 0; i < size; i++) {
            ArticleModel article = result.get(i);
            if (article != null) {
                String pk = article.getPk();
                int timesLeft = article.getShowNumInt();
                if (showCounts.containsKey(pk)) {
                    timesLeft = showCounts.get(pk);
                    StringBuilder buffer = new StringBuilder();
                    buffer.append(article.getTitle());
                    buffer.append(" left ");
                    buffer.append(timesLeft);
                } else {
                    // An ad not seen before is seeded with its own showNum, which also makes it
                    // eligible for recordShown to decrement.
                    showCounts.put(pk, timesLeft);
                    StringBuilder buffer = new StringBuilder();
                    buffer.append(article.getTitle());
                    buffer.append(" left ");
                    buffer.append(timesLeft);
                }
                // A stored count wins over showNum: an ad with showNum 3 but stored 0 is dropped,
                // while stored 2 keeps it.
                if (timesLeft < 1) {
                    result.remove(i);
                    i--;
                    size--;
                }
            }
        }
        return result;
    }

    private SparseArray<ArticleModel> computeSlots(List<ArticleModel> ads, Context context) {
        // A null list leaves slotArticles null, so getArticle returns null everywhere.
        if (ads == null) {
            return null;
        }
        List<ArticleModel> fixed;
        /*
          去除展示次数已用完的文章
         */
        fixed = filterExhausted(ads, context);
        /*
          提取出showOrder相同的，并排除shownArticles占用的，然后随机取一个每个showOrder对应的item
         */
        return arrangeByShowOrder(fixed);
    }

    public void recordShown(ArticleModel article) {
        if (article == null) {
            return;
        }
        if (showCounts == null) {
            return;
        }
        // Only ads already seeded in showCounts by filterExhausted are counted and remembered;
        // others are ignored.
        if (showCounts.containsKey(article.getPk())) {
            int leftCount = showCounts.get(article.getPk());
            leftCount--;
            showCounts.put(article.getPk(), leftCount);
            new StringBuilder().append(article.getTitle()).append(" left ").append(leftCount);
            if (shownArticles == null) {
                shownArticles = new HashMap<>();
            }
            // Keyed by showOrder, so only the latest ad shown per order is remembered for the next
            // refresh to skip.
            shownArticles.put(article.getShowOrderInt(), article);
        }
    }

    public void clearShown() {
        if (shownArticles != null) {
            shownArticles.clear();
        }
    }

    public ArticleModel getArticle(int position) {
        // Converts a list position to a slot key: with offset 2, position 5 reads slot 3.
        position -= offset;
        if (slotArticles == null) {
            return null;
        }
        ArticleModel article = slotArticles.get(position);
        if (article == null) {
            return null;
        }
        // The slot key equals the ad's showOrder, so with threshold 10 slot 3 is returned and slot
        // 12 yields null.
        if (article.getShowOrderInt() < threshold) {
            return article;
        } else {
            return null;
        }
    }

    public void refresh(Context context) {
        // Cleared first so a disabled or failed recompute never leaves ads from the previous
        // round.
        clearSlots();
        if (!fixAdEnabled) {
            return;
        }
        slotArticles = computeSlots(fixAdList, context);
    }

    public void save(Context context) {
        if (showCounts != null && context != null) {
            //对之前的数据进行扩展
            HashMap<String, Integer> showTimesOld = SettingsStore2.getInstance(context).getHotAdShowTimes();
            Set<String> keys = showCounts.keySet();
            for (String oneId : keys) {
                showTimesOld.put(oneId, showCounts.get(oneId));
            }
            JSONObject jsonObject = new JSONObject(showTimesOld);
            String result = jsonObject.toString();
            // Persisted as the JSON text of the merged pk-to-count map.
            SettingsStore2.getInstance(context).saveHotAdShowTimes(jsonObject.toString());
        }
        // Slots are cleared after saving, so getArticle returns null until the next refresh.
        clearSlots();
    }

    public void setFixAdResult(AppGetFixAdResult fixAdResult) {
        this.fixAdList = fixAdResult.getFixAdList();
        // The enabled flag is taken from AppBasicProResult.isNormal on the whole result, not from
        // whether the list is empty.
        this.fixAdEnabled = AppBasicProResult.isNormal(fixAdResult);
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
