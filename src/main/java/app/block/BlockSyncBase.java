/*
 * Base BlockTaskCallback whose postExecute and cancel do nothing, so subclasses override only the
 * steps they need. sendSyncBroadcast posts a local BLOCK_SYNC_ACTION broadcast carrying an integer
 * sync type.
 */
package app.block;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BlockSyncBase implements BlockTaskCallback {
    @Override // app.block.BlockTaskCallback
    public void postExecute() {
    }

    @Override // app.block.BlockTaskCallback
    public void cancel() {
    }

    protected void sendSyncBroadcast(Context context, int i) {
        Intent intent = new Intent("BLOCK_SYNC_ACTION");
        intent.putExtra("BLOCK_SYNC_TYPE_KEY", i);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
