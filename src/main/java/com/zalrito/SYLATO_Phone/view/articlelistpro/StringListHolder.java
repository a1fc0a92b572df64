/*
 * Holds a list of string ids, keeping the reference it is given.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import java.util.List;

public class StringListHolder {
    public final List<String> ids;

    public StringListHolder(List<String> ids) {
        this.ids = ids;
    }
}
