/*
 * Shows a three-column grid of videos with a drop-down folder list, lets the user pick videos up
 * to a limit or record one, and finishes with result -1 (RESULT_OK). onCreate reads the limit, the
 * current count and any preselected items from the extras that createIntentWithSelected writes,
 * then builds both lists. loadVideos then runs a SelectVideoLoadTask. Its onStart2, onFinish and
 * onCancel callbacks show and clear a progress dialog and refill both adapters from
 * SelectedImageManager. Selection lives in SelectedImageManager's id map, with hasCount as a
 * running count checked against maxCount. Recording and preview both report back through
 * onActivityResult, and permission results re-enter loadVideos or openCamera.
 */
package com.zalrito.SYLATO_Phone.selectvideo;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.SettingsStore2;
import app.media.MediaCapture;
import app.util.DialogHelper;
import app.util.FileStorage;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.FolderInfo;
import com.zalrito.SYLATO_Phone.selectedimage.bean.SelectedImageManager;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;

import permission.PermissionHelper;

import app.analytics.StatsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements the grid's item listener, the folder list's click listener, the load task's callback
 * and plain view clicks, so events from both lists, the task and the header and footer views all
 * arrive in this class.
 */
public class ShowVideoActivity extends BaseActivity implements ShowVideoAdapter.OnItemClickListener, ShowVideoFolderAdapter.OnFolderClickListener, SelectVideoLoadTask.LoadCallback, View.OnClickListener {
    private ProgressDialog progressDialog;
    private View folderContainer;
    private RecyclerView folderRecyclerView;
    private ShowVideoFolderAdapter folderAdapter;
    private GridLayoutManager videoLayoutManager;
    private ShowVideoAdapter videoAdapter;
    private RecyclerView videoRecyclerView;
    private TextView countView;
    private TextView galleryTitle;
    private String folderName;
    private int maxCount;
    /**
     * Running count of chosen videos. Deselecting lowers it, a recording result sets it to 1, and
     * a preview result resets it to the size of SelectedImageManager's id map. A tap that would
     * push it above maxCount shows a toast instead.
     */
    private int hasCount;
    private List<FileItem> selectedItems;
    private MediaCapture cameraCapture;
    private AlertDialog tipDialog;
    /**
     * Only the newest task is kept here; onDestroy detaches and cancels it.
     */
    private SelectVideoLoadTask loadTask;
    private final String firstUseCameraKey;
    /**
     * Set when openCamera had to ask for permission, so that the grant for request 18 opens the
     * camera; it is cleared on every result for 18.
     */
    private boolean cameraRequested;

    public ShowVideoActivity() {
        firstUseCameraKey = "firstusecamera";
    }

    /**
     * Fills the grid with whatever SelectedImageManager holds now; onFinish refills it once the
     * load task completes.
     */
    private void initVideoList() {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        // The width passed in is the full screen width; the adapter divides it by three for each
        // square cell and uses it whole for the trailing tip row.
        this.videoAdapter = new ShowVideoAdapter(this.getApplicationContext(), widthPixels);
        this.videoAdapter.setItems(SelectedImageManager.getAllItems());
        this.videoAdapter.setOnItemClickListener(this);
        this.videoRecyclerView.setAdapter(this.videoAdapter);
    }

    /**
     * Each folder row is given the full width of the default display.
     */
    private void initFolderList() {
        WindowManager windowManager = (WindowManager)this.getSystemService("window");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        // Built with folderName, the all-videos label set in initViews; onFinish rebuilds the list
        // with the same label.
        List<FolderInfo> list = SelectedImageManager.buildFolderList(this.folderName);
        int widthPixels = displayMetrics.widthPixels;
        this.folderAdapter = new ShowVideoFolderAdapter(this.getApplicationContext(), list, widthPixels);
        this.folderAdapter.setFolderClickListener(this);
        this.folderRecyclerView.setAdapter(this.folderAdapter);
    }

    private void initViews() {
        this.galleryTitle = (TextView)this.findViewById(R.id.header_gallery);
        this.countView = (TextView)this.findViewById(R.id.show_count_images);
        TextView textView = this.countView;
        // 8 is View.GONE, so the count label starts hidden.
        byte byteVisible = 8;
        textView.setVisibility(byteVisible);
        View view = this.findViewById(R.id.footerbar);
        ViewCompat.setAlpha(view, 0.8F);
        view.setOnClickListener(this);
        // Must be set before initFolderList runs, because that method passes it to
        // buildFolderList.
        this.folderName = this.getString(R.string.showvideo_all_video_text);
        this.galleryTitle.setText(this.folderName);
        this.galleryTitle.setOnClickListener(this);
        TextView textView2 = (TextView)this.findViewById(R.id.header_finish);
        textView2.setOnClickListener(this);
        ImageView imageView = (ImageView)this.findViewById(R.id.footer_camera);
        imageView.setImageResource(R.drawable.ic_post_pick_video);
        imageView.setOnClickListener(this);
        this.videoRecyclerView = (RecyclerView)this.findViewById(R.id.recyclerview);
        // Three spans, orientation 1 (vertical), not reversed.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getApplicationContext(), 3, 1, false);
        this.videoLayoutManager = gridLayoutManager;
        this.videoRecyclerView.setLayoutManager(this.videoLayoutManager);
        RecyclerViewItemDividerDecoration recyclerViewItemDividerDecoration = new RecyclerViewItemDividerDecoration(3, this.getResources().getDimensionPixelSize(R.dimen.grid_padding), -1);
        this.videoRecyclerView.addItemDecoration(recyclerViewItemDividerDecoration);
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {

            // The trailing tip item spans the whole row
            @Override
            public int getSpanSize(int position) {
                int itemCount = videoAdapter.getItemCount();
                // With 5 videos the adapter reports 6 items, so position 5 is the tip and takes
                // all 3 spans, while positions 0 to 4 take 1 each.
                int lastIndex = itemCount + -1;
                int size = 3;
                if (position == lastIndex) {
                    return size;
                } else {
                    return 1;
                }
            }
        };
        this.videoLayoutManager.setSpanSizeLookup(spanSizeLookup);
        View view3 = this.findViewById(R.id.show_video_cata_fl);
        this.folderContainer = view3;
        // The container itself toggles on tap, so a tap outside the folder rows hides the panel.
        this.folderContainer.setOnClickListener(this);
        View view2 = this.findViewById(R.id.show_video_cata_bk);
        ViewCompat.setAlpha(view2, 0.8F);
        this.folderRecyclerView = ((RecyclerView)this.findViewById(R.id.show_video_cata_recyclerview));
        RecyclerView recyclerView = this.folderRecyclerView;
        int contentBackgroundColor = BoxStyleAttrs.colorContentBackground;
        recyclerView.setBackgroundColor(contentBackgroundColor);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getApplicationContext(), 1, false);
        this.folderRecyclerView.setLayoutManager(linearLayoutManager);
        int dividerColor = BoxStyleAttrs.colorDivider;
        RecyclerViewItemDividerDecoration recyclerViewItemDividerDecoration1 = new RecyclerViewItemDividerDecoration(2, 1, dividerColor);
        this.folderRecyclerView.addItemDecoration(recyclerViewItemDividerDecoration1);
        // Both init methods need the RecyclerViews found above, and switchAppSkin needs
        // videoRecyclerView and galleryTitle, so these three calls must stay last.
        this.initVideoList();
        this.initFolderList();
        this.switchAppSkin();
    }

    private void loadVideos(List<FileItem> selectedList) {
        // If permission is missing, the request is made and nothing loads now; the grant returns
        // to onRequestPermissionsResult under code 18, which calls loadVideos again.
        boolean isGranted = PermissionHelper.checkAndRequest(this, 18, -1);
        if (!isGranted) {
            return;
        } else {
            File scanFile = FileStorage.getInstance().getBaseDir(this);
            MediaScannerConnection.OnScanCompletedListener scanListener =

                new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    @TargetApi(value=14)
                    public void onScanCompleted(String scanFile, Uri uri) {
                    }
                }
            ;
            // The scan listener does nothing, so the load task below starts without waiting for
            // this scan to finish.
            MediaScannerConnection.scanFile(this, new String[]{scanFile.getPath()}, new String[]{"video/*"}, scanListener);
            // The base directory is also announced through the media-scanner broadcast, on top of
            // the direct scan.
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri uri = Uri.fromFile(scanFile);
            intent.setData(uri);
            this.sendBroadcast(intent);
            // A previous load is cancelled, so only the newest task delivers onFinish to the
            // adapters.
            SelectVideoLoadTask loadTask = this.loadTask;
            if (loadTask != null) {
                loadTask.cancel(true);
            }

            // selectedList is the preselected list from the intent and is null when the caller
            // passed none.
            SelectVideoLoadTask newTask = new SelectVideoLoadTask(this.getApplicationContext(), selectedList);
            this.loadTask = newTask;
            this.loadTask.setCallback(this);
            this.loadTask.execute(new Void[0]);
            return;
        }
    }

    /**
     * Starts the picker with no preselected items.
     */
    public static Intent createIntent(Context context, int maxCount, int hasCount) {
        return createIntentWithSelected(context, null, maxCount, hasCount);
    }

    /**
     * maxCount and hasCount are read back in onCreate. selected must be an ArrayList, because it
     * is cast to one for the parcelable extra; any other List type throws ClassCastException.
     */
    public static Intent createIntentWithSelected(Context context, List<FileItem> selected, int maxCount, int hasCount) {
        Intent intent = new Intent(context, ShowVideoActivity.class);
        intent.putExtra("videomaxcount", maxCount);
        intent.putExtra("videohascount", hasCount);
        if (selected != null) {
            intent.putParcelableArrayListExtra("videohasselected", (ArrayList) selected);
        }
        // Puts the stored brightness into the alpha byte of an otherwise black colour; for
        // example, brightness 128 gives 0x80000000.
        int result = Color.argb(SettingsStore2.getInstance(context).getBrightness(), 0, 0, 0);
        boolean bRtn = AppThemeManager.currentTheme.isNightMode();
        intent.putExtra("KEY_ISNIGHTMODE", bRtn);
        intent.putExtra("KEY_NIGHTMODE_ALPHA", result);
        int currentThemeColor = AppThemeManager.currentThemeColor;
        Resources resources = context.getResources();
        Resources.Theme currenttheme = context.getTheme();
        // currentThemeColor is a colour resource id, resolved against the caller's theme so that
        // the extra holds an actual ARGB value.
        int color = ResourcesCompat.getColor(resources, currentThemeColor, currenttheme);
        intent.putExtra("KEY_HEADERBAR_BG_COLOR", color);
        return intent;
    }

    /**
     * With openCamera true, confirming the dialog stores the firstusecamera flag and calls
     * openCamera again, which now finds the flag set and starts recording. With false, the button
     * only closes the dialog. The dialog is kept in tipDialog so that onDestroy can dismiss it.
     */
    private void showLimitTip(final boolean openCamera) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.show_video_limite_tip);
        builder.setTitle(R.string.show_video_capturevideo_tip_title);
        int positiveTextRes = R.string.show_video_capturevideo_tip_ok_text;
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (openCamera) {
                    SettingsStore2 instance = SettingsStore2.getInstance(ShowVideoActivity.this.getApplicationContext());
                    String key = "firstusecamera";
                    Boolean value = Boolean.TRUE;
                    instance.saveBooleanByKey(key, value);
                    ShowVideoActivity.this.openCamera();
                }
            }
        };
        builder.setPositiveButton(positiveTextRes, clickListener);
        AlertDialog alertDialog = builder.create();
        this.tipDialog = alertDialog;
        this.tipDialog.show();
    }

    /**
     * Any state other than VISIBLE, including INVISIBLE, counts as hidden and gets shown.
     */
    private void toggleFolderList() {
        int visibility = this.folderContainer.getVisibility();
        if (visibility != View.VISIBLE) {
            this.folderContainer.setVisibility(View.VISIBLE);
        } else {
            this.folderContainer.setVisibility(View.GONE);
        }
    }

    /**
     * While the firstusecamera flag is unset, the tip dialog appears first; once the user confirms
     * it, this and later calls go straight to capture.
     */
    private void openCamera() {
        boolean isGranted = PermissionHelper.checkAndRequest(this, 18, -1);
        if (!isGranted) {
            this.cameraRequested = true;
            return;
        } else {
            SettingsStore2 instance = SettingsStore2.getInstance(this);
            String key = "firstusecamera";
            if (instance.getBooleanByKey(key)) {
                // Created once and reused; request code 12 is the one onActivityResult matches for
                // a recording.
                if (this.cameraCapture == null) {
                    MediaCapture captureManager = new MediaCapture();
                    this.cameraCapture = captureManager;
                    this.cameraCapture.setRequestCode(12);
                }

                this.cameraCapture.startVideoCapture(this);
            } else {
                boolean openCamera = true;
                this.showLimitTip(openCamera);
            }
        }
    }

    /**
     * Load-task cancel callback; it only clears the progress dialog and leaves both lists as they
     * are.
     */
    public void onCancel() {
        ProgressDialog progressDialog = this.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    public void finish() {
        // Pending selections are flushed in SelectedImageManager before the result is set, on
        // every path that calls finish: the header button and a confirmed preview.
        SelectedImageManager.flushPendingSelected();
        this.setResult(-1);
        int enterRes = android.R.anim.fade_in;
        int exitRes = android.R.anim.fade_out;
        this.overridePendingTransition(enterRes, exitRes);
        super.finish();
    }

    /**
     * Highlights the tapped row, hides the panel and swaps the grid to that folder's videos, with
     * the tip row still last. An out-of-range position leaves the grid and title as they were, but
     * the panel still hides.
     */
    public void onFolderClick(View v, int position) {
        this.folderAdapter.setSelectedPosition(position);
        this.folderAdapter.notifyDataSetChanged();
        this.toggleFolderList();
        FolderInfo folder = this.folderAdapter.getFolder(position);
        if (folder != null) {
            // The folder's name is both the key into SelectedImageManager and the new header
            // title.
            String key = folder.getFolderName();
            List<FileItem> files = SelectedImageManager.getImagesOfFolder(key);
            this.videoAdapter.setItems(files);
            this.videoAdapter.notifyDataSetChanged();
            this.videoRecyclerView.smoothScrollToPosition(0);
            String folderName = folder.getFolderName();
            this.galleryTitle.setText(folderName);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int resultOk = -1;
        // Request 12 is a recording from cameraCapture; request 14 is the preview opened from the
        // grid.
        switch(requestCode) {
            case 12:
                if (resultCode == resultOk) {
                    MediaCapture captureManager = this.cameraCapture;
                    if (captureManager != null) {
                        if (data != null) {
                            Uri uri = data.getData();
                            // A missing capture object, intent or model drops the result without
                            // touching either list.
                            SelectVideoModel videoModel = this.cameraCapture.getVideoModelFromUri(this, uri);
                            if (videoModel != null) {
                                long mVideoDuration = videoModel.getmVideoDuration();
                                boolean durationValid = SelectVideoUtils.isDurationValid(mVideoDuration);
                                if (durationValid) {
                                    boolean select = true;
                                    videoModel.setSelect(select);
                                    // A valid recording replaces any earlier choice: the selection
                                    // is cleared and the recording becomes the only selected item,
                                    // so hasCount is 1.
                                    SelectedImageManager.clearSelection();
                                    this.hasCount = 1;
                                    Map selectedById = SelectedImageManager.getSelectedById();
                                    int fileId = videoModel.getFileId();
                                    // Keyed by file id, the same key that onVideoItemClick removes
                                    // on deselect.
                                    selectedById.put(fileId, videoModel);
                                } else {
                                    int resId = R.string.show_video_camera_get_no_fit_tip;
                                    DialogHelper.showResToast(resId, Gravity.BOTTOM, this.getApplicationContext());
                                }

                                // Valid or not, the recording is inserted at index 0 of the folder
                                // named after its parent directory, and then both adapters are
                                // refreshed.
                                String mFilePath = videoModel.getFilePath();
                                File someFile = new File(mFilePath);
                                File someParent = someFile.getParentFile();
                                String mVideoCover = someParent.getName();
                                String mFileName = videoModel.getmVideoCover();
                                SelectedImageManager.insertImageToFolder(mVideoCover, mFileName, videoModel, 0);
                                this.videoAdapter.notifyDataSetChanged();
                                this.folderAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                break;
            case 14:
                // A confirmed preview ends picking: the count is taken from the id map and the
                // activity closes.
                if (resultCode == resultOk) {
                    this.videoAdapter.notifyDataSetChanged();
                    Map selectedById = SelectedImageManager.getSelectedById();
                    int selectCount = selectedById.size();
                    this.hasCount = selectCount;
                    this.finish();
                }
            default:
                break;
        }
    }

    /**
     * Back first closes an open folder panel; only a second back leaves the screen.
     */
    public void onBackPressed() {
        int visibility = this.folderContainer.getVisibility();
        if (visibility == View.VISIBLE) {
            this.toggleFolderList();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The footer camera logs a stats event before opening the camera; the title and the folder
     * container both toggle the panel.
     */
    public void onClick(View v) {
        int viewId = v.getId();
        switch(viewId) {
            case R.id.footer_camera:
                StatsManager.getInstance().logEvent(this.getApplicationContext(), "post_captureVideo_click", "post_captureVideo_click");
                this.openCamera();
                break;
            case R.id.header_finish:
                this.finish();
                break;
            case R.id.header_gallery:
            case R.id.show_video_cata_fl:
                this.toggleFolderList();
            default:
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        int enterRes = R.anim.a_to_b_of_in_1;
        int exitRes = R.anim.a_to_b_of_out_1;
        this.overridePendingTransition(enterRes, exitRes);
        super.onCreate(savedInstanceState);
        int resourceId = R.layout.activity_showvideo_layout;
        this.setContentView(resourceId);
        // Clears the shared SelectedImageManager state left by an earlier picker before anything
        // reads it.
        SelectedImageManager.clearAll();
        String key = "videomaxcount";
        byte defaultValue = 0;
        // Missing extras read as 0; with maxCount 0, every attempt to select a video exceeds the
        // limit (0 + 1 > 0).
        int maxCount = this.getIntent().getIntExtra(key, defaultValue);
        this.maxCount = maxCount;
        String hasKey = "videohascount";
        this.hasCount = this.getIntent().getIntExtra(hasKey, defaultValue);
        String selectedKey = "videohasselected";
        // Null when the caller used createIntent.
        ArrayList fileItems = this.getIntent().getParcelableArrayListExtra(selectedKey);
        this.selectedItems = fileItems;
        // initViews must come before loadVideos, because the task's onFinish writes into the
        // adapters that initViews creates.
        this.initViews();
        this.loadVideos(this.selectedItems);
    }

    protected void onDestroy() {
        super.onDestroy();
        SelectVideoLoadTask someTask = this.loadTask;
        if (someTask != null) {
            // The callback is dropped before cancelling, so a task that still completes cannot
            // call onFinish on this destroyed activity.
            someTask.setCallback(null);
            someTask = this.loadTask;
            boolean mayInterruptIfRunning = true;
            someTask.cancel(mayInterruptIfRunning);
            this.loadTask = null;
        }

        ProgressDialog someDialog = this.progressDialog;
        if (someDialog != null) {
            someDialog.dismiss();
            this.progressDialog = null;
        }

        Dialog someTipDialog = this.tipDialog;
        if (someTipDialog != null) {
            someTipDialog.dismiss();
            this.tipDialog = null;
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onPermissionResult(this.getApplicationContext(), permissions, grantResults);
        switch(requestCode) {
            // Request 16 reloads the list only after a grant; a denial does nothing.
            case 16:
                boolean isGranted = PermissionHelper.isGranted(grantResults);
                if (isGranted) {
                    this.loadVideos(this.selectedItems);
                }

                break;
            // A grant for 18 reloads the list, and opens the camera only when openCamera made the
            // request.
            case 18:
                boolean isCameraGranted = PermissionHelper.isGranted(grantResults);
                boolean wasCameraRequested = this.cameraRequested;
                // Cleared before the grant is checked, so a denied request does not leave the
                // camera pending for a later grant.
                this.cameraRequested = false;
                if (isCameraGranted) {
                    if (wasCameraRequested) {
                        this.openCamera();
                    }
                    // The list reloads on every grant for 18, after the camera has been opened if
                    // it was pending.
                    this.loadVideos(this.selectedItems);
                }
        }
    }

    public void onFinish() {
        // The grid returns to all items and the folder list is rebuilt, both from what the task
        // put into SelectedImageManager.
        this.videoAdapter.setItems(SelectedImageManager.getAllItems());
        this.videoAdapter.notifyDataSetChanged();
        this.folderAdapter.setFolders(SelectedImageManager.buildFolderList(this.folderName));
        this.folderAdapter.notifyDataSetChanged();
        ProgressDialog progressDialog = this.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * Load-task callback. The dialog it shows is dismissed by onFinish, onCancel or
     * onDestroy.
     */
    public void onStart2() {
        String empty = this.getString(R.string.loading);
        ProgressDialog videoAdapter = ProgressDialog.show(this, null, empty);
        this.progressDialog = videoAdapter;
    }

    public void onVideoItemClick(View v, int position) {
        // getItem returns null for the tip row and for out-of-range positions, so those taps are
        // ignored.
        FileItem fileItem = this.videoAdapter.getItem(position);
        if (fileItem == null) {
            return;
        } else {
            boolean isVideo = fileItem instanceof SelectVideoModel;
            if (isVideo) {
                SelectVideoModel videoModel = (SelectVideoModel)fileItem;
                int viewId = v.getId();
                switch(viewId) {
                    case R.id.video_item_content:
                        boolean isSelect1 = videoModel.isSelect();
                        int selectPosition;
                        // Tapping a selected video deselects it at once: its compress value is
                        // cleared, hasCount drops by one and its id leaves the map.
                        if (isSelect1) {
                            videoModel.setSelect(false);
                            videoModel.setmCompress(null);
                            selectPosition = this.hasCount - 1;
                            this.hasCount = selectPosition;
                            Map selectedById = SelectedImageManager.getSelectedById();
                            int fileId = videoModel.getFileId();
                            Integer integerFileId = Integer.valueOf(fileId);
                            selectedById.remove(integerFileId);
                        } else {
                            selectPosition = this.hasCount + 1;
                            int maxCount = this.maxCount;
                            // Example: with maxCount 3 and hasCount 3 the new count is 4, which is
                            // over the limit, so a toast names the limit and nothing else changes.
                            if (selectPosition > maxCount) {
                                String maxErrorTip = this.getString(R.string.post_video_select_num_error, maxCount);
                                Context applicationContext = this.getApplicationContext();
                                DialogHelper.showToast(maxErrorTip, Gravity.BOTTOM, applicationContext);
                            } else {
                                // A missing file shows a toast and returns before the cell is
                                // redrawn.
                                String mFilePath = videoModel.getFilePath();
                                File someFile = new File(mFilePath);
                                boolean exists = someFile.exists();
                                if (!exists) {
                                    int resId = R.string.show_video_select_video_not_exsit;
                                    DialogHelper.showResToast(resId, Gravity.BOTTOM, this.getApplicationContext());
                                    return;
                                } else {
                                    long mVideoDuration = videoModel.getmVideoDuration();
                                    boolean valid = SelectVideoUtils.isDurationValid(mVideoDuration);
                                    // Selecting does not mark the item here. A valid duration
                                    // opens the preview under request 14; an invalid one shows the
                                    // limit tip without opening the camera.
                                    if (valid) {
                                        int folderPosition = this.folderAdapter.getSelectedPosition();
                                        // The preview gets the selected folder index minus one and
                                        // this grid position; with folder 0 selected, it receives
                                        // -1.
                                        Intent intent = PreviewVideoActivity.createIntent(this, folderPosition - 1, position);
                                        this.startActivityForResult(intent, 14);
                                    } else {
                                        this.showLimitTip(false);
                                    }
                                }
                            }
                        }

                        // Redraws the tapped cell so that its select mark matches the model.
                        this.videoAdapter.notifyItemChanged(position);
                        break;
                    case R.id.video_open_icon:
                        int folderPosition = this.folderAdapter.getSelectedPosition();
                        // The open icon previews the video whatever its selection state, skipping
                        // the limit, file and duration checks.
                        Intent intent = PreviewVideoActivity.createIntent(this, folderPosition - 1, position);
                        this.startActivityForResult(intent, 14);
                    default:
                }
            }

            return;
        }
    }

    /**
     * Runs at the end of initViews, so videoRecyclerView and galleryTitle are already set.
     */
    protected void switchAppSkin() {
        super.switchAppSkin();
        int headerId = R.id.header;
        View headerView = this.findViewById(headerId);
        int headerColor = BoxStyleAttrs.colorToolbarBackground;
        headerView.setBackgroundColor(headerColor);
        int iamgeId = R.id.gallery_triangle;
        ImageView imageView = (ImageView)this.findViewById(iamgeId);
        int imageRes = BoxStyleAttrs.drawableToolbarFolderArrow;
        imageView.setImageResource(imageRes);
        int titleColor = R.id.header_title;
        TextView title = (TextView)this.findViewById(titleColor);
        int titleTextColor = BoxStyleAttrs.colorToolbarTitleText;
        title.setTextColor(titleTextColor);
        byte white = -1;
        // -1 is 0xFFFFFFFF, opaque white, so the grid background is white under every theme.
        this.videoRecyclerView.setBackgroundColor(white);
        galleryTitle.setTextColor(titleTextColor);
        int headerFinishId = R.id.header_finish;
        TextView headerFinish = (TextView)this.findViewById(headerFinishId);
        headerFinish.setTextColor(titleTextColor);
    }
}
