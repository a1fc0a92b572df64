/*
 * Renders a QR code into a square ARGB bitmap with ZXing and can draw a centred logo on it.
 * createQrCode encodes the text, then paints each dark module in colorBlack, or in the background
 * image's pixel when one is given. Each light module is painted in colorWhite, and overlayLogo
 * then draws the logo onto a copy. createSimpleQrCode fixes UTF-8, high error correction, a margin
 * of 4 and black on white. Empty content, a non-positive side or a WriterException gives null.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeGenerator {
    @Nullable
    private static Bitmap overlayLogo(@Nullable Bitmap qrImage, @Nullable Bitmap logo, float logoSizeInPercent) {
        // A null QR gives null, and a null logo returns the QR bitmap untouched.
        if (qrImage == null) {
            return null;
        }
        if (logo == null) {
            return qrImage;
        }
        if (logoSizeInPercent < 0 || logoSizeInPercent > 1) {
            logoSizeInPercent = 0.2f;// Fall back to the default logo size.
        }

        int qrImageWidth = qrImage.getWidth();
        int qrImageHeight = qrImage.getHeight();

        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        // A zero side would make the scale factors below zero or infinite, so any zero dimension
        // returns null.
        if (qrImageWidth == 0 || qrImageHeight == 0 || logoWidth == 0 || logoHeight == 0) {
            return null;
        }
        Bitmap b = Bitmap.createBitmap(qrImageWidth, qrImageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawBitmap(qrImage, 0, 0, null);

        int centerX = qrImageWidth / 2;
        int centerY = qrImageHeight / 2;
        // Scaling about the centre makes the logo span logoSizeInPercent of each QR side. For
        // example, a 400 px QR and a 100 px logo at 0.2 give a scale of 0.8, so the logo drawn
        // from 150 to 250 maps to 160 to 240. That is 80 px, or 20% of 400. Width and height are
        // scaled separately, so a logo with a different aspect ratio is stretched.
        float scaleX = qrImageWidth * logoSizeInPercent / logoWidth;
        float scaleY = qrImageHeight * logoSizeInPercent / logoHeight;
        canvas.scale(scaleX, scaleY, centerX, centerY);

        canvas.drawBitmap(logo, centerX - (logoWidth / 2), centerY - (logoHeight / 2), null);
        return b;
    }

    @Nullable
    @WorkerThread
    public static Bitmap createQrCode(@Nullable String codeContent,
                                      int rawSideLength,
                                      @Nullable String characterSet,
                                      @Nullable String errorLevel,
                                      @Nullable String margin,
                                      @ColorInt int colorBlack,
                                      @ColorInt int colorWhite,
                                      @Nullable Bitmap bgImage,
                                      @Nullable Bitmap logo,
                                      float logoPercent) {
        if (TextUtils.isEmpty(codeContent)) {
            return null;
        }
        if (rawSideLength <= 0) {
            return null;
        }
        try {
            // Each hint is added only when non-empty, so ZXing's own defaults apply for a missing
            // charset, error level or margin.
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            if (!TextUtils.isEmpty(characterSet)) {
                hints.put(EncodeHintType.CHARACTER_SET, characterSet);
            }
            if (!TextUtils.isEmpty(errorLevel)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, errorLevel);
            }
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin);
            }

            // The returned matrix is at least rawSideLength on each side, so the loop below stays
            // in bounds.
            BitMatrix bitMatrix = new QRCodeWriter()
                    .encode(codeContent, BarcodeFormat.QR_CODE,
                            rawSideLength, rawSideLength, hints);

            if (bgImage != null) {
                // Scaling the background to the same side keeps getPixel(x, y) in range for every
                // dark module.
                bgImage = Bitmap.createScaledBitmap(bgImage, rawSideLength, rawSideLength, false);
            }
            int[] pixels = new int[rawSideLength * rawSideLength];
            for (int y = 0; y < rawSideLength; y++) {
                for (int x = 0; x < rawSideLength; x++) {
                    if (bitMatrix.get(x, y)) {
                        if (bgImage != null) {
                            pixels[y * rawSideLength + x] = bgImage.getPixel(x, y);
                        } else {
                            pixels[y * rawSideLength + x] = colorBlack;
                        }
                    } else {
                        pixels[y * rawSideLength + x] = colorWhite;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(rawSideLength, rawSideLength, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, rawSideLength, 0, 0, rawSideLength, rawSideLength);
            if (logo != null) {
                // The logo is drawn onto a new bitmap that replaces the plain one.
                bitmap = overlayLogo(bitmap, logo, logoPercent);
            }
            return bitmap;
        } catch (WriterException writerException) {
            writerException.printStackTrace();
        }
        return null;
    }

    @Nullable
    @WorkerThread
    public static Bitmap createSimpleQrCode(@Nullable String codeContent, int rawSideLength) {
        // "H" is ZXing's highest error-correction level and "4" a margin of four modules; the logo
        // percent of 0 has no effect because no logo is passed.
        return createQrCode(codeContent, rawSideLength, "UTF-8", "H",
                "4", Color.BLACK, Color.WHITE, null, null, 0);
    }
}
