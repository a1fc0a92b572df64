/*
 * Gives a grid one ImageView per drawable id, in array order. Recycled ImageViews are reused, and
 * new ones are built as 36dp squares.
 */
package emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/** The emoji grid of the share editor: one square picture per emoji resource. */
public class EmojiAdapter extends BaseAdapter {

    private final Context context;
    private final int[] resIds;

    public EmojiAdapter(Context context, int[] resIds) {
        this.context = context;
        // A null array becomes an empty one, so getCount returns 0 and the grid stays empty.
        this.resIds = resIds == null ? new int[0] : resIds;
    }

    @Override
    public int getCount() {
        return resIds.length;
    }

    @Override
    public Object getItem(int position) {
        return resIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view;
        // A null convertView also fails this check, so a new view is built.
        if (convertView instanceof ImageView) {
            view = (ImageView) convertView;
        } else {
            view = new ImageView(context);
            // The size is density times 36, cut down to whole pixels: density 2.75 gives 99px.
            int size = (int) (context.getResources().getDisplayMetrics().density * 36);
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // Set on every call, since a reused view still shows the emoji of its previous position.
        view.setImageResource(resIds[position]);
        return view;
    }
}
