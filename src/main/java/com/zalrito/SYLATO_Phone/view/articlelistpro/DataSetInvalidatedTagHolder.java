package com.zalrito.SYLATO_Phone.view.articlelistpro;

/**
 * A pager page that remembers what getItemPosition should answer for it after the data set
 * changed (PagerAdapter.POSITION_NONE to be rebuilt, POSITION_UNCHANGED to stay).
 */
public interface DataSetInvalidatedTagHolder {

    void setDataSetInvalidatedTag(int tag);

    int getDataSetInvalidatedTag();
}
