/*
 * Downloads the mini-program thumbnail whole into memory and returns it untouched when it is at
 * most 128 KB. Otherwise it decodes the picture and re-encodes it as JPEG, lowering the quality
 * and halving the size until it fits.
 */
package loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.modules.share.model.ShareWechatProgramResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;

import app.http.WebRequest;

/**
 * Fetches the thumbnail of a WeChat mini-program share. WeChat takes at most 128 KB, so a larger
 * picture is scaled down and re-encoded as JPEG until it fits. null when there is no picture.
 */
public class WechatProgramLoader implements Callable<byte[]> {

    private static final int MAX_BYTES = 128 * 1024;

    private final Context context;
    private final ShareWechatProgramResult program;

    public WechatProgramLoader(Context context, ShareWechatProgramResult program) {
        this.context = context;
        this.program = program;
    }

    @Override
    public byte[] call() throws Exception {
        String url = program == null ? null : program.getMpShareThumbUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        byte[] bytes;
        InputStream in = new WebRequest(url).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            bytes = out.toByteArray();
        } finally {
            // The stream is closed even when reading throws; the exception then ends the call.
            in.close();
        }
        if (bytes.length <= MAX_BYTES) {
            return bytes;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Bytes over the limit that do not decode as a picture give null.
        if (bitmap == null) {
            return null;
        }
        int quality = 90;
        byte[] encoded;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            encoded = out.toByteArray();
            // Quality steps through 90, 70, 50 and 30; if it is still too big at 30, the bitmap is
            // halved, e.g. 800 x 600 to 400 x 300, and the steps restart at 90.
            if (encoded.length > MAX_BYTES && quality <= 30) {
                Bitmap smaller = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2), Math.max(1, bitmap.getHeight() / 2), true);
                // The larger bitmap is recycled at once, so each round holds only one decoded
                // copy.
                bitmap.recycle();
                bitmap = smaller;
                quality = 90;
            } else {
                quality -= 20;
            }
        } while (encoded.length > MAX_BYTES);
        // The loop ends only once the picture fits, so the result is always at most 128 KB.
        bitmap.recycle();
        return encoded;
    }
}
