/*
 * Runs the setDynamicsHidden request synchronously on whatever thread executes it, then posts the
 * result with its refresh flag as an SnsRequestResult on the default EventBus.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import de.greenrobot.event.EventBus;
import app.http.WebServiceResult;

import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

public class SnsRequestTask implements Runnable {
    private String url;
    private boolean refresh;

    public SnsRequestTask(String url, boolean refresh) {
        this.url = url;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        WebServiceResult result = SnsApi.getInstance().setDynamicsHidden(url, refresh);
        EventBus.getDefault().post(new SnsRequestResult(result, refresh));
    }
}
