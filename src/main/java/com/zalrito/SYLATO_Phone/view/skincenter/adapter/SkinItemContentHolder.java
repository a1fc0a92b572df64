/*
 * Shows one skin as a grid cell with a cover image, a title and a tick marking the skin in use,
 * and opens the skin's detail screen on tap. bind stores the model, sizes the cell for a
 * two-column layout, draws the cover and then refreshes the tick. While its view is attached to a
 * window, the holder is registered on the default EventBus, and each BusEvent it receives
 * re-checks the tick against the theme's stored skin id.
 */
package com.zalrito.SYLATO_Phone.view.skincenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SkinModel;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.skincenter.SkinDetailActivity;

import app.image.ThemeManager;

import app.util.AppUtils;
import app.util.ImageOptions;
import app.util.DrawableFactory;

import imageutil.ImageLoaderHelper;

import de.greenrobot.event.EventBus;

import event.BusEvent;

public class SkinItemContentHolder extends RecyclerView.ViewHolder{
    private View contentArea;
    private Context context;
    private TextView titleView;
    private RoundedImageView coverImage;
    private ImageView selectView;
    /**
     * The last bound skin, read by the click handler, the attach listener and the bus callback.
     */
    private SkinModel model;

    SkinItemContentHolder(View itemView,@NonNull Context context) {
        super(itemView);
        this.context = context;
        initViews();
    }

    private void updateSelectState(@NonNull String skinId) {
        if (selectView == null) {
            return;
        }
        // The tick shows only when the top bar style's skinPk is non-empty and equals this skin's
        // pk.
        String cacheSkinId = ThemeManager.getInstance(context).getTopBarStyle().skinPk;
        if (TextUtils.isEmpty(cacheSkinId) || !cacheSkinId.equals(skinId)) {
            selectView.setVisibility(View.GONE);
        } else {
            selectView.setVisibility(View.VISIBLE);
        }
    }

    private void bindModel(@NonNull SkinModel model){
        String imgUrl = model.getCoverImg();
        String title = model.getTitle();
        String pureColor = model.getPureColor();
        if (context == null || coverImage == null || titleView == null) {
            return;
        }
        float imageRadius = context.getResources().getDimension(R.dimen.skin_center_img_radius);
        updateLayout(model);
        // A malformed colour string makes Color.parseColor throw; the catch skips the background,
        // and binding continues with the image.
        try {
            if (!TextUtils.isEmpty(pureColor)){
                int color = Color.parseColor(pureColor);
                // Only the top corners are rounded: the eight radii are x/y pairs for top-left,
                // top-right, bottom-right and bottom-left.
                Drawable drawable = DrawableFactory.createShapeDrawableWithoutAlpha(new float[]{imageRadius,imageRadius,imageRadius,imageRadius,0,0,0,0},color, Paint.Style.FILL);
                coverImage.setBackgroundDrawable(drawable);
            }
        }catch (Exception e){e.printStackTrace();}
        ImageLoaderHelper.displayImageWithContext(imgUrl,coverImage, ImageOptions.createCircleBuilder().build(),context);
        coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        coverImage.setCornerRadii(imageRadius,imageRadius,0,0);
        // An empty title leaves the view's current text in place.
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
    }

    private void openDetail(){
        if (context == null || model == null) {
            return;
        }
        Intent intent = new Intent(context, SkinDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("skin_model", model);
        intent.putExtras(bundle);
        // The screen is started for a result with request code 17 and a left push transition, and
        // only from an Activity context; any other context opens nothing.
        if (context instanceof Activity) {
            ((Activity)context).startActivityForResult(intent, 17);
            ActivityTransitions.pushLeftIn((Activity)context);
        }
    }


    private void initViews(){
        View view = itemView;
        if (view == null) {
            return;
        }
        contentArea = view.findViewById(R.id.skin_list_item_area);
        coverImage = (RoundedImageView) itemView.findViewById(R.id.skin_list_prv_img);
        selectView = (ImageView) itemView.findViewById(R.id.skin_center_item_select_view);
        titleView = (TextView) itemView.findViewById(R.id.skin_name);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDetail();
            }
        });
        // Added once per holder at creation, not in bind, so rebinding does not repeat it.
        // Bus registration follows window attachment of the item view.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                EventBus eventBus = EventBus.getDefault();
                // The isRegistered check keeps a repeat attach from registering the holder twice.
                if (!eventBus.isRegistered(SkinItemContentHolder.this)) {
                    eventBus.register(SkinItemContentHolder.this);
                }
                // The tick is refreshed on attach because the holder is unregistered while
                // detached and misses any selection change made in that time.
                if (model != null) {
                    updateSelectState(model.getPk());
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus eventBus = EventBus.getDefault();
                if (eventBus.isRegistered(SkinItemContentHolder.this)) {
                    eventBus.unregister(SkinItemContentHolder.this);
                }
            }
        });
    }

    private void updateLayout(@NonNull SkinModel model){
        if (context == null){
            return;
        }
        int space = context.getResources().getDimensionPixelSize(R.dimen.skin_center_margin);
        // Two columns with three gutters: a screen width of 1080 and space of 30 give (1080 - 90)
        // / 2 = 495 per cell. Right-hand cells get margins of 15 left and 30 right, and left-hand
        // cells 30 left and 15 right, so the outer gutters are 30 and the inner halves add up to
        // 30; each cell also gets 30 below.
        int width = (AppUtils.getScreenSize(context)[0] - 3 * space) / 2;
        if (width <= 0){
            return;
        }
        int margin = space / 2;
        titleView.getLayoutParams().width = width;
        coverImage.getLayoutParams().width = width;
        coverImage.getLayoutParams().height = width;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentArea.getLayoutParams();
        layoutParams.width = +width;
        boolean isRightSide = model.isRightSide();
        if (isRightSide){
            layoutParams.setMargins(margin,0,space,space);
        }else {
            layoutParams.setMargins(space,0,margin,space);
        }
        contentArea.setLayoutParams(layoutParams);
    }

    public void bind(@NonNull SkinModel model){
        // Rebinding an equal model does nothing, so layout, image and tick are not redone; the
        // attach listener and bus events still refresh the tick.
        if (this.model != null && this.model.equals(model)) {
            return;
        }
        this.model = model;
        bindModel(model);
        updateSelectState(model.getPk());
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread for each posted BusEvent;
     * the event's contents are not read.
     */
    public void onEventMainThread(BusEvent event) {
        if (this.model != null) {
            updateSelectState(this.model.getPk());
        }
    }
}
