/*
 * Holds one int, set when constructed and only read afterwards.
 */
package com.zalrito.SYLATO_Phone.view.live;

public class ValueHolder {
    private int value;

    public ValueHolder(int value){
        this.value = value;
    }


    public int getValue(){
        return value;
    }
}
