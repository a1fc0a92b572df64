/*
 * Shows one video from the picker's shared lists with a play button, a select toggle and a
 * checkbox for sending the original file instead of a compressed copy. The video is located by
 * folder index and position from the launching Intent, and selecting it writes it as the only
 * entry of SelectedImageManager's pending map. Both the checkbox and the footer go through
 * toggleSelection, and syncCompressFlag copies the checkbox state into the video's compress value
 * while it is selected. finish reports RESULT_OK once any selection change has passed the duration
 * check.
 */
package com.zalrito.SYLATO_Phone.selectvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.SelectedImageManager;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.sns.FlagImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import app.util.DialogHelper;
import app.util.FileHelper;
import app.util.ImageOptions;
import imageutil.ImageLoaderHelper;

public class PreviewVideoActivity extends BaseToolbarActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private FlagImageView coverView;
    private View selectFooter;
    private TextView selectText;
    private TextView originText;
    private CheckBox originCheckBox;
    private SelectVideoModel video;
    /**
     * Set by every toggleSelection call that passes the duration check, including forced calls
     * that leave the state unchanged.
     */
    private boolean userChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.previve_video_layout);
        // A folder index of -1, or one past the end of the folder list, leaves folderKey null, and
        // getImagesOfFolder then returns all items.
        int index = getIntent().getIntExtra("folderindex", -1);
        final int position = getIntent().getIntExtra("position", 0);

        String folderKey = null;
        if (index >= 0 && index < SelectedImageManager.getFolders().size()) {
            folderKey = SelectedImageManager.getFolders().get(index).getFolderKey();
        }

        List<FileItem> list = SelectedImageManager.getImagesOfFolder(folderKey);
        // On an empty list or a position past the end, the method returns before initViews, so no
        // listeners are attached and video stays null.
        if (list == null || list.isEmpty() || position >= list.size()) {
            return;
        }
        video = (SelectVideoModel) list.get(position);
        if (video == null) {
            return;
        }

        initViews();
    }

    /**
     * Does nothing for an unselected video, so a deselected video's compress value stays null.
     */
    private void syncCompressFlag() {
        if (video.isSelect()) {
            video.setmCompress(originCheckBox.isChecked() ? SelectVideoModel.USE_ORIGIN : SelectVideoModel.USE_COMPRESS);
        }
    }

    private void initViews() {
        coverView = (FlagImageView) findViewById(R.id.preview_video_cover);
        coverView.setFlagResId(R.drawable.icon_video_play_big);
        coverView.setVideo(true);
        coverView.setmOnFlagClickListener(new FlagImageView.FlagClickListener() {
            @Override
            public void onFlagClick() {
                SelectVideoUtils.openVideo(PreviewVideoActivity.this, video.getFilePath());
            }
        });

        // The footer's selected state mirrors video.isSelect and is what toggleSelection flips, so
        // it has to be set before the checkbox below can fire.
        selectFooter = findViewById(R.id.previcevideo_footer_select);
        selectFooter.setSelected(video.isSelect());
        selectFooter.setOnClickListener(this);
        selectText = (TextView) findViewById(R.id.tv_preview_video_footer_select);
        selectText.setOnClickListener(this);

        originText = (TextView) findViewById(R.id.previcevideo_footer_origin_text);
        originCheckBox = (CheckBox) findViewById(R.id.previcevideo_footer_origin_switch);
        // The listener is attached before setChecked, so a video already set to original fires
        // onCheckedChanged here and runs toggleSelection(true); selectFooter and originCheckBox
        // must already be assigned for that call.
        originCheckBox.setOnCheckedChangeListener(this);
        originCheckBox.setChecked(video.useOrigin());
        findViewById(R.id.footbar).setOnClickListener(this);

        DisplayImageOptions displayImageOptions = ImageOptions.createCircleBuilder()
                .showImageOnFail(R.drawable.content_loading)
                .showImageOnLoading(R.drawable.content_loading)
                .build();
        ImageLoaderHelper.displayImageWithContext("file://" + video.getmVideoCover(), coverView, displayImageOptions, getApplicationContext());
    }

    public static Intent createIntent(Context context, int index, int position) {
        Intent intent = new Intent(context, PreviewVideoActivity.class);
        intent.putExtra("folderindex", index);
        intent.putExtra("position", position);
        return intent;
    }

    @Override
    public void finish() {
        setResult(userChanged ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        super.finish();
    }

    /**
     * 切换选择状态并刷新底部选择UI。
     *
     * @param forceSelect 为 true 时，若当前未选中则强制进入选中态；为 false 时总是反转当前状态。
     * @return 操作后的选中状态, 为true时视频选中，false时视频未选中
     */
    private boolean toggleSelection(boolean forceSelect) {
        // A duration that fails the check shows a toast and returns false without changing the
        // video, the footer or userChanged.
        if (!SelectVideoUtils.isDurationValid(video.getmVideoDuration())) {
            DialogHelper.showResToast(R.string.show_video_camera_get_no_fit_tip, Gravity.BOTTOM, getApplicationContext());
            return false;
        }
        userChanged = true;
        // A forced call on an already selected video returns at once, so checking the original box
        // or pressing the select text never deselects it.
        if (forceSelect && video.isSelect()) {
            return true;
        }
        // Both this line and the next read the footer's old state, so the video and the footer end
        // with the same new value.
        video.setSelect(!selectFooter.isSelected());
        selectFooter.setSelected(!selectFooter.isSelected());
        // 单选：清空全局已选并重新写入当前项
        SelectedImageManager.clearSelection();
        if (selectFooter.isSelected()) {
            // clearSelection may have set this video's compress value to null if it was already in
            // a store, so the flag is synced from the checkbox afterwards.
            syncCompressFlag();
            SelectedImageManager.getSelectedById().put(video.getFileId(),video);
            return true;
        } else {
            // Unchecking the box fires onCheckedChanged with false, which only restores the plain
            // label because the video is no longer selected.
            video.setmCompress(null);
            originCheckBox.setChecked(false);
            return false;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Example: for an unselected video with a valid duration, tapping the box gives b true,
        // toggleSelection(true) selects it and stores USE_ORIGIN, and the label then shows the
        // formatted size.
        if (b) {
            try {
                boolean isSelected = toggleSelection(true);
                if (isSelected) {
                    // mVideoSize is text; a NumberFormatException from a null or non-numeric size
                    // is an IllegalArgumentException, so it is caught and only the label update is
                    // lost while the selection stands.
                    originText.setText(getResources().getString(R.string.show_video_origin_switch_size_text, FileHelper.formatFileSize(Long.parseLong(video.getmVideoSize()))));
                } else {
                    // Selection failed the duration check, so the box is cleared again, which
                    // re-enters this handler with b false.
                    compoundButton.setChecked(false);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else {
            originText.setText(getResources().getString(R.string.show_video_origin_switch_text));
        }

        // Runs in both directions so a selected video's compress value follows the box: USE_ORIGIN
        // when checked, USE_COMPRESS when cleared.
        syncCompressFlag();

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.previcevideo_footer_select) {
            toggleSelection(false);
        } else if (id == R.id.tv_preview_video_footer_select) {
            // The text only selects, never deselects, and then closes the screen even when the
            // duration check failed.
            toggleSelection(true);
            finish();
        }
    }
}
