/*
 * Computes pixel positions for a photo page: one title element, one element per image cell, and
 * one page-number footer. layout asks PhotoTemplates for rectangles sized to the page, caching
 * them in a static map by group, style and size. It then insets each rectangle by the spacing
 * values and collects PhotoPageItems in the order title, images, footer.
 */
package com.zalrito.SYLATO_Phone.view.photo.list;

import android.content.Context;
import android.graphics.Point;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.executor.PhotoSpacing;
import app.executor.PhotoTemplates;

public class PhotoPageLayout {

    private Context context;
    private IpadConfigModel config;
    @NonNull
    private final PhotoSpacing spacing;

    /**
     * Static and shared by all instances. The key holds group, style and page size, so an entry
     * is returned only for the same group, style and page size until clearCache().
     */
    private static Map<String,List<int[][]>> templateCache = Collections
            .synchronizedMap(new HashMap<String, List<int[][]>>());

    /**
     * Reused across calls: layout clears it and returns this same list, so another layout call on
     * the same instance changes a list that was returned earlier.
     */
    final LinkedList<PhotoPageItem> items = new LinkedList<>();

    public PhotoPageLayout(Context context, IpadConfigModel ipadConfigModel) {
        this.config = ipadConfigModel;
        this.context = context;
        this.spacing = new PhotoSpacing(context);
    }

    static void clearCache() {
        if (templateCache != null) {
            templateCache.clear();
        }
    }

    /**
     * Expects templates index 1 to hold the header rectangle in its first row and index 0 to hold
     * the gallery rectangles, each as left, top, width, height.
     */
    private void buildBodyItems(int itemCount, List<int[][]> templates) {
        int[] bodySize = new int[4];
        int pageToGalleryTopSpace = this.spacing.heightSpace;
        int pageToGalleryLeftSpace = this.spacing.widthSpace;
        int fixDP5 = this.spacing.padding;
        int[][] headerRectMeta = templates.get(1);
        // Example with header rectangle (0, 0, 300, 200), padding 5, widthSpace 20 and heightSpace
        // 30: left 0+5+10=15, top 0+5+15=20, width 290, height 190.
        bodySize[0] = ((headerRectMeta[0][0] + fixDP5) + (pageToGalleryLeftSpace / 2));//画廊的left = 头布局的left + 间隔的一半
        bodySize[1] = ((headerRectMeta[0][1] + fixDP5) + (pageToGalleryTopSpace / 2));//画廊的top = 头布局的topRect + 间隔的一半
        bodySize[2] = (headerRectMeta[0][2] - (fixDP5 * 2));//画廊的width = 头布局的width 减去两倍的 fixDP5
        bodySize[3] = (headerRectMeta[0][3] - (fixDP5 * 2));//画廊的height = 头布局的height 减去两倍的 fixDP5
        PhotoPageItem pageBodyItem = new PhotoPageItem();
        pageBodyItem.setWidth(bodySize[2]);
        pageBodyItem.setHeight(bodySize[3]);
        pageBodyItem.setLeftMargin(bodySize[0]);
        pageBodyItem.setTopMargin(bodySize[1]);
        pageBodyItem.setId(0);
        pageBodyItem.setContentType("txt");
        pageBodyItem.setTag("head");
        pageBodyItem.setType(PageItemType.isPageBodyText);
        items.add(pageBodyItem);
        int[][] galleryRectMeta = templates.get(0);
        for (int i = 0; i < itemCount; i++) {
            int[] imageInfo = new int[4];
            // Articles beyond the template's rectangle count get no item, so they have no image
            // cell on this page.
            if (i < galleryRectMeta.length) {
                imageInfo[0] = (pageToGalleryLeftSpace / 2) + (galleryRectMeta[i][0] + fixDP5);
                imageInfo[1] = (pageToGalleryTopSpace / 2) + (galleryRectMeta[i][1] + fixDP5);
                imageInfo[2] = galleryRectMeta[i][2] - (fixDP5 * 2);
                imageInfo[3] = galleryRectMeta[i][3] - (fixDP5 * 2);
                PhotoPageItem item = new PhotoPageItem();
                PhotoPageItem photoPageItem = new PhotoPageItem();
                photoPageItem.setWidth(imageInfo[2]);
                photoPageItem.setHeight(imageInfo[3]);
                photoPageItem.setLeftMargin(imageInfo[0]);
                photoPageItem.setTopMargin(imageInfo[1]);
                // Image ids start at 1 because the title takes id 0.
                photoPageItem.setId(i + 1);
                photoPageItem.setContentType("img");
                photoPageItem.setTag("body");
                photoPageItem.setType(PageItemType.isPageBodyImage);
                items.add(photoPageItem);
            }
        }
    }

    /**
     * Places the footer in the bottom half-spacing band; with pageHeight 800 and heightSpace 30
     * the top is 785 and the height 15.
     */
    private void buildFooter(int itemCount, int pageWidth, int pageHeight) {
        PhotoPageItem footItem = new PhotoPageItem();
        footItem.setLeftMargin(this.spacing.widthSpace / 2 + this.spacing.padding);
        footItem.setTopMargin(pageHeight - (this.spacing.heightSpace / 2));
        footItem.setHeight((this.spacing.heightSpace / 2));
        // With pageWidth 480, widthSpace 20 and padding 5, the width is 480-(20+10)=450 and the
        // left margin is 10+5=15.
        footItem.setWidth(pageWidth - (this.spacing.widthSpace + (this.spacing.padding * 2)));
        footItem.setId(itemCount);
        footItem.setContentType("txt");
        footItem.setTag("footer");
        footItem.setType(PageItemType.isPageNumText);
        items.add(footItem);

    }

    private List<int[][]> loadTemplates(int pageNumber, int pageWidth, int pageHeight) {
        // Group "7" and style "1" apply only when no config was given.
        String templateGroupId = "7";
        String templateNumId = "1";

        if (this.config != null) {
            templateGroupId = this.config.getTpl_group();
            templateNumId = this.config.getTpl_style();
        }

        String primaryId = templateGroupId;
        String dotId = ".1";

        // For example, group 7, style 1 and a 480x800 page give the key "7.1.1@480x800".
        String key = primaryId + dotId + "." + templateNumId + "@" + pageWidth + "x" + pageHeight;
        List<int[][]> outTemplate = getCachedTemplates(key);
        if (outTemplate != null) {
            return outTemplate;
        }

        // Passes the content size, meaning the page size less the spacing, as well as the full
        // page size.
        List<int[][]> mTemplates = PhotoTemplates.loadLayouts(templateGroupId, templateNumId, this.context, pageWidth - spacing.widthSpace, pageHeight - spacing.heightSpace, pageWidth, pageHeight);
        templateCache.put(key,mTemplates);
        return mTemplates;
    }


    private List<int[][]> getCachedTemplates(String structKey) {
        if (templateCache.containsKey(structKey)) {
            return templateCache.get(structKey);
        }
        return null;
    }


    /**
     * For three articles, the ids are title 0, images 1 to 3 and footer 4, provided the template
     * has at least three gallery rectangles.
     */
    List<PhotoPageItem> layout(List<ArticleModel> articles, int pageNumber, Point size) {
        this.items.clear();
        int imgCnt = articles == null ? 0 : articles.size();
        buildBodyItems(imgCnt, loadTemplates(pageNumber, size.x, size.y));
        int pageItemCount = articles == null ? 0 : articles.size();
        buildFooter(pageItemCount + 1, size.x, size.y);
        return this.items;
    }

}
