/*
 * Handles video commands from a web page. "selectVideo" opens a video picker; a later dispatch of
 * the same type turns the current selection into a JS array of cover previews. "cancel" cancels a
 * loader task by its id, "prepare" releases the loader, and onLoaded sends a loader result back as
 * an "uploadVideo" dispatch. Selected items are kept in a map keyed by the task id sent to the
 * page.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import app.util.FileStorage;
import app.util.Md5Utils;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.selectedimage.bean.FileItem;
import com.zalrito.SYLATO_Phone.selectedimage.bean.ImageBean;
import com.zalrito.SYLATO_Phone.selectedimage.bean.SelectedImageManager;
import com.zalrito.SYLATO_Phone.selectvideo.SelectVideoModel;
import com.zalrito.SYLATO_Phone.selectvideo.ShowVideoActivity;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MultimediaJsHandler extends JsCallbackHandler implements WebResourceLoader.LoadCallback {

	@NonNull
	private final WebResourceLoader uploader;
	/**
	 * Keys are task ids, the MD5 of each cover path, mapped to the selected item they came from; a
	 * concurrent map is used.
	 */
	@NonNull
	private final Map<String, FileItem> pendingFiles;

	public MultimediaJsHandler() {
		pendingFiles = new ConcurrentHashMap<>(2);
		uploader = new WebResourceLoader();
	}

	/**
	 * The command is ignored when it has no client params or an empty task id.
	 */
	private void cancelUpload(ZkCmdProtocolParams protocolParam) {
		ZkCmdClientParam bundle = protocolParam.getClientParams();
		if (bundle == null) {
			return;
		}
		String cmdTaskId = bundle.getTaskId();
		if (TextUtils.isEmpty(cmdTaskId)) {
			return;
		}
		uploader.cancel(cmdTaskId);
	}

	@Override
	public void onLoaded(@NonNull WebResourceLoader.LoadResult loadResult) {
		ZkCmdMultimediaJsParam multimediaJsParam = ZkCmdJsonHelper.createMultimediaParam(loadResult);
		Bundle uploadResultBundle = new Bundle();
		uploadResultBundle.putParcelable("upload_result_key", multimediaJsParam);
		dispatch(UPLOAD_VIDEO, uploadResultBundle);
	}

	private static final String SELECT_VIDEO = "selectVideo";
	private static final String UPLOAD_VIDEO = "uploadVideo";
	private static final String CANCEL = "cancel";
	private static final String PREPARE = "prepare";


	/**
	 * Works on a copy of the current selection. Each item that has a cover and decodes
	 * successfully becomes an entry with a task id, a data URI preview and the cover's size.
	 * Returns null when no item qualifies, and the caller then sends an empty array instead.
	 */
	@Nullable
	private String buildSelectStatement(@NonNull String jsCallbackName) {
		ArrayList<FileItem> selectFileItems = new ArrayList<>(SelectedImageManager.getSelectedItems());
		"createSelectJsCallbackStatement selectFileItems.size(): ".concat(String.valueOf(selectFileItems.size()));
		if (selectFileItems.isEmpty()) {
			return null;
		}
		List<ZkCmdMultimediaJsParam> selectedItems = null;
		for (final FileItem fileItem : selectFileItems) {
			if (fileItem == null) {
				continue;
			}
			String fileName = null;
			int fileDegree = -1;
			if (fileItem instanceof ImageBean) {
				fileDegree = ((ImageBean) fileItem).getDegree();
				String fileDegreeLogFormat = "createSelectJsCallbackStatement image fileDegree: ";
				String fileDegreeLog = fileDegreeLogFormat.concat(String.valueOf(fileDegree));
			}
			@Nullable String videoCover = null;
			@Nullable String videoFileMd5 = null;
			@Nullable String videoMediaId = null;
			if (fileItem instanceof SelectVideoModel) {
				String videoItemLogFormat = "createSelectJsCallbackStatement video: ";
				String videoItemLog = videoItemLogFormat.concat(fileItem.toString());
				SelectVideoModel videoModel = (SelectVideoModel) fileItem;
				videoCover = videoModel.getmVideoCover();
				videoFileMd5 = videoModel.getmFileMd5();
				videoMediaId = videoModel.getmMediaId();
			}
			String filePath = fileItem.getFilePath();
			fileName = fileItem.getFileName();
			"createSelectJsCallbackStatement filePath: ".concat(String.valueOf(filePath))
					.concat("\nfileName: ").concat(String.valueOf(fileName))
					.concat("\nfileDegree: ").concat(String.valueOf(fileDegree))
					.concat("\nvideoCover: ").concat(String.valueOf(videoCover))
					.concat("\nvideoFileMd5: ").concat(String.valueOf(videoFileMd5))
					.concat("\nvideoMediaId: ").concat(String.valueOf(videoMediaId));
			// Only video items can set a cover, so image items and videos without a cover are
			// skipped here.
			if (TextUtils.isEmpty(videoCover)) {
				continue;
			}
			try {
				// The same cover path always gives the same task id, so a repeated path replaces
				// the earlier pendingFiles entry.
				String taskId = Md5Utils.md5(videoCover);
				Bitmap videoCoverBitmap = BitmapFactory.decodeFile(videoCover);
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
				// JPEG quality 100 is used; flag 0 for Base64 is Base64.DEFAULT.
				boolean isCompressSuccess = videoCoverBitmap.compress(compressFormat, 100, byteArrayOutputStream);
				String base64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0);
				// For example, base64 "AAA" with JPEG gives "data:image/jpeg;base64,AAA".
				String previewBase64 = toDataUri(base64, compressFormat);
				String createSelectJsCallbackStatementFormat = "createSelectJsCallbackStatement videoCoverBitmap\n width: ";
				String width = String.valueOf(videoCoverBitmap.getWidth());
				String createSelectJsCallbackStatement = createSelectJsCallbackStatementFormat
						.concat(width)
						.concat(" height: ").concat(String.valueOf(videoCoverBitmap.getHeight()))
						.concat("\nisCompressSuccess: ").concat(String.valueOf(isCompressSuccess))
						.concat("\ntaskId: ").concat(String.valueOf(taskId));
				// The preview is written to a file only when an activity has been stored by
				// handleParams.
				if (activity != null) {
					saveDebugFile(previewBase64, taskId, activity);
				}
				if (selectedItems == null) {
					selectedItems = new ArrayList<>();
				}
				int height = videoCoverBitmap.getHeight();
				String heightStr = String.valueOf(height);
				int width1 = videoCoverBitmap.getWidth();
				String widthStr = String.valueOf(width1);
				ZkCmdMultimediaJsParam multimediaJsParam = new ZkCmdMultimediaJsParam()
						.setTaskId(taskId)
						.setPreviewBase64(previewBase64)
						.setHeight(heightStr)
						.setWidth(widthStr);
				selectedItems.add(multimediaJsParam);
				IoUtils.closeSilently(byteArrayOutputStream);
				// The bitmap is recycled only after its width and height have been read.
				videoCoverBitmap.recycle();
				pendingFiles.put(taskId, fileItem);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (selectedItems == null) {
			return null;
		}
		// For example, callback "cb" gives "javascript:cb([...])", with the array holding one
		// entry per qualifying item.
		String jsonArray = ZkCmdJsonHelper.toJsonList(selectedItems);
		String jsStatementFormat = "javascript:%s(%s)";
		String jsStatement = String.format(jsStatementFormat, jsCallbackName, jsonArray);
		String createSelectJsCallbackStatement_jsStatement = "createSelectJsCallbackStatement jsStatement: ".concat(jsStatement);
		return jsStatement;
	}

	/**
	 * Returns null when the bundle, the stored param or its JSON is missing or empty; dispatch
	 * then sends "javascript:name({})".
	 */
	private String buildUploadStatement(String baseJsCallbackName, @Nullable Bundle startBundle) {
		if (startBundle == null) {
			return null;
		}
		String uploadBundleKey = "upload_result_key";
		ZkCmdMultimediaJsParam uploadJsParams = (ZkCmdMultimediaJsParam) startBundle.getParcelable(uploadBundleKey);
		if (uploadJsParams == null) {
			return null;
		}
		@Nullable String uploadJsonParams = ZkCmdJsonHelper.createMultimediaJson(uploadJsParams);
		if (TextUtils.isEmpty(uploadJsonParams)) {
			return null;
		}
		String jsCallbackStatementFormat = "javascript:%s(%s)";
		String jsCallbackStatement = String.format(jsCallbackStatementFormat, baseJsCallbackName, uploadJsonParams);
		String log = "createUploadJsCallbackStatement jsStatement:\n ".concat(jsCallbackStatement);
		return jsCallbackStatement;
	}

	/**
	 * "selectVideo" always yields a statement, with "[]" when nothing qualifies. "cancel" and
	 * unknown types yield null, which dispatch turns into an empty object call.
	 */
	@Nullable
	@Override public String buildJsStatement(@NonNull String jsCallbackName, @NonNull String multimediaCmdType, @Nullable Bundle startBundle) {
		if (startBundle == null) {
			jsCallbackName.concat(" callbackWebJs Bundle result is null");
		}
		String createJsStatement_multimediaCmdType = "createJsStatement multimediaCmdType: ".concat(multimediaCmdType);

		switch (multimediaCmdType) {
			case SELECT_VIDEO:
				String selectCallbackJsStatement = buildSelectStatement(jsCallbackName);
				if (TextUtils.isEmpty(selectCallbackJsStatement)) {
					String format = "javascript:%s(%s)";
					return String.format(format, jsCallbackName, "[]");
				}
				return selectCallbackJsStatement;
			case UPLOAD_VIDEO:
				return buildUploadStatement(jsCallbackName, startBundle);
			case CANCEL:
				return null;
			default:
				return null;
		}
	}

	/**
	 * Always returns true. "prepare" falls through into the empty default after releasing the
	 * loader.
	 */
	@Override
	public boolean handleProtocol(@NonNull ZkCmdProtocolParams p, @NonNull Activity activity) {
		String command = p.getType();
		switch (command) {
			case SELECT_VIDEO:
				startVideoSelect(p, activity);
				break;
			case UPLOAD_VIDEO:
				startVideoUpload(p);
				break;
			case CANCEL:
				cancelUpload(p);
				break;
			case PREPARE:
				prepareUploader();
			default:
				// do nothing
		}
		return true;
	}

	@NonNull
	private static String toDataUri(
			@NonNull String base64Image,
			@NonNull Bitmap.CompressFormat format
	) {
		// Any format other than JPEG is labelled png.
		String imageFormat = Bitmap.CompressFormat.JPEG == format ? "jpeg" : "png";
		return String.format("data:image/%s;base64,%s", imageFormat, base64Image);
	}

	/**
	 * Writes only in the main process, into a file named after the task id in the "ZkCmdTest"
	 * location, replacing its content because append is false.
	 */
	private static void saveDebugFile(@NonNull String previewBase64, @NonNull String taskId, @NonNull Context context) {
		if (SYLATOApplication.isMainProcess) {
			File file = FileStorage.getInstance().getOrCreateFile("ZkCmdTest", taskId + ".txt", context);
			FileStorage.getInstance().writeText(previewBase64, file, false);
		}
	}

	/**
	 * The picker limit comes from the client params and defaults to 1 when there are none. It is
	 * raised to at least 1, so a limit of 0 or -3 becomes 1. Request code 13 identifies the picker
	 * result.
	 */
	private void startVideoSelect(@NonNull ZkCmdProtocolParams p, @NonNull Activity activity) {
		ZkCmdClientParam bean = p.getClientParams();
		int selectCount = bean != null ? bean.getMaxSelectedNum() : 1;
		selectCount = Math.max(1, selectCount);
		int requestCode = 13;
		Intent intent = ShowVideoActivity.createIntentWithSelected(activity, null, selectCount, 0);
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
	}

	private void startVideoUpload(@NonNull ZkCmdProtocolParams p) {
	}


	/**
	 * The base references are cleared first, then the loader is released.
	 */
	@Override
	public void dispose() {
		super.dispose();
		uploader.release();
	}

	private void prepareUploader() {
		uploader.release();
	}
}
