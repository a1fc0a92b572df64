/*
 * Loads the personal-center tab list by combining a ConfigLoader cache with a network request sent
 * through the inherited requestHelper. observeTabs wraps emitTabs in an Observable, so nothing
 * happens until subscription. A subscriber then receives the cached result, if any, followed by a
 * fresh fetch unless only the cache is wanted. fetchTabs sends the request, converts the reply and
 * stores it in the cache only when it is judged normal. isCacheExpired lets callers decide whether
 * the network is needed.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.PersonalTabsResult;

import java.util.HashMap;

import app.config.ConfigLoader;
import app.http.WebServiceResult;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import app.channel2.BaseService;
import app.util.CommonParams;
import app.util.PushSimulator;

public class PersonalTabsLoader extends BaseService {

    private final ConfigLoader cache;

    public PersonalTabsLoader(Context context) {
        super(context);
        this.cache = ConfigLoader.getInstance(context);
    }

    // Emits the cached tabs first, then the network result unless only the cache is wanted
    private void emitTabs(boolean forceCache, ObservableEmitter<PersonalTabsResult> emitter) throws Exception {
        PersonalTabsResult result = cache.getCachedTabs();
        if (result != null) {
            emitter.onNext(result);
        }

        if (!forceCache) {
            String url = "http://app-api.example/mytab_toolbtn.php";
            // fetchTabs never returns null, so this step always emits, even an empty result when
            // no reply came back.
            result = fetchTabs(url);
            emitter.onNext(result);
        }
        emitter.onComplete();
    }

    public PersonalTabsResult fetchTabs(@NonNull String url) {
        PersonalTabsResult result = new PersonalTabsResult();
        if (TextUtils.isEmpty(url)) {
            return result;
        }

        url = PushSimulator.toHttpsUrl(url);
        HashMap<String, String> params = CommonParams.getBaseParams(this.context);
        WebServiceResult webServiceResult = requestHelper.requestWithParams(url, params);
        // A null reply leaves the empty PersonalTabsResult, which is returned but not cached.
        if (webServiceResult != null) {
            result = AppBasicProResult.convertFromWebResult(result, webServiceResult);
            if (AppBasicProResult.isNormal(result)) {
                cache.saveTabs(result);
            }
        }
        return result;
    }

    public Observable<PersonalTabsResult> observeTabs(boolean forceCache) {
        // Any exception thrown inside emitTabs reaches the subscriber as an error, not as a crash
        // at this call.
        return Observable.create(emitter -> emitTabs(forceCache, emitter));
    }

    public boolean isCacheExpired() {
        // The cache counts as expired once the current time reaches the stored expiry. For
        // example, an expiry of 1000 and a current time of 1000 count as expired.
        return System.currentTimeMillis() >= cache.getExpireTime();
    }

}
