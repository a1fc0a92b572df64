/*
 * Styles a span of text as a colored link with no underline. On tap it opens one of two fixed web
 * pages in the in-app browser: the span's type picks the address in onClick, and openUrl opens it
 * only while the weakly held context is still an Activity.
 */
package agreement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;

import java.lang.ref.WeakReference;

public class LinkClickableSpan extends ClickableSpan {
    private int type;
    private int linkColor;
    /**
     * Held weakly so the span does not keep the context alive; once the context is collected, taps
     * do nothing.
     */
    private WeakReference<Context> contextRef;

    public LinkClickableSpan(int type, int linkColor, Context context) {
        this.type = type;
        this.linkColor = linkColor;
        contextRef = new WeakReference<>(context);
    }

    /**
     * 打开链接
     */
    private void openUrl(String linkUrl) {
        Context context = contextRef.get();
        if (context instanceof Activity) {
            Intent intent = new Intent(context, WebBrowserBaseActivity.class);
            intent.putExtra("url", linkUrl);
            context.startActivity(intent);
            ActivityTransitions.applyPushLeftIn(context);
        }
    }
    @Override
    public void onClick(@NonNull View widget) {
        String url;
        // Types 1 and 2 select fixed pages; any other value passes an empty address on to openUrl.
        switch (type) {
            case 1:
                url = "https://web.example/user_agreement.html?_brand=partner";
                break;
            case 2:
                url = "http://api.example/app/personal_info_protect.html?from=singlemessage&isappinstalled=0";
                break;
            default:
                url = "";
                break;
        }
        openUrl(url);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint paint) {
        super.updateDrawState(paint);
        // Set after the superclass call so the given color and the missing underline replace the
        // default link look.
        paint.setColor(linkColor);
        paint.setUnderlineText(false);
    }
}
