/*
 * Singleton that starts background loads of cover resources through one lazily created
 * CancelableTaskExecutor, using half an MD5 of each URL as the task id. preloadSecondVideo queues
 * a type 3 load with its flag set to true, and preloadResource queues the given type with the flag
 * false. Both skip empty URLs, and their callbacks only log.
 */
package com.zalrito.SYLATO_Phone.view.cover.resources;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.view.article.tools.task.CancelableTaskExecutor;

import app.cover.resource.ResourceLoadTask;
import app.util.Md5Utils;

public final class CoverResourcePreloader {
    private CancelableTaskExecutor<Bundle> taskExecutor;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final CoverResourcePreloader instance = new CoverResourcePreloader();
    }

    public static CoverResourcePreloader getInstance() {
        return InstanceHolder.instance;
    }

    @MainThread
    void preloadSecondVideo(@Nullable String secondVideoUrl) {
        if (TextUtils.isEmpty(secondVideoUrl)) {
            return;
        }

        // The executor is shared by both methods and created on the first request with a non-empty
        // URL.
        if (taskExecutor == null) {
            this.taskExecutor = new CancelableTaskExecutor<>();
        }

        // The id comes from the URL, so repeated requests for the same URL reach the executor
        // under the same id.
        String taskId = Md5Utils.md5Half(secondVideoUrl);
        taskExecutor.execute(taskId, new ResourceLoadTask(3, secondVideoUrl, true), new CancelableTaskExecutor.Callback<Bundle>() {
            @Override
            public void onComplete(@Nullable Bundle result) {
                CoverResourceManager.log("preloadSecondVideo onComplete");
            }

            @Override
            public void onCancel(@NonNull String tag) {
                CoverResourceManager.log("preloadSecondVideo onCancel");
            }

            @Override
            public void onError(@NonNull String e) {
                CoverResourceManager.log("preloadSecondVideo onError");
            }
        });

    }

    void preloadResource(int resType, @Nullable final String resourcesUrl) {
        if (TextUtils.isEmpty(resourcesUrl)) {
            return;
        }

        if (taskExecutor == null) {
            this.taskExecutor = new CancelableTaskExecutor<>();
        }

        final String taskFlag = Md5Utils.md5Half(resourcesUrl);
        taskExecutor.execute(taskFlag, new ResourceLoadTask(resType, resourcesUrl, false), new CancelableTaskExecutor.Callback<Bundle>() {

            @Override
            public void onComplete(@Nullable Bundle result) {
                CoverResourceManager.log("preload executeTask onComplete");
                CoverResourceManager.log("preload executeTask resourcesUrl: " + resourcesUrl);
            }

            @Override
            public void onCancel(@NonNull String tag) {
                CoverResourceManager.log("preload executeTask onCancel");
            }

            @Override
            public void onError(@NonNull String tag) {
                CoverResourceManager.log("preload executeTask onError");
            }
        });

    }

    /**
     * Private, so the holder is the only place an instance is created.
     */
    private CoverResourcePreloader() {
    }
}
