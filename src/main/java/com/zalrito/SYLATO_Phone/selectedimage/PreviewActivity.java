/*
 * A ViewPager of images with a position label and a choose toggle, in one of two modes fixed in
 * onCreate by whether KEY_ITEMS is present. In picker mode a toggle writes straight into
 * SelectedImageManager.getSelectedById() and is refused past the CAN_SELECT_NUM limit. In editor
 * mode a toggle only flips the local item's flag, and finish() removes unticked items from
 * SelectedImageManager.getSelectedItems(). The items list and the adapter's list are separate
 * lists holding the same FileItem objects.
 */
package com.zalrito.SYLATO_Phone.selectedimage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.selectedimage.adapter.ImagePageAdapter;
import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.SelectedImageManager;
import com.zalrito.SYLATO_Phone.view.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Full-screen pager over images, each with a choose toggle. Without KEY_ITEMS it pages through
 * SelectedImageManager's selected items (the post editor's picks) and an unticked one is dropped
 * from them when the screen closes. With KEY_ITEMS (from the picker) a toggle adds or removes the
 * image in the picker's pending picks, up to CAN_SELECT_NUM; "finish" closes with result 1000.
 * KEY_PIC_INDEX is the page shown first.
 */
public class PreviewActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_ITEMS = "KEY_PREVIEW_ITEMS";

    private ViewPager pager;
    private ImagePageAdapter adapter;
    private TextView indexView;
    private List<FileItem> items;
    private boolean fromPicker;
    private int canSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vs_activity_image_preview);
        Intent intent = getIntent();
        ArrayList<FileItem> given = intent.getParcelableArrayListExtra(KEY_ITEMS);
        // The mode depends only on whether the extra exists, so an empty list still means picker
        // mode.
        fromPicker = given != null;
        if (fromPicker) {
            items = given;
            for (FileItem item : items) {
                // Each item starts ticked exactly when its id is already among the pending picks.
                item.setSelect(SelectedImageManager.getSelectedById().containsKey(item.getFileId()));
            }
        } else {
            // A copy is taken so finish() can prune the manager's list while items still holds
            // every page.
            items = new ArrayList<>(SelectedImageManager.getSelectedItems());
            for (FileItem item : items) {
                item.setSelect(true);
            }
        }
        // When no limit is passed, the limit defaults to the number of items.
        canSelect = intent.getIntExtra("CAN_SELECT_NUM", items.size());
        int index = intent.getIntExtra("KEY_PIC_INDEX", 0);

        indexView = (TextView) findViewById(R.id.vs_preview_index);
        findViewById(R.id.vs_preview_back).setOnClickListener(this);
        View finish = findViewById(R.id.vs_preview_finish);
        finish.setOnClickListener(this);
        finish.setVisibility(fromPicker ? View.VISIBLE : View.GONE);
        pager = (ViewPager) findViewById(R.id.vs_preview_pager);
        adapter = new ImagePageAdapter(this);
        adapter.setMultiSelect(true);
        adapter.setItems(new ArrayList<>(items));
        adapter.setOnClickListener(this);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // An index out of range leaves the pager on the first page.
        if (index >= 0 && index < items.size()) {
            pager.setCurrentItem(index, false);
        }
        // Sets the label for the starting page directly; a first page at position 0 of 3 shows
        // "1/3".
        showIndex(pager.getCurrentItem());
    }

    private void showIndex(int position) {
        // With no items the label is left blank instead of showing "1/0".
        indexView.setText(items.isEmpty() ? "" : (position + 1) + "/" + items.size());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.vs_preview_back) {
            finish();
        } else if (id == R.id.vs_preview_finish) {
            setResult(ShowImageActivity.RESULT_SELECTED);
            finish();
        } else if (id == R.id.image_show_choose) {
            int position = pager.getCurrentItem();
            if (position < 0 || position >= items.size()) {
                return;
            }
            FileItem item = items.get(position);
            boolean select = !item.isSelect();
            if (fromPicker) {
                // The limit counts every pending pick, not just these pages. With canSelect 9 and
                // 9 picks held, a tenth is refused with a toast and nothing changes.
                if (select && SelectedImageManager.getSelectedById().size() + 1 > canSelect) {
                    Toast.makeText(this, getString(R.string.vs_image_select_limit, canSelect), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (select) {
                    SelectedImageManager.getSelectedById().put(item.getFileId(), item);
                } else {
                    SelectedImageManager.getSelectedById().remove(item.getFileId());
                }
            }
            // Reached in both modes. In editor mode this flag is the only record of the choice
            // until finish() applies it.
            item.setSelect(select);
            v.setSelected(select);
        }
    }

    @Override
    public void finish() {
        if (!fromPicker) {
            // drop the images the user unticked from the editor's picks
            Iterator<FileItem> it = SelectedImageManager.getSelectedItems().iterator();
            while (it.hasNext()) {
                FileItem item = it.next();
                // indexOf finds each entry because items holds the same objects copied from this
                // list in onCreate. Items not shown here give -1 and are kept.
                int i = items.indexOf(item);
                if (i >= 0 && !items.get(i).isSelect()) {
                    it.remove();
                }
            }
            // Only editor mode sets RESULT_OK here. In picker mode the result is whatever was set
            // before, such as RESULT_SELECTED from the finish button.
            setResult(RESULT_OK);
        }
        super.finish();
    }
}
