/*
 * Tracks a batch of channel downloads keyed by pk. The list constructor records the pk order, a
 * comma-joined pk string and one ChannelDownloadInfoModel per channel with its cancel flag
 * cleared. Download code then reads and writes each channel's progress, status and cancel state
 * through the synchronized ByPk methods, which ignore writes to unknown pks and return defaults
 * for them. Counts and the overall percentage include only channels whose cancel flag is false.
 * The Parcel constructor restores all state in the order writeToParcel writes it.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChannelDownloadRecorder extends BasicProObject {


    public static final Parcelable.Creator<ChannelDownloadRecorder> CREATOR = new Parcelable.Creator<ChannelDownloadRecorder>() {
        @Override
        public ChannelDownloadRecorder createFromParcel(Parcel source) {
            return new ChannelDownloadRecorder(source);
        }

        @Override
        public ChannelDownloadRecorder[] newArray(int size) {
            return new ChannelDownloadRecorder[size];
        }
    };

    /**
     * Keeps pks in constructor order, duplicates included, although pkInfoMap holds one entry per
     * pk.
     */
    private List<String> pkSequenceList = new ArrayList<>();

    /**
     * Besides the map's own lock, the ByPk methods synchronize on the recorder, so each
     * containsKey check and the get that follows it run together.
     */
    private Map<String, ChannelDownloadInfoModel> pkInfoMap = Collections.synchronizedMap(new HashMap<String, ChannelDownloadInfoModel>());

    private List<ChannelModel> channelModelList = new ArrayList<>();

    /**
     * Built as a comma before each pk: pks a and b give ",a,b"; a null or empty list leaves it
     * empty.
     */
    private String pkSequenceString = "";

    /**
     * pk of the channel being downloaded, read and written under the recorder's lock.
     */
    private String curDlChannelPk = "";

    /**
     * The list is kept as passed, not copied, so later caller changes show in getChannelModelList;
     * if a pk repeats, its later model replaces the earlier one in pkInfoMap.
     */
    public ChannelDownloadRecorder(List<ChannelModel> list) {
        if(list != null && list.size() > 0) {
            channelModelList = list;
            Iterator<ChannelModel> iterator = list.iterator();
            while (iterator.hasNext()) {
                ChannelModel next = iterator.next();
                String pk = next.getPk();
                pkSequenceList.add(pk);
                pkSequenceString += ("," + pk);
                ChannelDownloadInfoModel info = new ChannelDownloadInfoModel();
                info.setChannelModel(next);
                // Cleared so the channel counts in getTotalDlCount and the percentage, since a new
                // model defaults to canceled.
                info.setCancelFlag(false);
                pkInfoMap.put(pk, info);
            }
        }
    }


    public List<ChannelModel> getChannelModelList() {
        return channelModelList;
    }

    public void setChannelModelList(List<ChannelModel> channelModelList) {
        this.channelModelList = channelModelList;
    }

    public List<String> getPkSequenceList() {
        return pkSequenceList;
    }

    public String getPkSequenceString() {
        return pkSequenceString;
    }

    public synchronized String getCurDlChannelPk() {
        return curDlChannelPk;
    }

    public synchronized void setCurDlChannelPk(String curDlChannelPk) {
        this.curDlChannelPk = curDlChannelPk;
    }

    /**
     * An unknown pk reports true, so it is handled as canceled.
     */
    public synchronized boolean getCancelFlagByPk(String pk) {
        if(pkInfoMap.containsKey(pk)) {
            return pkInfoMap.get(pk).isCancelFlag();
        }else {
            return true;
        }
    }

    /**
     * For an unknown pk this returns a fresh default model that is not put in the map, so changes
     * made to it never reach the recorder.
     */
    public synchronized ChannelDownloadInfoModel getChannelDlInfoByPk(String pk) {
        ChannelDownloadInfoModel info = new ChannelDownloadInfoModel();
        if(pkInfoMap.containsKey(pk)) {
            return pkInfoMap.get(pk);
        }else {
            return info;
        }
    }

    public synchronized int getProgressByPk(String pk) {
        if(pkInfoMap.containsKey(pk)) {
            return pkInfoMap.get(pk).getProgress();
        }else {
            return 0;
        }
    }

    public synchronized int getStatusByPk(String pk) {
        if(pkInfoMap.containsKey(pk)) {
            return pkInfoMap.get(pk).getStatus();
        }else {
            return ChannelDownloadInfoModel.DL_STATUS_INIT;
        }
    }

    public synchronized void setCancelFlagByPk(String pk, boolean cancelFlag) {
        if(pkInfoMap.containsKey(pk)) {
            pkInfoMap.get(pk).setCancelFlag(cancelFlag);
        }
    }

    /**
     * Progress only rises: with 100 stored, 150 passes the comparison and stores 100; with 0
     * stored, -5 fails the comparison and nothing changes.
     */
    public synchronized void setProgressByPk(String pk, int progress) {
        int clamped = progress;
        if(progress < 0) {
            clamped = 0;
        }else if(progress > 100) {
            clamped = 100;
        }
        // the unclamped value is compared, the clamped one is stored
        if(pkInfoMap.containsKey(pk)) {
            if(progress > pkInfoMap.get(pk).getProgress()) {
                pkInfoMap.get(pk).setProgress(clamped);
            }
        }
    }

    public synchronized void setStatusByPk(String pk, int status) {
        if(pkInfoMap.containsKey(pk)) {
            pkInfoMap.get(pk).setStatus(status);
        }
    }

    /**
     * Counts channels that are finished and not canceled; a finished channel later canceled drops
     * out of both this count and getTotalDlCount.
     */
    public synchronized int getDoneDlCount() {
        int result = 0;
        Iterator<String> iterator = pkInfoMap.keySet().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            ChannelDownloadInfoModel channelDownloadInfoModel = pkInfoMap.get(next);
            if(!channelDownloadInfoModel.isCancelFlag() && channelDownloadInfoModel.getStatus() == ChannelDownloadInfoModel.DL_STATUS_FINISHED) {
                result += 1;
            }
        }
        return result;
    }

    public synchronized int getTotalDlCount() {
        int result = 0;
        Iterator<String> iterator = pkInfoMap.keySet().iterator();
        while (iterator.hasNext()) {
            ChannelDownloadInfoModel channelDownloadInfoModel = pkInfoMap.get(iterator.next());
            if(!channelDownloadInfoModel.isCancelFlag()) {
                result += 1;
            }
        }
        return result;
    }

    /**
     * Gives done over total, e.g. 2 finished of 5 active channels yields "2/5".
     */
    public synchronized String getTotalProgressOfIndex() {
        return getDoneDlCount() + "/" + getTotalDlCount();
    }

    /**
     * Averages progress over non-canceled channels and returns 0 when there are none, which avoids
     * dividing by zero.
     */
    public synchronized int getTotalProgressOfPercent() {
        int result = 0;
        int progress = 0;
        int count = 0;
        Iterator<String> iterator = pkInfoMap.keySet().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            ChannelDownloadInfoModel channelDownloadInfoModel = pkInfoMap.get(next);
            if(!channelDownloadInfoModel.isCancelFlag()) {
                count += 1;
                progress += channelDownloadInfoModel.getProgress();
            }
        }
        if(count > 0) {
            // Multiplying by 100 and dividing by count*100 gives the mean: progresses 40, 80 and
            // 35 give 15500/300 = 51.67, truncated to 51 by the cast.
            result = (int) (((float) progress * 100 / (count * 100)));
        }
        return result;
    }

    //判断当前类的列表的顺序是否与某一个对象的列表的顺序相同
    public boolean looksLike(ChannelDownloadRecorder another) {
        // Equal pk strings mean the same pks in the same order; a null recorder gives false.
        if(another != null && getPkSequenceString().equals(another.getPkSequenceString())) {
            return true;
        }else {
            return false;
        }
    }


    @Override
    public Type getGsonType() {
        return new TypeToken<ChannelDownloadRecorder>(){}.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The map is written as a count followed by key and value pairs, which the Parcel
        // constructor reads back in the same sequence.
        int size = pkInfoMap == null ? 0 : pkInfoMap.size();
        dest.writeInt(size);
        if(size > 0) {
            Iterator<String> iterator = pkInfoMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                dest.writeString(key);
                dest.writeParcelable(pkInfoMap.get(key), flags);
            }
        }
        dest.writeStringList(this.pkSequenceList);
        dest.writeTypedList(this.channelModelList);
        dest.writeString(this.pkSequenceString);
        dest.writeString(this.curDlChannelPk);
    }

    protected ChannelDownloadRecorder(Parcel in) {
        super(in);
        int count = in.readInt();
        // Recreated as a synchronized map so a restored recorder locks its map the same way as one
        // built from a list.
        pkInfoMap = Collections.synchronizedMap(new HashMap<String, ChannelDownloadInfoModel>());
        for(int i = 0; i < count; i++) {
            pkInfoMap.put(in.readString(), in.readParcelable(ChannelDownloadInfoModel.class.getClassLoader()));
        }
        this.pkSequenceList = in.createStringArrayList();
        this.channelModelList = in.createTypedArrayList(ChannelModel.CREATOR);
        this.pkSequenceString = in.readString();
        this.curDlChannelPk = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
