/*
 * Plain holder for three strings, a bubble type, a refresh key and a show key, each with a final
 * getter and setter.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

public class MessageItemRecorder {
    /**
     * Stored under this field name but read and written through getType and setType.
     */
    private String api_message_bubble_type;
    private String refresh_key;
    private String show_key;

    public final String getRefresh_key() {
        return this.refresh_key;
    }

    public final String getShow_key() {
        return this.show_key;
    }

    public final String getType() {
        return this.api_message_bubble_type;
    }

    public final void setRefresh_key(String refreshKey) {
        this.refresh_key = refreshKey;
    }

    public final void setShow_key(String showKey) {
        this.show_key = showKey;
    }

    public final void setType(String type) {
        this.api_message_bubble_type = type;
    }
}
