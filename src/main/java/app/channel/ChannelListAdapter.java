/*
 * Binds a list of ChannelModel entries to rows showing a circular icon over a colored round
 * background, a title, an optional subtitle and a block-state icon. Rows are reused through a
 * ChannelViewHolder stored as the view tag. Colors and drawables come from a ChannelSearchStyle
 * that is rebuilt on each notifyDataSetChanged. Clicks on the row and on its end icon both go to a
 * ChannelItemClickListener that wraps the shared item listener and the row's channel.
 */
package app.channel;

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
import app.channellist.ChannelItemClickListener;
import app.channellist.ChannelItemListener;
import style.ChannelSearchStyle;
import app.executor.AppSettings;
import app.util.ImageOptions;
import imageutil.ImageLoaderHelper;

import java.util.List;

public class ChannelListAdapter extends BaseAdapter {
    private List<ChannelModel> channels = null;
    private ChannelSearchStyle themeRes = null;
    private ChannelItemListener itemListener = null;
    private Context context;

    public ChannelListAdapter(Context context) {
        this.context = context;
        this.themeRes = new ChannelSearchStyle(context);
    }

    @Override
    public int getCount() {
        // With no list set the adapter reports zero rows, so getView is not reached before
        // setChannels.
        if (channels != null) {
            return channels.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (channels != null) {
            return channels.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        new StringBuilder().append("position==").append(position);
        // There is no null guard here; it relies on getCount returning zero while channels is
        // null.
        ChannelModel channelModel = channels.get(position);
        ChannelViewHolder holder = null;
        // A fresh row inflates the layout and caches its child views in a holder, while a recycled
        // row reuses the holder from its tag. Every field set below must therefore be set on each
        // bind, or content from the previous position would remain.
        if (convertView == null) {
            holder = new ChannelViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.channellist_adlist_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.channellist_adlist_item);
            holder.roundBg = (RoundBackgroundView) convertView.findViewById(R.id.channellist_adlist_round_bg);
            holder.endIcon = (ImageView) convertView.findViewById(R.id.messagelist_endicon);
            holder.endIcon.setScaleType(ImageView.ScaleType.CENTER);
            holder.title = (TextView) convertView.findViewById(R.id.messagelist_title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.messagelist_subtitle);
            holder.divider = convertView.findViewById(R.id.adchannellist_divider);
            holder.root = convertView;
            convertView.setTag(holder);
        } else {
            holder = (ChannelViewHolder) convertView.getTag();
        }
        holder.divider.setBackgroundResource(themeRes.dividerBackground);
        // Black is the fallback when the block color is missing or not parseable. Night mode
        // ignores the channel color and uses a fixed resource color instead.
        int color = Color.BLACK;
        if (AppSettings.isNightModel(context)) {
            color = context.getResources().getColor(R.color.channellist_find_circle_color_night);
        } else {
            // Color.parseColor accepts forms such as "#RRGGBB"; any exception, including one from
            // null input, leaves the color black.
            try {
                color = Color.parseColor(channelModel.getBlock_color());
            } catch (Exception e1) {

            }
        }
        holder.roundBg.setColor(color);
        // The same color goes to the border pre-processor, so the loaded icon's circle border
        // matches the round background.
        CircleBorderProcessor processor
                = new CircleBorderProcessor(context, color);
        // Clearing the bitmap first keeps a recycled row from showing the previous channel's icon
        // while the new one loads.
        holder.icon.setImageBitmap(null);
        DisplayImageOptions options = ImageOptions.createCircleBuilder().preProcessor(processor).build();
        ImageLoaderHelper.displayImageWithContext(channelModel.getPic(), holder.icon, options, context);
        holder.title.setText(channelModel.getTitle());
        holder.title.setTextColor(context.getResources().getColor(themeRes.titleColor));
        holder.endIcon.setVisibility(View.VISIBLE);

        // The end icon reflects BlockManager's block state for this channel's pk.
        if (BlockManager.getInstance().isBlocked(channelModel.getPk())) {
            holder.endIcon.setImageResource(themeRes.blockedIcon);
        } else {
            holder.endIcon.setImageResource(themeRes.unblockedIcon);
        }
        String stitle = channelModel.getStitle();
        // Whitespace-only subtitles count as empty, and the subtitle view is collapsed with GONE
        // so it takes no space.
        if (stitle != null && !stitle.trim().equals("")) {
            holder.subtitle.setText(stitle);
            holder.subtitle.setTextColor(context.getResources().getColor(themeRes.subtitleColor));
            holder.subtitle.setVisibility(View.VISIBLE);
        } else {
            holder.subtitle.setVisibility(View.GONE);
        }
        holder.root.setBackgroundResource(themeRes.itemBackground);
        // A new listener is built on every bind so that it carries this row's channel, wrapped in
        // a ChannelListModel.
        ChannelListModel model = new ChannelListModel();
        model.setChannelModel(channelModel);
        ChannelItemClickListener listener = new ChannelItemClickListener(itemListener, model);
        holder.endIcon.setOnClickListener(listener);
        convertView.setOnClickListener(listener);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Reloads the style so theme changes such as night mode apply to rows bound after this
        // call.
        this.themeRes = new ChannelSearchStyle(context);
    }

    /**
     * The list is kept by reference, so callers call notifyDataSetChanged after setting or
     * changing it.
     */
    public void setChannels(List<ChannelModel> channels) {
        this.channels = channels;
    }

    public void setItemListener(ChannelItemListener itemListener) {
        this.itemListener = itemListener;
    }

}
