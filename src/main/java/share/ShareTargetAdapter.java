/*
 * List adapter that shows each ResolveInfo as a row with the app's icon and label, loaded through
 * the PackageManager of the context it was built with.
 */
package share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalrito.future.R;

import java.util.List;

public class ShareTargetAdapter extends BaseAdapter {
    LayoutInflater inflater;
    PackageManager packageManager;
    List<ResolveInfo> resolveInfos;

    public ShareTargetAdapter(Context context, List<ResolveInfo> data) {
        this.inflater = LayoutInflater.from(context);
        this.packageManager = context.getPackageManager();
        this.resolveInfos = data;
    }

    /**
     * A null list yields zero rows.
     */
    public int getCount() {
        if (this.resolveInfos != null) {
            return this.resolveInfos.size();
        }
        return 0;
    }

    /**
     * Items and ids carry no data, so click handlers must index the backing list by position, as
     * SharePanel does.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Recycled rows are reused; a row is inflated only when none is offered, and it has no
        // parent.
        if (view == null) {
            view = this.inflater.inflate(R.layout.moreshare_list_item, null);
        }
        // The background is set on every bind, including recycled rows.
        view.setBackgroundResource(R.drawable.selector_weibo_item);
        ResolveInfo resolveInfo = this.resolveInfos.get(position);
        ((ImageView) view.findViewById(in.srain.cube.R.id.image)).setImageDrawable(resolveInfo.loadIcon(this.packageManager));
        ((TextView) view.findViewById(in.srain.cube.R.id.text)).setText(resolveInfo.loadLabel(this.packageManager));
        return view;
    }
}
