/*
 * Reads and updates the user's favorite tags through URLs taken from the common SNS API info. The
 * list fetch sends act chk with session params. The submit sends added and deleted tags, joined by
 * FavoriteTagManager, with login params.
 */
package app.channel2;

import android.content.Context;

import app.http.WebServiceResult;
import app.util.CommonParams;

import com.zalrito.SYLATO_Phone.model.appresult.FavoriteListResult;
import com.zalrito.SYLATO_Phone.model.appresult.FavoriteSumbitResult;
import com.zalrito.SYLATO_Phone.view.recommend.favorite.FavoriteTagManager;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.util.HashMap;
import java.util.List;

public class FavoriteService extends BaseService {
    public FavoriteService(Context context) {
        super(context);
    }

    public FavoriteListResult fetchFavoriteList() {
        FavoriteListResult favoriteListResult = new FavoriteListResult();
        String user_tag_url = SnsApi.getInstance().getCommonApi().getInfo().getUser_tag_url();
        HashMap<String, String> params = CommonParams.getSessionParams(this.context);
        params.put("act", "chk");
        WebServiceResult dataFromWeb = this.requestHelper.requestWithFlag(user_tag_url, params, true);
        // A null response leaves the status unfilled, and the body is parsed only when the status
        // is normal.
        if (dataFromWeb != null) {
            favoriteListResult.fillWithWebServiceResult(dataFromWeb);
        }
        if (favoriteListResult.isNormal()) {
            favoriteListResult.fillWithJSONObject(dataFromWeb.getDataJson());
        }
        return favoriteListResult;
    }

    public FavoriteSumbitResult submitFavorites(List<String> deletedList, List<String> addedList) {
        FavoriteSumbitResult favoriteSumbitResult = new FavoriteSumbitResult();
        String user_tag_multi_url = SnsApi.getInstance().getCommonApi().getInfo().getUser_tag_multi_url();
        HashMap<String, String> params = CommonParams.getLoginParams(this.context);
        // A null or empty list sends no add or del key, so with both lists empty only the login
        // params go out.
        if (!(addedList == null || addedList.size() <= 0)) {
            params.put("add", FavoriteTagManager.joinTags(addedList));
        }
        if (!(deletedList == null || deletedList.size() <= 0)) {
            params.put("del", FavoriteTagManager.joinTags(deletedList));
        }
        WebServiceResult dataFromWeb = this.requestHelper.requestWithRetry(user_tag_multi_url, params, true);
        if (dataFromWeb != null) {
            favoriteSumbitResult.fillWithWebServiceResult(dataFromWeb);
        }
        // As in fetchFavoriteList, the body is parsed only after a normal status, so a failed
        // submit carries status alone.
        if (favoriteSumbitResult.isNormal()) {
            favoriteSumbitResult.fillWithJSONObject(dataFromWeb.getDataJson());
        }
        // Both lists are set on every path, failure included, so the result always carries the
        // change that was asked for.
        favoriteSumbitResult.setAddTags(addedList);
        favoriteSumbitResult.setDelTags(deletedList);
        return favoriteSumbitResult;
    }

}
