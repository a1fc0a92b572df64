/*
 * Records a channel add for the block sync. execute logs an "add" action with the channel's pk and
 * title, marks the manual sort time as now so the next sync sends a newer order time, starts a
 * credit stat task for the channel and persists the block list; it does nothing if the channel or
 * the context is gone.
 */
package app.block;

import android.content.Context;

import app.config.SettingsStore2;
import app.util.DateUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.boxview.CreditStatTask;

import java.lang.ref.WeakReference;

public class AddBlockTask implements BlockTaskCallback {
	private WeakReference<Context> contextRef;
	private ChannelModel channel;

	public AddBlockTask(Context context,ChannelModel channel) {

		this.contextRef= new WeakReference<Context>(context);
		this.channel=channel;
	}

	@Override
	public void execute() {
		if (this.channel != null && this.contextRef != null && this.contextRef.get() != null) {
			Context context = this.contextRef.get();
			BlockStorage.recordAction(context, channel.getPk(), channel.getTitle(), "add");
			// Stored in seconds, the same unit as the sort times compared during sync.
			SettingsStore2.getInstance(context)
					 .saveDlosedidManualSortTime(DateUtils.getCurrentTimeSeconds());
			CreditStatTask mCreditStatTask = new CreditStatTask(context, CreditStatTask.CreditActionType.isAddBlock);
			mCreditStatTask.setAppId(channel.getPk());
			mCreditStatTask.execute();
			BlockManager.getInstance().persistBlocks();
		}
	}

	@Override
	public void preExecute() {
		new StringBuilder().append("BlockTaskInterface -> AddBlockTask -> preBlockTask ").append(this.channel.getPk()).append(" | ").append(this.channel.getTitle());
	}

	@Override
	public void postExecute() {

	}

	@Override
	public void cancel() {

	}
}
