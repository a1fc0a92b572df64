/*
 * Applies one color to a view's background and to the host activity's status bar. The status bar
 * changes only when the context is a FeatureProActivity or an ArticleListFragmentActivity. Other
 * contexts get only the view color, and a null view gets only the status bar color.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.view.View;

import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;

public class ViewColorHelper {

    public static void applyStatusBarColor(View layview, final Context context, int colorInt){
        if (layview != null) {
            layview.setBackgroundColor(colorInt);
        }
        if (context instanceof FeatureProActivity)
            ((FeatureProActivity) context).setCustomStatusBarColor(colorInt);
        else if (context instanceof ArticleListFragmentActivity){
            ((ArticleListFragmentActivity) context).setCustomStatusBarColor(colorInt);
        }
    }
}
