/*
 * Callback that receives a loaded topic info result.
 */
package com.zalrito.SYLATO_Phone.view.post;

import com.zalrito.SYLATO_Phone.model.appresult.AppPostTopicInfoResult;

interface TopicInfoCallback {
    void onTopicInfoLoaded(AppPostTopicInfoResult appPostTopicInfoResult);
}
