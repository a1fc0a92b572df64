/*
 * Opens web pages in the search browser screen instead of the inherited default target. Before
 * starting the screen, it normalises the URL's scheme and copies the loading, title and toolbar
 * settings from an optional show-info model into intent extras. The given context must be an
 * Activity for the closing transition.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.WebShowInfoModelModel;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.webview.SearchWebBrowserActivity;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;

public class SearchWebOpener extends ThirdAppOpenHandler {
    public SearchWebOpener(Context context) {
        super(context);
    }

    @Override
    public void openWebPageDefault(String str, String str2, WebShowInfoModelModel webShowInfoModelModel, String str3) {
        // A null or empty URL opens nothing.
        if (!TextUtils.isEmpty(str)) {
            Intent intent = new Intent(this.context, SearchWebBrowserActivity.class);
            if (str.startsWith("http")) {
                intent.putExtra("url", str);
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("http://");
                sb.append(str);
                intent.putExtra("url", sb.toString());
            }
            intent.putExtra(WebBrowserBaseActivity.LOADING_MESSAGE_KEY, str2);
            if (webShowInfoModelModel != null) {
                // When a show-info model is given, its loading title replaces the loading message
                // from str2 under the same key, even if that title is null.
                intent.putExtra(WebBrowserBaseActivity.LOADING_MESSAGE_KEY, webShowInfoModelModel.getLoading_title());
                String title = webShowInfoModelModel.getTitle();
                intent.putExtra(WebBrowserBaseActivity.TITLE_KEY, title);
                intent.putExtra(WebBrowserBaseActivity.BAR_POSITION_KEY, webShowInfoModelModel.getToolbar_position());
                intent.putExtra(WebBrowserBaseActivity.LOADING_TEXT_KEY, webShowInfoModelModel.getLoading_text());
                // Only "Y" hides the more button. Otherwise the extra is not set and the screen's
                // own default applies.
                if ("Y".equals(webShowInfoModelModel.getDisable_more_btn())) {
                    intent.putExtra("isMoreSetting", false);
                }
            }
            // Only the string "1" turns on the special animation.
            if ("1".equals(str3)) {
                intent.putExtra("isSpecialAnim", true);
            }
            intent.putExtra("def", false);
            this.context.startActivity(intent);
            // Casts this.context to Activity for the transition.
            ActivityTransitions.pushLeftIn((Activity) this.context);
        }
    }
}
