/*
 * Wraps a single immutable float value in an object.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

public class FloatHolder {
    public final float value;

    public FloatHolder(float value) {
        this.value = value;
    }
}
