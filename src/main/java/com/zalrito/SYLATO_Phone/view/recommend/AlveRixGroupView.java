/*
 * Renders one recommendation group as a vertical stack: an optional header with banner, logo,
 * title, action text and arrow, then one article card per item, each preceded by a thin divider,
 * and a spacer after the last card. bindGroup drives the path: recycleCards frees cards hidden by
 * the last binding, bindHeader fills the header, and bindItems binds or hides cards. Child views
 * are created lazily and kept in sparse arrays keyed by item position, so later bindings reuse
 * them instead of creating new ones. applyTheme recolors the header, dividers and spacer and
 * assigns per-card ripple backgrounds; destroy releases images and drops references.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleGroupModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ReleasableResource;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageDecoderListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.List;

import ads.BitmapTools;
import app.util.AppUtils;
import app.util.DensityUtils;
import app.util.DrawableFactory;
import app.util.ImageOptions;
import imageutil.ImageLoaderHelper;

/**
 * Acts as the click listener of every card, so onClick can decode the two position tags that
 * bindItemCard stores on each card.
 */
public class AlveRixGroupView extends LinearLayout implements View.OnClickListener ,ReleasableResource{

    private ImageView logoView;
    private TextView titleView,actionView;
    private ImageView arrowView;
    private RoundedImageView bannerView;
    private View headView;
    private AlveRixGroupItemListener itemListener;
    /**
     * Banner options and listener are built on the first banner header and reused, while
     * logoOptions is rebuilt for each bound logo because its preprocessor captures that logo's
     * shape values.
     */
    private DisplayImageOptions bannerOptions;
    private ImageLoadingListener bannerListener;
    private DisplayImageOptions logoOptions;
    private String placeholder="";
    private ArticleGroupModel group;
    /**
     * Refreshed on each bindHeader; read by the banner listener when a load completes and by the
     * logo decoder when it decides whether to downsample.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Keyed by item position within the group; once created, an entry stays among the children and
     * is shown or hidden on each binding rather than removed.
     */
    private SparseArray<View> cardViews,dividerViews;
    /**
     * One ripple background per card slot index, created on the first day-theme refresh that
     * reaches that slot and reused afterwards.
     */
    private SparseArray<Drawable> drawableCache;
    /**
     * Spacer below the last card; it is moved to the end of the children on each binding that
     * reaches a non-null last item.
     */
    private View bottomDivider=null;

    public AlveRixGroupView(Context context) {
        super(context);
        // Every constructor runs initLists, so the sparse arrays exist and orientation is vertical
        // before any binding.
        initLists();
    }

    public AlveRixGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLists();
    }

    @TargetApi(11)
    public AlveRixGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLists();
    }

    @Override
    public void freeMemory() {

    }

    /**
     * innerPosition is the item index inside the group and position is the value passed to
     * bindGroup; either arrives as -1 when the card carries no tag.
     */
    public interface AlveRixGroupItemListener{
        void onItemClick(View view,int position,int innerPosition);
    }

    /**
     * Set this before bindGroup: cards bound while the listener is null get neither position tags
     * nor a click listener.
     */
    public void setAlveRixGroupItemListener(AlveRixGroupItemListener listener){
        this.itemListener=listener;
    }

    /**
     * Creates and appends the divider and card for an index on first use, so on a fresh layout the
     * children run divider, card, divider, card in item order. itemSize is the full list length
     * including null items and decides which index gets the spacer.
     */
    private void bindItemCard(final int position,final int itemSize,int innerPosition, RecommendItemModel itemModel) {
        View dividerView=dividerViews.get(innerPosition);
        if (dividerView==null){//--分隔线
            dividerView = getDividerView();
            dividerViews.put(innerPosition,dividerView);
            // The divider is 1 px tall and inset on both sides by the card title margin.
            int dividerTitleMarg = getResources().getDimensionPixelSize(R.dimen.hot_daily_cardview_title_margin);
            LayoutParams params=createDividerParams(LayoutParams.MATCH_PARENT, 1,dividerTitleMarg,dividerTitleMarg);
            addView(dividerView,params);
        }else {
            dividerView.setVisibility(VISIBLE);
        }

        NewArticleListItemCardView cardView=(NewArticleListItemCardView)cardViews.get(innerPosition);
        if (cardView==null) {
            cardView = new NewArticleListItemCardView(getContext());
            cardViews.put(innerPosition,cardView);
            LayoutParams layoutParams = createCardParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(cardView,layoutParams);
        }
        // Made visible unconditionally because an earlier binding may have hidden this card.
        cardView.setVisibility(VISIBLE);
        if (itemListener!=null){
            cardView.setTag(R.id.alverix_group_item_adapter_posi,position);
            cardView.setTag(R.id.alverix_group_item_posi,innerPosition);
            cardView.setOnClickListener(this);
        }
        // Removing and re-adding moves the spacer after every card appended so far, and non-last
        // items pull it out. Example with 3 items: indexes 0 and 1 remove it, and index 2 appends
        // it as the final child.
        if (innerPosition==itemSize-1){
            if (bottomDivider==null){
                bottomDivider=new View(getContext());
            }else{
                removeView(bottomDivider);
            }
            int innerMargBottom=getResources().getDimensionPixelSize(R.dimen.hot_daily_cardview_divider_height);
            addView(bottomDivider,createCardParams(LayoutParams.MATCH_PARENT,innerMargBottom));
        }else{
            if (bottomDivider!=null){
                removeView(bottomDivider);
            }
        }
        // Feedback icon and article are set on every bind, so a reused card shows the current
        // item.
        cardView.setNeedShowFeedbackIcon(false);
        cardView.setArticle(itemModel.getArticle(), null);
    }

    /**
     * Walks cards by storage index, not by key. Night mode removes backgrounds; day mode gives
     * slot i its cached ripple, creating one when the cache holds fewer than i+1 entries. Entries
     * are only added at keys 0, 1, 2 in order, so size > i means key i exists.
     */
    private void refreshCardBackgrounds(){
        if(cardViews!=null&&cardViews.size()>0) {
            for(int i=0;i<cardViews.size();i++) {
                View view=cardViews.valueAt(i);
                if (AppThemeManager.currentTheme.isNightMode()){
                    view.setBackgroundDrawable(null);
                }else{
                    Drawable drawable;
                    if(drawableCache.size()>i){//复用背景
                        drawable=drawableCache.get(i);
                    }else{//创建背景
                        drawable=DrawableFactory.createRipple(getContext(),R.color.cardview_light_background);
                        drawableCache.put(i, drawable);
                    }
                    view.setBackgroundDrawable(drawable);
                }
            }
        }
    }

    /**
     * A null group leaves the previous header untouched. The header is inflated and appended on
     * the first non-null group, so it precedes the cards only if that happens before any card is
     * added.
     */
    private void bindHeader(ArticleGroupModel group) {
        loadScreenSize();
        if (group != null) {
            if (headView==null) {
                headView=LayoutInflater.from(getContext()).inflate(R.layout.alverix_plugin_headview_layout,null);
                LayoutParams lp=createCardParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
                addView(headView,lp);
                logoView = (ImageView) headView.findViewById(R.id.hot_daily_plugin_icon);
                titleView = (TextView) headView.findViewById(R.id.hot_daily_plugin_title);
                actionView = (TextView) headView.findViewById(R.id.hot_daily_plugin_action);
                arrowView = (ImageView) headView.findViewById(R.id.hot_daily_plugin_arrow);
                bannerView=(RoundedImageView)headView.findViewById(R.id.hot_daily_plugin_banner_pic);
            }

            //bannerObject
            bannerView.setNeedFixedHeightWidthRadio(false);
            bannerView.setNeedDrawBorder(false);
            if (group.isBannerPicHeader()){
                // The integer arithmetic runs before the float conversion: on a 1080 px wide
                // screen, 1080*3/20 gives a header height of 162.
                float headHeight=screenWidth*3/20;
                headView.getLayoutParams().height=(int)headHeight;
                if (bannerOptions==null){
                    bannerOptions = ImageOptions.createCircleBuilder()
                            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build();
                }
                if (bannerListener==null) {
                    // Resizes the banner to full screen width at the image's aspect ratio: an
                    // 800x200 image on a 1080 px screen gets height 1080*200/800 = 270. A zero
                    // width keeps the current height, and a failed load hides the banner.
                    bannerListener = new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            int bwidth = loadedImage.getWidth();
                            int bheight = loadedImage.getHeight();
                            if (bwidth>0) {
                                int h=screenWidth * bheight / bwidth;
                                view.getLayoutParams().height = h;
                            }
                            view.setVisibility(VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            view.setVisibility(GONE);
                        }
                    };
                }
                bannerView.setVisibility(VISIBLE);
                ImageLoaderHelper.displayImageWithListener(group.getBanner(), bannerView, bannerOptions,getContext(),bannerListener);
            }else{
                bannerView.setVisibility(GONE);
                headView.getLayoutParams().height=LayoutParams.WRAP_CONTENT;
            }
            ArticleMediaModel logo=group.getLogo();
            if (logo!=null&&!TextUtils.isEmpty(logo.getUrl())) {
                logoView.setVisibility(VISIBLE);
                // loadLogo must run before the display call, because it replaces logoOptions with
                // one that carries this logo's shape processor.
                loadLogo(logo.getType(),logo.getBgColor(),logo.getCenterPointF(),logo.getWP(),logo.getHP(),logo.getBorder());
                ImageLoaderHelper.displayImageWithContext(logo.getUrl(), logoView, logoOptions,getContext());
            }else{
                logoView.setVisibility(GONE);
            }

           // The arrow appears only when getGroup returns a non-null value.
           if (group.getGroup()==null){
               arrowView.setVisibility(View.GONE);
           }else{
               arrowView.setVisibility(View.VISIBLE);
           }

            // Empty or null title and action text hide their views instead of showing blank text.
            if (!TextUtils.isEmpty(group.getTitle())){
                titleView.setVisibility(VISIBLE);
                titleView.setText(group.getTitle());
            }else{
                titleView.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(group.getAction_title())){
                actionView.setVisibility(VISIBLE);
                actionView.setText(group.getAction_title());
            }else{
                actionView.setVisibility(GONE);
            }
        }
    }

    private View getDividerView() {
        View view=new View(getContext());
        view.setBackgroundResource(R.drawable.sylato_list_divider_bg);
        return view;
    }

    private void bindItems(int position, ArticleGroupModel group) {
        int innerSize=0;
        if (group != null) {
            List<RecommendItemModel> groupItems = group.getItems();
            if (groupItems != null) {
                // The count includes null items. Their cards are hidden, but they still count toward
                // the last index and the hiding threshold.
                innerSize = groupItems.size();
                for (int i = 0; i < innerSize; i++) {
                    RecommendItemModel itemModel=groupItems.get(i);
                    if (itemModel!=null) {
                        bindItemCard(position,innerSize, i, itemModel);
                    } else {
                        // A null item hides whatever card and divider an earlier binding left at
                        // this index, without creating new ones.
                        View staleCard=cardViews.get(i);
                        if (staleCard!=null){
                            staleCard.setVisibility(GONE);
                        }
                        View staleDivider=dividerViews.get(i);
                        if (staleDivider!=null){
                            staleDivider.setVisibility(GONE);
                        }
                    }
                }
            }
        }
        // hide cards left over from a previous, larger group
        if (cardViews.size()>innerSize){
            // Example: after a group of 5, binding a group of 3 hides the cards at keys 3 and 4,
            // clears their backgrounds and hides their dividers.
            for (int i=innerSize;i<cardViews.size();i++){
                View view=cardViews.get(i);
                if (view!=null){
                    view.setBackgroundDrawable(null);
                    view.setVisibility(GONE);
                }
                if (i!=innerSize-1){
                    View dividerView=dividerViews.get(i);
                    if (dividerView!=null){
                        dividerView.setVisibility(GONE);
                    }
                }
            }
        }
    }

    private LayoutParams createCardParams(int width,int height){
        return new LayoutParams(width,height);
    }
    private LayoutParams createDividerParams(int width,int height,int leftMarg,int rightMarg){
        LayoutParams p= new LayoutParams(width,height);
        p.leftMargin=leftMarg;
        p.rightMargin=rightMarg;
        return p;
    }
    /**
     * Index 0 is stored as the width and index 1 as the height.
     */
    private void loadScreenSize(){
        int[] size= AppUtils.getScreenSize(getContext());
        screenWidth=size[0];
        screenHeight=size[1];
    }

    /**
     * Builds logo options whose preprocessor reshapes each decoded logo with the given values and
     * whose decoder hook chooses the sample size; the shape values are captured by the processor.
     */
    private void loadLogo(final String type,final String bgColor,final PointF centerPoint, final float wp, final float hp,final String border){
       logoOptions=ImageOptions.createCircleBuilder()
                .showImageOnLoading(R.drawable.content_loading)
                .preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        // The target height is 30 dp in pixels; a zero result falls back to the
                        // icon-height dimension.
                        int height = DensityUtils.dpToPx(getContext(), 30);
                        if (height == 0) {
                            height = getResources().getDimensionPixelSize(R.dimen.article_recommend_icon_height);
                        }
                        int oriHeight = bitmap.getHeight();
                        int oriWidth = bitmap.getWidth();
                        // A zero target height, source width or source height returns the bitmap
                        // unchanged, which also keeps the division below from dividing by zero.
                        if (height * oriHeight * oriWidth == 0) {
                            return bitmap;
                        }
                        //height of bitmap base on content
                        float scaleW = (1.0f * height / oriHeight);
                        // Width keeps the source aspect ratio: a 120x60 source with a 90 px target
                        // height scales by 1.5 to width 180.
                        int width = (int) (scaleW * oriWidth);
                        int bg = Color.WHITE;
                        // An empty or unparsable background color leaves white.
                        if (!TextUtils.isEmpty(bgColor)){
                            try {
                                bg=Color.parseColor(bgColor);
                            }catch (Exception e){
                                bg=Color.WHITE;
                            }
                        }
                        int borderInt=Color.WHITE;
                        // Border has no emptiness check; any parse failure falls back to white.
                        try {
                            borderInt=Color.parseColor(border);
                        }catch (Exception e){
                            borderInt=Color.WHITE;
                        }
                        // bw is wp times the source width; bh is hp times the source height when
                        // hp is positive, otherwise it equals bw. Example: a 120 px wide source
                        // with wp 0.5 and hp 0 gives bw = bh = 60.
                        int bw=(int)(wp*oriWidth);
                        int bh=(int)(hp>0?hp*oriHeight:bw);
                        return BitmapTools.drawShapedBitmap(type,bitmap,bg,borderInt,centerPoint, width, height,bw,bh,0);
                    }
                })
        .extraForDownloader(new ImageDecoderListener() {
            @SuppressLint("NewApi")
            @Override
            public BitmapFactory.Options onPrepareDecodingOptions(BitmapFactory.Options decodingOpts, ImageSize imageSize, ImageSize targetSize) {
                float srcWidth=imageSize.getWidth();
                float dstWidth=targetSize.getWidth();

                int scale;
                if (dstWidth > 0) {
                    // Example: a 2000 px wide source for a 500 px target gives a sample size of 4,
                    // i.e. one quarter of the width.
                    scale = Math.round(srcWidth / dstWidth);
                    // images that fit on the screen are decoded at full size
                    if (imageSize.getWidth() <= screenWidth && imageSize.getHeight() <= screenHeight) {
                        scale=1;
                    }
                } else {
                    // An unknown target width (0 or less) decodes at full size.
                    scale=1;
                }
                decodingOpts.inSampleSize = scale;
                // Bounds-only mode is switched off so that pixels are actually decoded, and a
                // mutable bitmap is requested.
                decodingOpts.inJustDecodeBounds = false;
                decodingOpts.inMutable = true;
                return decodingOpts;
            }

        }).build();
    }
    /**
     * Vertical orientation makes the header, dividers, cards and spacer stack in the order they
     * were added.
     */
    private void initLists() {
        this.setOrientation(VERTICAL);
        cardViews=new SparseArray<>();
        dividerViews=new SparseArray<>();
        drawableCache=new SparseArray<>();
    }

    /**
     * Frees only cards that are currently hidden, i.e. those the previous binding did not use.
     * bindGroup calls this before rebinding, so a freed card that the new group needs is shown and
     * given an article again in bindItemCard.
     */
    public void recycleCards(){
        if (cardViews!=null){
            for(int j=0;j<cardViews.size();j++) {
                NewArticleListItemCardView view=(NewArticleListItemCardView)cardViews.valueAt(j);
                if(view!=null&&view.getVisibility()!=View.VISIBLE){
                    view.setBackgroundDrawable(null);
                    view.freeMemory();
                }
            }
        }
    }

    /**
     * Releases the logo and arrow images, clears backgrounds and destroys every card, then empties
     * and drops the divider map, nulls the header references and the listener, and removes all
     * children; cardViews and drawableCache keep their entries.
     */
    @Override
    public void destroy() {
        if (logoView != null) {
            logoView.setImageDrawable(null);
            logoView=null;
        }
        if (cardViews != null) {
            int size =cardViews.size();
            for (int i=0;i<size;i++){
                NewArticleListItemCardView view = (NewArticleListItemCardView)cardViews.valueAt(i);
                if (view!=null) {
                    view.setBackgroundDrawable(null);
                    view.destroy();
                }
            }
        }
        if (dividerViews!=null){
            dividerViews.clear();
            dividerViews =null;
        }
        if (arrowView !=null){
            arrowView.setImageDrawable(null);
            arrowView =null;
        }
        bottomDivider=null;
        headView=null;
        actionView=null;
        titleView=null;
        itemListener=null;
        removeAllViews();
    }

    /**
     * Dividers get a solid color here that replaces the drawable resource they were created with.
     * Views created after this call keep their creation defaults until applyTheme runs again; a
     * new spacer, for example, has no background.
     */
    @Override
    public void applyTheme() {
        if (AppThemeManager.currentTheme.isNightMode()){
            this.setBackgroundColor(getResources().getColor(R.color.cardview_night_background));
            if (bottomDivider!=null){
                bottomDivider.setBackgroundColor(getResources().getColor(R.color.hot_daily_night_background));
            }

            if (titleView!=null){
                titleView.setTextColor(getResources().getColor(R.color.sylato_title_color_night));
            }
            if (actionView!=null){
                actionView.setTextColor(getResources().getColor(R.color.sylato_title_color_night));
            }
            if (arrowView!=null){
                arrowView.setImageResource(R.drawable.alverix_group_arrow_night);
            }
        }else{
            this.setBackgroundColor(getResources().getColor(R.color.cardview_light_background));
            if (bottomDivider!=null){
                bottomDivider.setBackgroundColor(getResources().getColor(R.color.channel_list_search_bar_bg));
            }

            if (titleView!=null){
                titleView.setTextColor(getResources().getColor(R.color.sylato_title_color));
            }
            if (actionView!=null){
                actionView.setTextColor(getResources().getColor(R.color.sylato_title_color));
            }
            if (arrowView!=null){
                arrowView.setImageResource(R.drawable.alverix_group_arrow);
            }
        }

        if (dividerViews!=null){
            for(int i=0;i<dividerViews.size();i++){
                View view=dividerViews.valueAt(i);
                if (view!=null){
                    if (AppThemeManager.currentTheme.isNightMode()){
                        view.setBackgroundColor(getResources().getColor(R.color.sylato_list_divider_color_night));
                    }else{
                        view.setBackgroundColor(getResources().getColor(R.color.sylato_list_divider_color));
                    }
                }
            }
        }
        refreshCardBackgrounds();
    }

    /**
     * Order matters: hidden cards are freed first, then the header and then the items are bound.
     * position is only stored in card tags and handed back through the listener.
     */
    public void bindGroup(int position, ArticleGroupModel group){
        if (this.group!=null&&this.group.equals(group)){
            return;
        }
        this.recycleCards();
        this.bindHeader(group);
        this.bindItems(position,group);
    }

    @Override
    public void onClick(View v) {
        // A missing tag is reported to the listener as -1.
        Integer postion=(Integer)v.getTag(R.id.alverix_group_item_adapter_posi);
        int pos=-1;
        if (postion!=null){
            pos=postion.intValue();
        }
        Integer innerPosition=(Integer)v.getTag(R.id.alverix_group_item_posi);
        int innerPos=-1;
        if (innerPosition!=null){
            innerPos=innerPosition.intValue();
        }
        if (itemListener!=null){
            itemListener.onItemClick(v,pos,innerPos);
        }
    }
}
