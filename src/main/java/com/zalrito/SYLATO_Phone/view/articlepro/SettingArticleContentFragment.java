package com.zalrito.SYLATO_Phone.view.articlepro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FixedDialogFragment;
import androidx.fragment.app.FragmentActivity;

import cn.zalrito.future.R;

import app.analytics.StatsManager;
import app.config.GuideShareDB;
import app.config.SettingsStore2;
import app.device.AppConfig;
import app.event.LimitHolder;
import app.event.ProgressHolder;
import app.executor.AppSettings;
import app.stat.StatisticsScheduler;
import app.ui.theme.SwitchButtonStyler;
import app.util.CommonParams;
import app.util.UrlParamUtils;
import de.greenrobot.event.EventBus;
import ui.dialog2.DialogBackgrounds;

import com.zalrito.SYLATO_Phone.view.article.model.DebugArticleDataModel;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleCopyrightComplaintParams;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleFeedbackCache;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ContentComplaintMenuFragment;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ShortVideoPausable;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.seekbar.DiscreteSeekBar;
import com.zalrito.SYLATO_Phone.view.components.switchbutton.SwitchButton;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.util.HashMap;

/**
 * Create this through newInstance or newInstanceWithModel, so the arguments Bundle is in place
 * before onCreateView reads it.
 */
public class SettingArticleContentFragment extends FixedDialogFragment {
    private DiscreteSeekBar brightnessSeekBar;
    private DiscreteSeekBar fontSizeSeekBar;
    private SwitchButton nightSwitch;
    private View nightDivider;
    private View switchDivider;
    /**
     * A new complaint menu is built on each tap of the complaint entry; the field keeps the last
     * one shown.
     */
    private ContentComplaintMenuFragment complaintMenu;
    /**
     * Handed to each complaint menu; stays null until setReportListener receives a non-null value.
     */
    private ShortVideoPausable reportListener;
    /**
     * Delayed dismiss posted on the night switch after each toggle.
     */
    private Runnable dismissRunnable;

    /**
     * Creates the dialog without a debug model; args may be null.
     */
    public static SettingArticleContentFragment newInstance(Bundle args) {
        return newInstanceWithModel(args, null);
    }

    /**
     * With a model, args gains the model under "arg_debug_obj_key" (a new Bundle is made if args
     * is null), which is where setupDebugPanel looks. With a null model, args passes through
     * unchanged, including null.
     */
    public static SettingArticleContentFragment newInstanceWithModel(Bundle args, @Nullable DebugArticleDataModel model){
        SettingArticleContentFragment fragment = new SettingArticleContentFragment();
        if (model != null) {
            if(args==null){
                args = new Bundle();
            }
            args.putParcelable("arg_debug_obj_key", model);
        }
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置样式
        setStyle(DialogFragment.STYLE_NO_TITLE, AppThemeManager.getDialogThemeStyle());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.articlepro_settings_menu_fragment, container, false);
        ViewGroup rootView = (ViewGroup) contentView;
        //背景圆角
        DialogBackgrounds.makeDialogTransparent(this);
        int radius = getResources().getDimensionPixelOffset(R.dimen.hot_feedback_bg_radius);
        // The corner radius comes from a dimension resource and is applied to the inflated root
        // view.
        DialogBackgrounds.setRoundedBackground(getContext(), rootView, radius);
        this.fontSizeSeekBar = rootView.findViewById(R.id.articlepro_settingfonts_dsb);
        this.brightnessSeekBar = rootView.findViewById(R.id.articlepro_settingbright_dsb);
        this.nightDivider = rootView.findViewById(R.id.articlepro_divider_night);
        this.switchDivider = rootView.findViewById(R.id.articlepro_divider_switch);
        View articlePlaceView = rootView.findViewById(R.id.article_feedback_reason);
        Bundle arg = getArguments();
        // The complaint entry shows only when ArticleFeedbackCache accepts the arguments;
        // otherwise it is GONE and takes no space.
        int articleVisibility = ArticleFeedbackCache.getInstance(getContext()).attachFeedbackState(arg) ? View.VISIBLE : View.GONE;
        articlePlaceView.setVisibility(articleVisibility);
        if (arg != null) {
            ArticleCopyrightComplaintParams params = new ArticleCopyrightComplaintParams();
            params.parse(arg);
            if (params.isCopyright()) {
                for (int i = 0; i < rootView.getChildCount(); i++) {
                    View child = rootView.getChildAt(i);
                    if (child != null && child != articlePlaceView) {
                        // The child at index 1 becomes INVISIBLE rather than GONE, so it keeps its
                        // layout space while the other children collapse.
                        if (i == 1) {
                            child.setVisibility(View.INVISIBLE);
                        } else {
                            child.setVisibility(View.GONE);
                        }
                    }
                }

            }
        }

        articlePlaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the feedback entry as clicked before the dialog closes. The complaint menu
                // is then built from the same arguments Bundle, which dismiss leaves in place.
                GuideShareDB.getInstance(getContext()).setFeedbackClicked(true);
                dismiss();
                StatsManager.getInstance().logEvent(v.getContext(), "ArticleReportClick", "SettingArticleContentMore");

                Bundle arguments = getArguments();
                complaintMenu = ContentComplaintMenuFragment.newInstance(arguments);
                complaintMenu.show(getFragmentManager(), "content_complaint_menu_tag");
                // The listener is attached after show(), and it is non-null only if
                // setReportListener ran before this tap.
                complaintMenu.setShortVideoPauseCallBack(reportListener);
            }
        });

        //获取SwitchButton实例
        this.nightSwitch = rootView.findViewById(R.id.articlepro_settingnight_switch);
        //根据当前主题更新按钮状态
        nightSwitch.setChecked(AppThemeManager.currentTheme.isNightMode());
        //字号
        fontSizeSeekBar.setMin(8);
        // Font slider steps run from 8 to 13. Each step stands for font size step*2+1, so the
        // displayed values run from 17 to 27.
        fontSizeSeekBar.setMax(13);
        int index = SettingsStore2.getInstance(inflater.getContext()).getArticleFontSize();
        // The stored font size is halved with integer division to get a step. A stored 21 gives
        // step 10, which displays as 21 again; a stored 20 also gives step 10 and displays 21.
        index = index / 2;
        fontSizeSeekBar.setProgress(index);
        this.fontSizeSeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int i) {
                return i * 2 + 1;
            }
        });
        // The brightness slider covers 73 to 191 and displays raw values; the stored brightness is
        // used directly as the step.
        this.brightnessSeekBar.setMin(73);
        this.brightnessSeekBar.setMax(191);
        int barProgress = SettingsStore2.getInstance(inflater.getContext()).getBrightness();
        brightnessSeekBar.setProgress(barProgress);
        this.brightnessSeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int i) {
                return i;
            }
        });
        this.brightnessSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                //仅在用户拖动且值有效时分发亮度变化
                if (fromUser && (value != -1)) {
                    // Each user drag step posts a LimitHolder at once, so brightness changes
                    // arrive live. Programmatic setProgress calls (fromUser false) post nothing.
                    EventBus.getDefault().post(new LimitHolder(value));
                }
            }
        });

        this.fontSizeSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {

            // State shared by the callbacks: handling records whether the last change came from
            // the user, value holds the last step, and compareValue holds the last step posted.
            private boolean handling;
            private int value = -1;
            private int compareValue = -1;

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                // Posts only when a drag ends, only after a user change, and only for a step that
                // differs from the last one posted. A drag ending on step 12 posts
                // ProgressHolder(25); a later drag that also ends on 12 posts nothing.
                if (handling && value != compareValue) {
                    compareValue = value;
                    StringBuilder builder = new StringBuilder();
                    builder.append("onProgressChanged is run: ").append(value);
                    EventBus.getDefault().post(new ProgressHolder(value*2+1));
                }
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
                // A non-user change clears handling, which suppresses the post at the next stop
                // unless the user moves the slider again first.
                handling = fromUser;
                value = progress;
            }
        });

        nightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When the fragment has no activity, the toggle only changes the switch itself:
                // nothing is logged, dismissed or re-themed.
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    dismissRunnable = new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    };
                    // The dialog closes 300 ms after the toggle instead of immediately.
                    nightSwitch.postDelayed(dismissRunnable, 300);
                    String flock_url = SnsApi.getInstance().getCommonApi().getInfo().getStat_flock_url();
                    // The setting is read before toggleBlackTheme runs, so true here means night
                    // mode is being turned off and logs a close event; false logs an open event.
                    // Both branches also send the event to the stat URL when one is configured,
                    // adding event_id to the base params.
                    if (AppSettings.isNightModel(getContext())) {
                        StatsManager.getInstance().logEvent(getActivity(), "ArticleDarkmodeClickClose", "ArticleDarkmodeClickClose");
                        if (!TextUtils.isEmpty(flock_url)) {
                            HashMap<String, String> params = CommonParams.getBaseParams(getContext());
                            params.put("event_id", "ArticleDarkmodeClickClose");
                            StatisticsScheduler.getInstance(getContext()).scheduleImmediateWithParams(flock_url, params);
                        }
                        updateDividerColors();
                    } else {
                        StatsManager.getInstance().logEvent(getActivity(), "ArticleDarkmodeClickOpen", "ArticleDarkmodeClickOpen");
                        if (!TextUtils.isEmpty(flock_url)) {
                            HashMap<String, String> params = CommonParams.getBaseParams(getContext());
                            params.put("event_id", "ArticleDarkmodeClickOpen");
                            StatisticsScheduler.getInstance(getContext()).scheduleImmediateWithParams(flock_url, params);
                        }
                        updateDividerColors();
                    }

                    // The theme is toggled last, after the event has been logged.
                    AppThemeManager.toggleBlackTheme(activity);
                }
            }
        });

        //更新夜间模式分隔线颜色
        updateDividerColors();

        updateSwitchStyle();

        // Runs last. It changes nothing unless all of setupDebugPanel's preconditions hold.
        setupDebugPanel(rootView);

        return rootView;
    }

    /**
     * The debug entry is shown only when debug mode is on, an activity is attached, and the
     * arguments hold a DebugArticleDataModel. Any missing piece returns early and leaves the
     * divider and entry as inflated.
     */
    private void setupDebugPanel(View rootView) {
        final String article_appid_key = "app_id";
        final String article_pk_key = "pk";
        final String web3_tag_key = "[web3]";
        if(!AppConfig.debugMode){
            return ;
        }
        FragmentActivity activity = getActivity();
        if(activity==null){
            return;
        }
        final Bundle arg = getArguments();
        if(arg==null){
            return ;
        }
        DebugArticleDataModel articleModel = arg.getParcelable("arg_debug_obj_key");
        if(articleModel == null){
            return;
        }
        View divider = rootView.findViewById(R.id.articlepro_debug_divider);
        divider.setVisibility(View.VISIBLE);

        TextView debugViewTV = rootView.findViewById(R.id.articlepro_debug_edit_backend_tv);
        String displayText = debugViewTV.getText().toString();
        // The tags are prepended in order, so an article that is both web3 and dynamic shows
        // "[dynamic][web3]" before the layout text.
        if(articleModel.isWeb3()){
            displayText = web3_tag_key + displayText;
        }
        if(articleModel.isDynamicArticle()){
            displayText = "[dynamic]"+displayText;
        }
        debugViewTV.setText(displayText);
        debugViewTV.setVisibility(View.VISIBLE);
        debugViewTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String,String> params = new HashMap<>();
                // The app id and pk are appended as the app_id and pk query parameters of the
                // fixed editor URL. That URL opens in WebBrowserBaseActivity, and then the dialog
                // closes.
                params.put(article_appid_key, articleModel.getmArticleAppId());
                params.put(article_pk_key, articleModel.getmArticlePk());
                String backendEditUrl = "http://editor.example/index.php?model=mobile";
                String backendEditUrlWithParams = UrlParamUtils.appendParams(backendEditUrl, params);
                Intent intent =new Intent(getActivity(), WebBrowserBaseActivity.class);
                intent.putExtra("url", backendEditUrlWithParams);
                startActivity(intent);
                dismiss();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the drawing caches. Only the brightness slider and the dismiss runnable reference
        // are set to null.
        if (brightnessSeekBar != null) {
            brightnessSeekBar.destroyDrawingCache();
            brightnessSeekBar = null;
        }
        if (fontSizeSeekBar != null) {
            fontSizeSeekBar.destroyDrawingCache();
        }
            if (nightSwitch != null) {
                nightSwitch.destroyDrawingCache();
            }

        if (dismissRunnable != null) {
            dismissRunnable = null;
        }
    }

    /**
     * Chooses night or day divider colors from the current night mode setting. Does nothing
     * without a context, and checks each divider for null.
     */
    private void updateDividerColors() {
        Context context = getContext();
        if (context != null) {
            boolean isNightMode = AppSettings.isNightModel(context);
            if (isNightMode) {
                if (this.nightDivider != null) {
                    this.nightDivider.setBackgroundColor(getResources().getColor(R.color.divider_color_night));
                }
                if (this.switchDivider != null) {
                    this.switchDivider.setBackgroundColor(getResources().getColor(R.color.divider_color_night));
                }
            } else {
                if (this.nightDivider != null) {
                    this.nightDivider.setBackgroundColor(getResources().getColor(R.color.divider_color));
                }
                if (this.switchDivider != null) {
                    this.switchDivider.setBackgroundColor(getResources().getColor(R.color.divider_color));
                }
            }
        }
    }

    private void updateSwitchStyle() {
        SwitchButtonStyler.applyNightStyle(this.nightSwitch);
    }

    /**
     * A null argument is ignored, so any listener set earlier stays in place.
     */
    public void setReportListener(ShortVideoPausable reportListener) {
        if (reportListener != null) {
            this.reportListener = reportListener;
        }
    }
}
