/*
 * Sidebar entry that carries one SNS message; the constructor fixes its menu type to
 * BoxSidebarMenuType.isContentMsg, and the final accessors set and read the message.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsMessageModel;

public class BoxSidebarSnsModel extends BoxSidebarBaseModel {
    private SnsMessageModel snsMessageModel;

    public BoxSidebarSnsModel(){
        super(BoxSidebarMenuType.isContentMsg);
    }

    public final SnsMessageModel getSnsMessageModel() {
        return this.snsMessageModel;
    }

    public final void setSnsMessageModel(SnsMessageModel snsMessageModel) {
        this.snsMessageModel = snsMessageModel;
    }
}
