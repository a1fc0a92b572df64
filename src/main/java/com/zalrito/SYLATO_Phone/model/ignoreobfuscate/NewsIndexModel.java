/*
 * Serializable index that maps integer keys to NewsIndexItemModel entries and keeps running totals
 * of batches and pages plus a first index. The counters start at zero and change only through
 * their setters. Nothing in this class keeps them in step with the map's contents.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.HashMap;

public class NewsIndexModel implements Serializable {
    private int curTotalBatchNum = 0;
    private int curTotalPageNum = 0;
    private int firstIndex = 0;
    private HashMap<Integer, NewsIndexItemModel> newsIndexItems;
    private static final long serialVersionUID = -4131068948771939822L;

    /**
     * The lint warning for an Integer-keyed HashMap is suppressed. A HashMap is Serializable,
     * unlike Android's SparseArray, so the map is saved along with the rest of the object.
     */
    @SuppressLint({"UseSparseArrays"})
    public NewsIndexModel() {
        this.newsIndexItems = new HashMap<>();
    }

    public final int getCurTotalBatchNum() {
        return this.curTotalBatchNum;
    }

    public final int getCurTotalPageNum() {
        return this.curTotalPageNum;
    }

    public int getFirstIndex() {
        return this.firstIndex;
    }

    /**
     * Returns the live map, not a copy, so edits made through it change this model.
     */
    public final HashMap<Integer, NewsIndexItemModel> getNewsIndexItems() {
        return this.newsIndexItems;
    }

    public final void setCurTotalBatchNum(int curTotalBatchNum) {
        this.curTotalBatchNum = curTotalBatchNum;
    }

    public final void setCurTotalPageNum(int curTotalPageNum) {
        this.curTotalPageNum = curTotalPageNum;
    }

    public void setFirstIndex(int firstIndex) {
        this.firstIndex = firstIndex;
    }

    /**
     * Passing null here makes getNewsIndexItems return null.
     */
    public final void setNewsIndexItems(HashMap<Integer, NewsIndexItemModel> newsIndexItems) {
        this.newsIndexItems = newsIndexItems;
    }
}
