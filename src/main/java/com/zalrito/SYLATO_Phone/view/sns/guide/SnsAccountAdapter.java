/*
 * Binds a list of login accounts to rows of a list view, in list order. Each row reuses a recycled
 * view through a ViewHolder stored as the view's tag. The first row shows a flag badge and the
 * last row hides its divider. The avatar loads from the account's icon URL with circle options, or
 * falls back to a default drawable. A check image shows whether the account is marked for login.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.login.RoundBackgroundDrawables;
import app.util.ImageOptions;
import imageutil.ImageLoaderHelper;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.AppLoginListAccountModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class SnsAccountAdapter extends BaseAdapter {

    /**
     * Stored as given, not copied; the row count and row data are read from this list on each
     * call.
     */
    @NonNull
    private List<AppLoginListAccountModel> accounts;
    private LayoutInflater inflater;
    /**
     * Built once on the first getView call and reused for every row after that.
     */
    private DisplayImageOptions imageOptions;
    @NonNull
    private Context context;

    SnsAccountAdapter(@NonNull Context context, @NonNull List<AppLoginListAccountModel> accounts) {
        super();
        this.context = context;
        this.accounts = accounts;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder finalHolder;
        // A layout is inflated only when there is no recycled view; the new holder is kept as the
        // view's tag for reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_login_list_account, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.iconView = convertView.findViewById(R.id.sns_login_item_icon);
            holder.flagButton = convertView.findViewById(R.id.sns_login_item_flag_btn);
            holder.nameView = convertView.findViewById(R.id.sns_login_item_name);
            holder.typeView = convertView.findViewById(R.id.sns_login_item_type);
            holder.chooseView = convertView.findViewById(R.id.sns_login_item_choose);
            holder.dividerView = convertView.findViewById(R.id.item_login_list_line);
            convertView.setTag(holder);
            finalHolder = holder;
        } else {
            finalHolder = (ViewHolder)convertView.getTag();
        }

        RoundBackgroundDrawables.setRoundBackground(context, finalHolder.flagButton, context.getResources().getDimension(R.dimen.sns_login_item_flag_corners),
                R.color.sns_login_ver_re_color,R.color.sns_login_ver_re_color);
        // With three accounts, row 0 shows the flag and a divider, row 1 shows only a divider, and
        // row 2 shows neither.
        finalHolder.flagButton.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        finalHolder.dividerView.setVisibility(position == accounts.size() - 1 ? View.GONE : View.VISIBLE);

        if (imageOptions == null) {
            imageOptions = ImageOptions.circleAvatarOptions(this.context);
        }

        AppLoginListAccountModel snsAccountModel = accounts.get(position);
        if (!TextUtils.isEmpty(snsAccountModel.getIcon())) {
            // The icon tag is cleared before each load and set to the image URI only when loading
            // completes; the default avatar leaves it null.
            finalHolder.iconView.setTag(null);
            ImageLoaderHelper.displayImageWithListener(snsAccountModel.getIcon(), finalHolder.iconView, imageOptions, context, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    finalHolder.iconView.setTag(imageUri);
                }
            });
        }else {
            finalHolder.iconView.setTag(null);
            String uri = "drawable://" + R.drawable.ic_circle_avatar;
            ImageLoaderHelper.displayCircleAvatar(context, finalHolder.iconView, uri, R.dimen.personal_center_header_radius, R.dimen.personal_center_header_space);
        }

        finalHolder.nameView.setText(snsAccountModel.getName());
        finalHolder.typeView.setText(snsAccountModel.getSocialText());
        // The check image follows isCheckLogin on every bind, so a recycled row never keeps an
        // older state.
        finalHolder.chooseView.setImageResource(snsAccountModel.isCheckLogin() ? R.drawable.sns_login_item_choose : R.drawable.sns_login_item_normal);

        return convertView;
    }

    /**
     * Caches the six child views of a row so they are looked up once per inflated layout.
     */
    class ViewHolder {
        ImageView iconView;

        TextView flagButton;

        TextView nameView;

        TextView typeView;

        ImageView chooseView;

        View dividerView;
    }
}
