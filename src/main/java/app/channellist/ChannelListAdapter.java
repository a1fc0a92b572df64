/*
 * Binds channel rows from a list of ChannelListModel. getView hands each model to getItemView,
 * which reuses or inflates the row layout, colours the icon circle, loads the icon, and sets the
 * title and optional subtitle. It also picks the end icon from BlockManager's blocked state. Style
 * values come from a ChannelSearchStyle that is rebuilt on every notifyDataSetChanged, so rows
 * bound after a refresh read fresh values.
 */
package app.channellist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.channellist.components.CircleBorderProcessor;
import com.zalrito.SYLATO_Phone.view.channellist.find.RoundBackgroundView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.block.BlockManager;
import style.ChannelSearchStyle;
import app.executor.AppSettings;
import app.util.ImageOptions;
import imageutil.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a channel library category: each channel with its icon on a coloured circle, title,
 * optional subtitle and an end icon showing whether it is subscribed. A channel with children
 * opens them when tapped (see ChannelItemClickListener).
 */
public class ChannelListAdapter extends BaseAdapter {

    /**
     * Protected so the sticky-header subclass can read rows by position; setData replaces the
     * reference with the caller's list instead of copying it.
     */
    protected List<ChannelListModel> items = new ArrayList<>();
    protected final Context context;
    private ChannelItemListener itemListener;
    private ChannelSearchStyle themeRes;

    public ChannelListAdapter(Context context) {
        this.context = context;
        this.themeRes = new ChannelSearchStyle(context);
    }

    /** Shows the given rows (none for null). */
    public void setData(List<ChannelListModel> data) {
        items = data == null ? new ArrayList<ChannelListModel>() : data;
        notifyDataSetChanged();
    }

    public void setItemListener(ChannelItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ChannelListModel getItem(int position) {
        // Returns null for a position outside the list instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads the list directly, so the position must be within items.
        return getItemView(items.get(position), convertView);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Recreated after each data change so rows bound afterwards use current style values.
        this.themeRes = new ChannelSearchStyle(context);
    }

    private static class RowHolder {
        ImageView icon;
        RoundBackgroundView roundBg;
        TextView title;
        TextView subtitle;
        ImageView endIcon;
        View divider;
    }

    /** Binds one row; a recycled row is rebound completely. */
    protected View getItemView(ChannelListModel model, View convertView) {
        RowHolder holder;
        // A convert view whose tag is not a RowHolder is not reused; a fresh row is inflated
        // instead.
        if (convertView == null || !(convertView.getTag() instanceof RowHolder)) {
            // Inflated without a parent, so the layout root's own layout params are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.channellist_adlist_item, null);
            holder = new RowHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.channellist_adlist_item);
            holder.roundBg = (RoundBackgroundView) convertView.findViewById(R.id.channellist_adlist_round_bg);
            holder.endIcon = (ImageView) convertView.findViewById(R.id.messagelist_endicon);
            holder.title = (TextView) convertView.findViewById(R.id.messagelist_title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.messagelist_subtitle);
            holder.divider = convertView.findViewById(R.id.adchannellist_divider);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        ChannelModel channel = model.getChannelModel();
        holder.divider.setBackgroundResource(themeRes.dividerBackground);
        // Circle colour order: the night colour in night mode, else the channel's block_color,
        // else black. An unparsable value such as "#12" makes parseColor throw, and the colour
        // stays black.
        int color = Color.BLACK;
        if (AppSettings.isNightModel(context)) {
            color = context.getResources().getColor(R.color.channellist_find_circle_color_night);
        } else if (channel != null && channel.getBlock_color() != null) {
            try {
                color = Color.parseColor(channel.getBlock_color());
            } catch (IllegalArgumentException ignored) {
                // keeps black
            }
        }
        holder.roundBg.setColor(color);
        // Clears the old bitmap so a recycled row does not show another channel's icon while the
        // new one loads, or when the channel is null.
        holder.icon.setImageBitmap(null);
        holder.title.setTextColor(context.getResources().getColor(themeRes.titleColor));
        // Hidden by default and shown only for a non-blank stitle, so a recycled row never keeps
        // an earlier subtitle.
        holder.subtitle.setVisibility(View.GONE);
        if (channel != null) {
            DisplayImageOptions options = ImageOptions.createCircleBuilder()
                    .preProcessor(new CircleBorderProcessor(context, color)).build();
            ImageLoaderHelper.displayImageWithContext(channel.getPic(), holder.icon, options, context);
            holder.title.setText(channel.getTitle());
            String stitle = channel.getStitle();
            if (stitle != null && !stitle.trim().isEmpty()) {
                holder.subtitle.setText(stitle);
                holder.subtitle.setTextColor(context.getResources().getColor(themeRes.subtitleColor));
                holder.subtitle.setVisibility(View.VISIBLE);
            }
            holder.endIcon.setImageResource(BlockManager.getInstance().isBlocked(channel.getPk())
                    ? themeRes.blockedIcon : themeRes.unblockedIcon);
        }
        convertView.setBackgroundResource(themeRes.itemBackground);
        // One listener serves taps on both the end icon and the whole row; it holds this model, so
        // a new one is made on each bind.
        ChannelItemClickListener listener = new ChannelItemClickListener(itemListener, model);
        holder.endIcon.setOnClickListener(listener);
        convertView.setOnClickListener(listener);
        return convertView;
    }
}
