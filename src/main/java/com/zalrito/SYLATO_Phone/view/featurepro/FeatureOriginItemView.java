/*
 * A row of an article timeline that inflates one layout holding two blocks, a header block (image
 * and text) and a timeline entry block (date, title, two lines and a timer axis), and shows only
 * the block that suits the bound article. bindArticle asks ItemType.typeOf for the kind of row,
 * lets setItemType switch visibility and header height, and only then fills in text or starts an
 * image load. setItemType returns early when the kind is unchanged, so a reused row keeps the
 * header height it already has. applySkin recolours the timeline block and does not depend on the
 * binding.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.view.article.tools.SkinUtil;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import ads.BitmapTools;
import imageutil.ImageLoaderHelper;
import app.util.DateUtils2;
import app.util.ImageOptions;

public class FeatureOriginItemView extends RelativeLayout {
    /**
     * Kind of row; isDefaultItem is the starting value and the result for a null article, and it
     * hides both blocks.
     */
    enum ItemType{
        isPicHeaderItem,isLumpHeaderItem,isOriginItem,isDefaultItem;
        /**
         * A headline article becomes a header row, with a coloured block when it has no thumbnail
         * and a picture otherwise; every other non-null article is a plain timeline entry.
         * Example: headline info with thumbnail "" gives isLumpHeaderItem, because
         * TextUtils.isEmpty is true for both null and "".
         */
        public static ItemType typeOf(ArticleModel data){
            if (data == null) return isDefaultItem;
            SpecialInfoModel info = data.getSpecial_info();
            if (info != null && info.isHeadLine()) {
                if (TextUtils.isEmpty(data.getThumbnail_pic())) {
                    return isLumpHeaderItem;
                }
                return isPicHeaderItem;
            }
            return isOriginItem;
        }
    };

    /**
     * Because this starts as isDefaultItem, the first bind of a real article always reaches
     * setItemType's visibility code. A null article on a fresh row hits the early return and
     * leaves the layout's own visibility.
     */
    private ItemType itemType=ItemType.isDefaultItem;
    private ImageView headerImage;
    private TextView headerText;
    private TextView titleView;
    private TextView dateView;
    private ImageView verticalLine;
    private ImageView horizontalLine;
    private ImageView timerAxis;

    public FeatureOriginItemView(Context context) {
        super(context);
        initViews();
    }

    public FeatureOriginItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FeatureOriginItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * The preprocessor scales and center-crops each decoded bitmap to the image view's width, read
     * when the processor runs, and to limitHeight, which is captured when this method is called.
     */
    private void loadThumbnail(ArticleModel myArticleModel, ImageView showLogoImageView, int limitHeight){
        ImageLoaderHelper.displayImageWithContext(myArticleModel.getThumbnail_pic(), showLogoImageView,
                ImageOptions.createCircleBuilder().imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .preProcessor(new BitmapProcessor() {
                            @Override
                            public Bitmap process(Bitmap bitmap) {
                                return BitmapTools.scaleAndCenterCrop(bitmap,showLogoImageView.getWidth(),limitHeight);
                            }
                        }).build(),getContext());
    }
    private void initViews() {
        // Inflating with this as root attaches the layout to the row, and every lookup below
        // depends on the ids in that layout.
        inflate(getContext(), R.layout.featurepro_timeline_item, this);
        dateView=(TextView)findViewById(R.id.column_date);
        titleView=(TextView)findViewById(R.id.column_title);
        horizontalLine=(ImageView)findViewById(R.id.column_h_line);
        verticalLine=(ImageView)findViewById(R.id.column_v_line);
        timerAxis =(ImageView)findViewById(R.id.column_timer_axis);
        headerImage =(ImageView)findViewById(R.id.featurepro_itemheader_iv);
        headerText =(TextView)findViewById(R.id.featurepro_itemheader_tv);
    }
    public void setDateText(String dateString) {
        dateView.setText(dateString);
    }

    public void setHeaderText(String title) {
        headerText.setText(title);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * The type is set before content is filled so that visibility and the header height are right
     * first. A null article maps to isDefaultItem, which no case handles, so it is never
     * dereferenced.
     */
    public void bindArticle(ArticleModel article) {
        setItemType(ItemType.typeOf(article));
        switch (itemType){
            case isOriginItem:
                setTitleText(article.getTitle());
                String dateString = DateUtils2.getRelativeTime(article.getDate());
                setDateText(dateString);
                break;
            case isLumpHeaderItem:
                setHeaderText(article.getTitle());
                // Cancelling any pending load stops an earlier picture load for this reused row
                // from landing after the image is cleared for the blue block.
                ImageLoaderHelper.cancelDisplayTask2(headerImage);
                headerImage.setImageDrawable(null);
                headerImage.setBackgroundResource(R.color.blue);
                break;
            case isPicHeaderItem:
                setHeaderText(article.getTitle());
                // The height passed in is the dimension that setItemType just set for picture
                // headers.
                loadThumbnail(article,headerImage,headerImage.getLayoutParams().height);
                break;
        }
    }

    /**
     * The title colour set earlier is overridden by the isReaded branch, so the last assignment
     * wins. The timer axis always gets the same drawable, whatever the skin.
     */
    public void applySkin(SkinUtil skinUtil, boolean isReaded) {
        dateView.setTextColor(skinUtil.itemTimeFromColor);
        titleView.setTextColor(skinUtil.itemTextColor);
        horizontalLine.setImageResource(skinUtil.columnHLineId);
        verticalLine.setImageResource(skinUtil.columnVLineId);
        dateView.setTextColor(skinUtil.itemTimeFromColor);
        if (isReaded) {
            titleView.setTextColor(skinUtil.itemReadedTextColor);
        } else {
            titleView.setTextColor(skinUtil.itemTextColor);
        }
        timerAxis.setImageResource(R.drawable.feature_timer_axis_red_1);
    }

     /**
      * Lump and picture headers show the header block, timeline entries show the other block, and
      * the default kind hides both; each case overwrites both starting values.
      */
     void setItemType(ItemType type){
         if(itemType==type){
             return;
         }

         int originViewVisible= View.VISIBLE;
         int headerViewVisible= View.VISIBLE;
         switch (type){
             case isLumpHeaderItem:
                 originViewVisible= View.GONE;
                 headerViewVisible= View.VISIBLE;
                 // Lump and picture headers use two different dimensions for the image height, and
                 // the height is only reapplied when the kind changes.
                 headerImage.getLayoutParams().height=getResources().getDimensionPixelSize(R.dimen.feature_column_special_height2);
                 break;
             case isPicHeaderItem:
                 originViewVisible= View.GONE;
                 headerViewVisible= View.VISIBLE;
                 headerImage.getLayoutParams().height=getResources().getDimensionPixelSize(R.dimen.feature_column_special_height);
                 break;
             case isOriginItem:
                 originViewVisible= View.VISIBLE;
                 headerViewVisible= View.GONE;
                 break;
             case isDefaultItem:
                 originViewVisible= View.GONE;
                 headerViewVisible= View.GONE;
                 break;
         }
         itemType=type;
         dateView.setVisibility(originViewVisible);
        titleView.setVisibility(originViewVisible);
         horizontalLine.setVisibility(originViewVisible);
         verticalLine.setVisibility(originViewVisible);
         timerAxis.setVisibility(originViewVisible);
         headerImage.setVisibility(headerViewVisible);
         headerText.setVisibility(headerViewVisible);
     }
}
