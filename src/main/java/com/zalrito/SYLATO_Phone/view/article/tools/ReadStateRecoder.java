/*
 * Keeps, per read-info type, an in-memory set of article keys marked as read, loaded from and
 * saved to ArticleStore. Each type has one shared instance held in a static map. Callers load all
 * types with findAllData, record keys with setPkList, query them with isRead and persist every
 * created instance with saveAllData. The set is sorted and capped, so it trims itself once it
 * reaches the limit.
 */
package com.zalrito.SYLATO_Phone.view.article.tools;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.view.recommend.RefreshableItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import app.executor.ArticleStore;

/**
 * 文章阅读状态
 */
public class ReadStateRecoder {
    //文章阅读状态
    public static final int READ_INFO_NORMAL = 0;
    public static final int READ_INFO_FAVORITE = 1;
    public static final int READ_INFO_HISTORY = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ReadInfoType {
    }

    /**
     * Once the set holds this many keys, the next insert first drops MAX_REMOVE_SIZE of them.
     */
    private final int MAX_READ_SIZE = 60000;
    private final int MAX_REMOVE_SIZE = 1000;
    /**
     * Instances keyed by read-info type; only getInstance adds to it.
     */
    private static final SparseArray<ReadStateRecoder> sInstances = new SparseArray<>();
    private final String sTopicPrefix = "topic_";
    private ArticleStore mDataInfoUtils;
    /**
     * A TreeSet, so keys are unique and iterate in natural string order; the trimming in setPkList
     * depends on this order.
     */
    private Set<String> mReadPkSet;
    private int mReadInfoType = READ_INFO_NORMAL;

    /**
     * 这边是构造函数，私有防止new，要使用需要调用getInstance获取单例
     */
    private ReadStateRecoder(int readInfoType) {
        mReadPkSet = new TreeSet<>();
        mDataInfoUtils = new ArticleStore();
        mReadInfoType = readInfoType;
    }

    /**
     * 全部查找数据
     */
    public static void findAllData(@NonNull Context context) {
        getInstance(READ_INFO_FAVORITE).findData(context);
        getInstance(READ_INFO_HISTORY).findData(context);
        getInstance(READ_INFO_NORMAL).findData(context);
    }

    /**
     * Loads stored keys only while the set is empty, so a second call does nothing unless
     * clearInfo has emptied the set.
     */
    private void findData(@NonNull Context context) {
        if (mReadPkSet != null && mReadPkSet.size() == 0) {
            Set<String> readInfo = mDataInfoUtils.loadByType(mReadInfoType, context);
            if (readInfo != null) {
                mReadPkSet.addAll(readInfo);
            }
        }
    }

    public synchronized static ReadStateRecoder getInstance() {
        return getInstance(READ_INFO_NORMAL);
    }

    /**
     * 保存所有实例的数据
     */
    public static void saveAllData(@NonNull Context context) {
        for (int index = 0; index < sInstances.size(); index++) {
            ReadStateRecoder recoder = sInstances.valueAt(index);
            if (recoder != null) {
                recoder.saveData(context);
            }
        }
    }

    /**
     * Creates the instance for a type on first request; being synchronized on the class keeps two
     * threads from creating two instances for the same type.
     */
    public synchronized static ReadStateRecoder getInstance(int readInfoType) {
        ReadStateRecoder recoder = sInstances.get(readInfoType);
        if (recoder == null) {
            recoder = new ReadStateRecoder(readInfoType);
            sInstances.put(readInfoType, recoder);
        }
        return recoder;
    }

    /**
     * 修改view的已读状态
     *
     * @param view 需要修改已读状态的view
     */
    public void changedReadStatus(View view) {
        if (view != null) {
            if (view instanceof RefreshableItem) {
                ((RefreshableItem) view).refreshCard();
            }
        }
    }

    /**
     * 设置数据
     *
     * @param view 需要修改已读状态的view
     * @param pk   需要存储的pk
     */
    public void setPkList(View view, String pk) {
        setPkList(pk);
        changedReadStatus(view);
    }

    /**
     * 设置数据
     *
     * @param pk 需要存储的pk
     */
    public void setPkList(String pk) {
        if (mReadPkSet == null || TextUtils.isEmpty(pk)) {
            return;
        }
        //如果太大就删除一些
        if (mReadPkSet.size() >= MAX_READ_SIZE) {
            // Drops the first MAX_REMOVE_SIZE keys in sorted order, which are the
            // lexicographically smallest rather than the oldest; a full set of 60000 becomes
            // 59000, then 59001 after the new key is added.
            List<String> list = new ArrayList<>(mReadPkSet);
            for (int index = 0; index < MAX_REMOVE_SIZE && index < list.size(); index++) {
                list.remove(0);
            }
            mReadPkSet.clear();
            mReadPkSet.addAll(list);
            mReadPkSet.add(pk);
        } else {
            mReadPkSet.add(pk);
        }
    }

    /**
     * 保存数据
     */
    private void saveData(@NonNull Context context) {
        mDataInfoUtils.saveByType(mReadPkSet, mReadInfoType, context);
    }

    /**
     * For example pk "42" becomes "topic_42", keeping topic keys apart from plain article keys in
     * the same set.
     */
    public String buildTopicReadPk(String pk) {
        return String.format("%s%s", sTopicPrefix, pk);
    }

    /**
     * 清理掉
     */
    public void clearInfo() {
        mReadPkSet.clear();
    }

    /**
     * 判断是否读过
     *
     * @param pk 需要判断的pk
     * @return 已读true
     */
    public boolean isRead(String pk) {
        if (!TextUtils.isEmpty(pk) && mReadPkSet != null) {
            return mReadPkSet.contains(pk);
        }
        return false;
    }
}
