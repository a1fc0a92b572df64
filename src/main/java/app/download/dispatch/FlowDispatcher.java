/*
 * Delivers message snapshots to a listener through a fixed set of single-thread executors, so
 * snapshots that share an id are handled in arrival order while different ids can run at once.
 * dispatch reuses the flow that already has the id pending; otherwise it picks an empty flow or
 * the one with the fewest pending ids. It records the id on that flow and then queues the work.
 * The worker calls the listener and then drops one copy of the id. The lock on flows guards every
 * flow's snapshotIds list.
 */
package app.download.dispatch;

import com.liulishuo.filedownloader.message.MessageSnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import executor.ThreadPool;

/**
 * Single-thread flows keep snapshots that share a task id in order, while different values may
 * run in parallel.
 */
public class FlowDispatcher {
    private final List<SerialFlow> flows;
    private final MessageDispatcher.SnapshotListener listener;

    public class SerialFlow {
        private final Executor executor;
        /**
         * Holds one entry per queued snapshot, duplicates included, so the size is the count of
         * pending snapshots and an id stays here until its last queued snapshot has been
         * delivered.
         */
        private final List<Integer> snapshotIds;

        public SerialFlow(int id) {
            snapshotIds = new ArrayList<Integer>();
            // One thread per flow gives first-in, first-out order for everything queued on it.
            this.executor = ThreadPool.newExecutor(1, "Flow-" + id);
        }

        public void addSnapshotId(int snapshotId) {
            snapshotIds.add(snapshotId);
        }

        public void enqueue(final MessageSnapshot snapshot) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onMessage(snapshot);
                    synchronized (flows) {
                        // The Integer cast selects remove(Object), which drops one matching value
                        // rather than the element at that index.
                        snapshotIds.remove((Integer) snapshot.getId());
                    }
                }
            });
        }
    }

    FlowDispatcher(int poolSize, MessageDispatcher.SnapshotListener listener) {
        this.listener = listener;
        flows = new ArrayList<SerialFlow>();
        for (int i = 0; i < poolSize; ++i) {
            flows.add(new SerialFlow(i));
        }
    }

    public void dispatch(final MessageSnapshot snapshot) {
        SerialFlow targetFlow = null;
        try {
            synchronized (flows) {
                final int snapshotId = snapshot.getId();
                for (SerialFlow flow : flows) {
                    if (flow.snapshotIds.contains(snapshotId)) {
                        targetFlow = flow;
                        break;
                    }
                }

                if (targetFlow == null) {
                    // take an idle flow, otherwise the one with the fewest pending snapshots
                    int minIdSize = 0;
                    // minIdSize of 0 means no candidate yet; sizes [3, 1, 2] pick the second flow,
                    // while any empty flow is taken at once.
                    for (SerialFlow flow : flows) {
                        if (flow.snapshotIds.size() <= 0) {
                            targetFlow = flow;
                            break;
                        } else if (minIdSize == 0 || flow.snapshotIds.size() < minIdSize) {
                            minIdSize = flow.snapshotIds.size();
                            targetFlow = flow;
                        }
                    }
                }
                targetFlow.addSnapshotId(snapshotId);
            }
        } finally {
            // Queues after the lock is released, so the listener runs without holding it.
            targetFlow.enqueue(snapshot);
        }
    }

}
