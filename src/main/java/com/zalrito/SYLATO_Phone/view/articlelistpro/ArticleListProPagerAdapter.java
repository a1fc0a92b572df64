/*
 * Turns each page of fragment data into a view. A page is either an inserted ad or a template
 * article list wrapped in a folding layout. Page data is always read at position + 1. Views
 * detached by destroyItem are freed and parked in a pool under a string tag, and instantiateItem
 * takes them back for later pages with the same tag. activeViews tracks the attached views, so
 * invalidateAllPages can mark them for one-time re-creation through getItemPosition.
 * setPendingPosition flags one page, and the next instantiation of that page consumes the flag.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleListDisplayModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TagInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WeiboAdMediaModel;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleFragmentData;
import com.zalrito.SYLATO_Phone.view.article.data.INewsListDataTransfer;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleInfoModel;

import java.util.List;

import ads.OpenDispatcher;
import app.config.ShowCounter;

public class ArticleListProPagerAdapter extends PagerAdapter {

    private final Context context;
    private final ArticleFragmentData fragmentData;
    /**
     * Detached page views keyed by reuse tag: destroyItem adds to it and instantiateItem draws
     * from it.
     */
    private final ViewRecyclerPool<ReleasableResource> viewPool;
    private final INewsListDataTransfer dataTransfer;
    /**
     * Maps pager position to the view currently attached for it; filled in instantiateItem,
     * emptied in destroyItem, walked by invalidateAllPages and destroy.
     */
    private final SparseArray<Object> activeViews;
    /**
     * -1 means no page is pending; instantiateItem resets it to -1 once the matching position is
     * built.
     */
    private int pendingPosition = -1;

    /**
     * With a null dataTransfer, fragmentData stays null and getCount reports zero pages.
     */
    public ArticleListProPagerAdapter(Context context, INewsListDataTransfer dataTransfer) {
        this.context = context;
        this.dataTransfer = dataTransfer;
        if (dataTransfer != null) {
            fragmentData = (ArticleFragmentData) dataTransfer.getIData();
        } else {
            fragmentData = null;
        }

        viewPool = new ViewRecyclerPool<>();
        activeViews = new SparseArray<>();
    }

    /**
     * Uses the same position + 1 offset as instantiateItem, so pager position 0 reads page data 1;
     * returns null when there is no data or the entry is not an ArticleInfoModel.
     */
    public List<ArticleModel> getArticleList(int position) {
        if (fragmentData == null) {
            return null;
        }
        Object headerObj = fragmentData.getPageData(position + 1);
        if (headerObj instanceof ArticleInfoModel) {
            return ((ArticleInfoModel) headerObj).mArticleListModels;
        }
        return null;
    }

    @Override
    public int getCount() {
        return fragmentData == null ? 0 : fragmentData.getCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == o;
    }

    /**
     * 刷新所有页面
     */
    public void invalidateAllPages() {
        // Each stored view is cast to DataSetInvalidatedTagHolder, so anything put into
        // activeViews must implement it. The POSITION_NONE mark makes getItemPosition report it as
        // gone during the notifyDataSetChanged below, so ViewPager rebuilds it.
        for (int index = 0; index < activeViews.size(); index++) {
            DataSetInvalidatedTagHolder d = (DataSetInvalidatedTagHolder) activeViews.valueAt(index);
            d.setDataSetInvalidatedTag(PagerAdapter.POSITION_NONE);
        }
        notifyDataSetChanged();
    }

    public void destroy() {
        viewPool.clear();
        // Only attached views get destroy(); views already in the pool are dropped by clear()
        // without it.
        for (int index = activeViews.size() - 1; index > -1; index--) {
            Object cObj = activeViews.valueAt(index);
            if (cObj instanceof ReleasableResource) {
                ((ReleasableResource) cObj).destroy();
            }
        }
        activeViews.clear();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof InsertedAdFrameLayout) {
            InsertedAdFrameLayout adLayout = (InsertedAdFrameLayout) object;
            container.removeView(adLayout);
            activeViews.remove(position);

            // freeMemory cancels the image loads and clears the ad image before the view is
            // parked, so a pooled view holds no bitmap.
            adLayout.freeMemory();
            // Pooled under the same isInsertAd key that instantiateItem asks for.
            viewPool.addScrap(adLayout, ArticleItemConfig.PresetKind.isInsertAd.name());
        } else {
            if (object instanceof View) {
                container.removeView((View) object);
                activeViews.remove(position);
            }

            if (object instanceof ViewRecyclerPool.ReusableItem) {
                ViewRecyclerPool.ReusableItem reuseFrameLayout = (ViewRecyclerPool.ReusableItem) object;
                reuseFrameLayout.freeMemory();
                // Template pages go back under their own reuse tag, which is the layoutTag built
                // in instantiateItem.
                viewPool.addScrap(reuseFrameLayout, reuseFrameLayout.getReusedTag());
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        if (object instanceof DataSetInvalidatedTagHolder) {
            DataSetInvalidatedTagHolder holder = (DataSetInvalidatedTagHolder) object;
            // One-shot: the tag returns to POSITION_UNCHANGED, so a later notifyDataSetChanged
            // keeps the view unless invalidateAllPages marks it again. Objects that are not
            // holders are always kept.
            if (holder.getDataSetInvalidatedTag() == POSITION_NONE) {
                holder.setDataSetInvalidatedTag(POSITION_UNCHANGED);
                return POSITION_NONE;
            }
        }
        return POSITION_UNCHANGED;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup rootLayout = null;
        if (container == null) {
            return null;
        }
        final Context containerContext = container.getContext();
        if (containerContext == null) {
            return null;
        }
        // If this entry is not an ArticleInfoModel, nothing is added and null is returned.
        Object header = fragmentData.getPageData(position + 1);


        if (header instanceof ArticleInfoModel) {
            ArticleInfoModel headerModel = (ArticleInfoModel) header;
            if (headerModel.isInsertPageAd) {
                InsertedAdFrameLayout insertedAdLayout = null;
                // Any pooled object that is not an InsertedAdFrameLayout falls back to a new
                // instance.
                Object reuseAdObj = viewPool.obtainScrap(ArticleItemConfig.PresetKind.isInsertAd.name());
                if (reuseAdObj instanceof InsertedAdFrameLayout) {
                    insertedAdLayout = (InsertedAdFrameLayout) reuseAdObj;
                } else {
                    insertedAdLayout = new InsertedAdFrameLayout(containerContext);
                }

                WeiboAdMediaModel adMediaModel = headerModel.mAdMediaModel;
                final ArticleAdInfoModel adInfo = headerModel.mArticleAdInfo;

                // Without ad info the page returns null; the layout just taken or created is
                // neither attached nor pooled.
                if (adInfo == null) {
                    return null;
                }

                TagInfoModel tagModel = adInfo.getTagInfo();
                final boolean shouldShowCloseMsg = adInfo.isNeedShowCloseMsg();

                if (tagModel != null) {
                    insertedAdLayout.setInsertedAdTagUrl(tagModel.getImage_url());
                    insertedAdLayout.setTagPosition(tagModel.getTag_position());
                } else {
                    // An empty tag URL makes the layout clear its tag image; the tag position is
                    // left as it was.
                    insertedAdLayout.setInsertedAdTagUrl("");
                }

                insertedAdLayout.setShouldShowCloseTip(shouldShowCloseMsg);
                if (adMediaModel != null) {
                    insertedAdLayout.setAdMedia(adMediaModel.getUrl(), adMediaModel.getBgColor());
                }

                insertedAdLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OpenDispatcher.dispatchAdOpen(adInfo, containerContext);
                    }
                });

                String adId = adInfo.getId();
                // The "ADINFO" show counter is bumped on every instantiation, keyed by channel pk
                // and ad id, so a page rebuilt after swiping back or after invalidateAllPages
                // counts again.
                ShowCounter insertedAdCounter = new ShowCounter(containerContext, "ADINFO");
                insertedAdCounter.increment(headerModel.mChannelModel.getPk(), adId);

                container.addView(insertedAdLayout);
                activeViews.put(position, insertedAdLayout);
                rootLayout = insertedAdLayout;

                // The ad page is tagged on itself; template pages put the tag on the inner
                // template layout, not on the folding wrapper.
                insertedAdLayout.setTag(PagerScrollHandler.buildPageTag(position));
            } else {
                IpadConfigModel configModel = headerModel.mConfigModel;
                List<ArticleModel> articleModelList = headerModel.mArticleListModels;

                //创建view
                String tplStyle = configModel.getTpl_style();
                String tplGroup = configModel.getTpl_group();
                int listSize = articleModelList.size();
                // The template kind comes from the config's group and style plus the article
                // count.
                ArticleItemConfig.PresetKind templateType = ArticleItemConfig.PresetKind.fromCodes(tplGroup, tplStyle, listSize);
                // -1 is the default. It becomes 1 when the first article's display type is "vr",
                // else 2 when its special info opens "embed_video" and has an embed video model.
                // The vr check wins when both match.
                int specialType = -1;
                if (listSize > 0) {
                    ArticleModel firstArticle = articleModelList.get(0);
                    if (firstArticle != null) {
                        ArticleListDisplayModel displayModel = firstArticle.getArticleListDisplay();
                        if (displayModel != null && TextUtils.equals("vr", displayModel.getType())) {
                            specialType = 1;
                        } else if (firstArticle.getSpecial_info() != null && "embed_video".equals(firstArticle.getSpecial_info().getOpen_type()) && firstArticle.getSpecial_info().getEmbedVideoModel() != null) {
                            specialType = 2;
                        }
                    }
                }
                // The tag mixes template kind and specialType, so a pooled view is reused only for
                // the same kind and variant.
                String layoutTag = ArticleListProHelper.formatLayoutName(templateType, specialType);

                Object reuseObj = viewPool.obtainScrap(layoutTag);
                TemplateFrameFoldingLayout foldingLayout = null;
                TemplateFrameLayout templateLayout = null;
                // On a pool miss, a new template layout is built and tagged with layoutTag. It is
                // then wrapped in a folding layout that copies its layout params. On a hit, the
                // wrapper is reused and only the theme of the inner layout is refreshed.
                if (!(reuseObj instanceof TemplateFrameFoldingLayout)) {
                    templateLayout = ArticleListProHelper.createItemLayout(containerContext, templateType, ItemViewBinder.getBgAspectRatio(configModel), container, specialType);
                    templateLayout.setReusedTag(layoutTag);
                    foldingLayout = new TemplateFrameFoldingLayout(containerContext);
                    foldingLayout.setLayoutParams(templateLayout.getLayoutParams());
                    foldingLayout.setTemplateFrameLayout(templateLayout);
                } else {
                    foldingLayout = (TemplateFrameFoldingLayout) reuseObj;
                    templateLayout = foldingLayout.getTemplateFrameLayout();
                    templateLayout.refreshTheme();
                }

                boolean isPending = false;
                // isPending is true only for the position last passed to setPendingPosition, and
                // the reset means only that first build receives it.
                if (pendingPosition == position) {
                    isPending = true;
                }
                if (isPending) {
                    pendingPosition = -1;
                }

                //填充数据
                ArticleListProHelper.bindItems(templateLayout, headerModel, fragmentData, position, dataTransfer, isPending);

                templateLayout.setTag(PagerScrollHandler.buildPageTag(position));
                container.addView(foldingLayout);
                rootLayout = foldingLayout;
                // The folding wrapper is stored and returned, so it is the object that destroyItem
                // later receives.
                activeViews.put(position, foldingLayout);
            }
        }
        return rootLayout;
    }

    public void setPendingPosition(int pendingPosition) {
        this.pendingPosition = pendingPosition;
    }
}
