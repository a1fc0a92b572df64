/*
 * Handles image uploads for WebView file inputs. A chooser request stores the page's ValueCallback
 * and shows a dialog offering camera or gallery. Each path first checks its runtime permission and
 * can fall back to a rationale dialog and the app settings screen. The host activity must forward
 * onActivityResult and onRequestPermissionsResult. The chosen image is then downscaled, rotated
 * upright and written as a JPEG to the cache by an AsyncTask, whose result answers the stored
 * callback. Failure and cancel paths answer it with null through cancelFileCallbacks, and release
 * must be called when the host goes away.
 */
package webupload;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.zalrito.future.R;

import permission.PermissionHelper;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UploadWebPresenter implements FileChooserCallback {

    /**
     * Request codes that let onActivityResult tell the flows apart. The two permission codes serve
     * both the permission request and the return from the app settings screen.
     */
    private static final int REQUEST_IMAGE_CHOOSER = 56;
    private static final int REQUEST_CODE_CAMERA = 57;
    private static final int REQUEST_CODE_EXTERNAL = 58;
    private static final int REQUEST_TAKE_PICTURE = 55;

    /**
     * Set through setActivity and nulled by release. The dialog, intent and result methods return
     * early while it is null.
     */
    private Activity activity;
    private UploadTask uploadTask;
    /**
     * Pending answer for the single-uri chooser forms. Each callback is answered at most once and
     * then nulled.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Pending answer for the array form. It is checked before fileCallback wherever one answer is
     * given.
     */
    private ValueCallback<Uri[]> filesCallback;
    /**
     * Content uri given to the camera app as its output. It is kept so its grant can be revoked
     * once the photo returns.
     */
    private Uri photoUri;
    /**
     * Plain path of the same camera file, used to build the file uri for decoding; empty or null
     * means no capture output is known.
     */
    private String fileProviderPath;
    private AlertDialog chooserDialog;
    private AlertDialog permissionDialog;


    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 压缩、旋转，并保存返回处理好的图片Uri。使用内部存储。
    private Uri getUriAfterLimitSize(@NonNull Uri originPhotoUri, @NonNull Context context) {
        int rotate;

        InputStream is = null;
        Bitmap bitmap = null;
        // Rotation is read through its own stream before the two decode streams are opened.
        rotate = ExifRotation.getRotationDegrees(originPhotoUri, context);
        try {
            is = context.getContentResolver().openInputStream(originPhotoUri);
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // The first pass fills only outWidth and outHeight and allocates no pixels.
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, bmOptions);
            closeQuietly(is);//要先关闭掉。每次调用context.getContentResolver().openInputStream(originPhotoUri)获取的都是新的流
            //相当于新建的两个流

            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;

            // Determine how much to scale down the image
            int width = 720, height = 1080;//给个预估值吧
            // The sample size comes from integer division, taking the smaller ratio. A 4000x3000
            // photo gives min(4000/720, 3000/1080) = min(5, 2) = 2, so about 2000x1500 is decoded.
            // Anything under 720x1080 gives 0, which the decoder treats as 1.
            int scaleFactor = Math.min(photoW / width, photoH / height);

            // Decode the image file into a Bitmap
            bmOptions.inJustDecodeBounds = false;
            bmOptions.inSampleSize = scaleFactor;
            bmOptions.inPurgeable = true;

            is = context.getContentResolver().openInputStream(originPhotoUri);
            bitmap = BitmapFactory.decodeStream(is, null, bmOptions);
            //关闭文件流
            closeQuietly(is);

            if (bitmap != null) {
                // 不能改变原图大小，只能拷贝到目录下再编辑用
                if (rotate > 0) {
                    Matrix matrix;
                    matrix = new Matrix();
                    matrix.postRotate(rotate);
                    // A new bitmap is built, with width and height swapped for 90 or 270, so the
                    // source is recycled and replaced.
                    Bitmap rotateBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    bitmap.recycle();
                    bitmap = rotateBmp;
                }
                // The result goes to a new, uniquely named file under the app cache, so the picked
                // original is never modified.
                File imageFile = createImageFile(new File(context.getCacheDir(), "upload_images"));
                FileOutputStream fos = null;
                BufferedOutputStream bos = null;
                try {
                    fos = new FileOutputStream(imageFile);
                    bos = new BufferedOutputStream(fos);
                    // JPEG at quality 80. The flush writes the buffered bytes before the file uri
                    // is returned.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                    bos.flush();
                    return Uri.fromFile(imageFile);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(fos);
                    closeQuietly(bos);
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            closeQuietly(is);
            // Runs on the successful return too, so the bitmap is freed once its JPEG is written.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        // Reached when no bitmap is decoded or an IOException is thrown; the task then answers the
        // callback with null.
        return null;
    }

    /**
     * Opens this app's system details page for a result, so returning from it arrives in
     * onActivityResult with requestCode. Any exception from the launch yields false.
     */
    public static boolean openAppSettings(@Nullable Activity activity, int requestCode) {
        if (activity == null) return false;
        try {
            Uri packageUri = Uri.parse("package:" + activity.getPackageName());
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception e) {
            //ignore do nothing
        }
        return false;
    }

    /**
     * Offers any openable image through a system chooser. The picked content uri comes back in
     * data under REQUEST_IMAGE_CHOOSER.
     */
    private void openGallery() {
        if (activity == null) return;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");

        Intent chooserIntent = Intent.createChooser(intent, activity.getString(R.string.choose_picture_tip));
        activity.startActivityForResult(chooserIntent, REQUEST_IMAGE_CHOOSER);
    }

    private void dispatchTakePictureIntent(int requestCode) {
        if(activity == null) return;
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The photo goes to a new file in app-private storage. The camera app reaches it only
            // through the FileProvider uri, while the path is kept for reading it back.
            File imageFile = createImageFile(new File(activity.getFilesDir(), "album_images"));
            fileProviderPath = imageFile.getAbsolutePath();
            photoUri = FileProvider.getUriForFile(activity, "cn.zalrito.future.provider", imageFile);

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // 授予所有可处理该Intent的应用UriPermission
            UriPermissions.grantUriPermissions(takePictureIntent, photoUri, activity);
            activity.startActivityForResult(takePictureIntent, requestCode);
        } catch (IOException | Error | ActivityNotFoundException e) {
            //捕获Error
            e.printStackTrace();
            // A launch failure drops the output path and answers the callback with null, so the
            // page does not keep waiting.
            fileProviderPath = null;
            cancelFileCallbacks();
        }
    }

    private File createImageFile(@NonNull File directory) throws IOException {
        File targetDir = directory;
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.CHINA).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        // createTempFile puts a random part between prefix and suffix, so two captures in the same
        // second still get distinct files of the form IMG_yyyyMMdd_HH_mm_ss_<random>.jpg.
        return File.createTempFile(imageFileName, ".jpg", targetDir);

    }

    private void onPermissionRationaleCancelled(DialogInterface dialog, int which) {
        cancelFileCallbacks();
        dialog.dismiss();
    }

    /**
     * If the settings screen can't be opened, the callback is answered with null at once.
     * Otherwise the answer waits for onActivityResult with requestCode.
     */
    private void onPermissionRationaleConfirmed(int requestCode, DialogInterface dialog, int which) {
        dialog.dismiss();

        if (!openAppSettings(activity, requestCode)) {
            cancelFileCallbacks();
        }
    }

    private void showChooserDialog() {
        if (activity == null) {
            return;
        }

        if (chooserDialog != null) {
            chooserDialog.dismiss();
            chooserDialog = null;
        }

        chooserDialog = new AlertDialog.Builder(activity)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelFileCallbacks();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                }).setTitle(R.string.gallery_capture_option_title)
                .setItems(R.array.chooser_photo_sources, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                openCameraWithPermission();
                                break;
                            case 1:
                                openGalleryWithPermission();
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
    }

    /**
     * Answers at most one callback, the array form first. It also runs when the upload task
     * finishes.
     */
    private void cancelFileCallbacks() {
        if (filesCallback != null) {
            filesCallback.onReceiveValue(null);
            filesCallback = null;
        } else if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
        // The capture state is cleared on every call, so a later camera result finds no path and
        // yields a null uri.
        fileProviderPath = null;
        photoUri = null;
    }

    /**
     * OK leads to app settings, while Cancel or a back press answers the callback with null. The
     * dialog is kept so a later grant or release can dismiss it.
     */
    private void showPermissionRationale(Context context, final int requestCode, @StringRes int permissionTip) {
        permissionDialog = new AlertDialog.Builder(context).setTitle(R.string.sylato_androidm_tip_title).setMessage(permissionTip).setPositiveButton(R.string.sylato_permission_dialog_ok, (dialog, which) -> onPermissionRationaleConfirmed(requestCode, dialog, which)).setNegativeButton(R.string.sylato_permission_dialog_cancel, (dialog, which) -> onPermissionRationaleCancelled(dialog, which)).setOnCancelListener(dialog -> cancelFileCallbacks()).setCancelable(true).show();
    }

    /**
     * Gallery access is gated on WRITE_EXTERNAL_STORAGE. When that permission is missing, a
     * request is made with REQUEST_CODE_EXTERNAL, the code onRequestPermissionsResult handles.
     */
    private void openGalleryWithPermission() {
        if(activity == null) return;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openGallery();
        } else {
            PermissionHelper.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_EXTERNAL);
        }
    }

    private void openCameraWithPermission() {
        if(activity == null) return;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            dispatchTakePictureIntent(REQUEST_TAKE_PICTURE);
        } else {
            PermissionHelper.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filesCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true commits to answering filesCallback later through the dialog flow. A new
        // request overwrites any callback still pending.
        this.filesCallback = filesCallback;
        showChooserDialog();
        return true;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> fileCallback, String acceptType) {
        // Same flow as onShowFileChooser. acceptType is ignored, since both sources yield images.
        this.fileCallback = fileCallback;
        showChooserDialog();
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true for the two permission codes and for a successful pick or capture, and
        // false otherwise.
        if(activity == null) return false;

        // Back from the settings screen: the permission is checked again, and then either the
        // capture starts or the callback is answered with null.
        if (requestCode == REQUEST_CODE_CAMERA) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                dispatchTakePictureIntent(REQUEST_TAKE_PICTURE);
            } else {
                cancelFileCallbacks();
            }
            return true;
        }

        if (requestCode == REQUEST_CODE_EXTERNAL) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {
                cancelFileCallbacks();
            }
            return true;
        }

        boolean chooserFinished = false;
        Uri chooserUri = null;

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE_CHOOSER:
                    if (data != null) {
                        chooserUri = data.getData();
                    }
                    chooserFinished = true;
                    break;
                case REQUEST_TAKE_PICTURE:
                    //拍照成功
                    if (!TextUtils.isEmpty(fileProviderPath)) {
                        File imageFile = new File(fileProviderPath);
                        chooserUri = Uri.fromFile(imageFile);
                    }
                    //重置UriPermission
                    UriPermissions.revokeUriPermission(photoUri, activity);

                    chooserFinished = true;
                    break;
                default:
                    break;
            }
        }

        // Every result that gets this far starts a fresh task and cancels any running one. With a
        // null uri the task skips decoding and answers the callback with null, which is how
        // cancelled or failed picks are reported.
        if (uploadTask != null) {
            uploadTask.cancel(true);
        }
        uploadTask = new UploadTask(this);
        uploadTask.execute(chooserUri);
        return chooserFinished;
    }

    /**
     * Call this when the host goes away. Unlike cancelFileCallbacks, it answers both callbacks
     * with null, then stops the task, closes both dialogs and drops the activity.
     */
    public void release() {
        if (uploadTask != null) {
            uploadTask.cancel(true);
            uploadTask = null;
        }

        if (chooserDialog != null) {
            chooserDialog.dismiss();
            chooserDialog = null;
        }
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
        if (filesCallback != null) {
            filesCallback.onReceiveValue(null);
            filesCallback = null;
        }
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }

        fileProviderPath = null;
        photoUri = null;
        activity = null;
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (activity == null) return;

        switch (requestCode) {
            case REQUEST_CODE_EXTERNAL: {
                // An empty grantResults, from an interrupted request, counts as a denial. A denial
                // answers the callback with null unless the rationale dialog is shown, which then
                // answers it.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A rationale dialog from an earlier denial may still be showing, and it is
                    // closed before the gallery opens.
                    if (permissionDialog != null) {
                        permissionDialog.dismiss();
                    }
                    openGallery();
                } else {
                    if (PermissionHelper.shouldShowPermissionTip(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showPermissionRationale(activity, REQUEST_CODE_EXTERNAL, R.string.sylato_permission_external_tip);
                    } else {
                        cancelFileCallbacks();
                    }
                    PermissionHelper.onPermissionDenied(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
            break;
            case REQUEST_CODE_CAMERA: {
                // Handled like the storage case, except the capture starts before any rationale
                // dialog is dismissed.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dispatchTakePictureIntent(REQUEST_TAKE_PICTURE);
                    if (permissionDialog != null) {
                        permissionDialog.dismiss();
                    }
                } else {
                    if (PermissionHelper.shouldShowPermissionTip(activity, Manifest.permission.CAMERA)) {
                        showPermissionRationale(activity, REQUEST_CODE_CAMERA, R.string.sylato_permission_camera_tip2);
                    } else {
                        cancelFileCallbacks();
                    }
                    PermissionHelper.onPermissionDenied(activity, Manifest.permission.CAMERA);
                }
            }
            break;
        }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        this.fileCallback = uploadMsg;
        showChooserDialog();
    }

    /**
     * Must be set before a chooser request, since showChooserDialog returns without showing
     * anything while the activity is null.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Holds the presenter weakly so a running task does not keep it alive. The decode runs on the
     * worker thread and the callback is answered on the UI thread.
     */
    private static class UploadTask extends AsyncTask<Uri, Void, Uri> {
        private WeakReference<UploadWebPresenter> presenterRef;

        public UploadTask(UploadWebPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        protected Uri doInBackground(Uri... params) {
            if (presenterRef != null && params != null && params.length >= 1) {
                UploadWebPresenter webPresenter = presenterRef.get();
                if (webPresenter == null) return null;
                // After release the activity is null, so no file is produced.
                Activity context = webPresenter.activity;
                if (params[0] == null || context == null) return null;
                return webPresenter.getUriAfterLimitSize(params[0], context);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Uri photoUriAfterLimitSize) {
            UploadWebPresenter webPresenter = presenterRef.get();
            if (webPresenter == null) return;
            // A null result, from a cancelled pick or a failed decode, goes through
            // cancelFileCallbacks, which also clears the capture state. A file uri answers
            // whichever callback is pending, the array form first.
            if (photoUriAfterLimitSize == null) {
                webPresenter.cancelFileCallbacks();
            } else if (webPresenter.filesCallback != null) {
                webPresenter.filesCallback.onReceiveValue(new Uri[]{photoUriAfterLimitSize});
                webPresenter.filesCallback = null;
            } else if (webPresenter.fileCallback != null) {
                webPresenter.fileCallback.onReceiveValue(photoUriAfterLimitSize);
                webPresenter.fileCallback = null;
            }
        }
    }
}
