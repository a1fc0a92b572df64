/*
 * Screen for composing a rich article (a cover, text, images and videos held by a
 * RichEditContainer) for the topic passed in the launching intent, with draft saving, preview and
 * publishing. On create it wires the toolbar and insert buttons, then loads a local JSON draft in
 * the background (ignored after seven days) and may offer a bubble for the newest gallery photo.
 * Publishing runs in stages: MediaUploadRequest turns the article into a list of media items, each
 * item is uploaded through a WebResourceLoader under the name "uploadTask-n", and when every
 * result is in, the results are written back into the article data, which is turned into JSON and
 * sent by ArticlePostTask. Pickers and the preview screen report back through onActivityResult by
 * request code, with choices read from the shared SelectedImageManager, which is cleared after
 * each result. The fields contentChanged and allowSaveOnExit decide between the quit dialog, a
 * silent exit and an automatic draft save in finish().
 */
package com.zalrito.SYLATO_Phone.view.post.richeditor;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.launcher.ObservableLoader;
import com.zalrito.SYLATO_Phone.selectedimage.ShowImageActivity;
import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.SelectedImageManager;
import com.zalrito.SYLATO_Phone.selectvideo.SelectVideoModel;
import com.zalrito.SYLATO_Phone.selectvideo.ShowVideoActivity;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.components.CustomToast;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.post.PostMenuHelper;
import com.zalrito.SYLATO_Phone.view.post.richeditor.model.LocalTempArticleModel;
import com.zalrito.SYLATO_Phone.view.post.richeditor.model.RichArticlePostResult;
import com.zalrito.SYLATO_Phone.view.post.richeditor.model.RichArticlePreviewResult;
import com.zalrito.SYLATO_Phone.view.post.richeditor.model.RichEditArticleData;
import com.zalrito.SYLATO_Phone.view.post.richeditor.model.ImageItem;
import com.zalrito.SYLATO_Phone.view.post.richeditor.widgets.CustomImageView;
import com.zalrito.SYLATO_Phone.view.post.richeditor.widgets.FrameWrapperView;
import com.zalrito.SYLATO_Phone.view.post.richeditor.widgets.RichEditContainer;
import com.zalrito.SYLATO_Phone.view.sns.guide.BindingPhoneGuideHelper;
import com.zalrito.SYLATO_Phone.webkit.WebResourceLoader;
import com.sylato.support.imerssive.ImmersiveBarUtils;
import com.sylato.support.imerssive.ImmersiveCallback;
import com.sylato.support.swipeback.SwipeBackListener;

import app.richeditor.RichEditorUtils;
import app.richeditor.RichEditorPrefs;
import app.richeditor.ScaleTransformation;
import app.config.SettingsStore2;
import app.executor.AppSettings;
import app.flock.FlockPostHolder;
import de.greenrobot.event.EventBus;
import app.analytics.StatsManager;
import app.util.RoundCornerTransform;
import app.util.FileStorage;
import app.util.DensityUtils;
import common.GlideHelper;
import permission.PermissionHelper;
import app.device.StoragePaths;
import tasks.ArticlePostTask;
import tasks.ArticlePreviewTask;
import request.MediaUploadRequest;
import cn.zalrito.future.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

/**
 * The editor container reports to this activity as its listener (attached at the end of onCreate),
 * and the WebResourceLoader reports each upload's progress to onLoaded(LoadResult).
 */
public class RichEditorActivity extends BaseActivity implements RichEditContainer.RichEditListener, ImmersiveCallback, WebResourceLoader.LoadCallback {
    String emptyText = "";
    private CustomImageView coverImageView;
    private FrameWrapperView videoFrameView;
    private ImageView videoThumbView;
    private RichEditContainer editContainer;
    private TextView saveButton;
    private TextView previewButton;
    private TextView submitButton;
    /**
     * Set by onContentChanged once the views are bound, and cleared after a draft loads and after
     * a successful save, so it marks edits made since then. Together with
     * editContainer.isContentEmpty() it decides whether leaving the screen shows the quit dialog.
     */
    private boolean contentChanged = false;
    private AlertDialog quitDialog;
    private com.zalrito.SYLATO_Phone.view.sns.guide.BindingPhoneGuideHelper loginHelper;
    private TopicModel topicModel;
    /**
     * The latest background job of each kind is kept so that the progress dialog's cancel button
     * and onDestroy can dispose it.
     */
    private ObservableLoader<LocalTempArticleModel> draftTask;
    private ObservableLoader<Boolean> saveTask;
    private ObservableLoader<List<ImageItem>> uploadTask;
    private ObservableLoader<RichArticlePostResult> postTask;
    private ProgressDialog progressDialog;
    /**
     * Replaced on every upload round, with the previous loader released first; it is cancelled
     * from the progress dialog and released in onDestroy.
     */
    private WebResourceLoader imageUploader;
    /**
     * Set together in uploadAndPost before uploads start: the number of media items to upload, and
     * the finished results keyed by request name. The post goes ahead only when the map size
     * reaches the count.
     */
    private int expectedUploadCount;
    private Map<String, String> uploadResults;
    /**
     * When true, finish() writes a draft after closing. Each path that leaves on purpose without
     * keeping the draft (discard, plain back, swipe without pending edits, successful post,
     * preview returning 100) sets it to false first.
     */
    private boolean allowSaveOnExit = true;

    private View latestBubbleView;

    private RoundedImageView latestImageView;
    /**
     * Filled by queryLatestPhoto from the newest MediaStore row. They stay empty while no row has
     * been found, and checkLatestPhotoBubble checks latestImageDate before anything is parsed.
     */
    private String latestImageId = "", latestImageDate = "", latestImagePath = "";

    /**
     * Opens the gallery picker with request code 8193. It passes the night-mode state, a black
     * overlay colour whose alpha is the stored brightness value, and the theme colour for the
     * picker's header. The selection limit is what remains of 20 images: with 17 already inserted,
     * the picker allows 3. The insert-image button opens this only while fewer than 20 images are
     * inserted, so on that path the limit is at least 1.
     */
    private void openImagePicker() {
        int currentBrightness = SettingsStore2.getInstance(this).getBrightness();
        int alpha = Color.argb(currentBrightness, 0, 0, 0);
        Intent intent = new Intent(RichEditorActivity.this, ShowImageActivity.class);
        // 最多选择可插入图片数量
        intent.putExtra("KEY_MAX_IMAGE_SELECT", 20 - editContainer.getInsertImageCount());
        intent.putExtra("KEY_ISNIGHTMODE", AppSettings.isNightModel(this));
        intent.putExtra("KEY_NIGHTMODE_ALPHA", alpha);
        intent.putExtra("KEY_HEADERBAR_BG_COLOR", getResources().getColor(AppThemeManager.currentThemeColor));
        startActivityForResult(intent, 8193);
        overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
    }

    /**
     * Asks the video picker (request 8194) for up to 5 videos in total and passes how many are
     * already inserted; onActivityResult inserts each returned video.
     */
    private void openVideoPicker() {
        Intent intent = ShowVideoActivity.createIntent(RichEditorActivity.this, 5, editContainer.getInsertVideoCount());
        startActivityForResult(intent, 8194);
    }

    /**
     * Uses the same rule as the toolbar back button. The quit dialog appears only when
     * isContentEmpty() returns true and contentChanged is set; otherwise the screen closes with
     * the draft save turned off.
     */
    private void handleBackPress() {
        if (editContainer.isContentEmpty() && this.contentChanged) {
            showQuitDialog();
        } else {
            allowSaveOnExit = false;
            finish();
        }
    }

    /**
     * Decides whether to show the newest-photo bubble after the draft has loaded. With no photo
     * found, or when the draft reports an image, the bubble stays hidden. Otherwise, the first
     * opening on a new calendar day (stored in RichEditorPrefs under lastOpenDate) shows the
     * bubble and records the day. Later openings on the same day show it only when the photo was
     * added recently.
     */
    private void checkLatestPhotoBubble(boolean hasImage) {
        queryLatestPhoto(this);
        if (!TextUtils.isEmpty(latestImageDate)) {
            if (hasImage) {
                showLatestPhotoBubble(false);
            } else {
                // This is a default-locale date string without a time, so the comparison below
                // changes once per calendar day.
                String currentDate = SimpleDateFormat.getDateInstance().format(new Date());
                RichEditorPrefs prefs = RichEditorPrefs.getInstance(SYLATOApplication.getInstance());
                String lastDate = prefs.getString("lastOpenDate");
                if (!currentDate.equals(lastDate)) {
                    prefs.putString("lastOpenDate", currentDate);
                    showLatestPhotoBubble(true);
                } else {
                    // DATE_ADDED is in seconds, so the clock is also cut to seconds before the
                    // difference is taken.
                    long currentTimeStamp = System.currentTimeMillis() / 1000;
                    long addedTimeStamp = Long.parseLong(latestImageDate);
                    long diff = currentTimeStamp - addedTimeStamp;
                    // Integer division truncates toward zero, so any difference from -3599 to
                    // 14399 seconds passes. For example, a photo added 3 h 59 min ago gives 14399
                    // / 3600 = 3 and is shown, while one added exactly 4 h ago gives 4 and is not.
                    if (diff / 3600 <= 3 && diff / 3600 >= 0) {
                        // 三小时内有效
                        showLatestPhotoBubble(true);
                    } else {
                        showLatestPhotoBubble(false);
                    }
                }
            }
        } else {
            showLatestPhotoBubble(false);
        }
    }

    /**
     * Reads the stored draft file on a background loader and restores it into the editor in the
     * callback. It is called from onCreate and again when permission request 8200 is granted; each
     * call replaces draftTask.
     */
    private void loadLocalDraft() {
        draftTask = new ObservableLoader<>();
        draftTask.load(new Callable<LocalTempArticleModel>() {
            @Override
            public LocalTempArticleModel call() throws Exception {
                FileStorage fileStorage = FileStorage.getInstance();
                File file = fileStorage.findFileInFilesDir(StoragePaths.draftDir, "rich_article_temp.zk", RichEditorActivity.this);
                String text = fileStorage.readFile(file);
                // If no text is read or Gson yields no model, the loader result is null and the
                // editor keeps its empty content.
                if (text != null) {
                    Gson gson = new Gson();
                    LocalTempArticleModel model = gson.fromJson(text, LocalTempArticleModel.class);
                    if (model != null) {
                        // 604,800,000 ms is seven days. An older draft is not returned, and
                        // RichEditorUtils.hasTempArticleFile is called with this activity instead.
                        if (System.currentTimeMillis() - model.getTimestamp() > 604_800_000) {
                            // 丢弃超时的
                            RichEditorUtils.hasTempArticleFile(RichEditorActivity.this);
                        } else {
                            return model;
                        }
                    }
                }
                return null;
            }
        }, new ObservableLoader.LoadCallback<LocalTempArticleModel>() {
            @Override
            public void onLoaded(@Nullable LocalTempArticleModel model) {
                if (model != null) {
                    editContainer.loadArticleData(model.getArticles());
                    Boolean hasImage = model.getHasImage();
                    // A null image flag in the draft counts as false.
                    boolean show = hasImage != null ? hasImage : false;
                    checkLatestPhotoBubble(show);
                } else {
                    checkLatestPhotoBubble(false);
                }
                // Refreshes the button states for the restored content, then clears contentChanged
                // so that restoring a draft alone does not count as an edit for the quit dialog.
                onContentChanged();
                contentChanged = false;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Builds the single progress dialog used by publish and preview: a horizontal bar from 0 to
     * 100 that onLoaded advances as uploads finish. Touching outside does not close it. Its cancel
     * button stops whichever stage is running: it disposes the media scan, cancels all pending
     * uploads and disposes the post request. Each of these is checked for null because a stage may
     * not have started yet.
     */
    private ProgressDialog createProgressDialog(@NonNull String msg) {
        ProgressDialog spinner = new ProgressDialog(this);
        spinner.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        spinner.setMax(100);
        spinner.setCancelable(true);
        spinner.setCanceledOnTouchOutside(false);
        spinner.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(R.string.flock_rich_progress_uploading_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (uploadTask != null) {
                    uploadTask.dispose();
                }
                if (imageUploader != null) {
                    imageUploader.cancelAll();
                }
                if (postTask != null) {
                    postTask.dispose();
                }
            }
        });
        spinner.setMessage(msg);
        return spinner;
    }

    /**
     * Queries external MediaStore images, newest first by DATE_ADDED, and keeps the id, date and
     * file path of the first row. If the cursor has no rows, the three fields keep their earlier
     * values. DATE_ADDED is read as a string so that checkLatestPhotoBubble can test it for
     * emptiness before parsing.
     */
    private void queryLatestPhoto(Context context) {
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = context.getContentResolver();
        Cursor cursor = mContentResolver.query(mImageUri, new String[]{MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");

        if (cursor != null) { // 如果没有获取到数据库的控制权，就会返回null，所以需要进行非空判断

            if (cursor.moveToFirst()) {
                latestImageId = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.Media._ID));
                latestImageDate = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                latestImagePath = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA));
            }
        }
        // The cursor is closed after the first row has been copied into the fields, whether or not
        // a row was found.
        if (null != cursor && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Receives progress for each upload request from the WebResourceLoader. On status 1, the
     * result path is stored and the bar is set to the share finished: with 2 of 3 done, (int)(2 *
     * 1.0 / 3 * 100) = 66. Then onUploadsFinished is tried, and it posts only once the last result
     * arrives. On the error statuses the dialog closes and an error toast shows; status 0 needs no
     * action.
     */
    @Override
    public void onLoaded(@NonNull WebResourceLoader.LoadResult loadResult) {
        // 0 开始，1 完成，-2、-1、2 结束或出错
        switch (loadResult.status) {
            case 0:
                break;
            case 1:
                // onUploadsFinished looks entries up by the names uploadTask-0, uploadTask-1 and
                // so on, built in uploadImages, so the key stored here has to match those names.
                uploadResults.put(loadResult.url, loadResult.path);

                progressDialog.setMessage(getResources().getString(R.string.flock_rich_progress_uploading_msg));
                int process = (int) (uploadResults.size() * 1.0 / expectedUploadCount * 100);
                progressDialog.setProgress(process);
                onUploadsFinished();
                break;
            case -2:
            case -1:
            case 2:
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                new CustomToast(RichEditorActivity.this).showAtBottom(getResources().getString(R.string.flock_rich_progress_uploading_err_msg), Gravity.BOTTOM);
                break;
        }
    }

    /**
     * Returns early until every expected upload has a result, then fills the results into the
     * article and posts it. The article data is read again from the editor at this point, so it
     * reflects the editor at the moment the last upload finishes.
     */
    private void onUploadsFinished() {
        if (uploadResults != null && expectedUploadCount != uploadResults.size()) {
            return;
        }
        try {
            List<RichEditArticleData> items = this.editContainer.getArticleData(true);
            int index = 0;
            // Results are matched by position among the header, image and video items: the n-th
            // such item gets the entry for uploadTask-n. For example, with items [text, image,
            // text, video], the image gets uploadTask-0 and the video gets uploadTask-1. Other
            // item types are skipped and do not advance the counter.
            for (int i = 0; i < items.size(); i++) {
                RichEditArticleData item = items.get(i);
                if (item.getType().equals("main_header")
                        || item.getType().equals("image")
                        || item.getType().equals("video")) {
                    // 按上传顺序填入上传结果
                    item.setUploadResult(uploadResults.get(String.format("uploadTask-%s", index)));
                    index++;
                }
            }
            // A null JSON result and a JSONException both end with the dialog closed and the same
            // parse-error toast.
            JsonElement json = RichEditorUtils.toArticleJson(items);
            if (json != null) {
                postArticle(json.toString());
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                new CustomToast(RichEditorActivity.this).showAtBottom(getResources().getString(R.string.flock_rich_post_parse_err), Gravity.BOTTOM);
            }
        } catch (JSONException e) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            new CustomToast(RichEditorActivity.this).showAtBottom(getResources().getString(R.string.flock_rich_post_parse_err), Gravity.BOTTOM);
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the toolbar from the current editor content. Save is enabled when isContentEmpty()
     * returns true, and preview and submit are enabled when canSubmit() returns true, with colours
     * and the submit background switched to match. Once the views are bound, every call also sets
     * contentChanged; callers that do not want a change counted clear it afterwards.
     */
    @Override
    public void onContentChanged() {
        // The window also calls this (Activity.onContentChanged) from setContentView, before the
        // views are bound.
        if (this.editContainer == null) {
            return;
        }
        if (this.editContainer.isContentEmpty()) {
            saveButton.setClickable(true);
            saveButton.setTextColor(getResources().getColor(R.color.flock_rich_text_button_clickable_color));
        } else {
            saveButton.setClickable(false);
            saveButton.setTextColor(getResources().getColor(R.color.flock_rich_text_button_disclickable_color));
        }
        if (this.editContainer.canSubmit()) {
            submitButton.setClickable(true);
            previewButton.setClickable(true);
            submitButton.setBackgroundResource(R.drawable.flock_rich_submit_btn_clickable);
            previewButton.setTextColor(getResources().getColor(R.color.flock_rich_text_button_clickable_color));
        } else {
            submitButton.setClickable(false);
            previewButton.setClickable(false);
            submitButton.setBackgroundResource(R.drawable.flock_rich_submit_btn_unclickable);
            previewButton.setTextColor(getResources().getColor(R.color.flock_rich_text_button_disclickable_color));
        }
        contentChanged = true;
    }

    /**
     * Shows a non-cancelable dialog with three choices, dismissing any quit dialog that is still
     * showing so that two never stack. Cancel keeps the user in the editor, exit closes without
     * saving, and save-and-quit writes the draft and then closes from saveDraft's callback. Each
     * choice logs its own stats event.
     */
    private void showQuitDialog() {
        if (quitDialog != null && quitDialog.isShowing()) {
            quitDialog.dismiss();
            quitDialog = null;
        }
        String msg = getResources().getString(R.string.flock_rich_quit_alert_message);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(msg);
        builder.setNeutralButton(R.string.flock_rich_quit_alert_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                StatsManager.getInstance().logEvent(RichEditorActivity.this, "ReminderBox_Cancel_Click", "");
                // Only the swipe path turned swipe-back off; a ban set at start stays.
                if (!getSwipeBackEnable()) {
                    setSwipeBackEnable(true);
                }
            }
        });
        builder.setNegativeButton(R.string.flock_rich_quit_alert_quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                StatsManager.getInstance().logEvent(RichEditorActivity.this, "ReminderBox_Exit_Click", "");
                allowSaveOnExit = false;
                finish();
            }
        });
        builder.setPositiveButton(R.string.flock_rich_quit_alert_save_and_quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                StatsManager.getInstance().logEvent(RichEditorActivity.this, "ReminderBox_Save_Click", "");
                // allowSaveOnExit is still true on this path, so the finish() run by saveDraft's
                // callback also starts a saveDraft(false).
                saveDraft(true);
                // finish 不放在这里，由saveDraft异步执行后 finish
            }
        });
        quitDialog = builder.create();
        quitDialog.show();
    }

    /**
     * Starts one upload per media item on a fresh WebResourceLoader, releasing any loader left
     * from an earlier round first. Each request is named uploadTask-i after its position in the
     * list, which is the name onUploadsFinished reads back. The item's url and key go with the
     * request, and this activity receives the callbacks.
     */
    private void uploadImages(@NonNull List<ImageItem> imageItems) {
        if (imageUploader != null) {
            imageUploader.release();
        }
        imageUploader = new WebResourceLoader();
        for (int i = 0; i < imageItems.size(); i++) {
            ImageItem item = imageItems.get(i);
            String url = item.getUrl();
            String key = item.getKey();
            WebResourceLoader.LoadRequest request = WebResourceLoader.LoadRequest.create(String.format("uploadTask-%s", i), url, key);
            imageUploader.load(request, this, RichEditorActivity.this);
        }
    }

    /**
     * Serialises the editor content on a background loader and overwrites rich_article_temp.zk in
     * the draft directory. It adds a time in milliseconds and a has_image flag next to the article
     * JSON; loadLocalDraft uses the model's timestamp for the seven-day limit and its image flag
     * for the photo bubble. Here getArticleData is called with false, unlike the true passed when
     * publishing or previewing. A null JSON gives false, which shows the save-error toast, and a
     * successful write clears contentChanged.
     */
    private void saveDraft(final boolean isQuitting) {
        this.saveTask = new ObservableLoader<>();
        this.saveTask.load(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<RichEditArticleData> items = editContainer.getArticleData(false);
                JsonObject json = RichEditorUtils.toArticleJson(items);
                if (json != null) {
                    FileStorage fileStorage = FileStorage.getInstance();
                    File file = fileStorage.getOrCreateFile(StoragePaths.draftDir, "rich_article_temp.zk", RichEditorActivity.this);
                    json.addProperty("time", System.currentTimeMillis());
                    json.addProperty("has_image", editContainer.hasImage());
                    return fileStorage.writeText(json.toString(), file, false);
                }
                return false;
            }
        }, new ObservableLoader.LoadCallback<Boolean>() {
            @Override
            public void onLoaded(@Nullable Boolean isOk) {
                if (isOk != null && isOk) {
                    new CustomToast(RichEditorActivity.this).show(RichEditorActivity.this.getString(R.string.flock_rich_save_article_tips), Toast.LENGTH_SHORT, Gravity.BOTTOM);
                    contentChanged = false;
                } else {
                    new CustomToast(RichEditorActivity.this).show(RichEditorActivity.this.getString(R.string.flock_rich_save_err), Toast.LENGTH_SHORT, Gravity.BOTTOM);
                }
                // With isQuitting set, the screen closes after the save result is shown, even when
                // the save failed.
                if (isQuitting) {
                    finish();
                }
            }
        });
    }

    /**
     * Sends the article JSON with the topic's pk through ArticlePostTask. Success means the result
     * carries a flock item model. In that case the model is turned into a pending post item and
     * broadcast on the EventBus as a FlockPostHolder, RichEditorUtils.hasTempArticleFile is
     * called, and the screen closes without writing a new draft. Otherwise, the server's message
     * is shown if it is not empty, or else a generic failure toast.
     */
    private void postArticle(@NonNull String content) {
        this.postTask = new ObservableLoader<>();
        this.postTask.load(new ArticlePostTask(this, topicModel.getPk(),
                content), new ObservableLoader.LoadCallback<RichArticlePostResult>() {
            @Override
            public void onLoaded(@Nullable RichArticlePostResult result) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                CustomToast toast = new CustomToast(RichEditorActivity.this);
                if (result != null && result.getFlockItemModel() != null) {
                    toast.show(getString(R.string.flock_rich_submit_tips_success), Toast.LENGTH_SHORT, Gravity.BOTTOM);
                    PostMenuHelper.PendingPostItem pefItem = RichEditorUtils.buildSubmitResult(result.getFlockItemModel(), RichEditorActivity.this);
                    FlockPostHolder holder = new FlockPostHolder(pefItem);
                    EventBus.getDefault().post(holder);
                    RichEditorUtils.hasTempArticleFile(RichEditorActivity.this);
                    allowSaveOnExit = false;
                    finish();
                } else if (result != null && result.getMsg() != null && !TextUtils.isEmpty(result.getMsg())) {
                    toast.show(result.getMsg(), Toast.LENGTH_SHORT, Gravity.BOTTOM);
                } else {
                    toast.show(getString(R.string.flock_rich_submit_tips_failure), Toast.LENGTH_SHORT, Gravity.BOTTOM);
                }
            }
        });
    }

    /**
     * Either shows the bubble with a micro thumbnail of the newest photo, fetched by its
     * MediaStore id, or hides it and removes the click listener. Tapping the bubble inserts that
     * photo into the editor and hides the bubble, so each showing is used once. true is passed
     * only from checkLatestPhotoBubble after queryLatestPhoto found a row, so latestImageId holds
     * that row's id when it is parsed here.
     */
    private void showLatestPhotoBubble(boolean show) {
        if (show) {
            latestBubbleView.setVisibility(View.VISIBLE);
            Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(),
                    Long.parseLong(latestImageId), MediaStore.Images.Thumbnails.MICRO_KIND, new BitmapFactory.Options());
            latestImageView.setImageBitmap(bitmap);
            latestBubbleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatsManager.getInstance().logEvent(RichEditorActivity.this, "Photo_Bubble_Click", "");
                    editContainer.insertImage(latestImagePath);
                    showLatestPhotoBubble(false);
                }
            });
        } else {
            latestBubbleView.setVisibility(View.GONE);
            latestBubbleView.setOnClickListener(null);
        }
    }

    /**
     * First stage of publishing, started from the submit button. MediaUploadRequest runs over the
     * article data on a loader and yields the media items to upload. A non-empty list sets the
     * expected count, starts a fresh result map so that no earlier attempt's results are counted,
     * and starts the uploads; onLoaded and onUploadsFinished take over from there. An empty list
     * posts the JSON straight away, and a null list ends with the parse-error toast.
     */
    private void uploadAndPost() {
        progressDialog.show();
        final List<RichEditArticleData> articles = this.editContainer.getArticleData(true);
        this.uploadTask = new ObservableLoader<>();
        this.uploadTask.load(new MediaUploadRequest(articles), new ObservableLoader.LoadCallback<List<ImageItem>>() {
            @Override
            public void onLoaded(@Nullable List<ImageItem> imageItems) {
                if (imageItems != null) {
                    if (imageItems.size() > 0) {
                        expectedUploadCount = imageItems.size();
                        uploadResults = new ConcurrentHashMap<>();
                        uploadImages(imageItems);
                    } else {
                        try {
                            JsonElement json = RichEditorUtils.toArticleJson(articles);
                            if (json != null) {
                                postArticle(json.toString());
                            } else {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                new CustomToast(RichEditorActivity.this).showAtBottom(getResources().getString(R.string.flock_rich_post_parse_err), Gravity.BOTTOM);
                            }
                        } catch (JSONException e) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            new CustomToast(RichEditorActivity.this).showAtBottom(getResources().getString(R.string.flock_rich_post_parse_err), Gravity.BOTTOM);
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    new CustomToast(RichEditorActivity.this).showAtBottom(getResources().getString(R.string.flock_rich_post_parse_err), Gravity.BOTTOM);
                }
                // The loader is disposed after every outcome, including when uploads were just
                // started; those run on imageUploader, not on this loader.
                uploadTask.dispose();
            }
        });
    }

    /**
     * Builds the article JSON before anything runs, so a conversion failure stops at once with the
     * preview-error toast. MediaUploadRequest is then run only to count the media items: nothing
     * is uploaded, and the count is passed on to the preview screen. ArticlePreviewTask renders
     * the JSON for the topic, the returned HTML overwrites article_preview_temp.html in the
     * preview directory, and RichPreviewActivity opens that file with request code 8197. An empty
     * or null result, or a null media list, shows the preview-error toast.
     */
    private void previewArticle() {
        if (progressDialog != null) {
            progressDialog.show();
        }

        // The cast requires getArticleData to return an ArrayList; the same list is later handed
        // to RichPreviewActivity.start.
        final ArrayList<RichEditArticleData> articles = (ArrayList<RichEditArticleData>) editContainer.getArticleData(true);
        JsonObject jsonArticles;
        try {
            jsonArticles = RichEditorUtils.toArticleJson(articles);
            if (jsonArticles != null) {
                uploadTask = new ObservableLoader<>();
                uploadTask.load(new MediaUploadRequest(articles), new ObservableLoader.LoadCallback<List<ImageItem>>() {
                    @Override
                    public void onLoaded(@Nullable List<ImageItem> imageItems) {
                        final int previewImgCount;
                        if (imageItems != null) {
                            previewImgCount = imageItems.size();
                            final ObservableLoader<RichArticlePreviewResult> previewload = new ObservableLoader<>();
                            previewload.load(new ArticlePreviewTask(RichEditorActivity.this, topicModel.getPk(), jsonArticles.toString()),
                                    new ObservableLoader.LoadCallback<RichArticlePreviewResult>() {
                                        @Override
                                        public void onLoaded(@Nullable RichArticlePreviewResult result) {
                                            if (result != null && !TextUtils.isEmpty(result.getContent())) {
                                                FileStorage fileStorage = FileStorage.getInstance();
                                                File file = fileStorage.getOrCreateFile(StoragePaths.previewDir, "article_preview_temp.html", RichEditorActivity.this);
                                                fileStorage.writeText(result.getContent(), file, false);
                                                String path = file.toString();
                                                RichPreviewActivity.start(RichEditorActivity.this, topicModel, path, articles, previewImgCount, 8197);
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                            } else {
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                                new CustomToast(RichEditorActivity.this).showAtBottom(getResources().getString(R.string.flock_rich_preview_parse_err), Gravity.BOTTOM);
                                            }
                                            // This loader is local rather than stored in a field,
                                            // so it disposes itself once its result has been
                                            // handled.
                                            previewload.dispose();
                                        }
                                    });
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            new CustomToast(RichEditorActivity.this).showAtBottom(getResources().getString(R.string.flock_rich_preview_parse_err), Gravity.BOTTOM);
                        }
                    }
                });

            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                new CustomToast(RichEditorActivity.this).showAtBottom(getResources().getString(R.string.flock_rich_preview_parse_err), Gravity.BOTTOM);
            }
        } catch (JSONException e) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            new CustomToast(RichEditorActivity.this).showAtBottom(getResources().getString(R.string.flock_rich_preview_parse_err), Gravity.BOTTOM);
            e.printStackTrace();
        }
    }

    /**
     * super.finish() runs first, and the draft is then written on saveDraft's background loader.
     * Any path that sets allowSaveOnExit to false skips this write.
     */
    @Override
    public void finish() {
        super.finish();
        if (allowSaveOnExit) {
            saveDraft(false);
        }
    }

    /**
     * Opens the cover picker (SelectCoverImageActivity) for a single image. It passes the same
     * night-mode and theme extras as the gallery picker, plus a flag marking the request as coming
     * from this editor's cover. The result arrives as request 8195, which needs result code 1100
     * and a cover extra.
     */
    @Override
    public void onAddImage() {
        hideKeyBoard(editContainer);
        int currentBrightness = SettingsStore2.getInstance(this).getBrightness();
        int alpha = Color.argb(currentBrightness, 0, 0, 0);
        Intent intent = new Intent(RichEditorActivity.this, SelectCoverImageActivity.class);
        intent.putExtra("KEY_MAX_IMAGE_SELECT", 1);
        intent.putExtra("KEY_ISNIGHTMODE", AppSettings.isNightModel(this));
        intent.putExtra("KEY_NIGHTMODE_ALPHA", alpha);
        intent.putExtra("KEY_HEADERBAR_BG_COLOR", getResources().getColor(AppThemeManager.currentThemeColor));
        intent.putExtra("KEY_IS_FROM_RICH_EDITOR_COVER", true);
        startActivityForResult(intent, 8195);
        overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
    }

    /**
     * Hides the soft keyboard for the window that node belongs to; it is called before a picker or
     * the preview opens.
     */
    public void hideKeyBoard(View node) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(node.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Opens the video picker for one video (request 8199) and remembers the frame and thumbnail
     * views so that onActivityResult can update that video in place. The views are stored after
     * the launch; the result is delivered later through onActivityResult, by which time both
     * fields are set.
     */
    @Override
    public void onReplaceVideo(@NonNull FrameWrapperView frameView, @NonNull ImageView thumbView) {
        Intent intent = ShowVideoActivity.createIntent(RichEditorActivity.this, 1, 0);
        startActivityForResult(intent, 8199);
        this.videoFrameView = frameView;
        this.videoThumbView = thumbView;
    }

    /**
     * Dispatches by request code: 8193 inserts gallery images, 8194 inserts videos, 8195 sets the
     * cover image, 8196 sets the cover video, 8197 handles the preview's return, 8198 replaces an
     * image's bitmap and 8199 replaces a video. Apart from 8195 and 8197, the choices are read
     * from the shared SelectedImageManager rather than from the returned intent, and among those
     * only 8193 checks the result code. The selection is cleared at the end for every request
     * code, so the next picker starts empty.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8193) {
            if (resultCode == 1000) {
                ArrayList<FileItem> selectedItems = SelectedImageManager.getSelectedItems();
                if (selectedItems != null && selectedItems.size() > 0) {
                    for (FileItem item : selectedItems) {
                        editContainer.insertImage(item.getFilePath());
                    }
                }
            }
            // The bubble is hidden after the gallery picker returns, whether or not any images
            // were chosen.
            showLatestPhotoBubble(false);
        } else if (requestCode == 8194) {
            ArrayList<FileItem> selectedItems = SelectedImageManager.getSelectedItems();
            if (selectedItems != null && selectedItems.size() > 0) {
                for (FileItem item : selectedItems) {
                    // Only SelectVideoModel items are inserted; any other items in the shared
                    // selection are skipped.
                    if (item instanceof SelectVideoModel) {
                        SelectVideoModel video = (SelectVideoModel) item;
                        editContainer.insertVideo(item.getFilePath(), video.getmVideoCover());
                    }
                }
            }
        } else if (requestCode == 8195) {
            if (resultCode == 1100 && data != null) {
                String path = data.getStringExtra("cover");
                editContainer.setCoverImage(path);
            }
        } else if (requestCode == 8196) {
            ArrayList<FileItem> selectedItems = SelectedImageManager.getSelectedItems();
            if (selectedItems != null && selectedItems.size() > 0) {
                for (FileItem item : selectedItems) {
                    if (item instanceof SelectVideoModel) {
                        SelectVideoModel video = (SelectVideoModel) item;
                        editContainer.setCoverVideo(item.getFilePath(), video.getmVideoCover());
                    }
                }
            }
        }else if(requestCode == 8197){
            // Result code 100 from the preview gets the same handling as a successful post in
            // postArticle: hasTempArticleFile is called and the editor closes without saving.
            if(resultCode == 100){
                RichEditorUtils.hasTempArticleFile(this);
                allowSaveOnExit = false;
                finish();
            }
        } else if (requestCode == 8198) {
            ArrayList<FileItem> selectedItems = SelectedImageManager.getSelectedItems();
            if (selectedItems != null && selectedItems.size() > 0) {
                String coverPath = selectedItems.get(0).getFilePath();
                // The chosen image is scaled to the container width minus 40 dp and given a 4.0
                // corner radius, with the disk cache skipped. It is then set on the image view
                // remembered by onReplaceImage.
                int targetWidth = editContainer.getWidth() - DensityUtils.dpToPx(this, 40);
                GlideHelper.withFragmentActivity(this)
                        .asBitmap()
                        .load(coverPath)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transforms(new ScaleTransformation(RichEditorActivity.this, targetWidth), new RoundCornerTransform(this, 4.0F))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                coverImageView.setImageBitmap(resource);
                            }
                        });
            }
        } else if (requestCode == 8199) {
            ArrayList<FileItem> selectedItems = SelectedImageManager.getSelectedItems();
            if (selectedItems != null && selectedItems.size() > 0) {
                String path = selectedItems.get(0).getFilePath();
                String coverPath = ((SelectVideoModel) selectedItems.get(0)).getmVideoCover();
                // The new video path and its cover path are kept as tags on the remembered views.
                // The cover is drawn into the thumbnail, scaled to the full container width; the
                // cast above requires the first selected item to be a SelectVideoModel.
                videoThumbView.setTag(path);
                videoFrameView.setTag(coverPath);
                int targetWidth = editContainer.getWidth();
                GlideHelper.withContext(getApplicationContext())
                        .asBitmap()
                        .load(coverPath)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new ScaleTransformation(RichEditorActivity.this, targetWidth))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                videoThumbView.setImageBitmap(resource);
                            }
                        });
            }
        }
        SelectedImageManager.clearSelection();
    }

    /**
     * Sets the status bar colour for the current theme before the layout is inflated, then binds
     * the views and creates the progress dialog and the phone-binding guide helper. After that it
     * wires every button and the back handling. Draft loading starts after all listeners are set,
     * and the editor listener is attached last.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化沉浸式状态栏
        boolean theme = AppThemeManager.currentTheme.isNightMode();
        int colorId;
        if (theme) {
            colorId = getResources().getColor(R.color.theme_immersive_black_color);
        } else {
            colorId = Color.WHITE;
        }
        ImmersiveBarUtils.setImmersive(getWindow(), colorId, this);
        setContentView(R.layout.activity_rich_editor);
        Intent intent = getIntent();
        // KEY_BLOCK_INFO supplies the topic whose pk is sent with the preview and post requests.
        this.topicModel = intent.getParcelableExtra("KEY_BLOCK_INFO");
        final View backView = findViewById(R.id.tv_rich_editor_toolbar_back);
        submitButton = findViewById(R.id.tv_rich_editor_submit_btn);
        this.editContainer = findViewById(R.id.edit_richtext);
        previewButton = findViewById(R.id.tv_rich_editor_preview_btn);
        this.saveButton = findViewById(R.id.tv_rich_editor_save_btn);
        final View insertImageView = findViewById(R.id.edit_insert_image);
        final View insertVideoView = findViewById(R.id.edit_insert_video);

        latestBubbleView = findViewById(R.id.cl_latest_bubble);
        latestImageView = findViewById(R.id.iv_latest_image);

        progressDialog = createProgressDialog(getResources().getString(R.string.flock_rich_progress_msg));
        loginHelper = new BindingPhoneGuideHelper();

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same rule as handleBackPress, which the hardware back key uses.
                if (editContainer.isContentEmpty() && RichEditorActivity.this.contentChanged) {
                    showQuitDialog();
                } else {
                    allowSaveOnExit = false;
                    finish();
                }
            }
        });
        insertImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard(editContainer);
                // 20 images and 5 videos are the caps. openImagePicker derives its remaining limit
                // from the same 20, and openVideoPicker passes the same 5.
                int maxImageCount = 20;
                if (maxImageCount > editContainer.getInsertImageCount()) {
                    StatsManager.getInstance().logEvent(RichEditorActivity.this, "Add_Photo_Click", "");
                    openImagePicker();
                } else {
                    new CustomToast(RichEditorActivity.this).show(getString(R.string.flock_rich_max_image_count_tips), Toast.LENGTH_SHORT, Gravity.BOTTOM);
                }
            }
        });
        insertVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard(editContainer);
                int maxVideoCount = 5;
                if (maxVideoCount > editContainer.getInsertVideoCount()) {
                    StatsManager.getInstance().logEvent(RichEditorActivity.this, "Add_Video_Click", "");
                    openVideoPicker();
                } else {
                    new CustomToast(RichEditorActivity.this).show(getString(R.string.flock_rich_max_video_count_tips), Toast.LENGTH_SHORT, Gravity.BOTTOM);
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A draft is saved only when isContentEmpty() returns true, the same state in
                // which onContentChanged makes this button clickable.
                if (editContainer.isContentEmpty()) {
                    StatsManager.getInstance().logEvent(RichEditorActivity.this, "Save_Button_Click", "");
                    saveDraft(false);
                }
            }
        });
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editContainer.canSubmit()) {
                    StatsManager.getInstance().logEvent(RichEditorActivity.this, "Preview_Button_Click", "");
                    hideKeyBoard(editContainer);
                    previewArticle();
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editContainer.canSubmit()) {
                    StatsManager.getInstance().logEvent(RichEditorActivity.this, "Editor_Send_Click", "");
                    // If the phone-binding guide should show, the guide is started instead and
                    // nothing is uploaded on this click.
                    boolean shouldShowGuide = com.zalrito.SYLATO_Phone.view.sns.guide.BindingPhoneGuideHelper.shouldShowGuide(RichEditorActivity.this);
                    if (shouldShowGuide) {
                        loginHelper.start(RichEditorActivity.this, null, null, "RichEditorActivity");
                    } else {
                        uploadAndPost();
                    }
                }
            }
        });

        // On a swipe-back gesture with pending edits, swipe-back is turned off while the quit
        // dialog is up, so the page cannot slide away; the dialog's cancel button turns it back
        // on. Without pending edits, the swipe completes with the draft save turned off.
        if (mSwipeBackPresent != null) {
            mSwipeBackPresent.setOnSwipeListener(new SwipeBackListener() {
                @Override
                public void onSwipeBack(int i) {
                    if (editContainer.isContentEmpty() && contentChanged) {
                        setSwipeBackEnable(false);
                        showQuitDialog();
                    } else {
                        allowSaveOnExit = false;
                        super.onSwipeBack(i);
                    }
                }
            });
        }

        loadLocalDraft();
        editContainer.setOnViewClickListener(this);
        // The dispatcher's back handling is routed through the toolbar back view's click handler,
        // so both apply the same quit rule.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (backView != null) {
                    backView.performClick();
                }
            }
        });
    }

    /**
     * Closes the progress dialog, disposes every stored loader and releases the uploader. Only the
     * latest loader of each kind is held in a field; the preview loader in previewArticle is local
     * and disposes itself.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (this.draftTask != null) {
            this.draftTask.dispose();
        }
        if (this.saveTask != null) {
            this.saveTask.dispose();
        }
        if (this.uploadTask != null) {
            this.uploadTask.dispose();
        }
        if (this.postTask != null) {
            this.postTask.dispose();
        }
        if (this.imageUploader != null) {
            this.imageUploader.release();
        }
    }

    /**
     * Applies the back rule once per press by ignoring auto-repeat events with a non-zero repeat
     * count, and still passes every key event to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    handleBackPress();
                }
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * After PermissionHelper handles the result, request 8200 reloads the draft once all requested
     * permissions are granted. Other request codes and partial grants need no further action here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onPermissionResult(this, permissions, grantResults);
        if (PermissionHelper.allGranted(grantResults)) {
            switch (requestCode) {
                case 8200:
                    loadLocalDraft();
                    break;
            }
        }
    }

    /**
     * Opens the gallery picker for one image with request 8198 and remembers the tapped image
     * view, whose bitmap onActivityResult replaces.
     */
    @Override
    public void onReplaceImage(@NonNull CustomImageView imageView) {
        hideKeyBoard(editContainer);
        int currentBrightness = SettingsStore2.getInstance(this).getBrightness();
        int alpha = Color.argb(currentBrightness, 0, 0, 0);
        Intent intent = new Intent(RichEditorActivity.this, ShowImageActivity.class);
        intent.putExtra("KEY_MAX_IMAGE_SELECT", 1);
        intent.putExtra("KEY_ISNIGHTMODE", AppSettings.isNightModel(this));
        intent.putExtra("KEY_NIGHTMODE_ALPHA", alpha);
        intent.putExtra("KEY_HEADERBAR_BG_COLOR", getResources().getColor(AppThemeManager.currentThemeColor));
        startActivityForResult(intent, 8198);
        overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
        this.coverImageView = imageView;
    }

    /**
     * Opens the video picker for a single video as request 8196; onActivityResult passes the
     * result to setCoverVideo as the cover video.
     */
    @Override
    public void onAddVideo() {
        Intent intent = ShowVideoActivity.createIntent(RichEditorActivity.this, 1, 0);
        startActivityForResult(intent, 8196);
    }
}
