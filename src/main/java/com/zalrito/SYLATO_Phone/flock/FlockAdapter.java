/*
 * Feeds the flock list from FlockItemUIModel rows, making an ad holder for rows of item type 6 and
 * a FlockItemHolder for all others. Data indices are shifted by the header count whenever the
 * RecyclerView is notified or a holder is looked up. Apart from the shown rows it keeps pending
 * posts keyed by pk; updatePost merges each send-task update into that list and into the rows,
 * replacing a post's row in place or putting it first. Divider and selected state come from
 * setDisplayState and are applied only when rows bind.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrito.future.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemUIModel;
import com.zalrito.SYLATO_Phone.view.components.mediation.AppViewAdController;
import com.zalrito.SYLATO_Phone.view.post.PostMenuHelper.PendingPostItem;

import app.executor.AppSettings;
import app.flock.FlockAdHelper;
import app.flock.FlockReadPrefs;
import app.flock.FlockUtils;
import app.social.PostSendTask.TaskState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FlockAdapter extends BaseQuickAdapter<FlockItemUIModel, BaseViewHolder> {
    /**
     * -1 until setDisplayState is called; passed unchanged to each FlockItemHolder on bind.
     */
    private int selectedState = -1;
    private boolean showDivider;
    /**
     * The newest entries sit at index 0, and entries leave once their task reports success.
     */
    private ArrayList<PendingPostItem> pendingPosts;
    private FlockAdHelper adManager;
    /**
     * Fixed at construction and handed to every FlockItemHolder that is created.
     */
    private final boolean compact;

    FlockAdapter(@Nullable ArrayList<FlockItemUIModel> list, @NonNull FlockAdHelper flockAdManager) {
        this(list, flockAdManager, false);
    }

    /**
     * Returns the first row whose non-empty pk equals the argument; rows with an empty pk never
     * match, and null or empty data gives null.
     */
    private FlockItemUIModel findItemByPk(String str) {
        List<FlockItemUIModel> list = this.mData;
        if (list != null && !list.isEmpty()) {
            for (FlockItemUIModel flockItemUIModel : this.mData) {
                String pk = flockItemUIModel.getPk();
                if (!TextUtils.isEmpty(pk) && pk.equals(str)) {
                    return flockItemUIModel;
                }
            }
        }
        return null;
    }

    private boolean inRange(int i) {
        // True when i lies outside the data list, for example -1 or size(); moveItem swaps only
        // when this is false for both indices.
        return i < 0 || i >= this.mData.size();
    }

    /**
     * Linear search by pk where the first match wins and null entries are skipped.
     */
    private PendingPostItem findPendingPost(String str) {
        ArrayList<PendingPostItem> arrayList = this.pendingPosts;
        if (arrayList != null && !arrayList.isEmpty()) {
            Iterator<PendingPostItem> it = this.pendingPosts.iterator();
            while (it.hasNext()) {
                PendingPostItem next = it.next();
                if (next != null && next.getPk().equals(str)) {
                    return next;
                }
            }
        }
        return null;
    }

    private void removePendingPost(String str) {
        PendingPostItem findPendingPost = findPendingPost(str);
        if (findPendingPost != null) {
            this.pendingPosts.remove(findPendingPost);
        }
    }

    /**
     * Looks the row up by the new pk, then by the fallback pk. With no match the new row goes
     * first and the whole list refreshes. On a match the new row is inserted at the old row's
     * index and the old row is then removed: an old row at index 2 moves to 3 and leaves, so the
     * new row sits at 2.
     */
    private void replaceItem(String str, String str2, FlockItemUIModel flockItemUIModel) {
        FlockItemUIModel findItemByPk = findItemByPk(str);
        if (findItemByPk == null) {
            findItemByPk = findItemByPk(str2);
        }
        if (findItemByPk == null) {
            this.mData.add(0, flockItemUIModel);
            notifyDataSetChanged();
            return;
        }
        int indexOf = this.mData.indexOf(findItemByPk);
        this.mData.add(indexOf, flockItemUIModel);
        this.mData.remove(findItemByPk);
        notifyItemChanged(indexOf + getHeaderLayoutCount());
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, FlockItemUIModel flockItemUIModel) {
        if (!(baseViewHolder == null || flockItemUIModel == null || this.mContext == null)) {
            if (baseViewHolder instanceof FlockItemHolder) {
                FlockItemHolder flockItemHolder = (FlockItemHolder) baseViewHolder;
                // The row counts as first when its adapter position equals the header count,
                // meaning data index 0.
                flockItemUIModel.setFirstItem(flockItemHolder.getAdapterPosition() - getHeaderLayoutCount() == 0);
                flockItemHolder.bind(flockItemUIModel, this.showDivider, this.selectedState);
                StringBuilder sb = new StringBuilder();
                sb.append("FlockLinkageHelper convert position: ");
                sb.append(flockItemHolder.getAdapterPosition());
                sb.append(" title: ");
                sb.append(flockItemUIModel.getTitle());
                flockItemHolder.refreshReadState(flockItemUIModel);
            }
            if (baseViewHolder instanceof FlockAdItemHolder) {
                FlockAdItemHolder flockAdItemHolder = (FlockAdItemHolder) baseViewHolder;
                // The ad key joins the row's pk with its data index, so pk "a" at adapter position
                // 5 with one header gives "a4"; nothing is bound when the helper returns null.
                AppViewAdController appViewAdController = this.adManager.createAdView(flockItemUIModel.getPk() + (baseViewHolder.getAdapterPosition() - getHeaderLayoutCount()));
                StringBuilder sb2 = new StringBuilder();
                sb2.append("FlockAdItemHolder convert position: ");
                sb2.append(flockAdItemHolder.getAdapterPosition());
                if (appViewAdController != null) {
                    flockAdItemHolder.bindAd(appViewAdController);
                }
            }
        }
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(ViewGroup viewGroup, int i) {
        return super.createBaseViewHolder(viewGroup, i);
    }

    void removeItemByPk(String str) {
        if (!TextUtils.isEmpty(str)) {
            // Index 0 goes through the base class's remove; other indices are removed from the
            // data and notified with the header offset.
            int indexOfPk = indexOfPk(str);
            if (indexOfPk != -1) {
                if (indexOfPk == 0) {
                    remove(0);
                } else {
                    this.mData.remove(indexOfPk);
                    notifyItemRemoved(indexOfPk + getHeaderLayoutCount());
                    notifyDataSetChanged();
                }
            }
        }
    }

    void refreshLoadMoreColors() {
        if (!(this.mContext == null || getRecyclerView() == null)) {
            // The holder is null while the load-more row is not laid out, and then nothing is
            // recolored.
            RecyclerView.ViewHolder findViewHolderForAdapterPosition = getRecyclerView().findViewHolderForAdapterPosition(getLoadMoreViewPosition());
            if (findViewHolderForAdapterPosition instanceof BaseViewHolder) {
                boolean isSkinOn = AppSettings.isNightModel(this.mContext);
                View view = ((BaseViewHolder) findViewHolderForAdapterPosition).getView(R.id.flock_load_more_parent);
                if (view != null) {
                    view.setBackgroundColor(isSkinOn ? ContextCompat.getColor(this.mContext, R.color.flock_item_divider_night_color) : ContextCompat.getColor(this.mContext, R.color.flock_item_divider_day_color));
                }
                TextView textView = (TextView) ((BaseViewHolder) findViewHolderForAdapterPosition).getView(R.id.tv_end);
                if (textView != null) {
                    textView.setTextColor(isSkinOn ? ContextCompat.getColor(this.mContext, R.color.flock_night_default_text_color) : ContextCompat.getColor(this.mContext, R.color.flock_item_content_default_color));
                }
            }
        }
    }

    public int indexOfPk(String str) {
        // Returns the first index whose pk equals the argument; an empty argument gives -1 at
        // once.
        if (!TextUtils.isEmpty(str)) {
            for (int i = 0; i < this.mData.size(); i++) {
                FlockItemUIModel flockItemUIModel = getItem(i);
                // A null row ends the scan with -1, so rows after it are never matched.
                if (flockItemUIModel == null) {
                    return -1;
                }
                if (str.equals(flockItemUIModel.getPk())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void clearAll() {
        // Clears headers, footers and rows without a notify call of its own.
        removeAllHeaderView();
        removeAllFooterView();
        this.mData.clear();
    }

    @Override
    protected int getDefItemViewType(int i) {
        // Type 6 marks an ad row; onCreateDefViewHolder builds a FlockAdItemHolder for it and a
        // FlockItemHolder for any other type.
        FlockItemUIModel flockItemUIModel = getItem(i);
        if (flockItemUIModel != null && flockItemUIModel.getItemType() == 6) {
            return 6;
        }
        return 0;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return super.getRecyclerView();
    }

    /**
     * i is a data index, and the header count is added to reach the holder. Nothing happens unless
     * that holder is laid out and a row with the pk exists; then the model, the holder and the
     * stored read set are all updated.
     */
    void markRead(int i, String str) {
        if (this.mContext != null) {
            FlockItemHolder flockItemHolder = (FlockItemHolder) getRecyclerView().findViewHolderForAdapterPosition(i + getHeaderLayoutCount());
            if (flockItemHolder != null && !TextUtils.isEmpty(str)) {
                FlockItemUIModel findItemByPk = findItemByPk(str);
                if (findItemByPk != null) {
                    findItemByPk.setRead(true);
                    flockItemHolder.refreshReadState(findItemByPk);
                    FlockReadPrefs.create(this.mContext).markRead(str);
                }
            }
        }
    }

    /**
     * z true moves the row at i one place toward index 0, and false moves it one place down; for
     * example i=3 with z=true swaps data rows 3 and 2.
     */
    void moveItem(int i, boolean z) {
        int i2;
        if (z) {
            i2 = i - 1;
        } else {
            i2 = i + 1;
        }
        if (!inRange(i) && !inRange(i2)) {
            Collections.swap(this.mData, i, i2);
            // When the move lands on index 0, the first-item flags of rows 0 and 1 are reset to
            // match the new order.
            if (i2 == 0 && this.mData.size() > 1) {
                FlockItemUIModel flockItemUIModel = this.mData.get(0);
                if (flockItemUIModel != null) {
                    flockItemUIModel.setFirstItem(true);
                }
                FlockItemUIModel flockItemUIModel2 = this.mData.get(1);
                if (flockItemUIModel2 != null) {
                    flockItemUIModel2.setFirstItem(false);
                }
            }
            // Both positions are rebound after the move so each holder binds again with its new
            // data index.
            notifyItemMoved(i + getHeaderLayoutCount(), i2 + getHeaderLayoutCount());
            notifyItemChanged(i2 + getHeaderLayoutCount());
            notifyItemChanged(i + getHeaderLayoutCount());
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        if (i != 6) {
            return new FlockItemHolder(LayoutInflater.from(context).inflate(R.layout.flock_pro_item_layout, viewGroup, false), this.compact);
        }
        return new FlockAdItemHolder(LayoutInflater.from(context).inflate(R.layout.flock_pro_ad_item_layout, viewGroup, false));
    }

    /**
     * Only stores the values; rows pick them up the next time convert binds them.
     */
    void setDisplayState(boolean z, int i) {
        this.showDivider = z;
        this.selectedState = i;
    }

    FlockAdapter(@Nullable ArrayList<FlockItemUIModel> list, @NonNull FlockAdHelper flockAdManager, boolean compact) {
        super(list);
        this.compact = compact;
        this.pendingPosts = new ArrayList<>();
        this.adManager = flockAdManager;
    }

    /**
     * Does nothing when the item carries no post. The row model is built from the item's
     * FlockItemModel, and its pk is matched against pending posts recorded earlier.
     */
    void updatePost(@NonNull PendingPostItem pendingPostItem) {
        if (pendingPostItem.getPost() != null) {
            String pk = pendingPostItem.getPk();
            FlockItemUIModel flockItemUIModel = FlockUtils.toFlockItemUIModel(pendingPostItem.getFlockItem(), false, true);
            PendingPostItem findPendingPost = findPendingPost(pk);
            String str = "";
            // The earlier entry's pk becomes the fallback key for replaceItem; with no earlier
            // entry the fallback stays empty.
            if (findPendingPost != null) {
                String pk2 = findPendingPost.getPk();
                FlockItemModel flockItem = findPendingPost.getFlockItem();
                // For a row of flock type 3 without video info, media are carried over from the
                // earlier pending item.
                if (!(flockItem == null || 3 != flockItemUIModel.getFlockItemType() || flockItemUIModel.getVideoInfo() != null)) {
                    flockItemUIModel.setMedias(flockItem.getMedias());
                }
                str = pk2;
            }
            TaskState state = pendingPostItem.getState();
            TaskState taskState = TaskState.STATE_SUCCESS;
            // A successful task leaves the pending list, a new unfinished task goes first, and a
            // known one takes its old entry's place so the order is kept.
            if (state == taskState) {
                removePendingPost(pk);
            } else if (findPendingPost == null) {
                this.pendingPosts.add(0, pendingPostItem);
            } else {
                int indexOf2 = this.pendingPosts.indexOf(findPendingPost);
                this.pendingPosts.add(indexOf2, pendingPostItem);
                this.pendingPosts.remove(findPendingPost);
            }
            // Only a successful task gives a normal row; every other state sets normal to false.
            flockItemUIModel.setNormal(state == taskState);
            replaceItem(pk, str, flockItemUIModel);
        }
    }
}
