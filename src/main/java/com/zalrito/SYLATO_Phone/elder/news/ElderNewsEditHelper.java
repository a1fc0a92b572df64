/*
 * Handles the edit, delete, clear-all and search events of the elder favorites and history lists
 * by linking the activity, the fragment's item manager and a CollectionRequester. Button and item
 * events toggle edit mode and enable the delete and edit buttons from the checked-item count.
 * Delete and clear-all first show a confirmation dialog, then run the server request on the io
 * scheduler and update the list on the main thread. Each subscription's Disposable is added to the
 * activity's disposables, and editMode mirrors the mode last pushed to the activity.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.elders.CollectionRequester;
import app.elders.CommentActionEvent;
import app.elders.ListEvent;
import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import app.util.DialogHelper;

/**
 * 长辈模式编辑/删除/搜索事件处理。
 */
public class ElderNewsEditHelper {

    private final EldersNewsEditActivity activity;
    private final EldersNewsFragment fragment;
    private final ElderNewsType newsType;
    private final CollectionRequester requester = new CollectionRequester();
    /**
     * Kept in step with the activity only through setEditMode.
     */
    private boolean editMode;

    public ElderNewsEditHelper(EldersNewsEditActivity activity, EldersNewsFragment fragment, ElderNewsType newsType) {
        this.activity = activity;
        this.fragment = fragment;
        this.newsType = newsType;
    }

    /**
     * Bundles without an article or with an empty pk are skipped, so the request may carry fewer
     * pks than the selected items.
     */
    private List<String> getArticlePks(List<Bundle> items) {
        List<String> pks = new ArrayList<>(items.size());
        for (Bundle itemBundle : items) {
            ArticleModel article = itemBundle.getParcelable("p_article_obj_key");
            if (article != null && !TextUtils.isEmpty(article.getPk())) {
                pks.add(article.getPk());
            }
        }
        return pks;
    }

    /**
     * Returns an empty list when there is no item manager or nothing is checked; otherwise it
     * returns the manager's own list.
     */
    private List<Bundle> getSelectedBundles() {
        EldersNewsAdapter.ItemManager itemActions = fragment.getItemActions();
        if (itemActions == null) {
            return Collections.emptyList();
        }
        List<Bundle> checked = itemActions.getCheckedItems();
        return checked == null || checked.size() == 0
                ? Collections.emptyList()
                : checked;
    }

    /**
     * FAV uses the local-remove URL with a cancel-collection request, and HISTORY uses the
     * history-remove URL with a batch request. Other types, or an empty URL, return without any
     * request. On success the same bundles are removed from the list, delete is disabled if
     * nothing stays checked, and edit mode is left. Errors with an empty message are dropped
     * without a toast.
     */
    private void deleteSelected(@NonNull ChannelUrlModel urlModel, @NonNull List<Bundle> items) {
        List<String> pks = getArticlePks(items);
        Completable callback;
        switch (newsType) {
            case FAV:
                String url = urlModel.getLocalremove_url();
                if (TextUtils.isEmpty(url)) return;
                callback = requester.createCancelCollection(url, pks);
                break;
            case HISTORY:
                String url1 = urlModel.getHistory_remove_url();
                if (TextUtils.isEmpty(url1)) return;
                callback = requester.createBatchRequest(url1, pks);
                break;
            default:
                return;
        }
        callback.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onComplete() {
                        EldersNewsAdapter.ItemManager itemActions = fragment.getItemActions();
                        if (itemActions != null) {
                            itemActions.removeItems(items);
                        }
                        if (getSelectedBundles().size() == 0) {
                            activity.setDeleteSelectEnabled(false);
                        }
                        setEditMode(false, true);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        String msg = e.getMessage();
                        if (TextUtils.isEmpty(msg)) return;
                        DialogHelper.showToast(msg, Gravity.BOTTOM, activity);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        activity.disposables.add(disposable);
                    }
                });
    }

    /**
     * Clears the whole reading history through one request. On success it calls replaceAll(null,
     * null) on the item manager, leaves edit mode, and disables the edit button.
     */
    private void clearHistory(@NonNull ChannelUrlModel urlModel) {
        String url = urlModel.getHistory_clear_url();
        if (TextUtils.isEmpty(url)) return;
        requester.createSimpleRequest(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onComplete() {
                        EldersNewsAdapter.ItemManager itemActions = fragment.getItemActions();
                        if (itemActions != null) {
                            itemActions.replaceAll(null, null);
                        }
                        if (getSelectedBundles().size() == 0) {
                            activity.setDeleteSelectEnabled(false);
                        }
                        setEditMode(false, true);
                        activity.setEditEnabled(false);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        String msg = e.getMessage();
                        if (TextUtils.isEmpty(msg)) return;
                        DialogHelper.showToast(msg, Gravity.BOTTOM, activity);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        activity.disposables.add(disposable);
                    }
                });
    }

    /**
     * Always updates the field and the activity together so the toggle logic reads the mode the
     * activity shows.
     */
    private void setEditMode(boolean editMode, boolean exitOrEnter) {
        this.editMode = editMode;
        activity.setEditMode(editMode, exitOrEnter);
    }

    int getSelectedCount() {
        EldersNewsAdapter.ItemManager actions = fragment.getItemActions();
        if (actions != null) {
            return actions.getCheckedItems().size();
        }
        return 0;
    }

    /**
     * EDIT toggles edit mode. DELETE builds the prompt from the selected count and type, e.g. the
     * confirm text followed by "3" and the favorites label. DELETE_ALL is handled only for
     * HISTORY. Both delete paths return early when the fragment has no channel URL model.
     */
    void onButtonClick(@NonNull CommentActionEvent event, @NonNull Bundle extras) {
        switch (event) {
            case EDIT_BTN_CLICK:
                setEditMode(!editMode, true);
                break;
            case DELETE_BTN_CLICK:
                ChannelUrlModel deleteUrlModel = fragment.getChannelUrl();
                if (deleteUrlModel == null) return;
                final List<Bundle> selectedBundles = getSelectedBundles();
                String type = newsType == ElderNewsType.FAV
                        ? activity.getString(R.string.collection)
                        : activity.getString(R.string.reading_history);
                String content = activity.getString(R.string.sure_to_detele) + selectedBundles.size() + type;
                // The selection is captured now, so confirming deletes exactly the items that were
                // checked when the button was tapped.
                activity.showDeleteConfirmDialog(content, () -> confirmDelete(deleteUrlModel, selectedBundles));
                break;
            case DELETE_ALL_BTN_CLICK:
                ChannelUrlModel allUrlModel = fragment.getChannelUrl();
                if (allUrlModel == null) return;
                if (newsType != ElderNewsType.HISTORY) return;
                String message = activity.getString(R.string.delete_all_reading_history);
                activity.showDeleteConfirmDialog(message, () -> confirmDeleteAll(allUrlModel));
                break;
            default:
                break;
        }
    }

    /**
     * A long click toggles edit mode with false as the second flag and disables delete, since
     * nothing is checked yet. ITEM_CHECK enables delete only while at least one item is checked.
     * Edit is enabled after loading only when the list has items.
     */
    void onItemAction(@NonNull ListEvent action, @NonNull Bundle extras) {
        switch (action) {
            case ITEM_LONG_CLICK:
                setEditMode(!editMode, false);
                activity.setDeleteSelectEnabled(false);
                break;
            case ITEM_CHECK:
                activity.setDeleteSelectEnabled(getSelectedCount() != 0);
                break;
            case FAV_SEARCH_BAR_CLICK:
                activity.setSearchMode(true);
                break;
            case INIT_DATA_COMPLETE:
                EldersNewsAdapter.ItemManager actions = fragment.getItemActions();
                activity.setEditEnabled(actions != null && actions.getCount() != 0);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when edit mode was active and has now been left; otherwise nothing
     * changes.
     */
    boolean exitEditMode() {
        if (editMode) {
            setEditMode(false, true);
            return true;
        }
        return false;
    }

    private void confirmDelete(ChannelUrlModel urlModel, List<Bundle> selectedBundles) {
        deleteSelected(urlModel, selectedBundles);
    }

    private void confirmDeleteAll(ChannelUrlModel urlModel) {
        clearHistory(urlModel);
    }
}
