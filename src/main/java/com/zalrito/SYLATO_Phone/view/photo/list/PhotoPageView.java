/*
 * A RelativeLayout that draws one photo page from an ArticleInfoModel. bindArticle waits until the
 * view has a width, either from onLayout or setViewSize, then applyArticle gets item positions
 * from PhotoPageLayout. rebuildLayout creates a child view per item, but only when the template
 * key changes. bindItemClicks then pairs image cells with articles to load images and attach click
 * handlers, and setPageNum fills the footer. Image loading prefers a cached URL, then a cached
 * fallback URL, and otherwise loads the first URL with a listener that retries the second once on
 * failure.
 */
package com.zalrito.SYLATO_Phone.view.photo.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleInfoModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ads.BitmapTools;
import imageutil.ImageLoaderHelper;
import app.util.FadeInBitmapDisplayer2;
import app.util.ImageOptions;
import app.executor.AppSettings;
import app.executor.ColorPicker;
import share.menu.ImageTheme;
import share.menu.ScaleUtil;

public class PhotoPageView extends RelativeLayout {

    private ArticleInfoModel articleInfo;
    private List<PhotoPageItem> pageItems;
    private ImageTheme themeStyle;
    private String layoutKey;
    private PhotoItemClickListener itemListener;

    /**
     * Filled by onLayout or setViewSize; bindArticle defers while the width is zero or less.
     */
    int viewWidth;
    int viewHeight;
    boolean delayLoad = false;

    /**
     * Holds only the latest deferred bind, since each call made before layout overwrites the
     * previous one.
     */
    Runnable pendingBind = null;
    private DisplayImageOptions.Builder optionsBuilder;
    /**
     * The page label last passed to setPageNum, also included in the loading listener's log text.
     */
    String pageInfo = null;

    public PhotoPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads articleInfo and themeStyle, so it is valid only after applyArticle has stored them.
     * Colours that are empty or fail Color.parseColor are skipped.
     */
    View createTitleView() {
        String title = articleInfo.mChannelModel.getTitle();
        TextView pageTitle = new ColorTextView(getContext());
        pageTitle.setText(title);
        pageTitle.setGravity(Gravity.CENTER);
        pageTitle.setTextColor(this.themeStyle.titleColor);
        pageTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScaleUtil.sizeLarge);

        List<String> only_text_page_bgcolors = this.articleInfo.mConfigModel.getOnly_text_page_bgcolors();
        List<Integer> backgroundColors = new ArrayList<>();

        if (null != only_text_page_bgcolors) {
            for (int i = 0; i < only_text_page_bgcolors.size(); i++) {
                String colorValue = only_text_page_bgcolors.get(i);
                if (null != colorValue && !"".equals(colorValue)) {
                    try {
                        int colorBackground = Color.parseColor(colorValue);
                        backgroundColors.add(colorBackground);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        // Night mode uses the theme's title background; otherwise one of the parsed configured
        // colours is picked at random.
        if (AppSettings.isNightModel(getContext())) {
            pageTitle.setBackgroundColor(this.themeStyle.titleBgColor);
        } else {
            pageTitle.setBackgroundColor(ColorPicker.pickRandom(backgroundColors));
        }
        return pageTitle;
    }

    View createPageNumView() {
        PageNumView pageNumView = new PageNumView(getContext());
        pageNumView.setTextColor(this.themeStyle.timeColor);
        return pageNumView;
    }

    /**
     * Group and style are concatenated with no separator; the defaults give "71".
     */
    String getTemplateKey() {
        IpadConfigModel config = this.articleInfo.mConfigModel;
        String typeId = "7";
        if (config != null) {
            typeId = config.getTpl_group();
        }
        String dotId = "1";
        if (config != null) {
            dotId = config.getTpl_style();
        }

        return typeId + dotId;
    }

    /**
     * Changes the shared optionsBuilder on each call, so every call configures that same builder.
     * The post-processor crops to the view's size at processing time and keeps the uncropped
     * bitmap if cropping throws.
     */
    DisplayImageOptions buildDisplayOptions(final ImageView imageView) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.outWidth = imageView.getWidth();
        bitmapOptions.outHeight = imageView.getHeight();
        // A sample size of 2 decodes at half width and half height.
        bitmapOptions.inSampleSize = 2;

        DisplayImageOptions options = this.optionsBuilder
                .decodingOptions(bitmapOptions)
                .displayer(new FadeInBitmapDisplayer2(150, true, false, false))
                .postProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        try {
                            bitmap = BitmapTools.scaleAndCenterCrop(bitmap, imageView.getWidth(), imageView.getHeight());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return bitmap;
                    }
                })
                .build();
        return options;
    }

    /*
     * 加载图片和获取图片相关的
     */
    public ArrayList<String> getImageUrls(ArticleModel item) {
        ArrayList<String> imageUrls = new ArrayList<>();
        if (item != null && !item.getMedia_list().isEmpty()) {
            ArticleMediaModel mediaModel = item.getMedia_list().get(0);

            imageUrls.add(0, mediaModel.getM_url());
            imageUrls.add(1, mediaModel.getUrl());
        }
        return imageUrls;

    }

    /**
     * True when AppService already has a local path for this URI.
     */
    boolean hasPicPath(String imageUri) {
        final String fileCachePath = AppService.getInstance().getPicPath(imageUri);
        if (fileCachePath != null) {
            return true;
        }
        return false;
    }


    /**
     * Before the first layout this stores the call and returns; onLayout replays it once the size
     * is known.
     */
    public void bindArticle(final ArticleInfoModel articleInfoModel, final ImageTheme theme, final boolean delay, final int pageId, final String pageInfo) {
        if (this.viewWidth <= 0) {
            this.pendingBind = new Runnable() {
                public void run() {
                    bindArticle(articleInfoModel, theme, delay, pageId, pageInfo);
                }
            };
            return;
        }
        applyArticle(articleInfoModel, theme, delay, pageId, pageInfo);
    }

    /**
     * A null model is ignored and the page keeps its previous state. The layout is computed from
     * the current view size before any field is replaced.
     */
    void applyArticle(ArticleInfoModel articleInfoModel, ImageTheme theme, boolean delay, int pageId, String pageInfo) {
        ArticleInfoModel mArticleInfo = articleInfoModel;
        if (mArticleInfo == null) {
            return;
        }
        final PhotoPageLayout photoLayout = new PhotoPageLayout(getContext(), mArticleInfo.mConfigModel);
        final List<PhotoPageItem> items = photoLayout.layout(mArticleInfo.mArticleListModels, pageId, new Point(this.viewWidth, this.viewHeight));

        this.articleInfo = articleInfoModel;
        this.pageItems = items;
        this.themeStyle = theme;
        this.delayLoad = delay;

        this.optionsBuilder = ImageOptions.createCircleBuilder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100);
        // A delayed bind waits 350 ms before loading instead of 100 ms.
        if (delay) {
            this.optionsBuilder.delayBeforeLoading(350);
        }
        // The order matters: children must exist before bindItemClicks walks them and before
        // setPageNum looks for the footer.
        rebuildLayout();
        bindItemClicks();
        setPageNum(pageInfo);
    }


    /**
     * Pairs the n-th PhotoBodyItemView child with the n-th article, skipping other children
     * without using up an article. With children title, image, image, footer and three articles,
     * the first two articles are bound and the third is not.
     */
    public void bindItemClicks() {
        Iterator<ArticleModel> myIterator = this.articleInfo.mArticleListModels.iterator();
        int countChild = getChildCount();
        for (int j = 0; j < countChild && myIterator.hasNext(); j++) {
            if (getChildAt(j) instanceof PhotoBodyItemView) {
                final ArticleModel model = myIterator.next();
                loadItemImage(model, ((PhotoBodyItemView) getChildAt(j)));
                getChildAt(j).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            itemListener.onItemClick(v, model, v.getId());
                        }
                    }
                });
            }
        }
    }

    /**
     * Nothing loads when the first URL is blank or the image loader is not initialised.
     */
    void loadItemImage(final ArticleModel articleModel, final PhotoBodyItemView itemView) {
        ArrayList<String> imageUrls = getImageUrls(articleModel);
        if (imageUrls.isEmpty()) {
            return;
        }
        String imageUri = imageUrls.get(0);
        boolean isVaild = isValidUrl(imageUri);
        if (isVaild) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (imageLoader.isInited()) {
                final DisplayImageOptions options = buildDisplayOptions(itemView);
                StringBuilder firstUseOfTestStartSb = new StringBuilder();
                firstUseOfTestStartSb.append("hasUrl before: ").append(System.currentTimeMillis());
                boolean hasPicPath = hasPicPath(imageUri);
                StringBuilder firstUseOfTestStartSb2 = new StringBuilder();
                firstUseOfTestStartSb2.append("hasUrl arfter: ").append(System.currentTimeMillis());
                // A cached first URL is shown directly; otherwise a cached second URL is shown;
                // otherwise the first URL is loaded with a listener that can retry.
                if (hasPicPath) {
                    imageLoader.displayImage(imageUri, itemView, options);
                } else if (imageUrls.size() > 1 && isValidUrl(imageUrls.get(1)) && hasPicPath(imageUrls.get(1))) {
                    ImageLoaderHelper.displayImageWithContext(imageUrls.get(1), (ImageView) itemView, options, getContext());
                } else {
                    PageImageLoadingListener imageLoadingListener = new PageImageLoadingListener(imageUrls);
                    imageLoadingListener.index = indexOfChild(itemView);
                    ImageLoaderHelper.displayImageWithListener(imageUri, itemView, options, getContext(), imageLoadingListener);
                }
            }
        }
    }


    /**
     * Collects a per-load log of loader events and retries the fallback URL once after a failure.
     */
    class PageImageLoadingListener extends SimpleImageLoadingListener {
        private boolean retried = false;
        private ArrayList<String> imageUrls = null;
        /**
         * The child position of the target view, set by loadItemImage and used only in log text.
         */
        public int index = -1;

        public PageImageLoadingListener(ArrayList<String> urls) {
            this.imageUrls = urls;
        }


        long startTime = 0;

        StringBuffer logBuffer = new StringBuffer();

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            super.onLoadingCancelled(imageUri, view);

            this.logBuffer.append("onLoadingCancelled index: ").append(index).append(" pageInfo: " + pageInfo)
                    .append(" imageUri: ").append(imageUri).append("\n");

            StringBuilder sb = new StringBuilder();
            sb.append("PhotoPageView").append(logBuffer.toString());
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);

            StringBuilder sb = new StringBuilder();
            sb.append("onLoadingComplete imageUri: ").append(imageUri);

            this.logBuffer.append("onLoadingComplete index: ").append(index).append(" pageInfo: " + pageInfo)
                    .append(" imageUri: ").append(imageUri).append("\n");

            sb = new StringBuilder();
            sb.append("PhotoPageView").append(logBuffer.toString());
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            this.logBuffer.append("onLoadingFailed index: ").append(index).append(" pageInfo: " + pageInfo)
                    .append(" imageUri: ").append(imageUri);
            if (null != failReason && failReason.getCause() != null) {
                this.logBuffer.append(" failReason: ").append(" " + failReason.getCause().toString());
            }
            this.logBuffer.append("\n");

            StringBuilder sb = new StringBuilder();
            sb.append("PhotoPageView").append(logBuffer.toString());

            // retried becomes true even when the loader is not initialised or there is no second
            // URL, so a listener makes at most one retry attempt.
            if (!this.retried && view instanceof ImageView) {
                if (ImageLoader.getInstance().isInited()) {
                    ImageView imageForRetry = (ImageView) view;

                    DisplayImageOptions options = buildDisplayOptions(imageForRetry);
                    if (this.imageUrls != null && this.imageUrls.size() > 1) {
                        ImageLoaderHelper.displayImageWithContext(this.imageUrls.get(1), imageForRetry, options, PhotoPageView.this.getContext());
                    }
                }
                this.retried = true;
            }
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            super.onLoadingStarted(imageUri, view);
            startTime = System.currentTimeMillis();
            this.logBuffer.append("onLoadingStarted index: ").append(index).append(" pageInfo: " + pageInfo)
                    .append(" imageUri: ").append(imageUri).append(" useOfTestStartTime: ").append(startTime)
                    .append(" ms").append("\n");

            StringBuilder sb = new StringBuilder();
            sb.append("PhotoPageView").append(logBuffer.toString());
        }
    }


    /**
     * Item types with no matching case add nothing. Margins place the child relative to this
     * layout's top-left corner, and the item id becomes the view id.
     */
    void addPageItem(PhotoPageItem pageItem) {
        View itemView = null;

        switch (pageItem.getType()) {
            case isPageBodyText:
                itemView = createTitleView();
                break;
            case isPageBodyImage:
                itemView = createImageView();
                break;
            case isPageNumText:
                itemView = createPageNumView();
                break;
            default:
                break;
        }
        if (itemView != null) {
            LayoutParams layoutParams = new LayoutParams(pageItem.getWidth(), pageItem.getHeight());
            layoutParams.leftMargin = pageItem.getLeftMargin();
            layoutParams.topMargin = pageItem.getTopMargin();
            itemView.setId(pageItem.getId());
            addView(itemView, layoutParams);
        }

    }

    /**
     * Rejects null and whitespace-only strings; "  " is invalid and "a" is valid.
     */
    boolean isValidUrl(String urlString) {
        if (urlString == null || "".equals(urlString.trim())) {
            return false;
        }
        return true;
    }


    View createImageView() {
        return new PhotoBodyItemView(getContext(), themeStyle);
    }


    /**
     * Children are rebuilt only when the template key differs from the last build. When the key
     * matches, the existing children stay and the newly computed items are not applied.
     */
    void rebuildLayout() {
        if (this.layoutKey == null || !this.layoutKey.equals(getTemplateKey())) {
            removeAllViews();
            for (PhotoPageItem pageItem : this.pageItems) {
                addPageItem(pageItem);
            }
            this.layoutKey = getTemplateKey();
        }
        return;
    }

    /**
     * Records the size from the new bounds, then runs any deferred bind. The field is cleared
     * first so that a bind run from here can queue a new one.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        this.viewWidth = r - l;
        this.viewHeight = b - t;
        if (this.pendingBind != null) {
            Runnable action = this.pendingBind;
            this.pendingBind = null;
            action.run();
        }
    }

    /**
     * Cancels pending loads and shows the theme's loading drawable; it reads themeStyle, so it
     * needs a prior applyArticle.
     */
    public void recycleImages() {
        int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof PhotoBodyItemView) {
                PhotoBodyItemView imageView = (PhotoBodyItemView) child;
                ImageLoaderHelper.cancelDisplayTask2(imageView);
                imageView.setImageBitmap(null);
                imageView.setImageResource(themeStyle.loadingDrawable);
            }
        }
    }

    /**
     * Lets a caller supply the size so that bindArticle proceeds without waiting for layout.
     */
    public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }


    /**
     * Stores the label even when no footer exists yet, and updates only the last PageNumView child
     * found.
     */
    public void setPageNum(String pageInfo) {
        this.pageInfo = pageInfo;
        int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof PageNumView) {
                ((PageNumView) child).setPageNumText(pageInfo);
                break;
            }
        }
    }

    public void setOnPhotoItemListener(PhotoItemClickListener photoItemListener) {
        this.itemListener = photoItemListener;
    }

}
