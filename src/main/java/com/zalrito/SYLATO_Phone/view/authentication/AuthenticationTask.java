/*
 * Sends an identity-verification request off the main thread and hands the outcome back on the UI
 * thread. doInBackground reads the verify URL from the SnsApi config, optionally re-encodes the
 * attached image, and then calls AuthenticationLoader with the user id, code and image path.
 * onPostExecute passes the result to the listener. setCode and setImage must be called before the
 * task runs, because doInBackground reads both fields. The image path sent is replaced by a
 * compressed copy only when compressImage reports success; otherwise the image's own path is sent.
 */
package com.zalrito.SYLATO_Phone.view.authentication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.appresult.AuthenticationResult;
import com.zalrito.SYLATO_Phone.selectedimage.bean.ImageBean;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import account.auth.AuthenticationLoader;
import app.media.BitmapDecoder;
import app.util.BitmapUtils;
import app.util.FileStorage;
import app.util.ImageTypeDetector;
import app.util.Md5Utils;

public class AuthenticationTask extends BaseAsyncTask<Void, Void, AuthenticationResult> {
    private Context context;
    private ResultListener listener;
    private String userId;
    private String code;
    private ImageBean image;
    private String imagePath;


    public AuthenticationTask(@NonNull Context context, @NonNull String userId, @NonNull ResultListener listener) {
        this.context = new WeakReference<>(context).get();
        this.userId = userId;
        this.listener = new WeakReference<>(listener).get();
    }

    @Override
    protected AuthenticationResult doInBackground(Void... voids) {
        String apiUrl = SnsApi.getInstance().getCommonApi().getInfo().getUser_verify_handle_url();
        AuthenticationLoader authenticationLoader = new AuthenticationLoader(context);
        // With no image set, imagePath stays null and the request is made without a file path.
        if(image!=null) {
            imagePath = image.getImagePath();
            // compressImage may overwrite the imagePath field with the path of a re-encoded file,
            // so it must run before the loader call below.
            compressImage(image);
        }
        AuthenticationResult authenticationResult = authenticationLoader.requestAuthentication(apiUrl, userId, code, imagePath);

        return authenticationResult;
    }

    @Override
    protected void onPostExecute(AuthenticationResult authenticationResult) {
        super.onPostExecute(authenticationResult);
        if(listener!=null) {
            listener.onResult(authenticationResult);
        }
    }

    /**
     * Works on the image's file path. It detects the real type from the file, copies the file
     * under a matching extension if needed, and reads its bounds. It then leaves a gif as is, or
     * re-encodes a png or jpg at quality 50. Success is signalled by a result of 1.
     */
    private void compressImage(ImageBean imageBean) {
        if(imageBean == null){return;}
        String imagePath = imageBean.getFilePath();
        ImageTypeDetector imageTypeDetector = new ImageTypeDetector();
        String extension = null;
        // The extension is taken only when the last dot is past index 0, so "photo.jpeg" gives
        // "jpeg" and ".hidden" gives null.
        if (!TextUtils.isEmpty(imagePath) && imagePath.lastIndexOf(".") > 0) {
            extension = imagePath.substring(imagePath.lastIndexOf(".") + 1);
        }
        String fileType = null;
        try {
            // An IOException here leaves fileType null, so no compression branch below can match.
            fileType = imageTypeDetector.detectType(imagePath);
            if (!TextUtils.isEmpty(fileType)) {
                imagePath = prepareImagePath(fileType, imagePath, extension, this.context);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(fileType) || this.context == null) {
            File file = new File(imagePath);
            if (!file.exists()) {
                return;
            }
            int rotation = BitmapDecoder.readRotation(imagePath);
            //gif 不压缩，获取宽高采用此法
            final BitmapFactory.Options getBoundsOpts = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixel memory.
            getBoundsOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, getBoundsOpts);
            int width = getBoundsOpts.outWidth;
            int height = getBoundsOpts.outHeight;
            int result = 0;
            // Appending the current millis to the file name keeps repeated runs for the same
            // source from writing to the same target.
            String compressedImagePath = FileStorage.getInstance().getBaseDir(this.context) + "/" + FileStorage.getInstance().getDirName(2) + "/" + file.getName() + System.currentTimeMillis();
            try {
                if ("gif".equalsIgnoreCase(fileType)) {
                    // A gif counts as success without re-encoding, so the detected gif path itself
                    // becomes the upload path.
                    result = 1;
                    compressedImagePath = imagePath;
                } else if ("png".equalsIgnoreCase(fileType)) {
                    //按照1600*1600获取最佳缩小比例
                    int inSampleSize = BitmapUtils.calculateInSampleSize(getBoundsOpts.outWidth, getBoundsOpts.outHeight, 1600, 1600);
                    Matrix matrix = null;
                    // A scale matrix is built only when a side exceeds 1600. For example, a
                    // 1200x1000 image gets no matrix and is decoded at the sample size alone.
                    if (getBoundsOpts.outWidth > 1600 | getBoundsOpts.outHeight > 1600) {
                        matrix = BitmapUtils.getScaleMatrix(getBoundsOpts.outWidth, getBoundsOpts.outHeight, 1600, 1600, inSampleSize);
                    }
                    width = getBoundsOpts.outWidth;
                    height = getBoundsOpts.outHeight;
                    // The same options object is switched from a bounds-only read to a real decode
                    // that uses the computed sample size.
                    getBoundsOpts.inSampleSize = inSampleSize;
                    getBoundsOpts.inJustDecodeBounds = false;
                    // ARGB_8888 keeps the alpha channel that a png may carry.
                    getBoundsOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    getBoundsOpts.inPurgeable = true;
                    Bitmap src = BitmapFactory.decodeFile(imagePath, getBoundsOpts);
                    if (matrix != null) {
                        // Applies the scale matrix with filtering, producing a new bitmap that
                        // replaces src.
                        src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
                    }
                    result = BitmapUtils.getInstance().saveAsPng(src, compressedImagePath, rotation, 50);
                    if (src != null) {
                        // Frees the pixel memory once the png has been written.
                        src.recycle();
                    }
                } else if ("jpg".equalsIgnoreCase(fileType)) {
                    // A jpg is compressed straight from file to file, applying the same rotation
                    // and quality as the png path.
                    result = BitmapUtils.getInstance().compressFileToJpeg(imagePath, compressedImagePath, rotation, 50);
                }

                // Any result other than 1 keeps the path set in doInBackground.
                if (result == 1) {
                    //压缩成功
                    this.imagePath = compressedImagePath;
                }
            } catch (Exception e) {
                // Decode or save failures are only printed, and the upload path is left unchanged.
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns a path whose extension matches the detected type. For example, "a.png" detected as
     * "jpg" is copied to the files dir as the md5Half of the path plus ".jpg". An empty path
     * yields "", and a failed copy returns the original path.
     */
    private String prepareImagePath(String fileType, String filePath, String imgExtension, Context context) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        // A missing extension or one that already matches the detected type needs no copy.
        if (TextUtils.isEmpty(imgExtension) || fileType.equalsIgnoreCase(imgExtension)) {
            return filePath;
        } else {
            FileStorage fileStorage = FileStorage.getInstance();
            String dirName = fileStorage.getDirName(2);
            String destDir = fileStorage.getFilesDirPath(dirName, context) + File.separator;
            String destFilePath = destDir + Md5Utils.md5Half(filePath) + "." + fileType;
            File file = new File(destFilePath);
            // The target name comes from the source path, so a copy left by an earlier run is
            // reused.
            if (!file.exists()) {
                FileStorage.getInstance().copyFileTo(filePath, destDir, destFilePath);
            }
            // Existence is checked again after copying, so the new path is used only if the copy
            // landed.
            if (file.exists()) {
                filePath = destFilePath;
            }
            return filePath;
        }

    }


    /**
     * Receives the AuthenticationResult on the UI thread from onPostExecute.
     */
    public interface ResultListener {
        void onResult(AuthenticationResult result);
    }

    /**
     * Must be set before execute, since doInBackground reads it.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public void setImage(ImageBean image) {
        this.image = image;
    }
}
