/*
 * Fetches theme data from the server: a theme zip result from a URL given by the caller, and a
 * skin detail result for a skin id. Each is converted from the web response into a fresh result
 * object.
 */
package app.channel2;

import android.content.Context;
import android.text.TextUtils;

import app.util.CommonParams;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetThemeZipResult;
import com.zalrito.SYLATO_Phone.view.skincenter.model.SkinDetailResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.util.HashMap;

public class ThemeLoader extends BaseService {
    public ThemeLoader(Context context) {
        super(context);
    }

    /**
     * The argument is the full request URL; only the base parameters are added.
     */
    public AppGetThemeZipResult fetchThemeZip(String str) {
        return AppBasicProResult.convertFromWebResult(new AppGetThemeZipResult(), ArticleRequest.get(str, CommonParams.getBaseParams(this.context)));
    }

    public SkinDetailResult fetchSkinDetail(String str) {
        SkinDetailResult skinDetailResult = new SkinDetailResult();
        // An empty skin id returns the empty result without a request. Otherwise the id is sent as
        // skin_id to the skin detail URL from the common API info.
        if (TextUtils.isEmpty(str)) {
            return skinDetailResult;
        }
        String skin_detail_url = SnsApi.getInstance().getCommonApi().getInfo().getSkin_detail_url();
        HashMap<String, String> baseParams = CommonParams.getBaseParams(this.context);
        baseParams.put("skin_id", str);
        return AppBasicProResult.convertFromWebResult(skinDetailResult, ArticleRequest.get(skin_detail_url, baseParams));
    }
}
