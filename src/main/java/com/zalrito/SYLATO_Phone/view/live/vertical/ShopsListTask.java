/*
 * Wraps VerticalLiveData.fetchShops for a URL fixed at construction and runs it through a private
 * CancelableTaskExecutor under a constant task id; cancel clears that executor. The result passed
 * on may be null whenever fetchShops returns null.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.LiveShopsResult;
import com.zalrito.SYLATO_Phone.view.article.tools.task.CancelableTaskExecutor;

import java.util.concurrent.Callable;

final class ShopsListTask implements Callable<LiveShopsResult> {

    private CancelableTaskExecutor<LiveShopsResult> taskExecutor = new CancelableTaskExecutor<>();
    private final String shopsUrl;

    ShopsListTask(@NonNull String shopsUrl){
        this.shopsUrl = shopsUrl;
    }

    @Override
    public LiveShopsResult call() throws Exception {
        return VerticalLiveData.fetchShops(shopsUrl);
    }

    final void cancel() {
        taskExecutor.clear();
    }

    final void start(CancelableTaskExecutor.Callback<LiveShopsResult> taskCallback) {
        taskExecutor.execute("*.view.live.vertical-get-shops-list",this,taskCallback);
    }
}
