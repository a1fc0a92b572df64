/*
 * Makes the inherited clone callable from outside through cloneModel. CloneNotSupportedException
 * passes through unchanged.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

public class SimpleActionModel extends BaseSortModel {

    public Object cloneModel() throws CloneNotSupportedException {
        return clone();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
