/*
 * Plain holder for one channel row's child views, all starting null, plus the row position, which
 * starts at -1 until assigned.
 */
package app.channellist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 频道列表项的相关子控件保存
 *
 */
public class ChannelViewHolder {
	public ImageView iconView = null;
	public TextView titleView = null;
	public TextView subtitleView = null;
	public ImageView badgeView = null;
	public TextView subscribeView = null;
	public View divider = null;
	public View labelView = null;
	public View footerView = null;
	public int position = -1;
}
