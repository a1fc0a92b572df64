/*
 * Mutable row model for the offline download list, read by OfflineListAdapter.bindView. Kind 1
 * rows show a name, an optional subtitle and, when selectable, a switch driven by checked plus a
 * progress label chosen from finished, status and progress. Rows of any other kind show only the
 * name and, for type "hasPic", an ok mark tied to checked.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

public class OfflineChannelItem {

    private ChannelModel channel;
    /**
     * A status of 500 makes the adapter show its failure label instead of a percentage; any other
     * value falls through to progress.
     */
    private int status;
    private String type;
    private String name;
    private String subtitle;
    /**
     * Read as a percentage: the adapter shows blank for 0 or less, "N%" for 1 to 99, and the
     * finish string for 100 or more.
     */
    private int progress;
    /**
     * Defaults to 1, the kind that gets a switch and progress label; neither constructor changes
     * it.
     */
    private int kind = 1;
    private boolean selected;
    private boolean finished;
    private boolean checked;
    private boolean selectable;

    public OfflineChannelItem() {
    }

    /**
     * Leaves channel null, status 0 and kind at its default of 1.
     */
    public OfflineChannelItem(boolean selectable, String type, String name, String subtitle, int progress, boolean finished, boolean checked) {
        this.selectable = selectable;
        this.type = type;
        this.name = name;
        this.subtitle = subtitle;
        this.progress = progress;
        this.finished = finished;
        this.checked = checked;
    }

    public ChannelModel getChannel() {
        return channel;
    }

    public int getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public int getProgress() {
        return progress;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getName() {
        return name;
    }

    public int getKind() {
        return kind;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChannel(ChannelModel channel) {
        this.channel = channel;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }
}
