/*
 * Title plus a grid of avatars for users who acted on a feed item, with an overflow "more" cell.
 * The column count comes from the first measured width and the icon size and spacing dimensions.
 * When more users exist than fit in one row (single-line mode) or in maxRows rows, the adapter
 * cuts the count to the visible cells and turns the last one into the "more" cell. Clicks on
 * avatars and on the "more" cell, and single taps on the grid, go to OnGridItemClickListener.
 * Until the first measure, columnCount stays 0 and no overflow is computed, so every item is
 * shown.
 */
package com.zalrito.SYLATO_Phone.view.sns.components;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsActionUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;

import java.util.List;

public class GridLinearLayout extends LinearLayout {
    private IconGridAdapter adapter;
    private int columnCount;
    private TextView titleView;
    /**
     * Set only by updateOverflow and reset to false by updateColumns; the adapter's count and view
     * types depend on it.
     */
    private boolean isOverflow = false;
    private boolean singleLine = false;
    /**
     * Row limit used when not in single-line mode.
     */
    private int maxRows = 3;
    private int iconSize;
    private int iconSpace;
    private MyGridView gridView;
    /**
     * 0 until the first onMeasure; after that the first measured width is kept and later width
     * changes do not recompute columns.
     */
    private int layoutWidth = 0;
    private LayoutInflater inflater;
    private GridLinearLayout.OnGridItemClickListener itemClickListener;
    private GestureDetector gestureDetector;

    public GridLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inflater = LayoutInflater.from(context);
        this.adapter = this.new IconGridAdapter(this.getContext());
        this.initViews();
        this.iconSize = (int)context.getResources().getDimension(R.dimen.sns_grid_icon_layout_size);
        this.iconSpace = (int)context.getResources().getDimension(R.dimen.sns_grid_icon_space);
        this.gestureDetector = new GestureDetector(context, this.new GridGestureListener());
    }

    private void initViews() {
        View root = this.inflater.inflate(R.layout.feed_icon_grid, this);
        this.titleView = root.findViewById(R.id.titleView);
        this.gridView = root.findViewById(R.id.gridView);
        // Color 0 is transparent, so pressed cells show no selector highlight.
        this.gridView.setSelector(new ColorDrawable(0));
        this.gridView.setAdapter(this.adapter);
        this.gridView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The detector's return value is passed on, so events it does not consume still
                // reach the grid's own handling.
                return GridLinearLayout.this.gestureDetector.onTouchEvent(event);
            }
        });
    }

    public OnGridItemClickListener getmOnGridItemClick() {
        return this.itemClickListener;
    }

    public void setmOnGridItemClick(OnGridItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Columns are computed once the width is known; updateColumns returns early while
        // layoutWidth is 0.
        if(this.layoutWidth == 0) {
            this.layoutWidth = width;
            this.updateColumns();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only ever sets the flag to true, so it must run after updateColumns has reset it.
     */
    private void updateOverflow() {
        if(this.singleLine) {
            if(this.adapter.getCount() > this.columnCount) {
                this.isOverflow = true;
            }
        } else if(this.columnCount * this.maxRows < this.adapter.getCount()) {
            this.isOverflow = true;
        }

    }

    public void updateColumns() {
        if(this.layoutWidth == 0) {
            return;
        }

        this.columnCount = 0;
        this.isOverflow = false;
        // n icons need n*size + (n-1)*space, so adding one space to the width gives the fit;
        // example: width 700, size 80, space 10 gives 710 / 90 = 7 columns. Integer division
        // already drops the remainder.
        this.columnCount = (int)Math.floor((this.layoutWidth + this.iconSpace) / (this.iconSize + this.iconSpace));
        this.updateOverflow();
    }

    public void setTitleText(String count) {
        StringBuilder text = new StringBuilder();
        text.append(count);
        // Appends a fixed suffix to the count passed in.
        text.append("人参与赞/分享");
        this.titleView.setText(text.toString());
    }

    public void setIconData(List<SnsActionUserModel> data) {
        // The data is stored first so the overflow check below counts the new list; the adapter is
        // notified afterwards.
        this.adapter.setData(data);
        this.updateColumns();
        this.adapter.notifyDataSetChanged();
    }

    public void setSingLine(boolean singleLine) {
        this.singleLine = singleLine;
        if(this.adapter == null) {
            return;
        }

        // Recomputes columns and overflow for the new mode.
        this.updateColumns();
    }

    public interface OnGridItemClickListener {
        void onUserClicked(SnsUserModel user);

        void onMoreClicked();

        void onGridTapped();
    }

    private class IconGridAdapter extends BaseAdapter {
        private List<SnsActionUserModel> items;

        public IconGridAdapter(Context context) {
        }

        public void setData(List<SnsActionUserModel> data) {
            this.items = data;
        }

        @Override
        public int getViewTypeCount() {
            // Avatar cells and the "more" cell are recycled apart, so a convertView given to
            // createIconView is always a CircleIconImageLayout.
            return 2;
        }

        // The last cell becomes the "more" item when not all icons fit.
        @Override
        public int getItemViewType(int position) {
            return GridLinearLayout.this.isOverflow && position == this.getCount() - 1?1:0;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id.
            return position;
        }

        @Override
        public int getCount() {
            if(GridLinearLayout.this.singleLine) {
                // When overflowing, the count is cut to the visible cells; example: 7 columns in
                // single-line mode give 7 cells, 6 avatars plus "more". A null list counts as 0.
                return GridLinearLayout.this.isOverflow?GridLinearLayout.this.columnCount:(this.items != null?this.items.size():0);
            } else {
                return GridLinearLayout.this.isOverflow?GridLinearLayout.this.columnCount * GridLinearLayout.this.maxRows:(this.items != null?this.items.size():0);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return GridLinearLayout.this.isOverflow?(position == this.getCount() - 1?this.createMoreView(position, convertView):this.createIconView(position, convertView)):this.createIconView(position, convertView);
        }

        private View createIconView(int position, View convertView) {
            // Positions below the cut count map straight to items, so item i is shown in cell i.
            final SnsActionUserModel item = this.items.get(position);
            CircleIconImageLayout iconLayout;
            if(convertView == null) {
                iconLayout = new CircleIconImageLayout(GridLinearLayout.this.getContext());
            } else {
                iconLayout = (CircleIconImageLayout)convertView;
            }

            // The badge comes from the first action type; see CircleIconImageLayout.setState.
            iconLayout.setState(item.getAction().getFirstType());
            iconLayout.setHeaderImage(item);
            // The listener is set again on every bind so a recycled cell reports its current item;
            // clicks are ignored when the user or the listener is null.
            iconLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(item.getUser() != null && GridLinearLayout.this.itemClickListener != null) {
                        GridLinearLayout.this.itemClickListener.onUserClicked(item.getUser());
                    }
                }
            });
            return iconLayout;
        }

        private View createMoreView(int position, View convertView) {
            if(convertView == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(GridLinearLayout.this.getContext());
                // Inflated without a parent; the grid sets its layout params when adding it.
                convertView = layoutInflater.inflate(R.layout.feed_icon_grid_more_item, null);
            }

            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(GridLinearLayout.this.itemClickListener != null) {
                        GridLinearLayout.this.itemClickListener.onMoreClicked();
                    }

                }
            });
            return convertView;
        }
    }

    public class GridGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // Reported for every single tap the detector gets; the super call's return value is
            // passed back unchanged.
            if(GridLinearLayout.this.itemClickListener != null) {
                GridLinearLayout.this.itemClickListener.onGridTapped();
            }

            return super.onSingleTapUp(event);
        }
    }
}
