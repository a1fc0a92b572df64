/*
 * Base for video attachers. attachView stores the context, the container, the video model and the
 * internal callback, and only then calls the subclass's inflateAttachView. setPlayVideoModel can
 * swap the model later without inflating again.
 */
package com.zalrito.SYLATO_Phone.video;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * 视频贴图挂载基类
 */
public abstract class AbstractVideoAttacher implements PlayerControl<PlayVideoModel>{
    protected int mVideoPlayerStatus = 0;//实时记录视频播放状态
    //视频容器
    protected ViewGroup mAttachView;
    protected PlayVideoModel mPlayVideoModel;
    protected Context mAttachContext;//挂载视频的上下文
    protected VideoController mInnerCallbacks;//视频播放器各种状态通知回调接口，内部接口


    /**
     * 保存挂载的上下文、视图、视频数据及回调，然后填充挂载视图。
     */
    @Override
    public void attachView(@NonNull Context context, @NonNull PlayVideoView videoView, @NonNull PlayVideoModel videoModel, VideoController callbackInt) {
        this.mAttachContext = context;
        this.mAttachView = videoView;
        this.mPlayVideoModel = videoModel;
        this.mInnerCallbacks = callbackInt;
        // Inflation runs last so the subclass can rely on the context, container, model and
        // callback fields already being set when it builds its views.
        inflateAttachView();
    }

    protected abstract void inflateAttachView();

    public void setPlayVideoModel(PlayVideoModel playVideoModel) {
        this.mPlayVideoModel = playVideoModel;
    }
}
