/*
 * Requests subscription data for an article tag, sending the tag with base params to the subscribe
 * tag URL from the common SNS API info.
 */
package app.channel2;

import android.content.Context;
import android.text.TextUtils;

import app.util.CommonParams;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetArticleTagSubscribeResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.util.Map;

public class TagService extends BaseService {
    public TagService(Context context) {
        super(context);
    }

    /**
     * An empty or null str returns null without any request. i is passed to requestWithMaxAttempts
     * as the attempt limit.
     */
    public AppGetArticleTagSubscribeResult fetchTagSubscribe(String str, int i) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        Map baseParams = CommonParams.getBaseParams(this.context);
        baseParams.put("tag", str);
        return AppBasicProResult.convertFromWebResult(new AppGetArticleTagSubscribeResult(), this.requestHelper.requestWithMaxAttempts(SnsApi.getInstance().getCommonApi().getInfo().getSubscribe_tag_url(), baseParams, i));
    }
}
