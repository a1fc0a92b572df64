/*
 * Header view that shows a topic's logo, title, subtitle and description, with a switch for that
 * topic's push toggle. Both constructors call initViews, which inflates the layout into this view
 * and caches its children. bindModel then fills them from a FeatureInfoModel and wires the switch,
 * and refreshSkin recolors them for night or day mode. A switch change saves the local toggle,
 * sends the caller's stat params, and uploads the stored push states on a pool thread with this
 * topic's push type updated.
 */
package com.zalrito.SYLATO_Phone.view.featurechannel;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.FeatureInfoModel;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.components.switchbutton.SwitchButton;
import com.zalrito.SYLATO_Phone.view.life.LifeListItemView;
import com.zalrito.SYLATO_Phone.view.setting.PushSwitchPresenter;

import java.util.Map;

import app.executor.AppSettings;
import app.executor.ThreadPoolManager;
import imageutil.ImageLoaderHelper;
import push.timedad.DynamicPushToggles;
import app.stat.StatisticsScheduler;
import app.ui.theme.SwitchButtonStyler;
import app.push.util.PushOptionUploader;

/**
 * <p> 专题详情头View类
 */
public class FeatureChannelInfoView extends FrameLayout {
    private RoundedImageView logoView;
    private TextView nameText;
    private TextView introText;
    private TextView readerNumText;
    private SwitchButton pushSwitch;
    private TextView pushText;
    private View dividerView;

    /**
     * Applies the title color for the current mode. refreshSkin uses it for the name, intro and
     * push label.
     */
    private void applyTextColor(TextView textView) {
        if (textView == null) return;

        if (AppSettings.isNightModel(this.getContext())) {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.sylato_title_color_night));
        } else {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.sylato_title_color));
        }
    }

    private void loadLogo(String logoUrl, ImageView imageView) {

        // Uses the display options that LifeListItemView builds with createDisplayOptions(true).
        ImageLoaderHelper.displayImageWithContext(logoUrl,
                imageView, LifeListItemView.createDisplayOptions(true).build(), this.getContext());
    }

    /**
     * The model must be non-null. Calling this again replaces the switch listener with one bound
     * to the new model and params.
     */
    public void bindModel(final @NonNull FeatureInfoModel model, final Map<String, String> params) {
        if (this.nameText != null) {
            this.nameText.setText(model.getTitle());
        }
        if (this.readerNumText != null) {
            this.readerNumText.setText(model.getRead());
        }
        if (this.readerNumText != null) {
            this.readerNumText.setText(model.getSub_title());
        }
        if (this.introText != null) {
            this.introText.setText(model.getDescription());
        }
        if (pushSwitch != null) {
            boolean isTopicEnable = DynamicPushToggles.getInstance(this.getContext()).isEnabled(model.getPushTopic());
            // setChecked runs before this call attaches its listener, so the stored state is not
            // reported by that listener as a user change.
            pushSwitch.setChecked(isTopicEnable);
            pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    // The local toggle is saved first, then the stat params given by the fragment
                    // are sent.
                    DynamicPushToggles.getInstance(FeatureChannelInfoView.this.getContext()).setEnabled(model.getPushTopic(), isChecked);

                    //点击统计
                    StatisticsScheduler.getInstance(getContext()).sendEventStat(params);

                    //在后台线程中提交push设置
                    Context context = button.getContext();


                    // Starts from the stored push states. When the model has a push type, it is
                    // set to "0" if the switch is on and "1" if it is off, so turning on a topic
                    // whose push type is T stores T as "0". With an empty push type the map is
                    // uploaded unchanged.
                    Map<String, String> pushStates = PushSwitchPresenter.loadPushStates(context);
                    if (!TextUtils.isEmpty(model.getPush_type())) {//每个专题的push type
                        pushStates.put(model.getPush_type(), isChecked ? "0" : "1");
                    }
                    // The upload runs on a pool thread, off the UI thread that delivered the
                    // change.
                    ThreadPoolManager.getInstance().execute(new PushOptionUploader(context, pushStates));
                }
            });
        }
        this.loadLogo(model.getLogo(), this.logoView);
    }

    public FeatureChannelInfoView(@NonNull Context context) {
        super(context);
        this.initViews();
    }

    public FeatureChannelInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this view as root attaches the layout to it and returns this view, so the
        // lookups below search this view's own children.
        View rootV = inflater.inflate(R.layout.feature_channel_info_layout,
                this);
        this.logoView = rootV.findViewById(R.id.feature_channel_logo);
        this.logoView.setHeightWidthScale(0.6666667f);
        this.nameText = rootV.findViewById(R.id.feature_channel_name);
        this.introText = rootV.findViewById(R.id.feature_channel_intro);
        this.readerNumText = rootV.findViewById(R.id.feature_channel_reader_num);
        this.pushSwitch = rootV.findViewById(R.id.feature_channel_push_switch_button);
        this.pushText = rootV.findViewById(R.id.feature_channel_info_push_text);
        this.dividerView = rootV.findViewById(R.id.feature_channel_info_divider);
    }

    public void refreshSkin() {
        // Night or day is read on each call, so calling it again after a theme switch recolors in
        // place. The fragment calls it after binding and from switchAppSkin.
        if (AppSettings.isNightModel(this.getContext())) {//夜间切换
            if (this.dividerView != null) {
                this.dividerView.setBackgroundResource(R.color.divider_color_night);
            }
            if (this.readerNumText != null) {
                this.readerNumText.setTextColor(ContextCompat.getColor(getContext(), R.color.sylato_subtitle_color_night));
            }
            setBackgroundResource(R.color.hot_daily_night_background);
        } else {//日间切换
            if (this.dividerView != null) {
                this.dividerView.setBackgroundResource(R.color.divider_color);
            }
            if (this.readerNumText != null) {
                this.readerNumText.setTextColor(ContextCompat.getColor(getContext(), R.color.feature_channel_info_reader_num));
            }
            setBackgroundResource(R.color.white);
        }

        //switch
        if (this.pushSwitch != null) {
            // Restyles the switch for the current theme and then requests a new layout pass.
            SwitchButtonStyler.applyThemeStyle(pushSwitch);
            this.pushSwitch.requestLayout();
        }
        applyTextColor(nameText);
        applyTextColor(introText);
        applyTextColor(pushText);
    }
}
