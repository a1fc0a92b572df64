/*
 * Builds a horizontal row of theme colour swatches after inflation, one for each
 * PersonalThemeColor value, and marks the default theme's swatch with a selected flag image.
 * Clicking a swatch does not select it; it only reports the swatch index to the
 * OnThemeCheckedListener, and the selection changes only when checkItem is called. Each swatch's
 * size and spacing are derived from the personal_center_item_height dimension, read into
 * itemHeight before any swatch is created.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zalrito.future.R;

public class PersonalThemeRadioGroup extends LinearLayout {
    private OnThemeCheckedListener checkedListener;
    /**
     * Index of the swatch that currently shows the selected flag; it starts at the default theme's
     * index and changes only through checkItem.
     */
    int checkedId;
    public static final PersonalThemeColor defaultTheme = PersonalThemeColor.isWhite;
    /**
     * Must be set before any ThemeRadioItem is built, because each item reads it in its
     * constructor to size its flag image.
     */
    int itemHeight = 0;

    public PersonalThemeRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initItems() {
        itemHeight = getContext().getResources().getDimensionPixelSize(R.dimen.personal_center_item_height);
        this.checkedId = defaultTheme.getIndex();
        new StringBuilder().append("PersonalThemeRadioGroup init mCheckedId: ").append(this.checkedId);
        int count = PersonalThemeColor.count();
        // Child order follows PersonalThemeColor.values(), so a child index, the index passed to
        // the listener and the value accepted by checkItem all point to the same theme.
        for (int index = 0; index < count; index++) {
            ThemeRadioItem radioItem = new ThemeRadioItem(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            radioItem.setSelected(this.checkedId == index);
            radioItem.setBackgroundResource(PersonalThemeColor.values()[index].colorRes);
            // Example: an itemHeight of 120 px gives a swatch 80 px wide (2/3) and 60 px high
            // (1/2), with 10 px margins (1/12).
            layoutParams.width = (int) (itemHeight * ThemeRadioItem.WIDTH_SCALE);
            layoutParams.height = (int) (itemHeight * ThemeRadioItem.HEIGHT_SCALE);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            // Every swatch but the last has margins on both sides; the last has only a left
            // margin, so the row ends flush with the swatch.
            if (index < count - 1) {
                layoutParams.leftMargin = layoutParams.rightMargin = (int) (itemHeight * (1.0f / 12.0f));
            } else {
                layoutParams.leftMargin = (int) (itemHeight * (1.0f / 12.0f));
                layoutParams.rightMargin = 0;
            }

            final int finalIndex = index;
            radioItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkedListener != null) {
                        // Reports the clicked index without changing the selection, leaving the
                        // listener to decide whether to call checkItem.
                        checkedListener.onChecked(PersonalThemeRadioGroup.this, finalIndex);
                    }
                }
            });
            addView(radioItem, layoutParams);
        }
    }

    public boolean checkItem(int checkedId) {
        int count = getChildCount();
        // Rejects indexes outside the children and the index already selected, so a true result
        // means the selection really moved.
        if (checkedId >= count || checkedId == this.checkedId || checkedId < 0) {
            new StringBuilder().append("PersonalThemeRadioGroup check is error checkedId:").append(checkedId);
            return false;
        } else {
            // Updates every child so the previous flag is cleared and only the new index shows the
            // flag.
            for (int index = 0; index < count; index++) {
                ThemeRadioItem radioItem = (ThemeRadioItem) getChildAt(index);
                radioItem.setSelected(checkedId == index);
            }
            this.checkedId = checkedId;
            return true;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Swatches are built here rather than in the constructor, so they are added after any
        // children inflated from XML.
        initItems();
    }

    public void setOnCheckedChangeListener(OnThemeCheckedListener checkedListener){
        this.checkedListener = checkedListener;
    }

    public interface OnThemeCheckedListener {
        void onChecked(PersonalThemeRadioGroup radioGroup, int checkedId);
    }

    /**
     * Inner (non-static) class, so the flag size can read the outer group's itemHeight at
     * construction time.
     */
    class ThemeRadioItem extends LinearLayout {
        private ImageView flagView;
        private static final float WIDTH_SCALE = 2.0f / 3.0f;
        private static final float HEIGHT_SCALE = 0.5f;

        public ThemeRadioItem(Context context) {
            this(context, null);
        }

        public ThemeRadioItem(Context context, AttributeSet attrs) {
            super(context, attrs);
            initFlag();
        }

        private void initFlag() {
            this.flagView = new ImageView(getContext());
            this.flagView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            LayoutParams flagParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            flagParams.width = (int) (itemHeight * WIDTH_SCALE);
            flagParams.height = (int) (itemHeight * HEIGHT_SCALE);
            flagParams.gravity = Gravity.CENTER;

            addView(flagView, flagParams);
        }

        @Override
        public void setSelected(boolean selected) {
            if (selected) {
                flagView.setImageResource(R.drawable.personal_radiobutton_selected_flag);
            } else {
                flagView.setImageBitmap(null);
            }
        }
    }
}
