/*
 * Serializable record of where one news item sits: its index inside a batch, the batch's own
 * index, that batch's news count and a page number, all public ints.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import java.io.Serializable;

public class NewsIndexItemModel implements Serializable {

    private static final long serialVersionUID = 2668995373722593454L;
    public int batchInnerIndex;
    public int batchSelfIndex;
    public int batchSelfTotalNewsNum;
    public int page;

    /**
     * Prints the fields in a fixed order, for example "[ batchSelfIndex = 2 , batchInnerIndex = 0
     * , batchSelfTotalNewsNum = 10 , page = 1 ]".
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[ batchSelfIndex = " + batchSelfIndex + " ,");
        buffer.append(" batchInnerIndex = " + batchInnerIndex + " ,");
        buffer.append(" batchSelfTotalNewsNum = " + batchSelfTotalNewsNum + " ,");
        buffer.append(" page = " + page + " ]");
        return buffer.toString();
    }
}
