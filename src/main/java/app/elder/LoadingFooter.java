/*
 * Keeps one footer item at the end of a RecyclerView's Bundle list that reflects loading progress:
 * Loading, Error and Empty show a footer, and Success removes it. Each show method builds a fresh
 * footer Bundle. updateState compares it with the footer already in the list, then removes,
 * appends or rewrites that footer in place and sends the matching adapter notification. The list
 * is fetched from the DataSource on every call and mutated directly.
 */
package app.elder;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.util.equality.BundleEquality;

import com.zalrito.SYLATO_Phone.elder.RxEventBus;

import java.util.List;
import java.util.ListIterator;

public class LoadingFooter {

    private final String tag;
    private final RecyclerView.Adapter<?> adapter;
    private final DataSource dataSource;

    private LoadingState state = LoadingState.Loading;

    public LoadingFooter(@NonNull String tag, RecyclerView.Adapter<?> adapter, DataSource dataSource) {
        this.tag = tag;
        this.adapter = adapter;
        this.dataSource = dataSource;
    }

    public final void showLoading() {
        updateState(LoadingState.Loading, null);
    }

    public final void showSuccess() {
        updateState(LoadingState.Success, null);
    }

    public final void showError(@Nullable String errorMsg) {
        updateState(LoadingState.Error, errorMsg);
    }

    public final void showEmpty() {
        updateState(LoadingState.Empty, null);
    }

    public final boolean isEmpty() {
        return state == LoadingState.Empty;
    }

    /**
     * View type 101 is what isFooterBundle uses to pick footers out of the list; the error message
     * may be null.
     */
    private Bundle buildFooterBundle(LoadingState loadingState, @Nullable String errorMsg) {
        Bundle bundle = new Bundle();
        RxEventBus.setReceiverIdentity(bundle, tag);
        bundle.putInt("i_loading_state_value_key", loadingState.code);
        // Footer items use view type 101; regular items default to 100
        bundle.putInt("i_item_view_type", 101);
        bundle.putString("s_loading_state_msg_key", errorMsg);
        return bundle;
    }

    public static int getStateValue(Bundle data) {
        if (data == null) {
            return LoadingState.Loading.code;
        }
        return data.getInt("i_loading_state_value_key", LoadingState.Loading.code);
    }

    private void updateState(LoadingState newState, String errorMsg) {
        List<Bundle> items = dataSource.getItems();
        // With no list yet, the call is ignored and the remembered state stays unchanged.
        if (items == null) {
            return;
        }

        state = newState;
        Bundle newBundle = buildFooterBundle(newState, errorMsg);

        Bundle existingBundle = findFooterBundle();
        if (existingBundle == null) {
            // Bundle.EMPTY stands for no footer; its isEmpty makes oldItem false below, so this
            // shared empty bundle is never cleared or written.
            existingBundle = Bundle.EMPTY;
        }

        // If an identical footer is already shown, no adapter notification is needed.
        if (BundleEquality.isEqual(newBundle, existingBundle)) {
            return;
        }

        // Trace: Loading to Success gives oldItem true and newItem false, so the footer is
        // removed. Success (no footer) to Error gives false and true, so one is appended. Loading
        // to Error gives true and true, so the footer is rewritten.
        boolean oldItem = !existingBundle.isEmpty()
                && isNotSuccess(getStateValue(existingBundle));
        boolean newItem = isNotSuccess(newState.code);
        new StringBuilder().append("notifyState: oldItem=").append(oldItem).append(", newItem=").append(newItem);

        if (oldItem && !newItem) {
            int idx = items.lastIndexOf(existingBundle);
            items.remove(idx);
            adapter.notifyItemRemoved(idx);
            new StringBuilder().append("notifyState: footer remove, index=").append(idx);
        } else if (newItem && !oldItem) {
            items.add(newBundle);
            int idx = items.size() - 1;
            adapter.notifyItemInserted(idx);
            new StringBuilder().append("notifyState: add footer, index=").append(idx);
        } else if (oldItem && newItem) {
            int idx = items.lastIndexOf(existingBundle);
            // Rewriting the same Bundle object keeps its place in the list, so later lastIndexOf
            // and findFooterBundle calls still find it.
            existingBundle.clear();
            existingBundle.putAll(newBundle);
            adapter.notifyItemChanged(idx);
            new StringBuilder().append("notifyState: footer update, index=").append(idx);
        }
    }

    @Nullable
    public Bundle findFooterBundle() {
        List<Bundle> items = dataSource.getItems();
        if (items == null) {
            return null;
        }

        // Searches backwards because the footer is appended last; the match nearest the end is
        // returned.
        ListIterator<Bundle> iterator = items.listIterator(items.size());
        while (iterator.hasPrevious()) {
            Bundle bundle = iterator.previous();
            if (isFooterBundle(bundle)) {
                return bundle;
            }
        }
        return null;
    }

    // The footer is shown for every state except Success
    private boolean isNotSuccess(int stateValue) {
        return stateValue != LoadingState.Success.code;
    }

    public static boolean isFooterBundle(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        int viewType = bundle.getInt("i_item_view_type", 100);
        return viewType == 101;
    }

    public interface DataSource {
        @Nullable
        List<Bundle> getItems();
    }
}
