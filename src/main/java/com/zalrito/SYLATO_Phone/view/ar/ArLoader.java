/*
 * Loads AR content in the background and hands it back as a Bundle, with the loader id choosing
 * the job. Id 3 downloads one target's resource and returns that target. Id 5 fetches the AR
 * description from the common URL, then downloads the native library, the target XML and its data
 * file into the directory named by the result's pk. The last Bundle is cached, so a restarted
 * loader redelivers it at once and reloads only when content changed or nothing is cached yet.
 */
package com.zalrito.SYLATO_Phone.view.ar;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.model.apimodel.ARDatabaseModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ARTargetModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetARResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import app.ar.ArLoadTask;
import app.ar.ArResultLoader;
import app.util.Md5Utils;

public class ArLoader extends AsyncTaskLoader<Bundle> {
    private Bundle arguments;
    private Context context;
    /**
     * Most recent result, kept across stop and start so it can be redelivered, and cleared on
     * reset.
     */
    private Bundle lastResult;

    protected void onReleaseResources(Object obj) {
    }

    public ArLoader(Context context, Bundle bundle) {
        super(context);
        this.arguments = bundle;
        this.context = context;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Redeliver the cached result first, then start a fresh load only when content was flagged
        // as changed or no result exists yet.
        Bundle bundle = this.lastResult;
        if (bundle != null) {
            deliverResult(bundle);
        }
        if (takeContentChanged() || this.lastResult == null) {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(Bundle bundle) {
        // A result that arrives after reset is released rather than delivered.
        if (isReset() && bundle != null) {
            onReleaseResources(bundle);
        }
        Bundle bundle2 = this.lastResult;
        this.lastResult = bundle;
        if (isStarted()) {
            super.deliverResult(bundle);
        }
        // The previous result is released only when a different object replaces it.
        if (bundle2 != null && bundle2 != bundle) {
            onReleaseResources(bundle2);
        }
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        // Stopping cancels any load in flight, but the cached result stays for the next start.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        Bundle bundle = this.lastResult;
        if (bundle != null) {
            onReleaseResources(bundle);
            this.lastResult = null;
        }
    }

    @Override
    public Bundle loadInBackground() {
        Bundle bundle = new Bundle();
        // The loader id set by the caller picks the branch; any id other than 3 or 5 returns an
        // empty Bundle.
        int id = getId();
        this.arguments.getString("type_key");
        ArResultLoader arResultLoader = new ArResultLoader(this.context);
        if (id == 3) {
            // Single target: fetch its resource into the "tec" store
            ARTargetModel parcelable = this.arguments.getParcelable("type_key");
            ArLoadTask.downloadAndStore(this.context, "tec", parcelable.getResourceUrl());
            bundle.putParcelable("type_result", parcelable);
        } else if (id == 5) {
            // Full AR database: native library, target XML and its data file
            AppGetARResult loadInBackground = arResultLoader.getResult(SnsApi.getInstance().getCommonApi().getInfo().getAr_common_url());
            // Nothing is downloaded or returned unless the response is normal and carries a
            // database.
            if (AppBasicProResult.isNormal(loadInBackground)) {
                String pk = loadInBackground.getPk();
                ARDatabaseModel database = loadInBackground.getDatabase();
                if (database != null) {
                    String libVuforiaUrl = database.getLibVuforiaUrl();
                    boolean downloadVuforiaLib = ArLoadTask.downloadVuforiaLib(this.context, libVuforiaUrl);
                    // Stored apart from the result so the caller can check the library step on its
                    // own.
                    bundle.putBoolean("type_so_load", downloadVuforiaLib);
                    String xmlUrl = database.getXmlUrl();
                    ArLoadTask.downloadAndStore(this.context, pk, xmlUrl);
                    // The data file's name comes from a hash of the XML URL, which ties it to that
                    // XML in the same pk directory.
                    String str = Md5Utils.md5Half(xmlUrl) + ".dat";
                    ArLoadTask.downloadFile(this.context, pk, database.getDataUrl(), str);
                    bundle.putParcelable("type_result", loadInBackground);
                }
            }
        }
        return bundle;
    }
}
