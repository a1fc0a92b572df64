/*
 * Collects which articles were shown and clicked on one screen and submits them in batches. Each
 * show or click becomes a record holding pk, time in seconds and style. When the two lists
 * together reach 98 entries, or when flushAndClear runs, they are turned into JSON with Gson and
 * passed to ShareActionTask in a Bundle built by ExposureStatBuilder. setUrl must be called first
 * or nothing is recorded. setUserId is also needed, or clicks are ignored and flush sends nothing.
 * The constructor registers with the default EventBus so that an EmptyMarkerEvent forces a submit,
 * and release flushes and then unregisters.
 */
package app.stat;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.zalrito.SYLATO_Phone.view.share.ShareActionTask;
import com.zalrito.SYLATO_Phone.view.share.ShareParams;
import com.zalrito.SYLATO_Phone.view.share.ShareParams.ShareParamsType;

import event.EmptyMarkerEvent;

import java.util.ArrayList;
import de.greenrobot.event.EventBus;

public class ExposureStatManager  {
    //展示记录数据
    private ArrayList<ExposureRecord> showRecords = new ArrayList<>();
    //点击数据
    private ArrayList<ExposureRecord> clickRecords = new ArrayList<>();
    /**
     * Pks already recorded since the last flushAndClear. They outlive batch submits so an item is
     * counted once per screen, and the list is trimmed when it grows large.
     */
    private ArrayList<String> showedIds = new ArrayList<>();
    private ArrayList<String> clickedIds = new ArrayList<>();
    //页面相关信息
    private String userId;//唯一标识
    private String url;//统计URL
    private Context context;

    public ExposureStatManager(Context ctx) {
        context = ctx;
        register();
    }

    public void setUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Setting the same id again changes nothing, and an empty id never replaces one already
        // set.
        if (!TextUtils.isEmpty(this.userId) && this.userId.equals(userId)) {
            return;
        }
        this.userId = userId;
    }

    public void setUrl(String statUrl) {
        url = statUrl;
    }

    /**
     * 调用recordShow方法后, 展示记录数据会被记录
     * @param pk 文章pk
     */

    public void recordShow(String pk, String templateId) {
        if(TextUtils.isEmpty(url)){
            return;
        }
        if(showedIds.contains(pk)){
            return;
        }
        // Once more than 1000 ids are held, the oldest 500 are dropped. For example, 1001 ids
        // become 501, and the dropped pks can then be recorded again.
        if(showedIds.size() > 1000){
            for(int i = 0; i < 500; i++){
                if(showedIds.size() > 0){
                    showedIds.remove(0);
                }
            }
        }
        if (TextUtils.isEmpty(pk)) {
            return;
        }
        if(containsPk(pk, showRecords)){
            return;
        }
        ExposureRecord record = new ExposureRecord();
        record.pk = pk;
        // Whole seconds since the epoch; integer division truncates the milliseconds.
        record.time = System.currentTimeMillis() / 1000;
        record.style = templateId;
        showRecords.add(record);
        showedIds.add(pk);
        flushIfFull();
    }

    private void flushIfFull() {
        //记录总数达到98条时提交
        if (clickRecords != null
                && showRecords != null
                && clickRecords.size() + showRecords.size() >= 98) {
            // Both lists are cleared whether or not flush sent anything, including when it
            // returned early because userId, URL or context was missing.
            flush();
            //清空数据
            if (showRecords != null) {
                showRecords.clear();
            }
            if (clickRecords != null) {
                clickRecords.clear();
            }
        }
    }

    private boolean containsPk(String pk, ArrayList<ExposureRecord> records) {
        if (records == null || TextUtils.isEmpty(pk)) {
            return false;
        }
        for (ExposureRecord rd : records) {
            if (rd == null) {
                continue;
            }
            if (pk.equals(rd.pk)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 提交所有数据
     */
    private void flush() {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (context == null) {
            return;
        }

        // Nothing is sent when both lists are empty. If only one is empty, it goes out as an empty
        // string rather than a JSON array.
        if ((showRecords != null && showRecords.size() == 0) && (clickRecords != null && clickRecords.size() == 0)) {
            return;
        }


        Gson gson = new Gson();
        String showStr = "";
        if (showRecords != null && showRecords.size() > 0) {
            showStr = gson.toJson(showRecords);
        }
        String clickStr = "";
        if (clickRecords != null && clickRecords.size() > 0) {
            clickStr = gson.toJson(clickRecords);
        }
        ExposureStatBuilder exposureStatBuilder = new ExposureStatBuilder();
        // The userId is sent under the block_pk key.
        Bundle bundle = exposureStatBuilder.setUrl(url).setShows(showStr).setClicks(clickStr).setBlockPk(userId).build();

        try {
            // A RuntimeException from starting the task is printed and swallowed, so a failed
            // submit never reaches recordShow, recordClick or the event handler.
            ShareActionTask.start(this.context, bundle);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用recordClick方法后, 点击数据会被记录
     */
    public void recordClick(String uid, String pk, String templateId) {
        //如果没有Url, 没法提交记录，所以不做记录
        if (TextUtils.isEmpty(this.url)) {
            return;
        }
        if (clickedIds.contains(pk)) {
            return;
        }
        if (clickedIds.size() > 1000) {
            for (int i = 0; i < 500; i++) {
                if (clickedIds.size() > 0) {
                    clickedIds.remove(0);
                }
            }
        }
        //数据有误，不做记录
        if (TextUtils.isEmpty(pk)) {
            return;
        }
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        //数据有误，不做记录
        if (TextUtils.isEmpty(this.userId)) {
            return;
        }
        //不是同一个屏幕的点击，不做记录
        if (!uid.equals(this.userId)) {
            return;
        }
        //已重复记录
        if (containsPk(pk, clickRecords)) {
            return;
        }
        //做记录
        ExposureRecord record = new ExposureRecord();
        record.pk = pk;
        record.style = templateId;
        record.time = System.currentTimeMillis() / 1000;
        clickRecords.add(record);
        clickedIds.add(pk);
        flushIfFull();
    }

    /**
     * Unlike the batch submit in flushIfFull, this also clears both seen-id lists, so every pk can
     * be recorded again afterward.
     */
    public void flushAndClear() {
        flush();
        if (showRecords != null) {
            showRecords.clear();
        }
        if (clickRecords != null) {
            clickRecords.clear();
        }
        if (this.clickedIds != null) {
            this.clickedIds.clear();
        }
        if (this.showedIds != null) {
            this.showedIds.clear();
        }
    }

    public void register() {
        // The isRegistered check lets register run more than once, as the constructor and callers
        // may do, without registering twice.
        if (!EventBus.getDefault().isRegistered(ExposureStatManager.this)) {
            EventBus.getDefault().register(ExposureStatManager.this);
        }
    }

    public void unregister() {
        if (EventBus.getDefault().isRegistered(ExposureStatManager.this)) {
            EventBus.getDefault().unregister(ExposureStatManager.this);
        }
    }

    public void release(String name) {
        flushAndClear();
        unregister();
    }

    /**
     * EventBus calls this on the main thread for each EmptyMarkerEvent posted. The event carries
     * no data and only forces a submit and reset.
     */
    public void onEventMainThread(EmptyMarkerEvent event) {
        if (event == null) {
            return;
        }
        flushAndClear();
    }

    /**
     * Carries one batch to ShareActionTask. build writes the same four keys that parse reads, so a
     * built Bundle reads back into equal fields.
     */
    public static class ExposureStatBuilder extends ShareParams {
        private String blockPk;
        private String url;
        private String shows;
        private String clicks;

        public ExposureStatBuilder() {
            super(ShareParamsType.isSendArticleExposureStatisticsBuilder);
        }

        public final ExposureStatBuilder setBlockPk(String blockPk) {
            this.blockPk = blockPk;
            return this;
        }

        public final ExposureStatBuilder setClicks(String clicks) {
            this.clicks = clicks;
            return this;
        }

        public final ExposureStatBuilder setShows(String shows) {
            this.shows = shows;
            return this;
        }

        public final ExposureStatBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        @Override
        public void parse(Bundle bundle) {
            if (bundle == null) {
                return;
            }
            url = bundle.getString("url");
            blockPk = bundle.getString("block_pk");
            shows = bundle.getString("shows");
            clicks = bundle.getString("clicks");
        }

        @Override
        public Bundle build() {
            // Adds the four fields to the Bundle produced by ShareParams for the type given in the
            // constructor.
            Bundle bundle = super.build();
            bundle.putString("url", url);
            bundle.putString("block_pk", blockPk);
            bundle.putString("shows", shows);
            bundle.putString("clicks", clicks);
            return bundle;
        }
    }

    class ExposureRecord {
        /**
         * These names are the JSON keys Gson writes for each record in the shows and clicks
         * strings.
         */
        @SerializedName("pk")
        public String pk;
        @SerializedName("time")
        public long time;
        @SerializedName("style")
        public String style;
    }
}
