/*
 * Holds the child views of one channel row so ChannelListAdapter can rebind a recycled row without
 * repeating findViewById.
 */
package app.channel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.view.channellist.find.RoundBackgroundView;

class ChannelViewHolder {
    public ImageView icon = null;
    public RoundBackgroundView roundBg = null;
    public TextView title = null;
    public TextView subtitle = null;
    public ImageView endIcon = null;
    public View root = null;
    public View divider = null;
}
