package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import app.life.LifeOrderDataSource;

import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

public class MineLifeLoader extends AsyncTaskLoader<Object> {
    private Context context;
    private Object cachedResult;
    private LifeOrderDataSource apiRequester;
    private Bundle args;

    enum LoadType {
        isNone(0),
        isInitLoader(1),
        isNextLoader(2),
        isRefreshLoader(3),
        isRefreshOrder(4);
        public int code;

        LoadType(int code) {
            this.code = code;
        }

        public static LoadType fromCode(int code) {
            LoadType[] values = values();
            for (int i = 0; i < values.length; i++) {
                if (values()[i].code == code) {
                    return values()[i];
                }
            }
            return isNone;
        }
    }

    public MineLifeLoader(Context context, Bundle args) {
        super(context);
        this.context = context;
        this.args = args;
        this.apiRequester = new LifeOrderDataSource(context);
    }

    @Override
    public void deliverResult(Object data) {
        if (isReset()) {
            // An async query came in while the loader is stopped.  We
            // don't need the result.
            if (data != null) {
                this.onReleaseResources(data);
            }
            return;
        }
        Object oldData = this.cachedResult;
        this.cachedResult = data;

        if (this.isStarted()) {
            // If the Loader is currently started, we can immediately
            // deliver its results.
            super.deliverResult(data);
        }

        if (oldData != null && oldData != data) {
            this.onReleaseResources(oldData);
        }
    }

    /**
     * This is where the bulk of our work is done.  This function is
     * called in a background thread and should generate a new set of
     * data to be published by the loader.
     */
    @Override
    public Object loadInBackground() {
        LoadType loadType = LoadType.fromCode(getId());
        AppCommonApiModel commonApiModel = SnsApi.getInstance().getCommonApi().getInfo();
        AppBasicProResult basicProResult = null;
        switch (loadType) {
            case isInitLoader: {
                final String orderListUrl = commonApiModel.getWl_order_list_url();
                basicProResult = apiRequester.loadOrderResult(orderListUrl);
                break;
            }
            case isNextLoader: {
                String nextUrl = args.getString("next_url_key");
                basicProResult = apiRequester.getOrderResult(nextUrl);
                break;
            }
            case isRefreshLoader: {
                final String orderListUrl = commonApiModel.getWl_order_list_url();
                basicProResult = apiRequester.fetchOrderFromServer(orderListUrl);
                break;
            }
            case isRefreshOrder: {
                final String orderDetailUrl = commonApiModel.getWl_order_detail_url();
                String orderId = args.getString("order_id");
                basicProResult = apiRequester.fetchOrderDetail(orderDetailUrl, orderId);
                break;
            }
            default:
                break;
        }

        return basicProResult;
    }

    /**
     * Handles a request to cancel a load.
     */
    @Override
    public void onCanceled(Object data) {
        super.onCanceled(data);
        this.onReleaseResources(data);
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        this.onStopLoading();

        // At this point we can release the resources associated with the
        // cached result if needed.
        if (this.cachedResult != null) {
            this.onReleaseResources(this.cachedResult);
            this.cachedResult = null;
        }
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        if (this.cachedResult != null) {
            this.deliverResult(this.cachedResult);
        }
        if (takeContentChanged() || this.cachedResult == null) {
            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
            this.forceLoad();
        }
    }


    /**
     * Handles a request to stop the Loader.
     */
    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        this.cancelLoad();
    }

    protected void onReleaseResources(Object data) {
    }


}
