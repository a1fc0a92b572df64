/*
 * Immutable holder that pairs a title string with a boolean flag, both set at construction.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

public class StringBooleanPair {
    public final String title;
    public final boolean flag;

    public StringBooleanPair(String title, boolean flag) {
        this.title = title;
        this.flag = flag;
    }
}
