package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveAdBannerModel;

import ads.ContentOpener;
import app.util.DensityUtils;
import imageutil.ImageLoaderHelper;

/**
 * The ad picture under a live tab's comment list, at the size the tab gives it. A tap opens the
 * ad; an ad that may be closed gets a close mark, and its tip shows in a corner. The picture is
 * loaded at once for the tab in view and otherwise when the tab comes into view.
 */
public class LiveAdBannerView extends FrameLayout {

    private final ImageView imageView;
    private final TextView tipView;
    private final TextView closeView;
    private ListView listView;
    private LiveAdBannerModel bannerModel;
    private String imageUrl;
    private boolean visibleToUser;
    private boolean imageLoaded;

    public LiveAdBannerView(Context context) {
        this(context, null);
    }

    public LiveAdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int padding = DensityUtils.dpToPx(context, 4);
        tipView = new TextView(context);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tipView.setTextColor(Color.WHITE);
        tipView.setBackgroundColor(0x66000000);
        tipView.setPadding(padding, 0, padding, 0);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));

        closeView = new TextView(context);
        closeView.setText("\u00D7");
        closeView.setTextColor(Color.WHITE);
        closeView.setBackgroundColor(0x66000000);
        closeView.setPadding(padding * 2, 0, padding * 2, 0);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bannerModel != null) {
                    ContentOpener.openItem(bannerModel, getContext(), null);
                }
            }
        });
        setVisibility(GONE);
    }

    /** The comment list this banner sits under; it is laid out again when the banner closes. */
    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * Shows pic at width x height pixels for model; visibleNow says the tab is in view already.
     */
    public void bindAd(ArticleMediaModel pic, int width, int height, LiveAdBannerModel model, boolean visibleNow) {
        this.bannerModel = model;
        this.imageUrl = pic != null ? pic.getUrl() : null;
        this.imageLoaded = false;
        if (TextUtils.isEmpty(imageUrl)) {
            setVisibility(GONE);
            return;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
        tipView.setText(model.getTip());
        tipView.setVisibility(TextUtils.isEmpty(model.getTip()) ? GONE : VISIBLE);
        closeView.setVisibility(model.isCanClose() ? VISIBLE : GONE);
        setVisibility(VISIBLE);
        if (visibleNow) {
            visibleToUser = true;
        }
        loadImageIfVisible();
    }

    public void setVisibleToUser(boolean visibleToUser) {
        this.visibleToUser = visibleToUser;
        loadImageIfVisible();
    }

    public void recycleImages() {
        ImageLoaderHelper.cancelDisplayTask(imageView, getContext());
        imageView.setImageDrawable(null);
        imageLoaded = false;
    }

    private void loadImageIfVisible() {
        if (visibleToUser && !imageLoaded && !TextUtils.isEmpty(imageUrl)) {
            imageLoaded = true;
            ImageLoaderHelper.displayImageWithContext(imageUrl, imageView, null, getContext());
        }
    }

    private void close() {
        setVisibility(GONE);
        recycleImages();
        if (listView != null) {
            listView.requestLayout();
        }
    }
}
