/*
 * Displays one local tab menu entry as an icon and a title, and opens the bound item when tapped.
 * setData reads the view's current orientation to choose margins, gravity and icon size, so the
 * caller must set the orientation first. In the horizontal style, dispatchDraw draws a short
 * divider at the right edge and a line along the bottom. refreshTheme and dispatchDraw both pick
 * colours from the current night-mode setting.
 */
package com.zalrito.SYLATO_Phone.view.local;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import ads.ContentOpener;

import app.util.ImageOptions;

import imageutil.ImageLoaderHelper;

public class LocalTabMenuView extends LinearLayout implements View.OnClickListener{

	private ImageView icon;
	private TextView title;
	private RecommendItemModel itemData;

    /**
     * Built on the first icon load and reused for every later one. Its displayer reads the
     * orientation each time it runs.
     */
    private DisplayImageOptions imageOptions;

    public LocalTabMenuView(Context context) {
        super(context);
        initViews();
    }

	public LocalTabMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

	@TargetApi(11)
	public LocalTabMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

	/**
	 * Inflates the item layout into this view and caches the divider height for dispatchDraw. It
	 * also centres the content and makes the whole entry clickable.
	 */
	private void initViews(){
		LayoutInflater infalter = LayoutInflater.from(getContext()); //添加新的布局
		infalter.inflate(R.layout.local_tab_menuitem_layout, this, true);
		icon = (ImageView) findViewById(R.id.local_tab_menuitem_icon);
		title = (TextView) findViewById(R.id.local_tab_menuitem_title);
		dividerHeight = getResources().getDimensionPixelSize(R.dimen.local_tab_divider_height);
		setGravity(Gravity.CENTER);
        setOnClickListener(this);
	}

	/**
	 * Swaps the background selector and the title colour for night or day mode. The divider colour
	 * is picked in dispatchDraw instead.
	 */
	public void refreshTheme(){
		if(AppThemeManager.currentTheme.isNightMode()){
			setBackgroundResource(R.drawable.sylato_item_selector_night);
			title.setTextColor(getContext().getResources().getColor(R.color.hot_daily_card_1_f_night_text_color));
		}else{
			setBackgroundResource(R.drawable.sylato_item_transparent_selector);
			title.setTextColor(getContext().getResources().getColor(R.color.local_tab_top_menu_text_color));
		}
	}


    private Paint dividerPaint;
    private int dividerHeight;
    /**
     * Draws after the children so the lines sit on top. The paint is created once with a 2 px
     * stroke and recoloured on every draw. The first line is vertical at x = width and centred:
     * height 100 with a divider height of 40 gives firstY 30, a line from y 30 to 70. The second
     * line runs along the bottom edge. The vertical style draws nothing.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if(getOrientation() == HORIZONTAL) { //单列的样式下
            if (dividerPaint == null) {
                dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                dividerPaint.setStrokeWidth(2);
            }

            if(AppThemeManager.currentTheme.isNightMode()){
                dividerPaint.setColor(getResources().getColor(R.color.local_tab_top_menu_divider_color_night));
            }else{
                dividerPaint.setColor(getResources().getColor(R.color.local_tab_top_menu_divider_color));
            }
            int firstY = (getHeight() - dividerHeight)/2;
            int firstX = getWidth();
            canvas.drawLine(firstX, firstY, getWidth(), getHeight()-firstY, dividerPaint);
            canvas.drawLine(0, getHeight(), getWidth(), getHeight(), dividerPaint);
        }
    }

    /**
     * itemData must not be null, since its getters are called directly. Each call rewrites margins
     * and gravity, so a reused view adapts when its orientation changes. An empty title hides the
     * title, and an empty icon URL hides the icon.
     */
    public void setData(RecommendItemModel _itemData) {
		itemData = _itemData;
		this.setVisibility(View.VISIBLE);
		
		if(!TextUtils.isEmpty(itemData.getTitle()))  //添加文字
        {
            title.setText(itemData.getTitle());
            //如果无icon就不处理距icon的边距
            if (icon.getVisibility() != View.GONE) {
                if (getOrientation() == LinearLayout.HORIZONTAL) {//区分横竖版样式
                    ((LinearLayout.LayoutParams) title.getLayoutParams()).topMargin = 0;
                    ((LinearLayout.LayoutParams) title.getLayoutParams()).leftMargin = getResources().getDimensionPixelOffset(R.dimen.local_tab_item_margin_left);
                } else {
                    ((LinearLayout.LayoutParams) title.getLayoutParams()).leftMargin = 0;
                    ((LinearLayout.LayoutParams) title.getLayoutParams()).topMargin = getResources().getDimensionPixelOffset(R.dimen.eurocup_item_margin_top);
                }
            }
			title.setVisibility(View.VISIBLE);
		}else{
			title.setVisibility(View.GONE);
		}

		if (getOrientation() == LinearLayout.HORIZONTAL) {
			((LinearLayout.LayoutParams) title.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
            ((LinearLayout.LayoutParams) icon.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
        }else{
			((LinearLayout.LayoutParams) title.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
            ((LinearLayout.LayoutParams) icon.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
		}			

		if(!TextUtils.isEmpty(itemData.getIcon_url()))
		{
            if(imageOptions == null) {
                imageOptions = ImageOptions.createCircleBuilder()
                        .showImageOnLoading(R.color.alverix_image_border)//正在加载图片
                        .showImageOnFail(R.color.alverix_image_border)//加载失败的图片
                        .displayer(new FadeInBitmapDisplayer(300,true,false,false)//图片的显示策略:渐现动画，动画时间300毫秒
                        {
                            @Override//先把图片按比例缩放到指定大小(长和宽相等)
                            public void display(Bitmap bitmap,ImageAware imageAware, LoadedFrom loadedFrom) {
                                if(bitmap == null || bitmap.isRecycled()){
                                    return;
                                }
                                // The icon size is chosen from the orientation at display time,
                                // not when the options were built.
                                int iconSize = (getOrientation() == LinearLayout.HORIZONTAL) ?
                                        getResources().getDimensionPixelOffset(R.dimen.local_tab_item_icon_szie) :
                                        getResources().getDimensionPixelOffset(R.dimen.eurocup_item_icon_szie);
                                //根据指定的大小,计算得到缩放比例图片的缩放矩阵
                                int oldIonWidth = bitmap.getWidth();
                                int oldIonHeight = bitmap.getHeight();
                                // Scales width and height separately to a square: a 200 x 100
                                // bitmap with iconSize 60 gets factors 0.3 and 0.6 and becomes 60
                                // x 60.
                                float scaleWidth= (iconSize*1.0f) / oldIonWidth ;
                                float scaleHeight= (iconSize*1.0f) / oldIonHeight ;
                                Matrix matrix = new Matrix();
                                matrix.postScale(scaleWidth,scaleHeight);
                                Bitmap newBitmap = Bitmap.createBitmap(bitmap,0,0,oldIonWidth, oldIonHeight, matrix,true);
                                imageAware.setImageBitmap(newBitmap);
                            }
                        })
                        .cacheOnDisk(true)
                        .build();
            }
			icon.setVisibility(View.VISIBLE);
            // Loads through the image loader using the shared options built above.
            ImageLoaderHelper.displayImageWithContext(itemData.getIcon_url(), icon, imageOptions, this.getContext());

		}else{
			icon.setVisibility(View.GONE);
		}
	}

    /**
     * Opens the item from the latest setData through ContentOpener.
     */
    @Override
    public void onClick(View v) {
        ContentOpener.openItem(itemData,this.getContext(),null);
    }
}
