/*
 * Fetches emoji packs from the URL in the common SNS API info using base params, and stamps the
 * result with the fetch time.
 */
package app.channel2;

import android.content.Context;

import androidx.annotation.NonNull;

import app.util.CommonParams;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppEmoticonResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.util.HashMap;

public class EmoticonService extends BaseService {
    public EmoticonService(Context context) {
        super(context);
    }

    @NonNull
    public final AppEmoticonResult fetchEmoticons() {
        AppEmoticonResult objectFromWebResult = new AppEmoticonResult();
        String url = SnsApi.getInstance().getCommonApi().getInfo().getEmoji_packs_url();
        HashMap params = CommonParams.getBaseParams(this.context);
        // The converted result replaces the local one, and the time stamp is set whatever state
        // the result ends in.
        objectFromWebResult = AppBasicProResult
                .convertFromWebResult(objectFromWebResult, this.requestHelper
                        .requestWithParams(url, params));
        objectFromWebResult.setObjectLastTime(System.currentTimeMillis());
        return objectFromWebResult;
    }

}
