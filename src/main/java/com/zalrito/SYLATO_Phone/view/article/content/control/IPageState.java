/*
 * Holds the state flags of an article page view as public fields, which other code reads and
 * writes directly: whether it finished downloading, shows the toolbar, has been destroyed, and
 * which page and image it shows. defaultPageState returns the flags to their idle values.
 */
package com.zalrito.SYLATO_Phone.view.article.content.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class IPageState extends FrameLayout {
    
    
    
    public boolean isFinishDownload=false;                          //是否完成下载,默认下载没完成
    public boolean isShowToolbar=true;                              //是否打开底部导航栏，默认都是开启的
    public boolean isDestory=true;									//页面是否已经被destory了，默认是被destory了
    public int currentPage=0;                                         //当前页面，从0开始计算
    public int currentShowImageIndex=0;								//当前图片展示器显示的图片index值
    
    public IPageState(Context context) {
        this(context,null);
    }

    public IPageState(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置成默认的状态
     */
    public void defaultPageState() {
        isDestory = true;
        isFinishDownload = false;
        isShowToolbar = true;
        // A reset sets both indices to -1, unlike the initial 0, so a reset view holds no valid
        // position, since positions count from 0.
        currentPage = -1;
        currentShowImageIndex = -1;
    }
}
