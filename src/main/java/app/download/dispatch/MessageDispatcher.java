package app.download.dispatch;

import com.liulishuo.filedownloader.message.IFlowDirectly;
import com.liulishuo.filedownloader.message.MessageSnapshot;

public class MessageDispatcher {

    public interface SnapshotListener {
        void onMessage(MessageSnapshot messageSnapshot);
    }

    private static final class InstanceHolder {
        private static final MessageDispatcher instance = new MessageDispatcher();
    }

    public static MessageDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    private volatile SnapshotListener listener;
    private volatile FlowDispatcher flowDispatcher;

    /**
     * A snapshot marked IFlowDirectly goes straight to the listener on the calling thread. Every other
     * snapshot is serialized through the flow dispatcher. Either kind is dropped while no listener
     * is set.
     */
    public void dispatch(final MessageSnapshot snapshot) {
        if (snapshot instanceof IFlowDirectly) {
            final SnapshotListener currentListener = listener;
            if (currentListener != null) {
                currentListener.onMessage(snapshot);
            }
        } else {
            final FlowDispatcher currentFlowDispatcher = flowDispatcher;
            if (currentFlowDispatcher != null) {
                currentFlowDispatcher.dispatch(snapshot);
            }
        }
    }

    /**
     * Each new listener gets a fresh five-flow dispatcher. Null clears both.
     */
    public void setListener(SnapshotListener listener) {
        this.listener = listener;
        if (listener == null) {
            this.flowDispatcher = null;
        } else {
            this.flowDispatcher = new FlowDispatcher(5, listener);
        }
    }
}
