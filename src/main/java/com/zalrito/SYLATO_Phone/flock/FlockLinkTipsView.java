/*
 * A dismissible banner that shows a link taken from the clipboard and offers either to paste it or
 * to open the link-posting screen. Callers fill it through three methods: setLinkContent sets the
 * text shown, setLinkData stores the extras later forwarded to PostLinkActivity, and setShowPaste
 * chooses whether the paste or the post button is offered. Every button hides the banner and posts
 * a ClipboardVisibilityEvent(false) on the default EventBus, and the paste button also posts the
 * stored link as a ClipTextHolder. Icons and colours follow the night-mode setting through
 * applySkin.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.components.CommonShadowLayout;
import com.zalrito.SYLATO_Phone.view.components.postlink.PostLinkActivity;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;

import app.links.ClipTextHolder;
import app.links.ClipboardVisibilityEvent;
import de.greenrobot.event.EventBus;
import app.executor.AppSettings;
import app.analytics.StatsManager;

public class FlockLinkTipsView extends FrameLayout {

    private ImageView backView;
    private ImageView postView;
    private TextView contentView;
    private TextView pasteView;
    /**
     * Holds the last non-empty text passed to setLinkContent and is what the paste button sends;
     * it stays null until such a call.
     */
    private String linkContent;
    /**
     * This field and rex, tipsText, hint, postUrl, topicModel and analysisUrl below are written
     * only by setLinkData and read only by openPostLink, which copies each unchanged into an
     * Intent extra.
     */
    private String clickUrl;
    private String rex;
    private String  tipsText;
    private String hint;
    private TextView titleView;
    private ImageView iconView;
    private String postUrl;
    private TopicModel topicModel;
    private String analysisUrl;
    private CommonShadowLayout bgLayout;

    /**
     * Shared by all three constructors, so every inflation path finds the children. applySkin runs
     * last because it needs those child references.
     */
    private void init(@NonNull Context context) {
        inflate(context, R.layout.flock_link_tips_layout, this);
        backView = findViewById(R.id.link_tips_back_v);
        postView = findViewById(R.id.link_tips_post_v);
        contentView = findViewById(R.id.link_tips_content_v);
        titleView = findViewById(R.id.link_dialog_title);
        iconView = findViewById(R.id.link_dialog_icon);
        bgLayout = findViewById(R.id.link_tips_bg);
        // Back only dismisses: it logs the cancel event, hides the banner and tells EventBus
        // subscribers the prompt is gone, without touching the link.
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsManager.getInstance().logEvent(getContext(),  "Clipboard_Cancel_Click", "");
                setVisibility(GONE);
                EventBus.getDefault().post(new ClipboardVisibilityEvent(false));
            }
        });
        postView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsManager.getInstance().logEvent(getContext(),  "Clipboard_Post_Click", "");
                setVisibility(GONE);
                EventBus.getDefault().post(new ClipboardVisibilityEvent(false));
                // This runs after hiding, so the banner is already gone even when openPostLink
                // returns early on empty text.
                openPostLink();
            }
        });
        pasteView = findViewById(R.id.link_tips_paste_v);
        pasteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends linkContent rather than the displayed text. The two stay equal because
                // setLinkContent updates both together, but linkContent is null if setLinkContent
                // never received non-empty text.
                EventBus.getDefault().post(new ClipTextHolder(linkContent));
                //这里发送了，就要取消剪切板
                EventBus.getDefault().post(new ClipboardVisibilityEvent(false));
                setVisibility(GONE);
            }
        });
        applySkin();
    }

    private void openPostLink() {
        // The link sent on is the text currently shown in contentView, and with no text nothing is
        // launched.
        if (null == contentView || TextUtils.isEmpty(contentView.getText())) {
            return;
        }
        Intent intent = new Intent(getContext(),PostLinkActivity.class);
        intent.putExtra("post_link_url_key", contentView.getText().toString());
        intent.putExtra("post_link_rex_key", rex);
        intent.putExtra("post_link_analysis_url_key",analysisUrl);
        // The cast picks the Parcelable overload of putExtra; a null topicModel passes the cast
        // and is stored as a null extra.
        intent.putExtra("post_link_topic_model_key",(Parcelable) topicModel);
        intent.putExtra("post_link_post_url_key",postUrl);
        intent.putExtra("post_link_tips_key",tipsText);
        intent.putExtra("post_link_hint_key",hint);
        intent.putExtra("post_link_click_url_key",clickUrl);
        getContext().startActivity(intent);
        setVisibility(GONE);
    }

    /**
     * Only stores the values and displays nothing. The post button builds its Intent from them, so
     * this must be called before that click for the extras to be filled.
     */
    public void setLinkData(TopicModel topicModel, String postUrl, String analysisUrl,String tipsText,String hint,String clickUrl,String rex) {
        this.topicModel = topicModel;
        this.postUrl = postUrl;
        this.analysisUrl = analysisUrl;
        this.tipsText = tipsText;
        this.hint = hint;
        this.clickUrl = clickUrl;
        this.rex = rex;
    }

    /**
     * Reads the night-mode flag once and picks the night or day drawable or colour for each child.
     * A child that was not found is skipped.
     */
    public void applySkin() {
        boolean isNight = AppSettings.isNightModel(getContext());
        if (null != backView) {
            backView.setImageDrawable(isNight ?
                    ContextCompat.getDrawable(getContext(), R.drawable.flock_link_back_night_icon) : ContextCompat.getDrawable(getContext(), R.drawable.flock_link_back_icon));
        }
        if (null != postView) {
            postView.setImageDrawable(isNight ?
                    ContextCompat.getDrawable(getContext(), R.drawable.flock_link_post_night_icon) : ContextCompat.getDrawable(getContext(), R.drawable.flock_link_post_icon));
        }
        if (null != contentView) {
            contentView.setTextColor(isNight ?
                    ContextCompat.getColor(getContext(), R.color.flock_night_default_text_color) : ContextCompat.getColor(getContext(), R.color.flock_item_default_author_color));
        }
        if (null != titleView) {
            titleView.setTextColor(isNight ?
                    ContextCompat.getColor(getContext(), R.color.flock_night_default_text_color) : ContextCompat.getColor(getContext(), R.color.flock_item_default_title_color));
        }
        if (null != iconView) {
            iconView.setImageDrawable(isNight ?
                    ContextCompat.getDrawable(getContext(), R.drawable.flock_link_night_icon) : ContextCompat.getDrawable(getContext(), R.drawable.flock_link_icon));
        }

        if (null != bgLayout) {
            // In day mode the background, and the paste text below, use plain white instead of a
            // colour resource.
            bgLayout.setBgColor(isNight ?
                    ContextCompat.getColor(getContext(), R.color.flock_item_divider_night_color) : Color.WHITE);
        }
        if (null != pasteView) {
            pasteView.setTextColor(isNight ?
                    ContextCompat.getColor(getContext(), R.color.flock_night_default_text_color) : Color.WHITE);
            pasteView.setBackground(isNight ?
                    ContextCompat.getDrawable(getContext(), R.drawable.flock_link_tips_paste_bg_night_shape) : ContextCompat.getDrawable(getContext(), R.drawable.flock_link_tips_paste_bg_shape));
        }
    }

    public void setLinkContent(String content){
        // Empty input is ignored and leaves both the shown text and linkContent as they were. For
        // example, a call with "" after a call with "x" keeps "x".
        if(!TextUtils.isEmpty(content) && null != contentView) {
            this.linkContent = content;
            contentView.setText(this.linkContent);
        }
    }

    public void setShowPaste(boolean showPaste){
        if(null != pasteView && null != postView) {
            // Paste and post are mutually exclusive: true shows paste and hides post, and false
            // does the reverse.
            pasteView.setVisibility(showPaste ? VISIBLE : GONE);
            postView.setVisibility(showPaste ? GONE : VISIBLE);
            // The back button's right margin comes from one of two dimensions depending on which
            // button is shown, and the existing LayoutParams object is edited in place.
            int rightMargin = showPaste ? getResources().getDimensionPixelSize(R.dimen.flock_tips_close_btn_right_margin) :
                    getResources().getDimensionPixelSize(R.dimen.flock_tips_close_btn_default_right_margin);
            MarginLayoutParams layoutParams = (MarginLayoutParams) backView.getLayoutParams();
            layoutParams.rightMargin = rightMargin;
        }
    }

    public FlockLinkTipsView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public FlockLinkTipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FlockLinkTipsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
