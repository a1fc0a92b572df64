package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

/**
 * One local subscription change of an account, kept until it is synced: the channel's pk and
 * title, the change ("add" or "del") and its time in seconds (as text). Stored with Gson.
 */
public class DlosedidAction {

    private String pk;
    private String title;
    private String type;
    private String time;

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
