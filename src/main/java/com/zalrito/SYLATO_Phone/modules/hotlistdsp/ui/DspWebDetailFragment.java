/*
 * Shows only a web page for the article in the arguments, under a toolbar whose navigation icon
 * finishes the activity. onViewCreated looks up the views and installs an
 * ArticleContentWebViewClient, then loads the article, then centres the title after the first
 * layout pass. The page URL comes from the detail button's open info on the article's special
 * info, and a page is opened only when the type is "web".
 */
package com.zalrito.SYLATO_Phone.modules.hotlistdsp.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ButtonStatisticsModel;
import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebUrlModel;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentWebViewClient;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.components.SylatoToolbar;
import com.sylato.support.imerssive.StatusBarUtil;

import app.util.UrlUtils;

public class DspWebDetailFragment extends BaseFragment {
    private WebView webView;
    private SylatoToolbar toolbar;
    private TextView titleView;
    private ArticleContentWebViewClient webViewClient;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hot_dsp_web_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = view.getContext();
        initView(view);
        loadArticle(context);
        adjustTitlePadding(context);
    }

    /**
     * Uses the same centring as the video fragment: the left padding is (screenWidth - titleWidth)
     * / 2 - x, applied once after the first layout. For example, a 400 px title at x 200 on a 1080
     * px screen gets 340 - 200 = 140.
     */
    private void adjustTitlePadding(@NonNull final Context context) {
        titleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                titleView.getLocationInWindow(location);
                int titleWidth = titleView.getWidth();
                int screenWidth = StatusBarUtil.getScreenWidth(context);
                int padding = (screenWidth - titleWidth) / 2 - location[0];
                titleView.setPadding(padding, 0, 0, 0);
            }
        });
    }

    private void initView(@NonNull View view) {
        Context context = view.getContext();
        webView = view.findViewById(R.id.dsp_detail_web_view);
        toolbar = view.findViewById(R.id.dsp_detail_toolbar);
        toolbar.setBackgroundColor(BoxStyleAttrs.colorToolbarBackground);
        toolbar.setNavigationIcon(R.drawable.dsp_video_title_bar_back_icon);
        toolbar.setTitleTextAppearance(context, R.style.Theme_Sylato_Toolbar_TitleTextAppearance);

        titleView = view.findViewById(R.id.dsp_web_title);
        titleView.setTextColor(BoxStyleAttrs.colorToolbarTitleText);
        titleView.setTextAppearance(context, R.style.Theme_Sylato_Toolbar_TitleTextAppearance);

        webViewClient = new ArticleContentWebViewClient();
        webView.setWebViewClient(webViewClient);
    }

    /**
     * The article is read with getParcelable and used only if it is an ArticleModel; otherwise no
     * page, title or navigation listener is set, and the navigation icon does nothing.
     */
    private void loadArticle(@NonNull Context context) {
        Bundle arguments = getArguments();
        Object articleObj = null;
        if (arguments != null) {
            articleObj = arguments.getParcelable("articleModel");
        }
        if (articleObj instanceof ArticleModel) {
            ArticleModel article = (ArticleModel) articleObj;
            loadDetailUrl(context, article);
            titleView.setText(article.getTitle());
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });

        }
    }

    /**
     * The model's needUserInfo flag decides what UrlUtils.buildWebUrl adds, and the result is
     * loaded without an empty check.
     */
    private void loadWebPage(@NonNull Context context, @NonNull WebUrlModel webUrl) {
        String url = webUrl.getUrl();
        // 拼接通用参数
        url = UrlUtils.buildWebUrl(url, context, webUrl.isNeedUserInfo());
        // load url
        webView.loadUrl(url);
    }

    /**
     * Walks special info, embedded video, detail button, open info and type, returning silently at
     * the first null. Only the web type loads a page; app, deep_link or any other type leaves the
     * WebView blank.
     */
    private void loadDetailUrl(@NonNull Context context, @NonNull ArticleModel article) {
        SpecialInfoModel specialInfo = article.getSpecial_info();
        if (specialInfo == null) {
            return;
        }
        EmbedVideoModel embedVideoModel = specialInfo.getEmbedVideoModel();
        if (embedVideoModel == null) {
            return;
        }
        ButtonStatisticsModel buttonStatisticsModel = embedVideoModel.getDetailButton();
        if (buttonStatisticsModel == null) {
            return;
        }
        RecommendItemModel recommendItemModel = buttonStatisticsModel.getOpenInfo();
        if (recommendItemModel == null) {
            return;
        }
        String openType = recommendItemModel.getType();
        if (openType == null) {
            return;
        }
        switch (openType) {
            case "web": {
                WebUrlModel webUrl = recommendItemModel.getWeb();
                if (webUrl == null) {
                    return;
                }
                loadWebPage(context, webUrl);
                break;
            }
        }
    }
}
