/*
 * Watches the clipboard for article links and shows a tips bar for them. The constructor adds a
 * hidden FlockLinkTipsView to the bottom of the given container. checkClipboardLink reads the
 * first clip item, skips text equal to the last stored post link, and matches it against a custom
 * or built-in URL pattern. On a match it stores the link and shows the tips, which hide themselves
 * after 5 seconds. Every show and hide posts a ClipboardVisibilityEvent on the default EventBus.
 * bindTopic supplies the link data and the optional pattern, and dismiss tears the views down.
 */
package app.links;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.greenrobot.event.EventBus;
import app.flock.FlockReadPrefs;
import app.flock.FlockUtils;
import app.util.SystemServices;

import com.zalrito.SYLATO_Phone.flock.FlockLinkTipsView;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;

import java.util.regex.Pattern;

public class ClipboardLinkTipsController {

    private ViewGroup container;
    private FlockLinkTipsView tipsView;
    @NonNull
    private Context context;
    /**
     * Shared by showTips, hideTipsView and dismiss so that a pending auto-hide can be cancelled
     * before it runs.
     */
    private Runnable hideRunnable;
    private boolean showPaste;
    /**
     * Set by bindTopic; when null or empty, the built-in pattern is used instead.
     */
    private String customPattern;

    public ClipboardLinkTipsController(@NonNull ViewGroup container, @NonNull Context context, boolean showPaste) {
        this.container = container;
        this.context = context;
        this.showPaste = showPaste;
        setupTipsView();
    }

    /**
     * Returns an empty string, never null, when there is no clipboard service, no primary clip or
     * no items. Only the first item is read, and coerceToText turns non-text items into text.
     */
    private String readClipboardText() {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String returnText = "";
        if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
            ClipData clip = SystemServices.getPrimaryClip(clipboardManager);
            if (clip == null) {
                return returnText;
            }
            if (clip.getItemCount() > 0 && clip.getItemAt(0) != null) {

                returnText = clip.getItemAt(0).coerceToText(context).toString();

            }
        }
        return returnText;
    }

    /**
     * A null container leaves tipsView and hideRunnable null, so every later show and hide call
     * does nothing.
     */
    private void setupTipsView() {
        if (null == container) {
            return;
        }
        // The bottomToBottom constraint pins the full-width tips view to the container's bottom
        // edge, which assumes the container is a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        this.tipsView = new FlockLinkTipsView(context);
        tipsView.setVisibility(View.GONE);
        container.addView(tipsView, layoutParams);
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                if (tipsView != null) {
                    tipsView.setVisibility(View.GONE);
                    EventBus.getDefault().post(new ClipboardVisibilityEvent(false));
                }
            }
        };
    }

    /**
     * Removing the pending hide before posting a new one restarts the 5-second timer on repeated
     * shows instead of stacking hides. A hide that falls due fires the same visibility event with
     * false.
     */
    private void showTips(String text) {

        if (tipsView == null) {
            return;
        }
        tipsView.setShowPaste(showPaste);
        tipsView.setLinkContent(text);
        tipsView.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new ClipboardVisibilityEvent(true));
        tipsView.removeCallbacks(hideRunnable);
        tipsView.postDelayed(hideRunnable, 5000);
    }

    /**
     * The context must be an Activity, because of the cast in the binding check.
     */
    public void checkClipboardLink() {

        if (!FlockUtils.isAccountBound((Activity) context)) {
            return;
        }
        String text = readClipboardText();
        String prefLinkValue = FlockReadPrefs.create(context).getPostLink();

        // Comparing with the stored post link makes each link show the tips only once. The same
        // text copied again stays silent until a different link is stored.
        if (!TextUtils.isEmpty(text) && !text.equals(prefLinkValue)) {
            String pattern = "(https|http)://mp\\.weixin\\.qq\\.com(:\\d+)?(/[a-zA-Z0-9\\\\.\\-~!@#$%^&*+?:_/=<>]*)?";
            // Pattern.matches needs the whole clipboard text to match, so a link surrounded by
            // other words does not match.
            boolean match = Pattern.matches(TextUtils.isEmpty(customPattern) ? pattern : customPattern, text);
            if (match) {
                // The link is stored before the tips are shown, so the next check skips it even if
                // the tips are dismissed.
                FlockReadPrefs.create(context).setPostLink(text);
                showTips(text);

                new StringBuilder().append("checkFromClip() : text = ").append(text);
            }
        }

    }

    /**
     * Cancels the auto-hide and removes every child of the container, not only the tips view.
     */
    public void dismiss() {
        if (tipsView != null) {
            tipsView.removeCallbacks(hideRunnable);
            tipsView.removeAllViews();
        }
        hideRunnable = null;
        if (container != null) {
            container.removeAllViews();
        }
    }

    /**
     * The pattern is stored even when there is no tips view, so checkClipboardLink still uses it.
     */
    public void bindTopic(TopicModel topic, String defaultPlaceholder, String hostUrl, String ensureKey, String tipsUrl, String buttonText, String customPattern) {

        if (tipsView != null) {
            tipsView.setLinkData(topic, defaultPlaceholder, hostUrl, ensureKey, tipsUrl, buttonText, customPattern);
        }
        this.customPattern = customPattern;
    }

    /**
     * Hides the tips at once, cancels any pending auto-hide and re-applies the skin before hiding.
     */
    public void hideTipsView() {
        if (tipsView != null) {
            tipsView.applySkin();
            tipsView.removeCallbacks(hideRunnable);
            tipsView.setVisibility(View.GONE);
            EventBus.getDefault().post(new ClipboardVisibilityEvent(false));
        }
    }
}
