/*
 * Callback for taps on a photo page's image cells, passing the tapped view, its article and that
 * view's id.
 */
package com.zalrito.SYLATO_Phone.view.photo.list;

import android.view.View;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;

public interface PhotoItemClickListener {
    void onItemClick(View view, ArticleModel articleModel, int id);
}
