/*
 * Immutable holder for one int index.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

/**
 * 索引
 */
public class IndexHolder {

    public final int index;

    public IndexHolder(int index) {
        this.index = index;
    }
}
