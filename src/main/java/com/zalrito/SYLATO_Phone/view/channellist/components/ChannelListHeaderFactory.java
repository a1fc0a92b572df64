/*
 * Builds ChannelListHeaderView instances for the channel list. One method wraps a single two-line
 * item; the other lays out grouped rows of recommended channels with one padding value taken from
 * a dimension resource. Both hand all layout work to the view's own build methods.
 */
package com.zalrito.SYLATO_Phone.view.channellist.components;

import android.content.Context;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;

import java.util.List;

public class ChannelListHeaderFactory {
	/**
	 * 创建单项。
	 */
	public static ChannelListHeaderView createSimpleHeaderView(final Context context, String textTop, String textBottom,
			int width, int height,boolean needDrawBorder) {

		return new ChannelListHeaderView(context).buildHeader(context, textTop, textBottom, width, height,needDrawBorder);
	}

	/**
	 * 创建列表。
	 *
	 * @param groupCount    组个数
	 * @param channels      频道的rows
	 */
	public static ChannelListHeaderView createHeaderViewWithRows(int groupCount, List<List<RecommendItemModel>> channels,
			Context context) {
		// With zero groups no view is built and null is returned, so callers must check the
		// result.
		if (groupCount == 0) {
			return null;
		}
		// One pixel padding value is reused for all five edge and gap arguments of buildGroups.
		int pos = context.getResources().getDimensionPixelSize(R.dimen.channellist_header_padding);
		int top = pos;
		int bot = pos;
		int left = pos;
		int right = pos;
		int middle = pos;
		ChannelListHeaderView headerView = new ChannelListHeaderView(context);
		return headerView.buildGroups(groupCount, top, bot, left, right, middle, channels, context);
	}
}
