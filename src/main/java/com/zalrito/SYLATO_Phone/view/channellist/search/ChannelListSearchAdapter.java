/*
 * Backs the list of channel search results. Each row shows the channel title and an action badge,
 * whose icon depends on whether BlockManager reports the channel's pk as blocked. setChannelList
 * and setListener only store references, which getView reads when it binds a row, so a change
 * shows only after the list is redrawn. Colors, icons and backgrounds come from a
 * ChannelSearchStyle built from the context and rebuilt by refreshStyle. Each row view is inflated
 * once and keeps its ChannelViewHolder in its tag, so a recycled row skips the view lookups.
 */
package com.zalrito.SYLATO_Phone.view.channellist.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

import app.block.BlockManager;
import app.channellist.ChannelItemClickListener;
import app.channellist.ChannelItemListener;
import app.channellist.ChannelViewHolder;
import style.ChannelSearchStyle;

import java.util.List;

public class ChannelListSearchAdapter extends BaseAdapter {

	private Context context = null;
	private ChannelSearchStyle style = null;

	private List<ChannelListModel> channelList = null;
	private final String TAG = getClass().getSimpleName();

	private ChannelItemListener listener = null;

	public ChannelListSearchAdapter(Context context) {
		this.context = context;
		style = new ChannelSearchStyle(context);
	}

	@Override
	public int getCount() {
		// A null list and an empty list both count as zero rows.
		if (this.channelList != null && this.channelList.size() > 0) {
			return this.channelList.size();
		} else {
			return 0;
		}
	}

	/**
	 * get data model of item
	 * 
	 * @return ChannelListModel
	 */
	@Override
	public Object getItem(int position) {
		// A null list, or a position at or past the list size, gives null instead of throwing;
		// getView relies on this to leave such a row unbound.
		if (this.channelList != null && this.channelList.size() > position) {
			return this.channelList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int arg0) {
		// The id is just the position, so it follows the row and not the channel when the data
		// changes.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelViewHolder cellHolder;
		// Only a new row is inflated and has its child views looked up; a recycled row already
		// carries its holder as its tag.
		if (convertView == null) {
			cellHolder = new ChannelViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.channellist_search_item, null);
			cellHolder.iconView = (ImageView) convertView
					.findViewById(R.id.messagelist_headericon);
			cellHolder.iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// 列表项左侧空白
			cellHolder.labelView = convertView.findViewById(R.id.header_space);
			cellHolder.badgeView = (ImageView) convertView
					.findViewById(R.id.messagelist_endicon);
			cellHolder.badgeView.setScaleType(ImageView.ScaleType.CENTER);
			cellHolder.titleView = (TextView) convertView
					.findViewById(R.id.messagelist_title);
			cellHolder.subtitleView = (TextView) convertView
					.findViewById(R.id.messagelist_subtitle);
			cellHolder.divider = convertView.findViewById(R.id.list_divider);

			// footerView is the whole row, so the background set later covers the full item.
			cellHolder.footerView = convertView;
			convertView.setTag(cellHolder);
		} else {
			cellHolder = (ChannelViewHolder) convertView.getTag();
		}
		ChannelListModel modelItem = (ChannelListModel) this.getItem(position);
		// A missing model or channel returns the view untouched, so a recycled row keeps whatever
		// it showed last.
		if (modelItem == null) {
			return convertView;
		}
		ChannelModel channel = modelItem.getChannelModel();
		if (channel == null) {
			return convertView;
		}
		cellHolder.divider.setBackgroundResource(style.dividerBackground);
		// header icon 未使用
		cellHolder.iconView.setVisibility(View.GONE); // 小图标不可见
		// 列表左侧填充空白
		cellHolder.labelView.setVisibility(View.VISIBLE);

		// title
		cellHolder.titleView.setText(channel.getTitle());
		cellHolder.titleView.setTextColor(context.getResources().getColor(
				style.titleColor));
		cellHolder.position = position;
		// 操作按钮
		cellHolder.badgeView.setVisibility(View.VISIBLE);
		// This is checked on every bind, so a redraw after a block change switches the icon: a
		// blocked pk shows blockedIcon, any other shows addIcon.
		if (BlockManager.getInstance().isBlocked(channel.getPk())) {
			cellHolder.badgeView.setImageResource(style.blockedIcon);
		} else {
			cellHolder.badgeView.setImageResource(style.addIcon);
		}

		cellHolder.subtitleView.setVisibility(View.GONE);
		// 背景图
		cellHolder.footerView.setBackgroundResource(style.itemBackground);

		// Badge and row share one listener holding this row's model. A recycled view gets a new
		// listener on each bind, so a tap never reaches the model it showed before.
		ChannelItemClickListener clickListener = new ChannelItemClickListener(
				this.listener, modelItem);
		cellHolder.badgeView.setOnClickListener(clickListener);
		convertView.setOnClickListener(clickListener);

		return convertView;
	}

	/**
	 * 根据夜间模式刷新Style
	 */
	public void refreshStyle() {
		// The new style is used only by rows bound after this call.
		style = new ChannelSearchStyle(context);
	}

	public void setChannelList(List<ChannelListModel> data) {
		this.channelList = data;
	}

	public void setListener(ChannelItemListener listener) {
		this.listener = listener;
	}
}
