/*
 * Persists the given block list through BlockStorage in execute. Its other steps do nothing, and
 * it sends no broadcast.
 */
package app.block;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;

import java.util.List;

public class BlockListSync extends BlockSyncBase {
    private List<AppGetBlockResult> blocks;

    public BlockListSync(List<AppGetBlockResult> list) {
        this.blocks = list;
    }

    @Override // app.block.BlockTaskCallback
    public void execute() {
        BlockStorage.saveResults(this.blocks);
    }

    @Override // app.block.BlockTaskCallback
    public void preExecute() {
    }
}
