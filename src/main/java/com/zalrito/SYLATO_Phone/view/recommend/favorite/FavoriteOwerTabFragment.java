/*
 * Shows the user's own favorite tags as cells that remove themselves when tapped, and switches to
 * an empty-state prompt when there are none. `userTags` mirrors the grid, and each cell's view tag
 * is its text. The presenter fills the list through onFavoritesLoaded and appends to it through
 * onTagDeleted and onTagsAdded; a tap on a cell reports deleteUserTag and removes the cell
 * locally. updateEmptyState runs after each change so that the grid and the prompt views show or
 * hide together.
 */
package com.zalrito.SYLATO_Phone.view.recommend.favorite;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;

import java.util.ArrayList;
import java.util.List;

import app.executor.AppSettings;

public class FavoriteOwerTabFragment extends BaseFragment implements FavoriteTagManager.TagChangeListener {
    private FavoriteGridLayout gridLayout;
    private View rootView;
    private SylatoTextView emptyText;
    private List<String> userTags;
    private Context context;
    private TextView addNowButton;
    private SylatoTextView topNotice;
    private FavoriteTagManager presenter;


    /**
     * The success flag is not read. Each added tag is passed to onTagDeleted, whose duplicate and
     * size checks decide whether it is appended.
     */
    @Override
    public void onTagsAdded(boolean success, List<String> addedTags) {
        if (addedTags != null && addedTags.size() > 0) {
            for (int i = 0; i < addedTags.size(); i++) {
                onTagDeleted(addedTags.get(i));
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.favorite_ower_main, null);
        emptyText = (SylatoTextView) rootView.findViewById(R.id.favorite_user_empty);
        topNotice = (SylatoTextView) rootView.findViewById(R.id.favorite_top_notice);
        gridLayout = (FavoriteGridLayout) rootView.findViewById(R.id.favorite_ower_gridlayout);
        addNowButton = (TextView) rootView.findViewById(R.id.faorite_add_now);
        addNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the presenter to show the other favorites tab.
                presenter.selectFavoriteTab();
            }
        });
        initTags();
        updateEmptyState();
        switchAppSkin();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.userTags != null)
            this.userTags.clear();
        if (gridLayout != null) {
            gridLayout.removeAllViews();
            gridLayout.destroyDrawingCache();
        }
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if (context != null) {
            gridLayout.refreshItems();
            if (AppSettings.isNightModel(getContext())) {
                addNowButton.setBackgroundResource(R.drawable.selector_favorite_tag_item_night);
                addNowButton.setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
                emptyText.setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
                topNotice.setTextColor(getResources().getColor(R.color.sylato_title_color_night));
            } else {
                addNowButton.setBackgroundResource(R.drawable.selector_favorite_tag_item);
                addNowButton.setTextColor(getResources().getColor(R.color.sylato_subtitle_color));
                emptyText.setTextColor(getResources().getColor(R.color.sylato_subtitle_color));
                topNotice.setTextColor(getResources().getColor(R.color.sylato_title_color));
            }
        }
    }

    @Override
    public void onTagDeleted(String tagName) {
        // Appends only new names while fewer than 30 are held; a duplicate, or a tag past the
        // 30th, is dropped without notice. userTags must already be loaded.
        if (tagName != null && !userTags.contains(tagName) && userTags.size() < 30) {
            userTags.add(tagName);
            addTagItem(context, tagName);
            updateEmptyState();
        }
    }

    @Override
    public void onFavoritesLoaded(List<String> favorites) {
        // Copied so the list can change here without affecting the caller's list.
        this.userTags = new ArrayList<>(favorites);
        initTags();
        updateEmptyState();
    }

    public void setPresenter(FavoriteTagManager presenter) {
        this.presenter = presenter;
    }

    /**
     * The view tag is the tag name, which removeTagView uses for its lookup; the close button type
     * marks the cell as removable.
     */
    private void addTagItem(Context context, String item) {
        FavoriteItem addItem = new FavoriteItem(context);
        addItem.disableEditing();
        addItem.setText(item);
        addItem.enableEditing();
        addItem.setButtonType(FavoriteItem.ButtonType.close);
        addItem.setTag(item);
        gridLayout.addView(addItem);
        addItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter is told first; the local list and the cell are removed whether or
                // not a presenter is set.
                String removedTagName = (String) v.getTag();
                if (presenter != null) {
                    presenter.deleteUserTag(removedTagName);
                }
                if (userTags != null) {
                    userTags.remove(removedTagName);
                    removeTagView(removedTagName);
                }
            }
        });
    }

    /**
     * Clearing first lets both onCreateView and onFavoritesLoaded rebuild without duplicating
     * cells.
     */
    private void initTags() {
        if (gridLayout != null) {
            gridLayout.removeAllViews();
        }
        if (gridLayout != null && userTags != null && userTags.size() > 0) {
            for (int i = 0; i < userTags.size(); i++) {
                addTagItem(this.context, userTags.get(i));

            }
        }
    }

    /**
     * Does nothing before the view is created. A non-empty list shows the grid and the top notice;
     * otherwise only the add button and the empty text show.
     */
    private void updateEmptyState() {
        if (gridLayout != null) {
            if (userTags != null && userTags.size() > 0) {
                addNowButton.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                topNotice.setVisibility(View.VISIBLE);
                gridLayout.setVisibility(View.VISIBLE);
            } else {
                addNowButton.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.VISIBLE);
                topNotice.setVisibility(View.GONE);
                gridLayout.setVisibility(View.GONE);
            }
        }
    }

    private void removeTagView(String oldTag) {
        // findViewWithTag returns the first cell with an equal tag; the duplicate check in
        // onTagDeleted keeps that match unique.
        final View view = gridLayout.findViewWithTag(oldTag);
        gridLayout.removeCell(view);
        updateEmptyState();
    }
}
