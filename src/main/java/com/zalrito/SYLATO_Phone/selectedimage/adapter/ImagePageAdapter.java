/*
 * Supplies a ViewPager with one preview page per image file. The caller passes a list through
 * setItems and, if needed, a click listener. For each position the pager asks for, instantiateItem
 * inflates a page, fills a ViewHolder and hands it to bindItem. bindItem shows the file as a GIF
 * or through ImageDisplayHelper, or shows a broken-image placeholder instead. destory releases the
 * image loader and drops the list and other references, after which getCount reports zero pages.
 */
package com.zalrito.SYLATO_Phone.selectedimage.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.selectedimage.ShowImageActivity;
import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.ImageBean;
import com.zalrito.SYLATO_Phone.view.components.CustomToast;

import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageLoaderFactory;
import in.srain.cube.image.ImageReuseInfo;
import in.srain.cube.image.ImageReuseInfoManger;

import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import app.image.ImageDisplayHelper;

public class ImagePageAdapter extends PagerAdapter {

    /**
     * Holds the same list object given to setItems, not a copy; instantiateItem casts each entry
     * to ImageBean.
     */
    List<FileItem> items;
    View.OnClickListener onClickListener;
    boolean multiSelect = false;
    Context context;
    LayoutInflater inflater;
    private ImageLoader imageLoader;
    
    private ImageReuseInfo reuseInfo;
    /**
     * 构造函数
     */
    public ImagePageAdapter(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        imageLoader = ImageLoaderFactory.create(context);

        // The three names are registered with the manager, and create picks the "big_360" entry
        // for reuseInfo.
        String[] reuseInfoNameList = { "small_180", "big_360", "big_720" };
        ImageReuseInfoManger manger = new ImageReuseInfoManger(reuseInfoNameList);
        reuseInfo = manger.create("big_360");
    }

    class ViewHolder {
        ImageView defaultImage;
        ImageView showImage;
        ImageView gifImage;
        View mask;
        ImageView chooseImage;
    }

    /**
     * Selection state and the click listener are applied before any loading, and the placeholder
     * starts hidden. Then exactly one of two outcomes is shown: either the placeholder alone, or
     * the choose button, the still image and the GIF view together.
     */
    protected void bindItem(ViewHolder holder, final ImageBean imageBean) {
        // 先给默认值。
        holder.chooseImage.setOnClickListener(onClickListener);


        holder.chooseImage.setSelected(imageBean.isSelect());//设置选中状态
        holder.defaultImage.setVisibility(View.INVISIBLE);

        //加载图片区域
        boolean gifFailed = false;
        // Only GIF beans fill gifImage and only other beans fill showImage; the unused view of the
        // pair stays empty but still becomes visible.
        if(imageBean.isGif()){
            // If the GIF cannot be read, the error is logged and the page shows the damaged-image placeholder.
            try {
                GifDrawable gifDrawable = new GifDrawable(imageBean.getFilePath());
                holder.gifImage.setImageDrawable(gifDrawable);
            } catch (IOException e) {
                e.printStackTrace();
                gifFailed = true;
            }
        }else{
            //统一加载显示
            ImageDisplayHelper.display("file://" + imageBean.getFilePath(), holder.showImage, 0, imageBean.getDegree());
        }

        //显示出错图片
        if (imageBean.isDestroy() || gifFailed) {
            holder.defaultImage.setVisibility(View.VISIBLE);
            holder.chooseImage.setVisibility(View.INVISIBLE);
            holder.showImage.setVisibility(View.INVISIBLE);
            holder.gifImage.setVisibility(View.INVISIBLE);
            holder.defaultImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomToast customToast = new CustomToast(context);//弹出图片损坏提示
                    customToast.show(context.getString(R.string.image_break_tip), 0,
                            Gravity.BOTTOM);
                }
            });
        } else {
            holder.defaultImage.setVisibility(View.INVISIBLE);
            holder.chooseImage.setVisibility(View.VISIBLE);
            holder.showImage.setVisibility(View.VISIBLE);
            holder.gifImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null when no list was set; a position outside the list still throws from List.get.
     */
    public FileItem getItem(int position){
        if(null != items)
            return items.get(position);
        return null;
    }

    /**
     * Clearing items also empties the caller's list, since the adapter keeps that list by
     * reference. Afterwards getCount returns 0, while instantiateItem would fail on the null list.
     */
    public void destory(){
        imageLoader.destroy();
        if(null != items){
            items.clear();
            items = null;
        }

        context = null;
        onClickListener = null;

        reuseInfo = null;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are the inflated Views returned by instantiateItem, so the removal here and the
        // identity check in isViewFromObject both match that same object.
        if(object instanceof View){
            System.out.println("destroyItem==================");
            container.removeView((View) object);
        }
    }

    @Override
    public int getCount() {
        if(null != items)
            return items.size();
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is inflated without a parent and attached to the container by the explicit
        // addView call below.
        View view = inflater.inflate(R.layout.page_item,null);

        ViewHolder holder = new ViewHolder();
        holder.defaultImage =  (ImageView) view.findViewById(R.id.default_image);
        holder.showImage = (ImageView) view.findViewById(R.id.image_show_item);
        holder.gifImage = (ImageView)view.findViewById(R.id.gif_image);
        holder.mask = view.findViewById(R.id.mask);
        holder.chooseImage = (ImageView) view.findViewById(R.id.image_show_choose);
        view.setTag(holder);
        container.addView(view);

        // Reads the activity's static theme colour each time a page is created, so every new page
        // tints its mask with the current value.
        holder.mask.setBackgroundColor(ShowImageActivity.themeColors.maskColor);

        // Requires setItems to have been called with a non-null list whose entry at this position
        // is an ImageBean; otherwise this throws.
        ImageBean currentBean = (ImageBean) items.get(position);
        bindItem(holder,currentBean);
        return view;
    }


    public List<FileItem> getItems() {
        return items;
    }

    /**
     * The listener is read when bindItem runs, so pages already built keep the listener they were
     * bound with.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setItems(List<FileItem> items) {
        this.items = items;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }
}
