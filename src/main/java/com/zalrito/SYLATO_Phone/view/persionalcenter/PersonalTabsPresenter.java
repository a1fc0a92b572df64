/*
 * Drives the personal-center tab view. attach stores the view, creates a loader, subscribes to
 * TabEvent messages on the RxEventBus for the source key, and starts a load. loadTabs runs the
 * loader on the io scheduler, maps each emitted result to PersonalTabViewModel objects, and shows
 * them on the main thread, so a cache emission and a later network emission each replace the tabs.
 * Show or hide states requested before the view has tabs are queued in pendingStates and replayed
 * once setTabs calls back. A tab click opens the item's content, marks its bubble read and sets
 * its state to false.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.model.apimodel.PersonalTabsItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.PersonalTabsResult;

import ads.ContentOpener;
import app.bubble.MessageBubbleManager2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonalTabsPresenter {

    // Item states queued while the tabs are not shown yet
    private final Map<String, Boolean> pendingStates = new ArrayMap<>();
    private PersonalTabsLoader loader;
    private PersonalTabsView view;

    @Nullable
    private io.reactivex.disposables.Disposable loadSubscription;

    @Nullable
    private io.reactivex.disposables.Disposable eventSubscription;

    private boolean attached;
    private String sourceKey;

    private void loadTabs() {
        if (!attached) {
            return;
        }

        // While an earlier load is still subscribed, a new one is skipped, so refresh calls made
        // during a load are dropped.
        if (loadSubscription != null && !loadSubscription.isDisposed()) {
            return;
        }

        // A view that already shows tabs reloads only when the cache has expired. An empty view
        // always loads. For example, with an expired cache and a non-empty view, forceNet is true
        // and observeTabs(false) emits the cache and then the network result.
        boolean forceNet = loader.isCacheExpired();
        if (!view.isEmpty()) {
            if (!forceNet) {
                return;
            }
        }

        // observeTabs takes a forceCache flag, hence the negation: an unexpired cache means a
        // cache-only emission.
        loadSubscription =
                loader.observeTabs(!forceNet)
                        .map(this::toViewModels)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(this::showTabs, PersonalTabsPresenter::ignoreError);
    }

    private List toViewModels(PersonalTabsResult result) throws Exception {
        List<PersonalTabViewModel> models = new ArrayList<>(result.getList().size());
        for (PersonalTabsItemModel item : result.getList()) {
            models.add(new PersonalTabViewModel(item, sourceKey));
        }

        return models;
    }

    private void showTabs(List list) throws Exception {
        // An empty list hides the whole view rather than showing an empty tab area.
        if (!list.isEmpty()) {
            // applyPendingStates goes in as the callback, so queued states are applied only after
            // setTabs has taken the items.
            view.setTabs(list, this::applyPendingStates);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void applyPendingStates() {
        if (!pendingStates.isEmpty()) {
            for (Map.Entry<String, Boolean> entry : pendingStates.entrySet()) {
                view.postLoadTab(entry.getKey(), entry.getValue());
            }

            // The queue is cleared after replay so the same states are not applied again on a
            // later setTabs.
            pendingStates.clear();
        }
    }

    public void attach(PersonalTabsView view, @NonNull String sourceKey) {
        // A second attach is ignored, and the first view, loader and event subscription stay in
        // use.
        if (attached) {
            return;
        }

        attached = true;
        loader = new PersonalTabsLoader(view.getContext());
        this.view = view;
        this.sourceKey = sourceKey;

        eventSubscription = RxEventBus.forIdentity(sourceKey)
                .observe(TabEvent.class)
                .subscribe(new RxEventBus.EventConsumer<TabEvent>() {
                    @Override
                    public void onEvent(@NonNull TabEvent event, @NonNull Bundle bundle) throws Exception {
                        onTabEvent(event, bundle);
                    }
                });

        loadTabs();
    }

    void onTabEvent(@NonNull TabEvent event, @NonNull Bundle bundle) {
        if (!attached) {
            return;
        }

        switch (event) {
            case TAB_ITEM_CLICK:
                // The clicked model arrives in the event bundle under this key. A missing model,
                // or one without open info, ends the handling with nothing opened.
                PersonalTabViewModel model = (PersonalTabViewModel) bundle.getParcelable("p_tab_view_model_obj_key");
                if (model == null) {
                    return;
                }
                RecommendItemModel openInfo = model.getOpenInfo();
                if (openInfo == null) {
                    return;
                }
                ContentOpener.openWeb(openInfo, view.getContext());
                MessageBubbleManager2.getInstance(view.getContext()).markReaded(model.getKey());
                // The clicked item's state becomes false, and it is queued instead if the view
                // currently has no tabs.
                updateItemState(model.getKey(), false);
                break;
            default:
                break;
        }
    }

    public void updateItemState(String key, boolean show) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // Before attach, or while the view has no tabs, the state is stored per key. A repeated
        // key overwrites the earlier value, so only the latest one is replayed.
        if (!attached || view.isEmpty()) {
            pendingStates.put(key, show);
            return;
        }

        view.postLoadTab(key, show);
    }

    public void refresh() {
        if (!attached) {
            return;
        }

        loadTabs();
    }

    /**
     * Load errors are swallowed, so a failed load leaves whatever the view already shows.
     */
    private static void ignoreError(Throwable err) throws Exception {

    }

}
