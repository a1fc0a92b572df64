/*
 * Order label row that shows either a single title or a pair of detail labels, plus an optional
 * colored status mark with a matching rounded outline. Both public setters and onFinishInflate
 * look up child views lazily, so the setters work even if called before onFinishInflate.
 */
package app.life;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

public class OrderLabelView extends RelativeLayout {

    private TextView detailTitleView;

    private TextView detailView;

    private TextView markView;

    private TextView titleView;

    public OrderLabelView(Context context) {
        super(context);

        inflate(context, R.layout.life_mine_order_label_itemview_layout, this);
    }

    private Drawable createBackground(float corner, int strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.TRANSPARENT);
        gradientDrawable.setCornerRadius(corner);
        // Transparent fill with a one-pixel stroke, so only the outline shows the mark color.
        gradientDrawable.setStroke(1, strokeColor);
        return gradientDrawable;
    }

    private void applyBackground(View target, int strokeColor) {
        // The corner radius comes from a dimension resource, in pixels.
        Drawable drawable = createBackground(getResources().getDimension(R.dimen.mine_life_order_status_mark_bg_corner), strokeColor);
        target.setBackgroundDrawable(drawable);
    }

    void bindViews() {
        if (this.detailTitleView == null) {
            this.detailTitleView = (TextView) this.findViewById(R.id.label_details_title_tv);
        }

        if (this.detailView == null) {
            this.detailView = (TextView) this.findViewById(R.id.label_details_tv);
        }

        if (this.markView == null) {
            this.markView = (TextView) this.findViewById(R.id.mark_tv);
        }

        if (this.titleView == null) {
            this.titleView = (TextView) this.findViewById(R.id.label_title_tv);
        }

    }

    public void setLabels(boolean isEmpty, String value, String label1, String label2) {
        bindViews();
        // isEmpty selects the single-title layout showing value; otherwise label1 and label2 fill
        // the detail pair and value is ignored.
        if (isEmpty) {
            this.detailTitleView.setVisibility(GONE);
            this.detailView.setVisibility(GONE);
            this.titleView.setVisibility(View.VISIBLE);
            titleView.setText(value);
        } else {
            this.titleView.setVisibility(GONE);
            this.detailTitleView.setText(label1);
            this.detailTitleView.setVisibility(View.VISIBLE);

            this.detailView.setText(label2);
            this.detailView.setVisibility(View.VISIBLE);
        }
    }

    public void setMark(String mark, String color) {
        bindViews();
        // An empty or null mark hides the mark view.
        if (TextUtils.isEmpty(mark)) {
            this.markView.setVisibility(GONE);
        } else {
            this.markView.setVisibility(View.VISIBLE);
            this.markView.setText(mark);

            // The color string is parsed by Color.parseColor, for example "#FF6600", and used for
            // both text and outline; without a color, the text color and background stay as set
            // before.
            if (!TextUtils.isEmpty(color)) {
                this.markView.setTextColor(Color.parseColor(color));
                applyBackground(this.markView, Color.parseColor(color));
            }

        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();

    }

}
