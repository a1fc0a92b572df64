/*
 * Supplies the photo list pager's pages from an ArticleFragmentData. Each position gets a new
 * PhotoPageView bound to that page's article data, with a "current/total" label. Clicks are
 * forwarded to an OnNewsItemClick. destroyItem recycles a page's images and removes it. After a
 * data change, getItemPosition refreshes each live page's label with the new count but keeps the
 * page where it is.
 */
package com.zalrito.SYLATO_Phone.view.photo.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleFragmentData;
import com.zalrito.SYLATO_Phone.view.article.data.OnNewsItemClick;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleInfoModel;

import share.menu.ImageTheme;

/**
 * 图片详情PagerAdapter
 */
public class PhotoListAdapter extends PagerAdapter {
    /**
     * True only until the first instantiateItem call finishes; bindArticle receives it so it can
     * tell the first bound page from later ones.
     */
    private boolean firstInstantiate = true;
    private ImageTheme skin;
    private ArticleFragmentData fragmentData;
    private Context context;
    private OnNewsItemClick itemClickListener;
    private int pageWidth;
    private int pageHeight;

    public PhotoListAdapter(Context context, ArticleFragmentData articleData, ImageTheme s,
                            OnNewsItemClick itemClickListener, int pageWidth, int pageHeight) {
        this.context = context;
        this.fragmentData = articleData;
        this.skin = s;
        this.itemClickListener = itemClickListener;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        StringBuilder debugStr = new StringBuilder();
        debugStr.append("destroyItem")
                .append(" position: ").append(position);

        if (object instanceof PhotoPageView) {
            PhotoPageView itemView = (PhotoPageView) object;
            // Images are recycled before the view leaves the container.
            itemView.recycleImages();
            container.removeView(itemView);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        StringBuilder debugStr = new StringBuilder();
        debugStr.append("getItemPosition")
                .append(" getCount(): ").append(getCount());

        if (object instanceof PhotoPageView) {
            PhotoPageView itemView = (PhotoPageView) object;
            // The tag holds the 0-based position set in instantiateItem; for example, tag 2 with
            // 10 pages gives "3/10". A view without an Integer tag would throw here.
            String pageNum = (((Integer) (itemView.getTag())).intValue() + 1) +
                    "/" + getCount();
            itemView.setPageNum(pageNum);
        }
        // The default result is POSITION_UNCHANGED, so notifyDataSetChanged updates labels without
        // destroying or recreating pages.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        StringBuilder debugStr = new StringBuilder();
        debugStr.append("instantiateItem")
                .append(" position: ").append(position);
        debugStr.setLength(0);
        debugStr.append("getPageBlockModels2 test instantiateItem")
                .append(" width: ").append(container.getWidth());
        debugStr.setLength(0);
        debugStr.append("getPageBlockModels2 test instantiateItem")
                .append(" height: ").append(container.getHeight());

        ArticleFragmentData articleData = this.fragmentData;
        // Pages are fetched 1-based, so pager position 0 reads page 1; the result is cast to
        // ArticleInfoModel.
        ArticleInfoModel pageData = (ArticleInfoModel) articleData.getPageData(position + 1);
        PhotoPageView itemView = new PhotoPageView(context, null);
        itemView.setViewSize(pageWidth, pageHeight);
        // Label is position + 1 over the current count; position 0 of 5 pages gives "1/5".
        StringBuffer buffer = new StringBuffer(String.valueOf(position + 1));
        buffer.append("/");
        buffer.append(getCount());
        // getItemPosition reads this 0-based position to rebuild the label.
        itemView.setTag(position);
        itemView.bindArticle(pageData, this.skin, this.firstInstantiate, position, buffer.toString());
        itemView.setOnPhotoItemListener(new PhotoItemClickListener() {

            @Override
            public void onItemClick(View v, ArticleModel article, int position) {
                // The position argument is dropped; only the view and the article reach the outer
                // listener, and nothing happens when none was given.
                if (itemClickListener != null) {
                    itemClickListener.OnItemClick(v, article);
                }
            }
        });

        // Added at child index 0; the returned view is the page key that isViewFromObject compares
        // by identity.
        container.addView(itemView, 0);

        this.firstInstantiate = false;
        return itemView;
    }

    @Override
    public int getCount() {
        // With no fragment data the pager shows zero pages.
        return this.fragmentData != null ? this.fragmentData.getCount() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


}
