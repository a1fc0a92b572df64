/*
 * Shows a dialog of selectable feedback words for one article, with the article and block read
 * from the fragment arguments that newInstance stores. onCreateView inflates the layout, fits the
 * word area to the screen width, fills the title and words, and then colours the views for day or
 * night mode. As the user selects words, the area calls back onSelectionChanged, which switches
 * the commit button text. On commit, a stats event is always logged. When the network is
 * connected, the chosen values go out as JSON tags through ShareActionTask, and an
 * ArticleCardHolder is then posted on EventBus.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FixedDialogFragment;

import cn.zalrito.future.R;

import com.google.gson.Gson;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.HotFeedBackModel;
import com.zalrito.SYLATO_Phone.model.apimodel.KeyValueListModel;
import com.zalrito.SYLATO_Phone.model.apimodel.KeyValueModel;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;
import com.zalrito.SYLATO_Phone.view.share.ShareActionTask;

import java.util.ArrayList;

import app.analytics.StatsManager;
import ui.dialog2.DialogBackgrounds;
import app.event.ArticleCardHolder;
import app.util.NetworkUtils;
import de.greenrobot.event.EventBus;

/**
 * Registered as the word area's selection listener in bindFeedback, but only when the feedback
 * list is non-empty.
 */
public class HotFeedbackMenuFragment extends FixedDialogFragment implements PlusHotWordsArea.OnHotWordSelectionChangedListener{
    private View rootView;
    private PlusHotWordsArea hotWordsArea;//负责负反馈视图的布局
    private SylatoTextView titleTextView;//标题
    private SylatoTextView commitTextView;//提交按钮
    private View topDividerView;//列表分割线
    private View bottomDividerView;//列表分割线
    /**
     * Filled only by loadArguments. It stays null when arguments are missing, and then
     * bindFeedback returns before the commit button gets its click listener, so commitFeedback
     * never runs from a click.
     */
    private ArticleModel articleModel;
    private BlockInfoModel blockInfoModel;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; the dialog theme comes from the app's current theme manager.
        setStyle(DialogFragment.STYLE_NO_TITLE, AppThemeManager.getDialogThemeStyle());
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because a DialogFragment places the returned view in its own
        // window.
        View rootView = inflater.inflate(R.layout.hot_feedback_menu_fragment_layout,container,false);
        //把弹框背景变成透明
        DialogBackgrounds.makeDialogTransparent(this);
        // The root and divider views are kept in fields because applyTheme, called at the end of
        // this method, styles them.
        this.rootView = rootView;
        this.topDividerView = rootView.findViewById(R.id.hot_divider_top_v);
        this.bottomDividerView = rootView.findViewById(R.id.hot_divider_bottom_v);
        // Reads the full screen width in pixels from the default display.
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        //根据配置的值设置宽度
        int widthMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.hot_feedback_dialog_margin_left);
        int widthPadding = getActivity().getResources().getDimensionPixelOffset(R.dimen.hot_feedback_dialog_padding_left);
        // Margin and padding are taken off both sides, e.g. width 1080, margin 40 and padding 20
        // give 1080 - 80 - 40 = 960.
        int hotFeedbackWidth = outMetrics.widthPixels - widthMargin*2 - widthPadding*2;
        hotWordsArea = (PlusHotWordsArea)rootView.findViewById(R.id.hot_word_view);
        // The width goes both to the area, for placing its words, and to its layout params. The
        // cast below requires the area's parent to be a LinearLayout.
        hotWordsArea.setPlusHotWordsWidth(hotFeedbackWidth);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hotWordsArea.getLayoutParams();
        layoutParams.width = hotFeedbackWidth;
        titleTextView = (SylatoTextView)rootView.findViewById(R.id.text_title_tv);
        commitTextView = (SylatoTextView)rootView.findViewById(R.id.text_commit_tv);
        // Must run after the views are looked up, since it writes the title and attaches listeners
        // to them.
        bindFeedback();
        applyTheme();
        return rootView;
    }
    /**
     * 读取传入的参数
     */
    private void loadArguments(){
        // A fragment created without newInstance has no arguments, so both models stay null.
        Bundle args = getArguments();
        if(args != null){
            this.articleModel = args.getParcelable("article_model_key");
            this.blockInfoModel = args.getParcelable("block_model_key");
        }
    }
    //绑定反馈视图
    private void bindFeedback(){
        loadArguments();
        // Either early return leaves the layout's default title and no click listener on the
        // commit button.
        if(articleModel == null){
            return;
        }
        HotFeedBackModel hotFeedBackModel = articleModel.getFeedBack();
        if(hotFeedBackModel == null){
            return;
        }
        // Falls back to the string resource when the feedback text is null or empty.
        if(TextUtils.isEmpty(hotFeedBackModel.getFbText())){
            this.titleTextView.setText(R.string.hot_feedback_title_text);
        }else{
            this.titleTextView.setText(hotFeedBackModel.getFbText());
        }
        ArrayList<KeyValueListModel> keyValueList = hotFeedBackModel.getList();
        //如果数据不为空，则加载视图
        if (keyValueList != null && keyValueList.size() > 0) {
            hotWordsArea.setPlusHotWordsSelectedListener(this);
            hotWordsArea.setHotWordList(keyValueList);
            hotWordsArea.layoutHotWords();
        }
        commitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitFeedback();//提交反馈
            }
        });
    }

    /**
     * The block model may be null. The keys must match those read in loadArguments.
     */
    public static HotFeedbackMenuFragment newInstance(ArticleModel articleModel, @Nullable BlockInfoModel blockInfoModel){
        HotFeedbackMenuFragment fragment = new HotFeedbackMenuFragment();
        // A freshly constructed fragment normally has no arguments, so a new Bundle is created.
        Bundle bundle = fragment.getArguments();
        if(bundle == null){
            bundle = new Bundle();
        }
        bundle.putParcelable("article_model_key", articleModel);
        bundle.putParcelable("block_model_key", blockInfoModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void commitFeedback(){
        // Logged on every commit, whether or not the network is connected.
        StatsManager.getInstance().logEvent(this.getContext(), "DailyHotDislike", "");
        // Becomes true if any selected word's model is flagged as deleting the block.
        boolean isDeleteBlock = false;
        //执行负反馈逻辑
        String tags = "";
        if(hotWordsArea != null) {
            // When offline, no request is started, but the holder is still posted below.
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                //获取选中的view
                ArrayList<PlusHotWordView> wordViewArrayList = hotWordsArea.getSelectedWordView();
                //对keyValueModel做处理
                if(wordViewArrayList != null && wordViewArrayList.size() > 0) {
                    ArrayList<String> selectedList = new ArrayList<>();
                    // Views without a model are skipped. For example, two selected views with
                    // values "x" and "y" give the list ["x","y"], which Gson turns into the JSON
                    // array string ["x","y"].
                    for (int i = 0; i < wordViewArrayList.size(); i++) {
                        KeyValueModel model = wordViewArrayList.get(i).getKeyValueModel();
                        if (model != null) {
                            selectedList.add(model.getValue());
                            if (model.isDeleteBlock()) {
                                isDeleteBlock = true;
                            }
                        }
                    }
                    //把选中的数据转成JSON
                    if (selectedList.size() > 0) {
                        Gson gson = new Gson();
                        tags = gson.toJson(selectedList);
                    }
                }
                // Started whenever connected, even with empty tags when nothing is selected.
                Bundle bundle = new ArticleShareParams().setArticlePk(articleModel.getPk()).setTags(tags).build();
                ShareActionTask.start(getActivity(), bundle);

            }
        }
        // Posted on every commit, with no view and position 0.
        ArticleCardHolder holder = new ArticleCardHolder(articleModel,blockInfoModel,null,0,isDeleteBlock);
        holder.setColumns(3);
        // Expanded only when tags were actually produced.
        holder.setExpanded(!TextUtils.isEmpty(tags));
        EventBus.getDefault().post(holder);
    }
    /**
     * 设置弹框的背景，根据日间或夜间模式
     */
    private void applyTheme(){
        boolean isNightTheme = AppThemeManager.currentTheme.isNightMode();
        int radius = getResources().getDimensionPixelOffset(R.dimen.hot_feedback_bg_radius);
        // The rounded background's corner radius comes from a dimension resource.
        DialogBackgrounds.setRoundedBackground(getContext(), rootView, radius);

        //设置分割线的颜色
        int splitLineColor = isNightTheme ? R.color.sylato_list_divider_color_night : R.color.sylato_hot_list_divider_color;
        if(topDividerView!= null){
            topDividerView.setBackgroundResource(splitLineColor);
        }
        if(bottomDividerView!= null){
            bottomDividerView.setBackgroundResource(splitLineColor);
        }
        int titleTextColor = isNightTheme ? R.color.sylato_title_color_night : R.color.hot_feedback_title_text_color;
        if(titleTextView!= null){
            titleTextView.setTextColor(getResources().getColor(titleTextColor));
        }
    }

    /**
     * 选择和非选择刷新下方文字
     */
    @Override
    public void onSelectionChanged() {
        // The button shows the confirm text while at least one word is selected, and the cancel
        // text otherwise.
        ArrayList<PlusHotWordView> viewArrayList = hotWordsArea.getSelectedWordView();
        if(viewArrayList != null && viewArrayList.size() > 0){
            commitTextView.setText(R.string.hot_feedback_commit_confirm_tx);
        }else{
            commitTextView.setText(R.string.hot_feedback_commit_cancel_tx);
        }
    }
}
