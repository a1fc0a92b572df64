/*
 * Finishes a mini-program article share once the program thumbnail bytes arrive: it takes the
 * text, app id and path from the program result and builds the article link from the owner's
 * article pk. It passes these, with the bytes, which may be null, to
 * ShareHelper.shareWechatProgram, then dismisses the owner's dialog if there is one.
 */
package com.zalrito.SYLATO_Phone.view.share;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.launcher.ObservableLoader;
import com.zalrito.SYLATO_Phone.modules.share.model.ShareWechatProgramResult;

/*package-private*/class MiniProgramCallback implements ObservableLoader.LoadCallback<byte[]> {

    final ShareInfoCallback owner;
    final ShareWechatProgramResult wechatProgramResult;

    @Override
    public void onLoaded(@Nullable byte[] result) {
        String title = wechatProgramResult.getDesc();
        String desc = wechatProgramResult.getDesc();
        String url = ShareHelper.buildArticleShareUrl(owner.context, owner.model.getPk());
        String id = wechatProgramResult.getMpAppId();
        String path = wechatProgramResult.getMpAppPath();
        ShareHelper.shareWechatProgram(owner.context, title, desc, url, id, path, result);
        if(owner.callback != null){
            owner.callback.dismissDialog();
        }
    }

    MiniProgramCallback(ShareInfoCallback shareInfoCallback, ShareWechatProgramResult shareWechatProgramResult){
        owner = shareInfoCallback;
        wechatProgramResult = shareWechatProgramResult;
    }
}
