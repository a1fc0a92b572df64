/*
 * Feeds a list view with one row per account model, each showing an avatar, a name, a social-type
 * text and a divider. getView reuses recycled rows through the ViewHolder stored as the row's tag,
 * binds the account at that position and hides the divider on the last row. Avatars load from the
 * account's icon URL through the image-loader helper with circle options created on first bind; an
 * account without a URL gets a placeholder drawable instead.
 */
package app.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.AppLoginListAccountModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import app.util.ImageOptions;
import imageutil.ImageLoaderHelper;

public class AccountListAdapter extends BaseAdapter {
    private Context context;

    private List<AppLoginListAccountModel> accounts;

    private LayoutInflater inflater;

    /**
     * Built lazily in getView from the context on the first bind, then reused for every row.
     */
    private DisplayImageOptions imageOptions;

    public AccountListAdapter(Context context, List<AppLoginListAccountModel> accounts) {
        super();
        this.context = context;
        this.accounts = accounts;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            // Inflating with the parent but attachToRoot false lets the row take layout params
            // from the parent while the list attaches the view itself.
            view = inflater.inflate(R.layout.item_bind_list_account, viewGroup, false);
            holder = new ViewHolder();
            holder.icon = view.findViewById(R.id.item_bind_icon);
            holder.name = view.findViewById(R.id.item_bind_name);
            holder.type = view.findViewById(R.id.item_bind_type);
            holder.line = view.findViewById(R.id.item_bind_list_line);
            view.setTag(holder);
        } else {
            // A recycled row already carries its ViewHolder, so the findViewById lookups run once
            // per inflated view rather than on every bind.
            holder = (ViewHolder) view.getTag();
        }
        if (imageOptions == null) {
            imageOptions = ImageOptions.circleAvatarOptions(context);
        }
        AppLoginListAccountModel item = accounts.get(i);
        String iconUrl = item.getIcon();
        if (!TextUtils.isEmpty(iconUrl)) {
            // The tag is cleared before loading and set to the URI only when loading completes, so
            // a rebound row drops the URI left from its previous account.
            holder.icon.setTag(null);
            ImageLoaderHelper.displayImageWithListener(item.getIcon(), holder.icon, imageOptions, context, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    holder.icon.setTag(imageUri);
                }
            });
        } else {
            holder.icon.setTag(null);
            String iconTag = "drawable://" + R.drawable.ic_circle_avatar;
            ImageLoaderHelper.displayCircleAvatar(context, holder.icon, iconTag, R.dimen.personal_center_header_radius,R.dimen.personal_center_header_space);
        }
        holder.name.setText(item.getName());
        holder.type.setText(item.getSocialText());

        // The divider is hidden only on the last position: with three accounts, rows 0 and 1 show
        // it and row 2 does not.
        holder.line.setVisibility(i == accounts.size() - 1 ? View.GONE : View.VISIBLE);
        
        return view;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int i) {
        return accounts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView type;
        View line;
    }
}
