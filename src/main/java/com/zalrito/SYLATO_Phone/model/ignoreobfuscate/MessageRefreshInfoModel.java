/*
 * Holds a refresh tag number and an API URL string.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

public class MessageRefreshInfoModel {
    /**
     * Starts at -1, so a model that was never given a tag reports -1.
     */
    private int refreshTag = -1;
    private String validApiUrl;

    public final int getRefreshTag() {
        return this.refreshTag;
    }

    public final String getValidApiUrl() {
        return this.validApiUrl;
    }

    public final void setRefreshTag(int refreshTag) {
        this.refreshTag = refreshTag;
    }

    public final void setValidApiUrl(String validApiUrl) {
        this.validApiUrl = validApiUrl;
    }
}
