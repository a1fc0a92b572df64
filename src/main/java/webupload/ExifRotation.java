/*
 * Reads the EXIF orientation of an image behind a content uri and turns it into clockwise degrees.
 * The upload code rotates the picture only when the result is above zero. A fresh stream is opened
 * for each call and closed in the finally block.
 */
package webupload;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.IOException;
import java.io.InputStream;

public class ExifRotation {

    /**
     * 获取图片的旋转角度
     *
     * @param uri     媒体库图的 uri
     */
    public static int getRotationDegrees(@NonNull Uri uri, @NonNull Context context) {
        // -1 means unknown. It stays when the stream cannot be opened or read, and the flipped or
        // transposed orientations also map to it.
        int rotation = -1;
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if(in != null) {
                ExifInterface exif = new ExifInterface(in);
                // A missing tag defaults to ORIENTATION_NORMAL, so an image with no EXIF data
                // gives 0, not -1.
                int mediatype = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (mediatype) {
                    case ExifInterface.ORIENTATION_NORMAL:
                        rotation = 0;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                    default:
                        rotation = -1;
                        break;
                }
            }
        } catch (IOException ioe) {
            // rotation stays unknown
        } finally {
            if(in != null) {
                IoUtils.closeSilently(in);
            }
        }
        return rotation;
    }
}
