/*
 * Lets the user pick device images, filtered by folder, and returns them through the shared
 * SelectedImageManager. onCreate reads the extras, writes the night mask into the static theme F
 * and wires both adapters before loadImages runs the media query on a worker thread. Back on the
 * main thread, the images are grouped into folders and folder 0 is shown. Each tap toggles an
 * item's flag together with its entry in the manager's id-keyed map, up to maxSelect entries. The
 * preview screen edits that same map, so its result re-syncs the flags. finishWithSelection moves
 * the map into the manager's selected items and clears it.
 */
package com.zalrito.SYLATO_Phone.selectedimage;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.imagepicker.adapter.GroupListAdapter;
import app.imagepicker.adapter.ImageGridAdapter;

import androidx.core.graphics.ColorUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.FolderInfo;
import com.zalrito.SYLATO_Phone.selectedimage.bean.ImageBean;
import com.zalrito.SYLATO_Phone.selectedimage.bean.SelectedImageManager;
import com.zalrito.SYLATO_Phone.view.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Image picker: a 3-column grid of the device's images with a folder list that filters it.
 * Extras: KEY_MAX_IMAGE_SELECT (how many may be picked), KEY_ISNIGHTMODE, KEY_NIGHTMODE_ALPHA
 * (mask colour in night mode), KEY_HEADERBAR_BG_COLOR. The picks are appended to
 * SelectedImageManager's selected items and the screen closes with result code 1000; the first
 * pick's path and id also travel as "show_image_url" and "show_image_id".
 */
public class ShowImageActivity extends BaseActivity implements View.OnClickListener {

    public static final int RESULT_SELECTED = 1000;
    private static final int REQUEST_PREVIEW = 4098;

    /** Colours and art the picker's adapters read while binding rows. */
    public static class ThemeColors {
        /** placeholder drawable of a folder cover */
        public int f = android.R.drawable.ic_menu_gallery;
        /** mask over thumbnails (transparent by day, the brightness mask by night) */
        public int v = Color.TRANSPARENT;
        /** folder divider */
        public int m = 0xFFE5E5E5;
        /** folder count text */
        public int k = 0xFF999999;
        /** selected folder title */
        public int l = 0xFFD81E06;
        /** folder title */
        public int j = 0xFF333333;
        public int maskColor = Color.TRANSPARENT;
    }

    /**
     * Static and shared by every instance: each onCreate overwrites v and maskColor, and
     * themeColors refers to this same object.
     */
    public static ThemeColors F = new ThemeColors();
    public static ThemeColors themeColors = F;

    /** Set by subclasses before onCreate: one tap picks an image and calls onImageSelected. */
    protected boolean singleSelect = false;
    protected int maxSelect = 9;

    private GridView gridView;
    private ListView folderList;
    private View folderPanel;
    private TextView titleView;
    private TextView finishView;
    private ImageGridAdapter gridAdapter;
    private GroupListAdapter folderAdapter;
    private List<FolderInfo> folders = new ArrayList<>();
    private List<FileItem> shownItems = new ArrayList<>();
    private String allFolderName;
    private volatile boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vs_activity_show_image);
        Intent intent = getIntent();
        // A cap of exactly 1 turns on single-select mode; singleSelect is only ever set to true
        // here, so a subclass that set it keeps it.
        maxSelect = intent.getIntExtra("KEY_MAX_IMAGE_SELECT", maxSelect);
        if (maxSelect == 1) {
            singleSelect = true;
        }
        boolean night = intent.getBooleanExtra("KEY_ISNIGHTMODE", false);
        // The alpha extra is honoured only in night mode; by day the mask stays transparent
        // whatever was passed.
        int mask = night ? intent.getIntExtra("KEY_NIGHTMODE_ALPHA", Color.TRANSPARENT) : Color.TRANSPARENT;
        F.v = mask;
        F.maskColor = mask;
        int headerColor = intent.getIntExtra("KEY_HEADERBAR_BG_COLOR", 0);

        View header = findViewById(R.id.vs_image_header);
        // 0 is the extra's default, so a fully transparent header colour cannot be requested and
        // leaves the layout's background.
        if (headerColor != 0) {
            header.setBackgroundColor(headerColor);
            // A light theme's header (the white theme's) takes dark words, as the app's other white bars do.
            if (ColorUtils.calculateLuminance(headerColor) > 0.5) {
                for (int id : new int[] {R.id.vs_image_back, R.id.vs_image_title, R.id.vs_image_finish}) {
                    ((TextView) findViewById(id)).setTextColor(0xFF333333);
                }
            }
        }
        allFolderName = getString(R.string.vs_all_images);
        titleView = (TextView) findViewById(R.id.vs_image_title);
        titleView.setText(allFolderName);
        titleView.setOnClickListener(this);
        finishView = (TextView) findViewById(R.id.vs_image_finish);
        finishView.setOnClickListener(this);
        findViewById(R.id.vs_image_back).setOnClickListener(this);
        // In single-select mode a tap closes the screen at once, so no finish button is needed.
        finishView.setVisibility(singleSelect ? View.GONE : View.VISIBLE);
        folderPanel = findViewById(R.id.vs_image_folder_panel);
        folderPanel.setOnClickListener(this);
        folderList = (ListView) findViewById(R.id.vs_image_folders);
        gridView = (GridView) findViewById(R.id.vs_image_grid);

        // Cell size is a third of the screen width with integer division, e.g. 1080 px gives 360
        // and 1081 also gives 360.
        int itemSize = getResources().getDisplayMetrics().widthPixels / 3;
        gridAdapter = new ImageGridAdapter(this, shownItems, itemSize);
        gridAdapter.setSelectionHidden(singleSelect);
        gridAdapter.setPreviewHidden(singleSelect);
        gridAdapter.setItemClickListener(this);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onGridItemClick(view, position);
            }
        });
        folderAdapter = new GroupListAdapter(this, folders);
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onFolderClick(position);
            }
        });
        // Shows the count of picks already in the shared map before any image has loaded.
        updateCount();
        loadImages();
    }

    /** Queries the media store off the main thread, then fills the grid and the folder list. */
    private void loadImages() {
        // Cleared on the main thread before the worker starts, so a reload never merges into the
        // folders of an earlier grouping.
        SelectedImageManager.clearFolders();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ImageBean> beans = queryImages();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The query can end after the screen is gone; the volatile flag, set in
                        // onDestroy, makes the late callback touch no views.
                        if (destroyed) {
                            return;
                        }
                        for (ImageBean bean : beans) {
                            // Folders are keyed by the parent directory's name alone, so /a/Camera
                            // and /b/Camera share one folder; a file with no parent goes under "".
                            String folder = new File(bean.getFilePath()).getParentFile() == null ? ""
                                    : new File(bean.getFilePath()).getParentFile().getName();
                            SelectedImageManager.addImageToFolder(folder, bean.getFilePath(), bean);
                        }
                        SelectedImageManager.updateFolderCounts();
                        folders.clear();
                        folders.addAll(SelectedImageManager.buildFolderList(allFolderName));
                        // Position 0 is the all-images entry.
                        showFolder(0);
                    }
                });
            }
        }, "image-picker-load").start();
    }

    /**
     * Rows come newest-modified first; getInt and getString read by index, so 0 to 3 must match
     * the projection's order.
     */
    private List<ImageBean> queryImages() {
        List<ImageBean> result = new ArrayList<>();
        ContentResolver resolver = getContentResolver();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.ORIENTATION};
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                ImageBean bean = new ImageBean();
                bean.setFileId(cursor.getInt(0));
                bean.setFilePath(path);
                bean.setFileName(new File(path).getName());
                bean.setIsGif("image/gif".equals(cursor.getString(2)));
                bean.setDegree(cursor.getInt(3));
                // Files gone from disk are kept in the list but flagged, so a tap shows a notice
                // instead of picking them.
                bean.setDestroy(!new File(path).exists());
                result.add(bean);
            }
        } catch (RuntimeException e) {
            // no media store access: the grid stays empty
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private void showFolder(int position) {
        folderAdapter.setSelectedPosition(position);
        folderAdapter.notifyDataSetChanged();
        // Position 0 or any index past the folder list shows every image; the list is copied so
        // the adapter never holds the manager's own list.
        shownItems = new ArrayList<>(position == 0 || position >= folders.size()
                ? SelectedImageManager.getAllItems()
                : SelectedImageManager.getImagesOfFolder(folders.get(position).getFolderKey()));
        gridAdapter.setItems(shownItems);
        gridAdapter.notifyDataSetChanged();
        // The title only changes for a real folder, and an empty key (files with no parent) shows
        // the all-images name.
        if (position < folders.size()) {
            String key = folders.get(position).getFolderKey();
            titleView.setText(TextUtils.isEmpty(key) ? allFolderName : key);
        }
    }

    private void onFolderClick(int position) {
        showFolder(position);
        folderPanel.setVisibility(View.GONE);
    }

    private void onGridItemClick(View view, int position) {
        if (position < 0 || position >= shownItems.size()) {
            return;
        }
        FileItem item = shownItems.get(position);
        // Flagged files are refused before the single-select shortcut, so they can never be
        // returned.
        if (item instanceof ImageBean && ((ImageBean) item).isDestroy()) {
            showToastTip(getString(R.string.image_destroy_notice), Gravity.BOTTOM);
            return;
        }
        if (singleSelect) {
            onImageSelected(item.getFilePath());
            return;
        }
        // The item's flag and the shared map keyed by file id are changed together so the grid,
        // the count and the preview agree.
        Map<Integer, FileItem> selected = SelectedImageManager.getSelectedById();
        if (item.isSelect()) {
            item.setSelect(false);
            selected.remove(item.getFileId());
        } else {
            // The cap blocks only adding: with maxSelect 9 and 9 picked, 10 > 9 shows the limit
            // tip, while removing is always allowed.
            if (selected.size() + 1 > maxSelect) {
                showToastTip(getString(R.string.vs_image_select_limit, maxSelect), Gravity.BOTTOM);
                return;
            }
            item.setSelect(true);
            selected.put(item.getFileId(), item);
        }
        // Redraws only the tapped cell instead of the whole grid.
        gridAdapter.setItemSelected(view, position, item.isSelect());
        updateCount();
    }

    private void updateCount() {
        int count = SelectedImageManager.getSelectedById().size();
        // With picks the label shows count against cap, e.g. 3 and 9; with none it falls back to
        // the plain finish text.
        finishView.setText(count > 0 ? getString(R.string.vs_image_finish_count, count, maxSelect)
                : getString(R.string.vs_image_finish));
    }

    /**
     * One image picked in single-select mode. By default it becomes the only pick and the screen
     * closes with it; subclasses hand it on (for example to a crop screen).
     */
    protected void onImageSelected(String imagePath) {
        // When the path matches a shown item, the map is emptied so that item is the only pick;
        // otherwise the map is left as it was and finishWithSelection proceeds with its contents.
        for (FileItem item : shownItems) {
            if (TextUtils.equals(item.getFilePath(), imagePath)) {
                SelectedImageManager.getSelectedById().clear();
                item.setSelect(true);
                SelectedImageManager.getSelectedById().put(item.getFileId(), item);
                break;
            }
        }
        finishWithSelection();
    }

    protected void showToastTip(String msg, int gravity) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    /** Appends the picks to the selected items and closes with RESULT_SELECTED. */
    protected void finishWithSelection() {
        Map<Integer, FileItem> selected = SelectedImageManager.getSelectedById();
        // With nothing picked the screen closes without setResult, so the caller sees the default
        // canceled result.
        if (selected.isEmpty()) {
            finish();
            return;
        }
        Intent data = new Intent();
        boolean first = true;
        // Iterates a copy of the values; the first item the map yields supplies the url and id
        // extras, and the contains check keeps repeat picks out of the selected items.
        for (FileItem item : new ArrayList<>(selected.values())) {
            if (first) {
                data.putExtra("show_image_url", item.getFilePath());
                data.putExtra("show_image_id", item.getFileId());
                first = false;
            }
            if (!SelectedImageManager.getSelectedItems().contains(item)) {
                SelectedImageManager.addSelectedItem(item);
            }
        }
        // Emptied so a later picker starts with no pending picks.
        selected.clear();
        setResult(RESULT_SELECTED, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.vs_image_back) {
            // Leaving by the back button discards the pending picks.
            SelectedImageManager.getSelectedById().clear();
            finish();
        } else if (id == R.id.vs_image_finish) {
            finishWithSelection();
        } else if (id == R.id.vs_image_title) {
            folderPanel.setVisibility(folderPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.vs_image_folder_panel) {
            folderPanel.setVisibility(View.GONE);
        } else if (v.getTag() instanceof Integer) {
            // the preview button of a grid cell: its tag is the cell's position
            int position = (Integer) v.getTag();
            if (position >= 0 && position < shownItems.size()) {
                Intent intent = new Intent(this, PreviewActivity.class);
                // The preview gets a copy of the shown items, the tapped index and the current and
                // allowed pick counts.
                intent.putParcelableArrayListExtra(PreviewActivity.KEY_ITEMS, new ArrayList<>(shownItems));
                intent.putExtra("KEY_PIC_INDEX", position);
                intent.putExtra("KEY_ISNIGHTMODE", getIntent().getBooleanExtra("KEY_ISNIGHTMODE", false));
                intent.putExtra("HAS_SELECT_NUM", SelectedImageManager.getSelectedById().size());
                intent.putExtra("CAN_SELECT_NUM", maxSelect);
                startActivityForResult(intent, REQUEST_PREVIEW);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PREVIEW) {
            // the preview toggles picks in the shared map; show them again
            Map<Integer, FileItem> selected = SelectedImageManager.getSelectedById();
            for (FileItem item : shownItems) {
                item.setSelect(selected.containsKey(item.getFileId()));
            }
            gridAdapter.notifyDataSetChanged();
            updateCount();
            // A confirm inside the preview also closes this screen with the updated picks.
            if (resultCode == RESULT_SELECTED) {
                finishWithSelection();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open folder panel; only a second back leaves and discards the
        // picks.
        if (folderPanel.getVisibility() == View.VISIBLE) {
            folderPanel.setVisibility(View.GONE);
        } else {
            SelectedImageManager.getSelectedById().clear();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so a pending load callback already sees it.
        destroyed = true;
        super.onDestroy();
    }
}
