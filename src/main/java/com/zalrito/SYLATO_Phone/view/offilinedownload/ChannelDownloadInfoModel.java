/*
 * Holds the download state of one channel: its channel model, a progress value, a status code and
 * a cancel flag. It travels through Android parcels and, via the base type, Gson. The static list
 * helpers find, add and remove ChannelModel entries by comparing pk strings rather than object
 * identity. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, after the base class's own fields.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

public class ChannelDownloadInfoModel extends BasicProObject {


    /**
     * Status codes kept in status; a new instance starts at DL_STATUS_INIT, and
     * ChannelDownloadRecorder.getDoneDlCount counts only DL_STATUS_FINISHED.
     */
    public static final int DL_STATUS_INIT = 0;
    public static final int DL_STATUS_START = 100;
    public static final int DL_STATUS_ING = 101;
    public static final int DL_STATUS_STOP = 102;
    public static final int DL_STATUS_FINISHED = 200;
    public static final int DL_STATUS_FAILED = 500;

    /**
     * Builds instances through the protected Parcel constructor, so a model passed through a
     * Parcel comes back with the same channel, progress, status and cancel flag.
     */
    public static final Parcelable.Creator<ChannelDownloadInfoModel> CREATOR = new Parcelable.Creator<ChannelDownloadInfoModel>() {
        @Override
        public ChannelDownloadInfoModel createFromParcel(Parcel source) {
            return new ChannelDownloadInfoModel(source);
        }

        @Override
        public ChannelDownloadInfoModel[] newArray(int size) {
            return new ChannelDownloadInfoModel[size];
        }
    };

    /**
     * Matches when some entry's getPk equals the item's getP_pk; TextUtils.equals treats two nulls
     * as equal, and a null list or item gives false.
     */
    public static boolean listContains(List<ChannelModel> list, ChannelModel item) {
        if(list != null && item != null) {
            for (ChannelModel channelModel : list) {
                if (TextUtils.equals(channelModel.getPk(), item.getP_pk())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Appends only when listContains finds no match, so adding an item whose getP_pk matches a
     * listed pk leaves the list unchanged.
     */
    public static void listAdd(List<ChannelModel> list, ChannelModel item) {
        boolean contains = listContains(list, item);
        if(!contains && list != null && item != null) {
            list.add(item);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Removes every entry whose getPk equals the item's getPk, so duplicates all go;
     * iterator.remove lets the list shrink during the walk without a concurrent modification
     * error.
     */
    public static void listRemove(List<ChannelModel> list, ChannelModel item) {
        listContains(list, item);
        if(list != null && item != null) {
            Iterator<ChannelModel> iterator = list.iterator();
            while (iterator.hasNext()) {
                if (TextUtils.equals(iterator.next().getPk(), item.getPk())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Returns the first entry whose pk equals the given one, or null when pk is null, empty or
     * unmatched.
     */
    public static ChannelModel listGet(List<ChannelModel> list, String pk) {
        if(!TextUtils.isEmpty(pk)){
            for (ChannelModel channelModel : list) {
                if (pk.equals(channelModel.getPk())) {
                    return channelModel;
                }
            }
        }
        return null;
    }

    private ChannelModel channelModel = new ChannelModel();
    /**
     * The recorder clamps values to 0..100 before storing them here; setProgress itself stores any
     * int.
     */
    private int progress = 0;
    private int status = DL_STATUS_INIT;
    /**
     * Defaults to true, so a model not built by the recorder's list constructor counts as canceled
     * and is left out of its totals.
     */
    private boolean cancelFlag = true;

    public ChannelModel getChannelModel() {
        return channelModel;
    }

    public void setChannelModel(ChannelModel channelModel) {
        this.channelModel = channelModel;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isCancelFlag() {
        return cancelFlag;
    }

    public void setCancelFlag(boolean cancelFlag) {
        this.cancelFlag = cancelFlag;
    }

    @Override
    public Type getGsonType() {
        return new TypeToken<ChannelDownloadInfoModel>(){}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.channelModel, flags);
        dest.writeInt(this.progress);
        dest.writeInt(this.status);
        // The flag goes as one byte, 1 or 0, and the Parcel constructor reads any nonzero byte
        // back as true.
        dest.writeByte(this.cancelFlag ? (byte) 1 : (byte) 0);
    }

    public ChannelDownloadInfoModel() {
    }

    /**
     * Reading order must match writeToParcel: base fields, channel model, progress, status, cancel
     * byte; any change shifts every later read.
     */
    protected ChannelDownloadInfoModel(Parcel in) {
        super(in);
        this.channelModel = in.readParcelable(ChannelModel.class.getClassLoader());
        this.progress = in.readInt();
        this.status = in.readInt();
        this.cancelFlag = in.readByte() != 0;
    }

}
