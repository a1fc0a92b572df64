/*
 * Static helpers for the rich-text post editor: turning a submitted item into a pending post
 * marked successful, deleting the saved draft file, writing an EXIF-rotated JPEG copy of an image,
 * reading a typed view tag, and packing editor blocks into a JSON object. The helpers keep no
 * shared state. The image helper relies on closeQuietly and a finally block to release its streams
 * and bitmaps on every exit, whether it returns a path, returns null or catches an IOException.
 */
package app.richeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.view.post.PostMenuHelper;
import com.zalrito.SYLATO_Phone.view.post.richeditor.model.RichEditArticleData;

import app.social.PostSendTask;
import app.device.StoragePaths;
import app.util.FileStorage;
import webupload.ExifRotation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public final class RichEditorUtils {

	@NonNull
	public static PostMenuHelper.PendingPostItem buildSubmitResult(@NonNull FlockItemModel data,
																   @NonNull Context context) {
		// Share-link items are hidden; all others keep the item's default visibility.
		PostMenuHelper.PendingPostItem flockSubmitResult = new PostMenuHelper.PendingPostItem();
		if (data.isShareLink()) {
			flockSubmitResult.setVisible(false);
		}
		flockSubmitResult.setFlockItem(data);
		flockSubmitResult.setStatusText(context.getString(R.string.flock_rich_submit_tips_success));
		flockSubmitResult.setPk(data.getPk());
		flockSubmitResult.setState(PostSendTask.TaskState.STATE_SUCCESS);
		// The post mirrors the item, with the item pk used as both group id and post pk.
		GroupPostModel post = new GroupPostModel();
		post.setThumbnailMedias(data.getMedias());
		post.setContent(data.getSource());
		post.setTitle(data.getTitle());
		post.setGroupId(data.getPk());
		post.setDate(data.getDate());
		post.setPk(data.getPk());
		flockSubmitResult.setPost(post);
		return flockSubmitResult;
	}

	/** 删除已保存的草稿 */
	public static boolean hasTempArticleFile(@NonNull Context context) {
		// The returned boolean is whatever deleteFile reports for the draft path, not whether a
		// draft was found beforehand.
		FileStorage storage = FileStorage.getInstance();
		File tempJson = storage.getOrCreateDirFile(StoragePaths.draftDir, "rich_article_temp.zk", context);
		return storage.deleteFile(tempJson.getAbsolutePath());
	}

	/**
	 * 根据原始图片路径返回旋转后的图片路径
	 *
	 * @param src 原始图片路径
	 * @return 旋转后的图片路径, 无需旋转时返回原始图片路径, null表示旋转失败
	 */
	@Nullable
	public static String rotateImageAndGetPath(@NonNull String src, @NonNull Context context) {
		Uri uri = Uri.fromFile(new File(src));
		if (null == uri) {
			return null;
		}

		Bitmap srcBitmap = null;
		Bitmap compressiveBitmap = null;
		BufferedOutputStream bufferedOutputStream = null;
		FileOutputStream fileOutputStream = null;
		BufferedInputStream bufferedInputStream = null;

		try {
			// Only a positive angle triggers decoding; zero or any negative value returns src
			// untouched.
			int degree = ExifRotation.getRotationDegrees(uri, context);
			if (degree > 0) {
				// 原始图片的Bitmap
				bufferedInputStream = new BufferedInputStream(new FileInputStream(src));
				srcBitmap = BitmapFactory.decodeStream(bufferedInputStream);
				closeQuietly(bufferedInputStream);
				// A failed decode yields null, the same signal as a rotation failure.
				if(null == srcBitmap){
					return null;
				}

				// 旋转后的Bitmap
				Matrix matrix = new Matrix();
				matrix.postRotate(degree);
				// Creating the rotated copy with filtering on, then recycling the source at once,
				// keeps only one full bitmap alive; nulling the field stops the finally block from
				// recycling it again.
				compressiveBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
				srcBitmap.recycle();
				srcBitmap = null;

				// 生成图片文件
				FileStorage fileStorage = FileStorage.getInstance();
				// The suffix is the millisecond clock modulo 1,000,000, e.g. 98765432 gives
				// 765432.
				String fileName = String.format("zk_article_image_tmp_%s", System.currentTimeMillis() % 1000000);
				File rotateImageFile = fileStorage.getOrCreateDirFile(StoragePaths.COMPRESS_TMP_DIR, fileName, context);
				fileOutputStream = new FileOutputStream(rotateImageFile);
				bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
				compressiveBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bufferedOutputStream);
				// Flushing pushes the buffered JPEG bytes into the file stream before the path is
				// returned; the streams themselves are closed in finally.
				bufferedOutputStream.flush();

				return rotateImageFile.getAbsolutePath();
			}
			return src;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(bufferedInputStream);
			closeQuietly(fileOutputStream);
			closeQuietly(bufferedOutputStream);
			if (null != srcBitmap) {
				srcBitmap.recycle();
			}

			if (null != compressiveBitmap) {
				compressiveBitmap.recycle();
			}
		}
		// Only reached after an IOException was caught and printed.
		return null;
	}

	/**
	 * Null is ignored and a failing close is printed, not rethrown, so cleanup never masks the
	 * caller's result.
	 */
	private static void closeQuietly(Closeable inputStream) {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Nullable
	public static <T> T getViewTag(@Nullable View view, @NonNull Class<T> clazz) {
		// A null view or a null or mismatched tag all give null, since isInstance is false for
		// null.
		if (view == null) {
			return null;
		}
		Object tag = view.getTag();
		if (!clazz.isInstance(tag)) {
			return null;
		}
		return clazz.cast(tag);
	}

	@Nullable
	public static JsonObject toArticleJson(@NonNull List<RichEditArticleData> datas) throws JSONException {
		// Result shape is {"statue":"succeed","datas":[...]}, with the key spelled as it stands.
		Map<String, Object> routeArgsMap = new HashMap<>();
		routeArgsMap.put("statue", "succeed");
		JsonElement datasJsonElement = new Gson().toJsonTree(datas, new TypeToken<List<RichEditArticleData>>() {
		}.getType());
		// Gson turns a list into a JSON array, so the else branch is reached only if serialization
		// yields something else.
		if (datasJsonElement.isJsonArray()) {
			routeArgsMap.put("datas", datasJsonElement.getAsJsonArray());
		} else {
			throw new JSONException("Unable convert List<RichEditText.EditData> to JSONArray");
		}

		// The stored JsonArray is embedded as-is when the map is converted to a tree.
		return new Gson().toJsonTree(routeArgsMap).getAsJsonObject();
	}
}
