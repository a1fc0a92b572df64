/*
 * Binds recommendation cards of view type 0 in a multi-type quick adapter. Each card gets
 * theme-dependent colours, a rounded bordered background, a circular cover image and three click
 * handlers. The dislike button removes the item from the adapter's own data list, calls an
 * optional empty listener once the list is empty, and reports statistics. The card and its see-all
 * button each send a click event and open the item through ContentOpener with the channel URL. The
 * nested Glide transformation cuts the cover to a circle and draws an outline around it.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import cn.zalrito.future.R;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;

import ads.ContentOpener;
import app.analytics.OpenSource;
import app.stat.StatisticsScheduler;
import app.util.BitmapUtils;
import common.GlideHelper;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;

public class RecommendListAdapter extends BaseMultiItemQuickAdapter<RecommendItemModel, BaseViewHolder> {
    private View.OnClickListener emptyListener;
    private ChannelUrlModel channelUrl;

    RecommendListAdapter(List<RecommendItemModel> data) {
        super(data);
        //type 0 使用该布局文件
        addItemType(0, R.layout.item_hot_block_normal);
    }

    @Override
    protected void convert(BaseViewHolder helper, final RecommendItemModel item) {
        // Only type 0 has a layout registered, so other types, a null item or a missing context
        // are left unbound.
        if (helper.getItemViewType() != 0 || item == null || mContext == null) {
            return;
        }

        // Day mode keeps a white card; night mode replaces this and every text, icon and button
        // colour.
        int bgColor = Color.WHITE;
        int strokeColor ;
        if (AppThemeManager.currentTheme.isNightMode()) {
            bgColor = ContextCompat.getColor(mContext, R.color.comment_focus_bg_night);
            strokeColor = ContextCompat.getColor(mContext, R.color.divider_marquee_night);
            helper.setBackgroundRes(R.id.hot_topic_see_all_btn,R.drawable.shape_corner_feature_night);
            helper.setImageResource(R.id.feedback_topic,R.drawable.hot_feedback_icon_night);
            helper.setTextColor(R.id.hot_topic_see_all_btn,ContextCompat.getColor(mContext,R.color.hot_topic_see_all_night));
            helper.setTextColor(R.id.tv_title,ContextCompat.getColor(mContext,R.color.text_emotion_msg_night));
            helper.setTextColor(R.id.tv_sub_title, ContextCompat.getColor(mContext,R.color.text_emotion_msg_night));
        } else {
            strokeColor = ContextCompat.getColor(mContext, R.color.write_post_divider);
            helper.setBackgroundRes(R.id.hot_topic_see_all_btn,R.drawable.shape_corner_feature);
            helper.setImageResource(R.id.feedback_topic,R.drawable.hot_card_feedback_icon);
            helper.setTextColor(R.id.hot_topic_see_all_btn,ContextCompat.getColor(mContext,R.color.hot_topic_see_all));
            helper.setTextColor(R.id.tv_title, ContextCompat.getColor(mContext,R.color.text_emotion_msg));
            helper.setTextColor(R.id.tv_sub_title, ContextCompat.getColor(mContext,R.color.sylato_tab_textcolor));
        }

        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_sub_title, item.getSub_title());
        // Corner radius of 4 dp in pixels; the stroke set below is 1 pixel wide, not 1 dp.
        final float bgRadius = BitmapUtils.dpToPx(mContext, 4);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(bgColor);
        gradientDrawable.setCornerRadius(bgRadius);
        gradientDrawable.setStroke(1, strokeColor);//设置边框
        ViewCompat.setBackground(helper.getView(R.id.hot_block_item), gradientDrawable);

        // The cover is center-cropped, then cut to a circle with a 1 dp outline; RESOURCE caches
        // the transformed result rather than the source.
        GlideHelper
                .withContext(mContext)
                .asBitmap()
                .load(item.getPromotion_img())
                .centerCrop()
                .transform(new GlideCircleTransform(mContext, 1, ContextCompat.getColor(mContext, R.color.image_outline_color)))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into((ImageView) helper.getView(R.id.iv_cover));

        helper.setOnClickListener(R.id.feedback_topic, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<RecommendItemModel> list = getData();
                // Removes the item from the list that getData returns, so it leaves the adapter's
                // data. The empty listener runs before notifyDataSetChanged refreshes the view.
                list.remove(item);
                if (list.isEmpty() && emptyListener != null) {
                    emptyListener.onClick(view);
                }
                notifyDataSetChanged();

                // The dislike report to the channel's entry URL, with the item pk and act set to
                // one, is sent only when that URL is set. The event statistic below is sent every
                // time.
                if (channelUrl != null && !TextUtils.isEmpty(channelUrl.getEntryUrl())) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("pk", item.getPk());
                    params.put("act", "one");
                    StatisticsScheduler.getInstance(mContext)
                            .scheduleImmediateWithParams(channelUrl.getEntryUrl(), params);
                }

                HashMap<String, String> map = new HashMap<>();
                map.put("event_id", "RecommendationForYouChannelDislikeClick");
                map.put("id", item.getPk());
                StatisticsScheduler.getInstance(mContext).sendEventStat(map);
            }
        });

        // Card taps and see-all taps send different event ids but open the item with the same
        // arguments.
        helper.setOnClickListener(R.id.hot_block_item, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> map = new HashMap<>();
                map.put("event_id", "RecommendationForYouChannelPhotoClick");
                map.put("id", item.getPk());
                StatisticsScheduler.getInstance(mContext).sendEventStat(map);

                ContentOpener.dispatchItem(item, mContext, channelUrl, OpenSource.OpenDefault, "Block", "");
            }
        });

        helper.setOnClickListener(R.id.hot_topic_see_all_btn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> map = new HashMap<>();
                map.put("event_id", "RecommendationForYouChannelButtonClick");
                map.put("id", item.getPk());
                StatisticsScheduler.getInstance(mContext).sendEventStat(map);

                ContentOpener.dispatchItem(item, mContext, channelUrl, OpenSource.OpenDefault, "Block", "");
            }
        });
    }

    /**
     * Receives the dislike view once the last item has been removed.
     */
    void setEmptyListener(View.OnClickListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    /**
     * Used for the dislike report and by ContentOpener; if left null, the report is skipped.
     */
    public void setChannelUrl(ChannelUrlModel channelUrl) {
        this.channelUrl = channelUrl;
    }

    static class GlideCircleTransform extends BitmapTransformation {
        /**
         * Only these fixed bytes feed the disk cache key, so border width and colour do not change
         * it.
         */
        private static final byte[] transformId = "com.zalrito.SYLATO_Phone.view.recommend.RecommendListAdapter.GlideCircleTransform"
                .getBytes(Key.CHARSET);

        private Paint borderPaint;
        private float borderWidth;

        GlideCircleTransform(Context context, int borderWidthDp, @ColorInt int borderColor) {
            // Uses the system display density rather than the passed context; at density 3 a 1 dp
            // border is 3 pixels.
            this.borderWidth = Resources.getSystem().getDisplayMetrics().density * borderWidthDp;

            borderPaint = new Paint();
            borderPaint.setDither(true); // 防抖动
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(borderColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
        }

        private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            // The side is the shorter source edge less half the border, truncated. A 200 x 300
            // source with a 3 pixel border gives (int)198.5 = 198, cropped from offset 1, 51.
            int size = (int) (Math.min(source.getWidth(), source.getHeight()) - (borderWidth / 2));
            //把空间留出来画边框，最后再覆盖上去
            Bitmap cropBitmap = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
            // Reuses a pooled bitmap of that size when one is returned, else allocates a new one.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // A CLAMP shader paints the cropped bitmap only inside the filled circle; the corners
            // outside it are not drawn.
            paint.setShader(new BitmapShader(cropBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            //最后画边框
            if (borderPaint != null) {
                // A stroke is centred on its path, so shrinking the radius by half the width keeps
                // the border inside the bitmap: with r 99 and width 3 it covers 96 to 99.
                float borderRadius = r - (borderWidth / 2);
                canvas.drawCircle(r, r, borderRadius, borderPaint);
            }

            return result;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // outWidth and outHeight are not used; the output size depends on the source alone.
            return circleCrop(pool, toTransform);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(transformId);
        }
    }
}
