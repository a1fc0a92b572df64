/*
 * Holds a single title TextView for a header row, with no behaviour of its own.
 */
package app.channellist;

import android.widget.TextView;

class ChannelTitleHolder{
	/**
	 * 主频道头部相关的控件保存
	 */
	TextView titleView;
	
}
