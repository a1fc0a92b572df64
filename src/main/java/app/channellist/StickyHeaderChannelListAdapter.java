/*
 * Adds sticky headers to ChannelListAdapter: a header is drawn with the same item view as the row
 * at that position. Rows share a header when their parent models' pk values have equal hash codes.
 */
package app.channellist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import widget.adapter.ItemAdapter;

public class StickyHeaderChannelListAdapter extends ChannelListAdapter implements ItemAdapter{

	public StickyHeaderChannelListAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		return getItemView(items.get(position), convertView);
	}

	@Override
	public long getHeaderId(int position) {
		return items.get(position).getParentModel().getPk().hashCode();
	}

}
