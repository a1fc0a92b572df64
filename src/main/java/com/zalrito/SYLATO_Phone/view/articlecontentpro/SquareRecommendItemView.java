/*
 * A vertical recommendation tile with an image on top and title and subtitle text below. The image
 * height is tied to the tile width by a fixed ratio, both in the image view itself and in
 * onMeasure. refreshTheme sets day or night text colours, then calls refreshCard. refreshCard
 * passes the two text views and the model's pk to a ReadTextColorHelper. The title and subtitle
 * setters hide a text view whose content is empty.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import cn.zalrito.future.R;

import app.executor.AppSettings;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.recommend.ReadTextColorHelper;
import com.zalrito.SYLATO_Phone.view.recommend.RefreshableItem;

public class SquareRecommendItemView extends LinearLayout implements RefreshableItem{

    /**
     * Height-to-width ratio of 9/16; for example, a width of 320 px gives an image height of 180
     * px.
     */
    private final float heightWidthRatio = 0.5625f;

    private RoundedImageView imageView;
    private TextView titleView;
    private TextView subtitleView;

    /**
     * Created lazily on the first refreshCard that has a model with a pk.
     */
    private ReadTextColorHelper presenter = null;

    private RecommendItemModel model = null;
    private int position;

    /**
     * The item the tile shows; refreshCard looks its read state up by the item's pk.
     */
    public void setModel(RecommendItemModel model) {
        this.model = model;
    }

    public SquareRecommendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    /**
     * Both constructors call this; the layout is inflated straight into this view.
     */
    private void initViews() {
        setOrientation(VERTICAL);
        Context context = getContext();
        LayoutInflater.from(context).inflate(R.layout.square_recommend_item_view, this, true);

        imageView = (RoundedImageView) findViewById(R.id.square_recommend_image_view);
        titleView = (TextView) findViewById(R.id.square_recommend_title_text_view);
        subtitleView = (TextView) findViewById(R.id.square_recommend_subtitle_text_view);

        // The image view is given the same ratio that onMeasure uses.
        imageView.setNeedDrawBorder(true);
        imageView.setNeedFixedHeightWidthRadio(true);
        imageView.setHeightWidthScale(heightWidthRatio);
    }

    public void refreshTheme() {
        if (AppSettings.isNightModel(getContext())) {
            titleView.setTextColor(getResources().getColor(R.color.list_title_unread_night_color));
            subtitleView.setTextColor(getResources().getColor(R.color.list_subtitle_unread_night_color));
        } else {
            titleView.setTextColor(getResources().getColor(R.color.article_short_video_title_color));
            subtitleView.setTextColor(getResources().getColor(R.color.article_short_video_subtitle_color));
        }
        // Runs after the base colours are set, so whatever refreshIfRead applies comes last.
        refreshCard();
    }

    @Override
    public void refreshCard() {
        // With no model or an empty pk, the theme colours set in refreshTheme stay as they are.
        if (model == null
                || TextUtils.isEmpty(model.getPk())) {
            return;
        }

        if (presenter == null) {
            presenter = new ReadTextColorHelper();
        }
        // The views are rebound on each call, before the read-state lookup.
        presenter.setTitleView(titleView);
        presenter.setAuthorView(subtitleView);
        presenter.refreshIfRead(getContext(), model.getPk());

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the spec size, whatever the spec mode.
        int originWidth = MeasureSpec.getSize(widthMeasureSpec);

        LayoutParams imageLayoutParams = (LayoutParams) imageView.getLayoutParams();

        // The image height is set before its child is measured, so the measurement uses it; for
        // example, 360 px gives (int) 202.5 = 202 px.
        imageLayoutParams.height = (int) (originWidth * heightWidthRatio);

        LayoutParams titleLayoutParams = (LayoutParams) titleView.getLayoutParams();
        LayoutParams subtitleLayoutParams = (LayoutParams) subtitleView.getLayoutParams();

        // 测量imageView
        measureChildWithMargins(imageView, widthMeasureSpec, 0, heightMeasureSpec, 0);

        // 测量titleView
        measureChildWithMargins(titleView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        // 测量subtitle
        measureChildWithMargins(subtitleView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        // 计算输出高度
        int originHeight = imageLayoutParams.topMargin + imageLayoutParams.bottomMargin + imageView.getMeasuredHeight()
                + titleLayoutParams.topMargin + titleLayoutParams.bottomMargin + titleView.getMeasuredHeight()
                + subtitleLayoutParams.topMargin + subtitleLayoutParams.bottomMargin + subtitleView.getMeasuredHeight();

        new StringBuilder().append("onMeasure: width: ").append(originWidth).append(" height: ").append(originHeight);

        // resolveSize returns the spec size under EXACTLY and the smaller of the two values under
        // AT_MOST.
        int finalWidth = resolveSize(originWidth, widthMeasureSpec);
        int finalHeight = resolveSize(originHeight, heightMeasureSpec);

        setMeasuredDimension(finalWidth, finalHeight);
    }

    public void setSubtitle(String content) {
        // Empty content hides the view, but the text is still set, so old text is cleared.
        if (TextUtils.isEmpty(content)) {
            subtitleView.setVisibility(GONE);
        } else {
            subtitleView.setVisibility(VISIBLE);
        }
        subtitleView.setText(content);
    }

    public void setTitle(String content) {
        // Same rule as the subtitle: empty content hides the view.
        if (TextUtils.isEmpty(content)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
        }
        titleView.setText(content);
    }

    public int getPosition() {
        return position;
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public SquareRecommendItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }
}
