/*
 * Callback a feature list uses to report a tap on a child item or on a link inside one, each time
 * passing the view that was tapped.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.view.View;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

/**
 * process child item click
 */
public interface FeatureItemListener {

    void onItemClicked(View view, RecommendItemModel item);

    void onUrlClicked(View view, String url);
}
