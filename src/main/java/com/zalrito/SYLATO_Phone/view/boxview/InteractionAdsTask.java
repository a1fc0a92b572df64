/*
 * Loads shake and ad interaction data in the background and hands it to a Callback on the main
 * thread. The remote result's shake list is merged with the locally stored one through
 * excludeDuplicateAds. Each slide ad whose time window covers the current moment has its loading
 * package downloaded before the result is returned.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.apimodel.SlideAdModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetInteractionResult;
import com.zalrito.SYLATO_Phone.view.articlelistpro.AdZipDownloadTask;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.util.List;

import app.channel2.InteractionDataSource;

/**
 * 拉取摇一摇及广告数据
 */
public class InteractionAdsTask extends BaseAsyncTask<Void, Void, AppGetInteractionResult> {
    private Context context;
    private Callback listener;

    public InteractionAdsTask (Context context, Callback callback) {
        this.context = context;
        this.listener = callback;
    }
    /** 拉取摇一摇及广告数据，并合并本地摇一摇列表 */
    @Override
    protected AppGetInteractionResult doInBackground(Void... params) {
        InteractionDataSource dataSource = new InteractionDataSource(context);
        AppGetInteractionResult result = dataSource.getInteraction(false);
        List slideList = dataSource.getLocalShakeList();
        result.setShake_list(InteractionDataSource.excludeDuplicateAds(result.getShake_list(), slideList));
        showActiveSlideAds(result.getSlideAdList());
        return result;
    }

    @Override
    protected void onPostExecute(AppGetInteractionResult result) {
        super.onPostExecute(result);
        // A null callback drops the result silently.
        if (listener != null) {
            listener.onInteractionLoaded(result);
        }
    }
    /** 下载当前生效的广告资源包 */
    private void showActiveSlideAds(List<SlideAdModel> slideAdList) {
        if (slideAdList == null || slideAdList.isEmpty()) {
            return;
        }

        for (SlideAdModel model : slideAdList) {
            String loadingPackageUrl = model.getLoadingPackageUrl();
            long startTimeMs = model.getStartTimeMs();
            long endTimeMs = model.getEndTimeMs();
            long nowTime = System.currentTimeMillis();

            // Both ends are exclusive: an ad with start 1000 and end 2000 downloads at 1500 but
            // not at exactly 1000 or 2000.
            if (nowTime > startTimeMs && nowTime < endTimeMs ) {
                // The ad's direction picks the left or right loading zip type.
                AdZipDownloadTask.ZipType zipType = model.isDirectionLeft()
                        ? AdZipDownloadTask.ZipType.isLeftMinusLoading
                        : AdZipDownloadTask.ZipType.isRightMinusLoading;
                AdZipDownloadTask.startDownload (loadingPackageUrl, context, zipType, null, model );
            }
        }
    }

    public interface Callback {
        void onInteractionLoaded(AppGetInteractionResult result);
    }
}
