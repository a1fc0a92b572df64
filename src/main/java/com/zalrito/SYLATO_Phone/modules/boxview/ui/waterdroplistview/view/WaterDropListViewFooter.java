/*
 * Footer for a pull-up list that grows with the drag and tells the list when loading may start.
 * The caller passes the current drag height to setBottomHeight, which sizes the footer, shows or
 * hides it, and passes the height minus 100 to setPullProgress. That method maps the value to a
 * 0..100 progress, drives the ring, the circle's fade-in and the hint text, and sets the ready
 * flag that the caller reads through isReady. setNightMode swaps colors and backgrounds between
 * the two themes.
 */
package com.zalrito.SYLATO_Phone.modules.boxview.ui.waterdroplistview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.modules.boxview.ui.waterdroplistview.progress.CircularProgressView;

public class WaterDropListViewFooter extends ConstraintLayout {
    private Context context;
    private View contentView;
    private TextView hintTextView;
    private CircularProgressView progressBar;
    private View progressCircularView;
    /**
     * True only while the last computed progress was 100.
     */
    private boolean ready = false;

    public WaterDropListViewFooter(Context context) {
        super(context);
        init(context);
    }

    public WaterDropListViewFooter(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflated with attachToRoot true, so the layout's views become children of this footer
        // and can be found right below.
        LayoutInflater.from(context).inflate(R.layout.waterdroplistview_footer, this, true);
        this.contentView = findViewById(R.id.water_drop_list_view_footer_content);
        this.progressBar = (CircularProgressView) findViewById(R.id.water_drop_list_view_footer_progressbar);
        this.hintTextView = (TextView) findViewById(R.id.water_drop_list_view_footer_hint_text_view);
        this.progressCircularView = findViewById(R.id.water_drop_list_view_footer_progress_circular);
    }

    public View getContentView() {
        return this.contentView;
    }

    public boolean isReady() {
        return this.ready;
    }

    /**
     * Negative heights are ignored and leave the footer unchanged, and 0 hides it with GONE; the
     * layout-params cast below requires the footer to sit in a ConstraintLayout.
     */
    public void setBottomHeight(int height) {
        if (height < 0) {
            return;
        }
        if (height <= 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
        ((ConstraintLayout.LayoutParams) getLayoutParams()).height = height;
        // The first 100 px give no progress: a height of 200 gives 100, which becomes progress 70,
        // and from 243 on progress reaches 100 and the footer becomes ready.
        setPullProgress(height - 100);
    }

    public void setNightMode(boolean nightMode) {
        if (this.context == null) {
            return;
        }
        if (nightMode) {
            this.contentView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.sylato_main_background_night));
            this.hintTextView.setTextColor(ContextCompat.getColor(this.context, R.color.channel_footer_title_color_night));
            // Unlike the text color above, the ring is given the color resource id itself, not a
            // resolved color.
            this.progressBar.setProgColor(R.color.channel_footer_circular_color_night);
            this.progressCircularView.setBackgroundResource(R.drawable.ic_boxview_refresh_bg_night);
            return;
        }
        this.contentView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.sylato_main_background));
        this.hintTextView.setTextColor(ContextCompat.getColor(this.context, R.color.channel_footer_title_color));
        this.progressBar.setProgColor(R.color.channel_footer_circular_color);
        this.progressCircularView.setBackgroundResource(R.drawable.ic_boxview_refresh_bg);
    }

    public int setPullProgress(int pullDistance) {
        // Scaled by 0.7 and clamped to 0..100, e.g. 120 px gives 84.
        int progress = (int) (pullDistance * 0.7f);
        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }
        if (progress >= 100) {
            this.hintTextView.setText(getResources().getString(R.string.listfooterview_ready));
            this.ready = true;
        } else {
            this.hintTextView.setText(getResources().getString(R.string.listfooterview_normal));
            this.ready = false;
        }
        if (progress > 50) {
            // Above 50 the circle fades in, e.g. 75 gives alpha 0.5 and 100 gives 1; at or below
            // 50 the alpha keeps its old value until progress 0 resets it.
            this.progressCircularView.setAlpha(((progress - 50) * 2) / 100.0f);
        }
        // Between 1 and 5 the ring's visibility is left untouched.
        if (progress > 5) {
            this.progressBar.setVisibility(View.VISIBLE);
        }
        // Progress 0 resets the circle, empties the ring and hides it.
        if (progress <= 0) {
            this.progressCircularView.setAlpha(0.0f);
            this.progressBar.setProgress(0);
            this.progressBar.setVisibility(View.INVISIBLE);
        }
        this.progressBar.setProgress(progress);
        // Callers get the clamped value.
        return progress;
    }
}
