/*
 * Async task typed to produce an AppGetArticleDSPResult. Its background step throws
 * AbstractMethodError unless a subclass overrides it.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetArticleDSPResult;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

public class ArticleDspTask extends BaseAsyncTask<Void, Void, AppGetArticleDSPResult> {

    @Override
    protected AppGetArticleDSPResult doInBackground(Void... params) {
        throw new AbstractMethodError();
    }
}
