/*
 * Process-wide static map from string keys to strings, shared by every caller.
 */
package com.zalrito.SYLATO_Phone.view.live;

import androidx.collection.ArrayMap;

public class StringCache {
    private static ArrayMap cache = new ArrayMap();

    public static void clear(){
        cache.clear();
    }

    public static boolean containsKey(String key){
        return cache.containsKey(key);
    }

    public static String get(String key){
        String ret = null;
        // The key must be present, since toString is called on the lookup result.
        ret = cache.get(key).toString();
        return ret;
    }

    public static void put(String id, String url){
        cache.put(id, url);
    }

    public static void remove(String key){
        cache.remove(key);
    }
}
