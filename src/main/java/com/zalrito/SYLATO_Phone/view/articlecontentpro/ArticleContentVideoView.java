/*
 * A RelativeLayout that inflates the article video layout into itself when constructed from XML
 * and keeps a reference to its custom video child.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.zalrito.future.R;

public class ArticleContentVideoView extends RelativeLayout {
    private View videoView;

    public ArticleContentVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    private void initView() {
        RelativeLayout.inflate(getContext(), R.layout.article_content_video_view_layout, this);
        videoView = findViewById(R.id.custom_video_v);
    }
}
