/*
 * Shows suggested tags as tappable cells that the user can add to favorites, plus a text field for
 * submitting custom tags separated by commas. The `tags` list and the grid are kept in the same
 * order, and each cell's view tag is its tag text, so cells can be found by name or by position. A
 * FavoriteTagManager set through setPresenter supplies tags through onHotTagsUpdated and nextTags,
 * and reports back through onSubmitResult and onHotTagAdded. A submit disables the editor and
 * button and shows a loading animation until onSubmitResult re-enables them. The icons and colours
 * follow AppSettings night mode, both at creation and in switchAppSkin.
 */
package com.zalrito.SYLATO_Phone.view.recommend.favorite;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.SylatoEditView;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.executor.AppSettings;

public class FavoriteOtherTabFragment extends BaseFragment implements FavoriteTagManager.TagUiListener,
        TextWatcher {
    private View rootView;
    private TextView changeButton;
    private SylatoEditView editView;
    private ImageView submitButton;
    private FavoriteGridLayout gridLayout;
    /**
     * Tag texts in grid order. It stays null until onHotTagsUpdated runs, and the grid code relies
     * on index i here matching grid child i.
     */
    private List<String> tags;
    private Context context;
    private TextView noticeText;
    private FavoriteTagManager presenter;

    /**
     * Usually the button is showing the loading animation set by showLoadingSubmit. Any other
     * drawable is not stopped, only replaced.
     */
    private void resetSubmitButton() {
        if (submitButton.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable drawable = (AnimationDrawable) submitButton.getDrawable();
            drawable.stop();
        }
        // Restores the same idle icon and background pair that switchAppSkin applies.
        if (AppSettings.isNightModel(getContext())) {
            submitButton.setImageResource(R.drawable.favorite_add_night);
            submitButton.setBackgroundResource(R.drawable.favorite_edit_button_select_night);
        } else {
            submitButton.setImageResource(R.drawable.favorite_add);
            submitButton.setBackgroundResource(R.drawable.favorite_edit_button_select);
        }
    }

    private void showLoadingSubmit() {
        // The loading resource must be an animation-list so that the cast below succeeds; the cast
        // reads the drawable only after it has been set here.
        submitButton.setImageResource(R.drawable.sylato_loading);
        if (AppSettings.isNightModel(getContext())) {
            submitButton.setBackgroundResource(R.drawable.favorite_edit_button_select_night);
        } else {
            submitButton.setBackgroundResource(R.drawable.favorite_edit_button_select);
        }
        AnimationDrawable drawable = (AnimationDrawable) submitButton.getDrawable();
        drawable.start();
    }


    /**
     * Finds the cell whose view tag equals oldTag. A null newTag removes that cell; otherwise the
     * cell is relabelled and its view tag renamed so later lookups by the new name find it. If no
     * cell matches, nothing happens.
     */
    private void updateTagView(String oldTag, String newTag) {
        final View view = gridLayout.findViewWithTag(oldTag);
        if (view != null) {
            if (newTag == null)
                gridLayout.removeCell(view);
            else {
                if (view instanceof FavoriteItem) {
                    ((FavoriteItem) view).setText(newTag);
                    view.setTag(newTag);
                }
            }
        }
    }

    /**
     * Same remove-or-rename rule as updateTagView, but by child index. getChildAt returns null for
     * an index outside the grid, so such a position changes nothing.
     */
    private void updateTagAt(int position, String newTagName) {
        View childAt = gridLayout.getChildAt(position);
        if (childAt != null) {
            if (newTagName == null)
                gridLayout.removeCell(childAt);
            else {
                if (childAt instanceof FavoriteItem) {
                    ((FavoriteItem) childAt).setText(newTagName);
                    childAt.setTag(newTagName);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for resource lookups and cell creation; switchAppSkin does nothing while this is
        // still null.
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.favorite_other_main, null);
        changeButton = (SylatoTextView) rootView.findViewById(R.id.favorite_change);
        editView = (SylatoEditView) rootView.findViewById(R.id.favorite_edit);
        submitButton = (ImageView) rootView.findViewById(R.id.favorite_diy_sumbit);
        gridLayout = (FavoriteGridLayout) rootView.findViewById(R.id.favorite_other_gridlayout);
        noticeText = (TextView) rootView.findViewById(R.id.favorite_content_notice);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    // Overwrites slot i with each new tag. Example: tags [a,b,c] and newTags [x,y]
                    // give [x,b,c] after i=0 and [x,y,c] after i=1; cells 0 and 1 are relabelled
                    // and c stays. Removal is by value, so it drops the first equal entry.
                    List<String> newTags = presenter.nextTags();
                    for (int i = 0; newTags != null && i < newTags.size(); i++) {
                        String item = null;
                        if (tags.size() > i)
                            item = tags.get(i);
                        final String s = newTags.get(i);
                        tags.remove(item);
                        tags.add(i, s);
                        updateTagAt(i, s);
                    }
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editView.getText().toString();
                // Empty input is ignored. Otherwise the editor and button stay disabled until
                // onSubmitResult.
                if (content == null || "".equals(content))
                    return;
                editView.setEnabled(false);
                showLoadingSubmit();
                submitButton.setEnabled(false);
                // Full-width commas are normalised to ASCII first, so "a，b,c" gives [a, b, c].
                // String.split drops trailing empty strings but keeps empty strings in the middle,
                // as in "a,,b".
                final String[] split = content.replaceAll("，", ",").split(",");
                List<String> asList = Arrays.asList(split);
                presenter.addFavoriteTags(asList);
            }
        });
        editView.addTextChangedListener(this);
        editView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        editView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Consumes the key-up when there is no IME action; returning false lets the editor
                // handle every other action.
                if (actionId == EditorInfo.IME_ACTION_NONE && event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }
                return false;
            }
        });
        // Fills the grid if tags arrived before the view existed, then applies the current skin.
        initTags();
        switchAppSkin();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears both the list and the cells, so the grid stays empty until onHotTagsUpdated
        // supplies tags again.
        if (this.tags != null)
            this.tags.clear();
        if (submitButton != null) {
            submitButton.setImageBitmap(null);
        }
        if (gridLayout != null) {
            gridLayout.destroyDrawingCache();
            gridLayout.removeAllViews();
        }
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        // Skipped until onAttach has stored the context.
        if (context != null) {
            gridLayout.refreshItems();
            changeButton.setTextColor(context.getResources().getColor(AppThemeManager.currentThemeColor));
            if (AppSettings.isNightModel(getContext())) {
                submitButton.setImageResource(R.drawable.favorite_add_night);
                submitButton.setBackgroundResource(R.drawable.favorite_edit_button_select_night);
                noticeText.setTextColor(context.getResources().getColor(R.color.sylato_title_color_night));
                changeButton.setTextColor(context.getResources().getColorStateList(R.drawable.selector_favorite_change_night));
                editView.setBackgroundResource(R.drawable.channel_list_edittext_night);
                editView.setHintTextColor(context.getResources().getColor(R.color.sylato_tab_textcolor_night));
            } else {
                submitButton.setImageResource(R.drawable.favorite_add);
                submitButton.setBackgroundResource(R.drawable.favorite_edit_button_select);
                noticeText.setTextColor(context.getResources().getColor(R.color.sylato_title_color));
                changeButton.setTextColor(context.getResources().getColorStateList(R.drawable.selector_favorite_change));
                editView.setBackgroundResource(R.drawable.channel_list_edittext);
                editView.setHintTextColor(context.getResources().getColor(R.color.favorite_edit_stroke));
            }
        }
    }

    @Override
    public void onHotTagsUpdated(List<String> tags) {
        // Copied, so the adds, removes and sets done here never touch the caller's list.
        this.tags = new ArrayList<>(tags);
        // initTags appends cells, so cells already in the grid are cleared first.
        if (gridLayout != null)
            gridLayout.removeAllViews();
        initTags();
    }

    public void setPresenter(FavoriteTagManager presenter) {
        this.presenter = presenter;
    }

    /**
     * Builds a cell of the add type whose view tag is the tag name, which is what updateTagView
     * and findViewWithTag rely on. Padding uses FavoriteActivity.resultUnchanged as stands.
     */
    public void addTagItem(Context context, String tagName) {
        FavoriteItem addItem = new FavoriteItem(context);
        addItem.disableEditing();
        addItem.setText(tagName);
        addItem.enableEditing();
        addItem.setPadding(0, FavoriteActivity.resultUnchanged, 0, FavoriteActivity.resultUnchanged);
        addItem.setButtonType(FavoriteItem.ButtonType.add);
        addItem.setTag(tagName);
        gridLayout.addView(addItem);
        addItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the favorites limit is reached, taps do nothing.
                if (presenter.isFavoriteLimitReached())
                    return;
                String removedTagName = (String) v.getTag();
                String newTagName = null;
                if (presenter != null) {
                    // deleteHotTag returns the replacement tag to show, or null when there is
                    // none.
                    newTagName = presenter.deleteHotTag(removedTagName);
                }
                if (tags != null) {
                    // Example: for tags [a,b], tapping a with replacement z gives [z,b] and
                    // relabels the cell; with no replacement the list becomes [b] and the cell is
                    // removed.
                    int index = tags.indexOf(removedTagName);
                    if (newTagName != null && index >= 0)
                        tags.set(index, newTagName);
                    else
                        tags.remove(removedTagName);
                    updateTagView(removedTagName, newTagName);
                }
            }
        });
    }

    public void initTags() {
        // Appends nothing while the view is not created or the list is empty or null.
        if (gridLayout != null && tags != null && tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                final String tagName = tags.get(i);
                addTagItem(this.context, tags.get(i));
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Hides submit whenever the editor is empty, including after onSubmitResult clears it with
        // setText("").
        if ("".equals(s.toString()))
            submitButton.setVisibility(View.GONE);
        else
            submitButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSubmitResult(boolean success) {
        // Both outcomes re-enable input and drop the loading icon; only success clears the text,
        // so a failed entry stays for retry.
        if (success) {
            editView.setEnabled(true);
            submitButton.setEnabled(true);
            resetSubmitButton();
            editView.setText("");
            submitButton.setVisibility(View.GONE);
        } else {
            editView.setEnabled(true);
            submitButton.setEnabled(true);
            resetSubmitButton();
        }
    }

    @Override
    public void onHotTagAdded(String tagName) {
        // A null name is ignored; otherwise the tag is appended to both the list and the end of
        // the grid.
        if (tagName != null) {
            tags.add(tagName);
            addTagItem(context, tagName);
        }
    }
}
