/*
 * Feeds a three-column grid of life categories in which each cell shows a circular icon and a
 * title. A cell is highlighted when its pk matches the category selected in settings. Right and
 * bottom divider lines are drawn so the grid has no outer edge on the right or bottom.
 * setGridWidth must be called before cells are first created, because icon width is computed from
 * it only when a cell's holder is built.
 */
package app.life;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.SettingsStore2;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.LifeCategoryModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import app.util.ImageOptions;
import imageutil.ImageLoaderHelper;

public class LifeCategoryAdapter extends BaseAdapter {
    private ArrayList<LifeCategoryModel> categories;
    private LayoutInflater inflater;
    /**
     * Read once in the constructor; a later change in settings is not seen until a new adapter is
     * built.
     */
    private String selectedPk;
    private Context context;
    private int gridWidth;

    class ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private View rightLine;
        private View bottomLine;
        private View bottomLeftSpace;
        private View bottomRightSpace;

    }

    @Override
    public int getCount() {
        return this.categories  != null ? this.categories.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end give null, which getView handles by leaving the cell's text and
        // icon as they were.
        if (getCount() > position && this.categories  != null) {
            return this.categories.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public LifeCategoryAdapter(Context context, ArrayList<LifeCategoryModel> categories) {
        this.categories = categories;
        this.inflater = LayoutInflater.from(context);
        this.selectedPk = SettingsStore2.getInstance(context)
                .getLifeSelectedCategoryPk();
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.life_category_item_layout, parent, false);
        }
        // A recycled view keeps its holder, so the lookups and icon sizing run once per inflated
        // view.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.bottomLeftSpace = convertView.findViewById(R.id.life_category_item_bottom_left_space);
            holder.bottomRightSpace = convertView.findViewById(R.id.life_category_item_bottom_right_space);
            holder.iconView = (ImageView) convertView.findViewById(R.id.life_category_item_icon);
            adjustIconWidth(holder.iconView);
            holder.titleView = (TextView) convertView.findViewById(R.id.life_category_item_text);
            holder.bottomLine = convertView.findViewById(R.id.life_category_item_bottom_line);
            holder.rightLine = convertView.findViewById(R.id.life_category_item_right_line);
            convertView.setTag(holder);
        }

        LifeCategoryModel category = (LifeCategoryModel) this.getItem(position);
        if (category != null) {
            holder.titleView.setText(category.getCategory());
            if (this.selectedPk.equals(category.getPk())) {
                this.loadIcon(holder.iconView, category.getIcon(),true);
                holder.titleView.setTextColor(context.getResources().getColor(R.color.life_category_text_select_color));
            } else {
                this.loadIcon(holder.iconView,category.getIcon(),false);
                holder.titleView.setTextColor(context.getResources().getColor(R.color.life_category_text_color));
            }
        }

        updateDividers(holder, position);

        return convertView;
    }

    private void adjustIconWidth(ImageView iconView) {
        ViewGroup.LayoutParams lp = iconView.getLayoutParams();
        // Example: a grid width of 1080 gives 1080 / 7 - 10 = 144 pixels; with the width still 0
        // the result is -10 and the layout params are not reapplied.
        int newWidth = gridWidth / 7 - 10;
        lp.width = newWidth;
        if (newWidth > 0) {
            iconView.setLayoutParams(lp);
        }
    }

    /** 改变分隔线 */
    private void updateDividers(ViewHolder holder, int position) {
        int itemCountPerRow = 3;
        // Cells at positions 2, 5, 8 and so on end a row and hide their right line.
        if ((position + 1) % itemCountPerRow == 0) {
            holder.rightLine.setVisibility(View.INVISIBLE);
        } else {
            holder.rightLine.setVisibility(View.VISIBLE);
        }

        // Row count is size divided by three, rounded up. For 7 items, 7 / 3 gives 2, then 2 * 3 <
        // 7 adds one for 3 rows, so position 6 is in the last row and hides its bottom line.
        int rowCount = categories.size() / itemCountPerRow;
        if (rowCount * itemCountPerRow < categories.size()) {
            ++rowCount;
        }
        int currentRow = position / itemCountPerRow;
        if (currentRow == rowCount - 1) {
            holder.bottomLine.setVisibility(View.INVISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        // Column 1 hides both bottom spaces, column 0 shows only the left one and column 2 only
        // the right one.
        if (position == currentRow * itemCountPerRow + 1) {
            holder.bottomLeftSpace.setVisibility(View.GONE);
            holder.bottomRightSpace.setVisibility(View.GONE);
        } else if (position == currentRow * itemCountPerRow) {
            holder.bottomLeftSpace.setVisibility(View.VISIBLE);
            holder.bottomRightSpace.setVisibility(View.GONE);
        } else if (position == currentRow * itemCountPerRow + 2) {
            holder.bottomLeftSpace.setVisibility(View.GONE);
            holder.bottomRightSpace.setVisibility(View.VISIBLE);
        }


    }

    private void loadIcon(ImageView iconView, String imageUrl,boolean isSelect) {
        if (!TextUtils.isEmpty(imageUrl)) {
            // Clearing the bitmap and cancelling any earlier load on this recycled view keeps a
            // previous cell's icon from appearing; an empty URL leaves the view untouched.
            iconView.setImageBitmap(null);
            DisplayImageOptions displayImageOptions = createImageOptions();
            ImageLoaderHelper.cancelDisplayTask2(iconView);
            ImageLoaderHelper.displayImageWithContext(imageUrl, iconView, displayImageOptions, context);
        }
    }

    private DisplayImageOptions createImageOptions() {
        // Circular images, the loading drawable for an empty URI, and full ARGB_8888 color.
        return ImageOptions.createCircleBuilder()
                .showImageForEmptyUri(R.drawable.content_loading)
                .extraForDownloader(ImageOptions.createDecoderListener())
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    /**
     * Affects only holders built after the call.
     */
    public void setGridWidth(int gridWidth) {
        this.gridWidth = gridWidth;
    }

}
