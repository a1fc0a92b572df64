/*
 * Holds one rounded preview image per carousel row. The image view is found and configured once at
 * construction, and each bind only starts an asynchronous load of the model's URL through the
 * image loader helper.
 */
package com.zalrito.SYLATO_Phone.view.skincenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.skincenter.model.SkinPrevImageModel;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import app.util.ImageOptions;

import imageutil.ImageLoaderHelper;

public class SkinDetailItemHolder extends RecyclerView.ViewHolder{
    private Context context;
    private RoundedImageView imageView;
    SkinDetailItemHolder(View itemView,@NonNull Context context) {
        super(itemView);
        this.context = context;
        initViews();
    }

    private void loadImage(@NonNull SkinPrevImageModel model){
        String imageUrl = model.getUrl();
        // A missing context or view, or an empty URL, skips the load and leaves whatever image the
        // recycled view last showed.
        if (context == null || imageView == null || imageUrl == null || TextUtils.isEmpty(imageUrl)){
            return;
        }
        ImageLoaderHelper.displayImageWithContext(imageUrl, imageView,ImageOptions.createCircleBuilder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build(), context);
    }

    private void initViews(){
        View view = itemView;
        if (view == null){
            return;
        }
        imageView = (RoundedImageView) view.findViewById(R.id.skin_detail_img);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Passes a 16/9 ratio to the rounded image view and crops the picture to fill it.
        imageView.setHeightWidthScale(16/9f);
    }

    public void bind(@NonNull SkinPrevImageModel model){
        loadImage(model);
    }
}
