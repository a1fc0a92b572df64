/*
 * List adapter for the offline download screen that renders OfflineChannelItem rows and reports
 * switch toggles. getView inflates or reuses a row through ViewHolder, then bindView fills it:
 * kind 1 rows get a subtitle, a switch tagged with its position and a progress label, other rows
 * only a name and an ok mark. When a switch moves, onSwitchScrollChanged reads the position back
 * from the tag and forwards it to the OnItemSwitchListener unless the adapter is locked, which
 * also disables switches on rows bound while locked.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalrito.future.R;

import app.ui.theme.SwitchButtonStyler;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class OfflineListAdapter extends BaseAdapter implements SwitchButton.OnSwitchScrollChangeListener {

    public interface OnItemSwitchListener {
        void onSwitchChanged(int position, boolean checked);
    }

    /**
     * Caches a row's child views and is stored as the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    class ViewHolder {
        TextView nameView;
        TextView progressView;
        TextView subtitleView;
        SwitchButton switchButton;
        ImageView okImage;
        View divider;
    }

    private List<OfflineChannelItem> items = null;
    private Context context = null;
    private OnItemSwitchListener listener;
    /**
     * While true, switch callbacks are dropped and switches on newly bound rows are disabled.
     */
    private boolean locked = false;

    public OfflineListAdapter(Context context, List<OfflineChannelItem> objects) {
        if (objects == null) {
            items = new ArrayList<>();
        } else {
            // The caller's list is kept by reference, not copied, so both sides see the same
            // items.
            items = objects;
        }
        this.context = context;
    }

    @Override
    public void onSwitchScrollChanged(View v, boolean checkState) {
        if (listener == null || locked) {
            return;
        }
        // The tag is the row position that bindView sets just before attaching this listener.
        int position = (Integer) v.getTag();
        listener.onSwitchChanged(position, checkState);
    }

    public void clear() {
        if (items != null) {
            // This empties the list the caller passed in as well, and once items is null getCount
            // returns 0.
            items.clear();
            items = null;
        }
        context = null;
    }

    @Override
    public int getCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        if (position >= 0 && position < getCount()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        OfflineChannelItem info = items.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.offlinelistviewitem, null);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.nameView = (TextView) convertView.findViewById(R.id.offline_listview_name);
            holder.progressView = (TextView) convertView.findViewById(R.id.offline_listview_progress);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.offline_listview_subtitle);
            holder.switchButton = (SwitchButton) convertView.findViewById(R.id.offline_listview_switchbutton);
            holder.okImage = (ImageView) convertView.findViewById(R.id.offline_listview_image_ok);

            SwitchButtonStyler.applyThemeStyle(holder.switchButton);

            // Theme colors are applied only when a row is first inflated; recycled rows keep the
            // colors they were created with.
            if (AppThemeManager.currentTheme.isNightMode()) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.offdownload_item_name_color));
                holder.progressView.setTextColor(context.getResources().getColor(R.color.offdownload_item_name_color));
                holder.divider.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.divider_soild_line_night));
                holder.subtitleView.setTextColor(context.getResources().getColor(R.color.offdownload_item_name_color));
            } else {
                holder.divider.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.divider_soild_line));
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding runs for both new and recycled rows so a reused view shows the current item.
        bindView(info, holder, position);

        return convertView;
    }

    public void bindView(OfflineChannelItem info, ViewHolder holder, int position) {

        if (info == null) {
            return;
        }
        holder.nameView.setText(info.getName());

        // Kind 1 is the switchable channel row; the else branch hides the subtitle, progress and
        // switch.
        if (info.getKind() == 1) {
            holder.okImage.setVisibility(View.GONE);
            String subtitle = info.getSubtitle();
            if (TextUtils.isEmpty(subtitle)) {
                holder.subtitleView.setVisibility(View.GONE);
            } else {
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.subtitleView.setText(subtitle);
            }
            if (info.isSelectable()) {
                holder.switchButton.setVisibility(View.VISIBLE);
                boolean checked = info.isChecked();
                holder.switchButton.setCheckedState(checked, true);
                // The tag is refreshed on every bind because a recycled switch can move to a
                // different position.
                holder.switchButton.setTag(position);
                holder.switchButton.setSwitchButtonScrollChangeListener(this);

                boolean finished = info.isFinished();
                // Progress shows only for rows that are checked and not finished.
                if (finished == true || !checked) {
                    holder.progressView.setVisibility(View.GONE);
                } else {
                    int status = info.getStatus();
                    // 500 marks a failed download
                    if (status == 500) {
                        holder.progressView.setVisibility(View.VISIBLE);
                        holder.progressView.setText("失败");
                    } else {
                        int progress = info.getProgress();
                        holder.progressView.setVisibility(View.VISIBLE);
                        String text = "";
                        // For example, progress 0 shows blank, 42 shows "42%", and 100 or more
                        // shows the finish string.
                        if (progress > 0) {
                            if (progress >= 100) {
                                holder.progressView.setText(R.string.offdownload_finish);
                            } else {
                                text = progress + "%";
                                holder.progressView.setText(text);
                            }
                        } else {
                            holder.progressView.setText(text);
                        }
                    }
                }
                // Only rows bound after setLocked pick up the new enabled state.
                if (locked) {
                    holder.switchButton.setEnabled(false);
                } else {
                    holder.switchButton.setEnabled(true);
                }
            } else {
                holder.progressView.setVisibility(View.GONE);
                // Detaching the listener keeps a recycled switch from reporting for a row without
                // one.
                holder.switchButton.setSwitchButtonScrollChangeListener(null);
                holder.switchButton.setVisibility(View.GONE);
            }
        } else {
            holder.subtitleView.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.GONE);
            holder.switchButton.setSwitchButtonScrollChangeListener(null);
            holder.switchButton.setVisibility(View.GONE);
            // type must be non-null here; only "hasPic" rows update the ok mark, shown when
            // checked.
            if (info.getType().equals("hasPic")) {
                if (info.isChecked()) {
                    holder.okImage.setVisibility(View.VISIBLE);
                } else {
                    holder.okImage.setVisibility(View.GONE);
                }
            }
        }
    }

    public List<OfflineChannelItem> getItems() {
        return items;
    }

    /**
     * Callbacks are ignored at once, but visible switches change their enabled state only when
     * rows are bound again.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Passing null stops callbacks, since onSwitchScrollChanged checks for it.
     */
    public void setSwitchListener(OnItemSwitchListener l) {
        listener = l;
    }
}
