/*
 * Background work started by BlockManager.deleteBlocks for the entries it just removed from the
 * cache. execute resolves the weakly held Context, and for each entry with a channel it records a
 * "remove" action through BlockStorage and adds a delete record. It then saves the manual-sort
 * time.
 */
package app.block;

import android.content.Context;

import app.config.SettingsStore2;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockDeleteRecordResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import app.util.DateUtils;

public class DeleteBlockTask implements BlockTaskCallback {
    private List<AppGetBlockResult> blocks;
    /**
     * Held weakly so a queued task does not keep the Context alive; once the Context is collected,
     * execute does nothing.
     */
    private WeakReference<Context> contextRef;

    public DeleteBlockTask(Context context, List<AppGetBlockResult> list) {
        this.contextRef = new WeakReference<>(context);
        this.blocks = list;
    }

    @Override
    public void execute() {
        if (this.contextRef == null) {
            return;
        }
        if (this.contextRef.get() == null) {
            return;
        }
        deleteBlocksFromStore(this.contextRef.get(), this.blocks);
    }

    @Override
    public void preExecute() {
        if (this.blocks != null) {
            for (AppGetBlockResult result : this.blocks) {
                StringBuilder sb = new StringBuilder();
                sb.append("BlockTaskInterface -> DeleteBlockTask -> preBlockTask -> ");
                sb.append(result.getmChannel().getPk());
                sb.append(" | ");
                sb.append(result.getmChannel().getTitle());
            }
        }
    }

    @Override
    public void postExecute() {
    }

    @Override
    public void cancel() {
    }

    /**
     * Returns at once on a null or empty list, so no sort time is saved then. Delete records carry
     * the default-locale date-time string, use the application context and mode 2, which skips pks
     * already recorded. The sort time is saved once after the loop, even if no entry had a
     * channel.
     */
    public void deleteBlocksFromStore(Context context, List<AppGetBlockResult> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (AppGetBlockResult result : list) {
            if (result.getmChannel() != null) {
                ChannelModel mChannel = result.getmChannel();
                BlockStorage.recordAction(context, mChannel.getPk(), mChannel.getTitle(), "remove");
                AppGetBlockDeleteRecordResult record = new AppGetBlockDeleteRecordResult();
                record.setPk(mChannel.getPk());
                record.setChannel_name(mChannel.getBlock_title());
                record.setDelete_time(DateFormat.getDateTimeInstance().format(new Date()));
                BlockStorage.updateDeleteRecord(record, 2, context.getApplicationContext());
            }
        }
        SettingsStore2.getInstance(context).saveDlosedidManualSortTime(DateUtils.getCurrentTimeSeconds());
    }
}
