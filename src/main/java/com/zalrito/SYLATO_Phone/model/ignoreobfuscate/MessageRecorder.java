/*
 * Wraps a HashMap of MessageItemRecorder entries keyed by string. getItems returns the live map,
 * so changes made to it show up here, and setItems replaces the map.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import java.util.HashMap;

public class MessageRecorder{
    private HashMap<String, MessageItemRecorder> items = new HashMap<>();

    public final HashMap<String, MessageItemRecorder> getItems() {
        return this.items;
    }

    public final void setItems(HashMap<String, MessageItemRecorder> items) {
        this.items = items;
    }
}
