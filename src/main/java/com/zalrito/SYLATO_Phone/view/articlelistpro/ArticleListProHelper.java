/*
 * Builds and binds one page of the template article table. createItemLayout inflates a
 * TemplateFrameLayout and adds its children in a fixed order: a banner, one view per template
 * line, and a footer. The preset's maxLines row becomes a single media slot whose kind hasType
 * chooses. bindItems later walks those children in that order: article 0 goes to the focus, web or
 * native-video slot, articles 1 onward go to text rows, and touches and clicks are wired to the
 * INewsListDataTransfer callbacks. Banner clicks go through handleBannerClick, which may ask for
 * confirmation before routing the channel's diy config through OpenDispatcher.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleListDisplayModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigDiyModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.VRDisplayModel;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleFragmentData;
import com.zalrito.SYLATO_Phone.view.article.data.INewsListDataTransfer;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleInfoModel;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentDispatcher;
import com.zalrito.SYLATO_Phone.view.components.gdt.TableGdtWrappedLayout;

import java.util.List;

import ads.ActionRouter;
import ads.OpenDispatcher;
import app.analytics.StatsManager;
import de.greenrobot.event.EventBus;
import app.event.ArticleClickEvent;
import app.touch2.TouchTracker;
import app.util.AppUtils;
import ui.dialog.ConfirmDialog;

/**
 * 微刊模板辅助类
 */
public class ArticleListProHelper {
    /**
     * 构造模板表格页
     *
     * @param type 模板类型
     */
    public static TemplateFrameLayout createItemLayout(Context context, ArticleItemConfig.PresetKind type, float paddingDp, ViewGroup parent, int hasType) {
        // Inflating with attachToRoot false returns the inflated layout itself, so it can be cast;
        // parent only supplies layout params.
        TemplateFrameLayout dataFrameLayout = (TemplateFrameLayout) LayoutInflater.from(context)
                .inflate(R.layout.article_list_pro_item_layout, parent, false);
        ArticleItemConfig.LayoutPreset preset = ArticleItemConfig.presetFor(type);
        TemplateSeparatorCalculator calculator = new TemplateSeparatorCalculator(dataFrameLayout, preset);
        dataFrameLayout.setLayoutHelper(calculator);
        // currentIndex is set to the footer height in pixels and reused below, where text rows
        // that end the last segment are shifted by half of it.
        preset.currentIndex = context.getResources().getDimensionPixelSize(R.dimen.articlelist_foot_h);
        preset.paddingDp = paddingDp;

        // The banner is always child 0. bindItems identifies children by type in child order, so
        // this order decides which text row gets which article.
        TableBannerItemView bannerItemView = new TableBannerItemView(context);
        dataFrameLayout.addView(bannerItemView);

        // i runs from 1 to lineCount inclusive, so the page gets lineCount middle rows; with
        // lineCount 4 the layout ends with 6 children, counting banner and footer.
        for (int i = 1; i < type.lineCount + 1; i++) {
            // Only the row numbered maxLines becomes the media slot, and only if maxLines lies in
            // 1..lineCount; otherwise every middle row is text.
            if (i == preset.maxLines) {
                // hasType 1 gives a web item only when AppUtils.isSupported() is true; that case,
                // and any hasType other than 1 or 2, falls through to a focus item.
                if (hasType == 1 && AppUtils.isSupported()) {
                    TableWebItemView webItemView = new TableWebItemView(context);
                    dataFrameLayout.addView(webItemView);
                } else if (hasType == 2) {
                    TableNativeVideoItemView nativeVideoItemView = new TableNativeVideoItemView(context);
                    dataFrameLayout.addView(nativeVideoItemView);
                } else {
                    TableFocusItemView provinceItemView = new TableFocusItemView(context);
                    dataFrameLayout.addView(provinceItemView);
                }
            } else {
                // segmentLengths[i - 1] is used as a 1-based index into segmentBreaks, so it must
                // lie in 1..segmentBreaks.length or the read throws. Example: a value of 3 with
                // three breaks reads segmentBreaks[2], and because 3 equals the array length the
                // row also counts as the last view. A break value of 1 makes the row fill the
                // width.
                int widthOffset = preset.segmentLengths[i - 1];
                int size = preset.segmentBreaks[widthOffset - 1];
                boolean fillWidth = size == 1;
                TableTextItemView textItemView = new TableTextItemView(context);
                textItemView.setFillWidth(fillWidth);
                boolean isLastView = preset.segmentLengths[i - 1] == preset.segmentBreaks.length;
                if (isLastView) {
                    // Example: a footer height of 48 px gives an adjustY of 24.
                    textItemView.setAdjustY((preset.currentIndex / 2f));
                }
                // The row is given the template's total line count, not its own row number.
                textItemView.setItemTemplateType(type.lineCount);
                dataFrameLayout.addView(textItemView);
            }
        }
        // The footer is always the last child; bindItems fills in its page number.
        TableFooterItemView footerItemView = new TableFooterItemView(context);
        dataFrameLayout.addView(footerItemView);
        return dataFrameLayout;
    }

    /**
     * Builds a layout key from the preset name plus a suffix for the same hasType codes
     * createItemLayout takes. 0 or any unlisted code adds nothing, 1 adds vr and 2 adds nv, so a
     * kind named T with hasType 2 gives Tnv.
     */
    public static String formatLayoutName(ArticleItemConfig.PresetKind kind, int hasType) {
        String type = "";
        switch (hasType) {
            case 0:
                break;
            case 1:
                type = "vr";
                break;
            case 2:
                type = "nv";
                break;
        }
        return String.format("%s%s",kind.name(),type);
    }


    /**
     * Shared by the direct path and the dialog's yes button, so both open the diy target the same
     * way with a fresh ActionRouter.
     */
    private static void openIpadDiy(IpadConfigDiyModel diy, ChannelUrlModel channelUrlModel, ChannelModel channelModel, Context context) {
        ActionRouter actionRouter = new ActionRouter(context);
        OpenDispatcher.dispatchDiy(actionRouter, diy, channelUrlModel, channelModel);
    }

    /**
     * A null diy does nothing. The discussion open type is logged to stats before the decision. A
     * non-empty open_confirm text makes the user confirm in a dialog; null or empty text opens at
     * once.
     */
    private static void handleBannerClick(IpadConfigDiyModel diy, ChannelUrlModel channelUrlModel, ChannelModel channelModel, Context context) {
        // 打点
        if (diy == null) {
            return;
        }
        String openConfirm = diy.getOpen_confirm();
        if ("discussion".equals(diy.getOpen_type())) {
            StatsManager.getInstance().logEvent(context, "ChannelBannerToDiscussion", "ChannelBannerToDiscussion");
        }
        boolean needShowDialog = openConfirm != null && !TextUtils.isEmpty(openConfirm);
        if (needShowDialog) {
            ArticleListProHelper.showConfirmDialog(diy, channelUrlModel, channelModel, context);
        } else {
            ArticleListProHelper.openIpadDiy(diy, channelUrlModel, channelModel, context);
        }
    }

    /**
     * Only the yes button opens the target; the no and checkbox callbacks are empty, so dismissing
     * does nothing more. The message is the diy's open_confirm text, set after showDialog.
     */
    private static void showConfirmDialog(final IpadConfigDiyModel diy, final ChannelUrlModel channelUrlModel, final ChannelModel channelModel, final Context context) {
        // 有该字段需要弹窗确认
        final ConfirmDialog setNotifyDialog = new ConfirmDialog(context);
        setNotifyDialog.showDialog();
        setNotifyDialog.setMessage(diy.getOpen_confirm());

        setNotifyDialog.setYesButtonTextRes(R.string.ad_info_yes);
        setNotifyDialog.setNoButtonTextRes(R.string.ad_info_no);

        setNotifyDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onClickYes(View v) {
                ArticleListProHelper.openIpadDiy(diy, channelUrlModel, channelModel, context);
            }

            @Override
            public void onClickNo(View v) {
            }

            @Override
            public void onClickCheck(boolean checked, View v) {
            }
        });
    }

    @SuppressWarnings("ConstantConditions")
    public static void bindItems(TemplateFrameLayout itemLayout, ArticleInfoModel articleInfoModel, final ArticleFragmentData data, int pos, INewsListDataTransfer dataTransfer, boolean isViewResumed) {
        // Any null input here, or a missing config, article list or channel below, leaves the
        // layout unbound and gives it no new listeners.
        if (data == null || dataTransfer == null || articleInfoModel == null) {
            return;
        }

        IpadConfigModel configModel = articleInfoModel.mConfigModel;
        final List<ArticleModel> articleModels = articleInfoModel.mArticleListModels;
        final ChannelModel channelModel = articleInfoModel.mChannelModel;
        final Context context = itemLayout.getContext();
        if (configModel == null || articleModels == null || channelModel == null) {
            return;
        }

        // Bottom padding uses one of two dimension resources, depending on whether the screen has
        // a bottom tab bar.
        itemLayout.setDspMacroListener(dataTransfer.getDspMacroListener());
        itemLayout.setPadding(0, 0, 0, dataTransfer.isBottomTab() ? itemLayout.getResources().getDimensionPixelSize(R.dimen.articlelist_foot_bar) : itemLayout.getResources().getDimensionPixelSize(R.dimen.articlelist_foot_white));
        // Text rows consume articles from index 1 in child order; index 0 is kept for the focus,
        // web or native-video slot.
        int articleIndex = 1;
        for (int i = 0, size = itemLayout.getChildCount(); i < size; i++) {
            View childAt = itemLayout.getChildAt(i);
            if (childAt instanceof TableTextItemView || childAt instanceof TableGdtWrappedLayout) {
                View itemChildAt;
                if (childAt instanceof TableGdtWrappedLayout) {
                    // A wrapped text row is bound through the view that reattachTableItem returns.
                    // A null result ends the whole method, so later children, including the
                    // footer, stay unbound.
                    itemChildAt = ((TableGdtWrappedLayout) childAt).reattachTableItem();
                } else {
                    itemChildAt = childAt;
                }
                if (itemChildAt == null) {
                    return;
                }

                // With fewer articles than text rows, the remaining rows are skipped and keep
                // their earlier content and listeners; articleIndex advances only on a bound row.
                // The reattached view must be a TableTextItemView or the cast below fails.
                if (articleModels.size() > articleIndex) {
                    final ArticleModel itemArticle = articleModels.get(articleIndex);
                    itemArticle.setStatisticsStyle("t");
                    final TableTextItemView item = (TableTextItemView) itemChildAt;
                    ItemViewBinder.bindTextItem(item, itemArticle, articleInfoModel.mHideTime);
                    // Forwards each touch to whatever TouchTracker the transfer holds at that
                    // moment, if any, and returns false, so the event is not consumed and the
                    // click listener still fires.
                    itemChildAt.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            TouchTracker dspMacroListener = dataTransfer.getDspMacroListener();
                            if (dspMacroListener != null) {
                                dspMacroListener.onTouch(v, event);
                            }
                            return false;
                        }
                    });
                    // On click the row is marked read and redrawn first, then an ArticleClickEvent
                    // tagged t is posted, and only then is the item-click callback called.
                    itemChildAt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            item.setReadState(true);
                            item.refreshColors();
                            item.invalidate();
                            EventBus.getDefault().post(new ArticleClickEvent(channelModel.getPk(), itemArticle.getPk(), "t"));
                            dataTransfer.getOnNewsItemClick().OnItemClick(v, itemArticle);
                        }
                    });

                    articleIndex += 1;
                }
            } else if (childAt instanceof ProvincialTrafficWrappedLayout) {
                // A focus item inside a ProvincialTrafficWrappedLayout is bound like a bare focus
                // item; any other wrapped view is ignored.
                View wrappedChildView = ((ProvincialTrafficWrappedLayout) childAt).getWrappedChildView();
                if (wrappedChildView instanceof TableFocusItemView) {
                    // Assumes the list is not empty. Article 0 feeds whichever slot exists and is
                    // marked with statistics style p.
                    final ArticleModel itemArticle = articleModels.get(0);
                    itemArticle.setStatisticsStyle("p");
                    // The background is the first only_text_page_bgcolors entry, or
                    // ItemViewBinder's default when that is missing or unparsable.
                    int bgColor = ItemViewBinder.parseBgColor(configModel);
                    final TableFocusItemView item = (TableFocusItemView) wrappedChildView;
                    item.setItemBackgroundColor(bgColor);
                    ItemViewBinder.bindFocusItem(item, itemArticle, articleInfoModel.mHideTime);

                    wrappedChildView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            TouchTracker dspMacroListener = dataTransfer.getDspMacroListener();
                            if (dspMacroListener != null) {
                                dspMacroListener.onTouch(v, event);
                            }
                            return false;
                        }
                    });
                    wrappedChildView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            item.setReadState(true);
                            EventBus.getDefault().post(new ArticleClickEvent(channelModel.getPk(), itemArticle.getPk(), "p"));
                            dataTransfer.getOnNewsItemClick().OnItemClick(v, itemArticle);
                        }
                    });
                }
            } else if (childAt instanceof TableFocusItemView) {
                final ArticleModel itemArticle = articleModels.get(0);
                itemArticle.setStatisticsStyle("p");

                int bgColor = ItemViewBinder.parseBgColor(configModel);
                final TableFocusItemView item = (TableFocusItemView) childAt;
                item.setItemBackgroundColor(bgColor);
                ItemViewBinder.bindFocusItem(item, itemArticle, articleInfoModel.mHideTime);

                childAt.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        TouchTracker dspMacroListener = dataTransfer.getDspMacroListener();
                        if (dspMacroListener != null) {
                            dspMacroListener.onTouch(v, event);
                        }
                        return false;
                    }
                });
                childAt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.setReadState(true);
                        EventBus.getDefault().post(new ArticleClickEvent(channelModel.getPk(), itemArticle.getPk(), "p"));
                        dataTransfer.getOnNewsItemClick().OnItemClick(v, itemArticle);
                    }
                });
            } else if (childAt instanceof TableBannerItemView) {
                TableBannerItemView bannerItemView = (TableBannerItemView) childAt;
                // The banner text is the channel title; the ad flag and background image are
                // applied only when the config has a diy.
                bannerItemView.setText(channelModel.getTitle());
                IpadConfigDiyModel diy = configModel.getDiy();
                if (diy != null) {
                    bannerItemView.setIsAd(diy.isAD());
                    bannerItemView.setBannerUri(diy.getBgimage_url());
                }
                childAt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The diy is read again at click time, so the config's current diy is what
                        // gets opened; a null diy is ignored by handleBannerClick.
                        if (context == null) return;
                        handleBannerClick(configModel.getDiy(), data.getChannelUrlModel(), channelModel, context);
                    }
                });
            } else if (childAt instanceof TableFooterItemView) {
                TableFooterItemView footerView = (TableFooterItemView) childAt;
                boolean bottomTab = dataTransfer.isBottomTab();
                footerView.setHasBottomTab(bottomTab);
                // Example: with an ad page inserted as page 3, pos 4 gives 5, which is above 3 and
                // becomes 4; pos 1 gives 2 and stays 2. An insertedAdPageNum of 0 or less means no
                // shift.
                int insertedAdPageNum = data.getInsertedAdPageNum();

                // 添加当前页数
                int currentPageNum = pos + 1;
                if (insertedAdPageNum > 0 && currentPageNum > insertedAdPageNum) {
                    currentPageNum -= 1;
                }
                // The adjusted number is shown against data.getPageNumber() as the total.
                footerView.setPage(currentPageNum, data.getPageNumber());
            } else if (childAt instanceof TableWebItemView) {
                final ArticleModel articleModel = articleModels.get(0);
                articleModel.setStatisticsStyle("p");
                ArticleListDisplayModel displayModel = articleModel.getArticleListDisplay();
                int pageBgColor = ItemViewBinder.parseBgColor(configModel);
                TableWebItemView item = (TableWebItemView) childAt;
                item.setItemBackgroundColor(pageBgColor);
                item.setCanAutoPlayEnable(false);
                ItemViewBinder.bindWebItem(item, articleModel);

                if (displayModel != null) {
                    final VRDisplayModel vrDisplayModel = displayModel.getVrDisplay();
                    // A missing VR display ends work on this child only: the loop moves on to the
                    // next child and no full-screen listener is set.
                    if (vrDisplayModel == null) continue;
                    // For zip content the web URL argument is null and the zip URL fills the
                    // second slot; otherwise the web URL goes first and the zip slot is null.
                    if (vrDisplayModel.isZip()) {
                        item.bindItem(null, vrDisplayModel.getZipUrl(), vrDisplayModel.getPicUrl(), vrDisplayModel.getOpenWebUrl(), isViewResumed, vrDisplayModel.getPrepareTime());
                    } else {
                        item.bindItem(vrDisplayModel.getWebUrl(), null, vrDisplayModel.getPicUrl(), vrDisplayModel.getOpenWebUrl(), isViewResumed, vrDisplayModel.getPrepareTime());
                    }

                    item.setOpenFullScreenVRClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports the special-click stat before opening the full-screen URL;
                            // the cast requires the layout's context to be an Activity.
                            ArticleListFragmentActivity.requestArticleSpecialClickStatUrl(context.getApplicationContext(), articleModel, channelModel.getPk());
                            ArticleContentDispatcher.openUrlWithOptions(vrDisplayModel.getOpenWebUrl(), (Activity) context, true);
                        }
                    });
                }
            } else if (childAt instanceof TableNativeVideoItemView) {
                final ArticleModel articleModel = articleModels.get(0);
                articleModel.setStatisticsStyle("p");
                // The native-video slot also takes article 0 with style p, and passes the resume
                // state on to the binder.
                ItemViewBinder.bindNativeVideoItem((TableNativeVideoItemView) childAt, articleModel, isViewResumed);
            }
        }
    }

}
