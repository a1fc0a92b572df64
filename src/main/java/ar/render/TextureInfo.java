package ar.render;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An image from the app's assets held as RGBA bytes, ready to be handed to GL as a texture.
 * textureId stays -1 until the renderer has uploaded it.
 */
public class TextureInfo {
    public int width;
    public int height;
    public ByteBuffer data;
    public int textureId = -1;

    /**
     * Reads the asset at fileName; null when it is missing or not an image.
     */
    public static TextureInfo load(String fileName, AssetManager assets) {
        InputStream in = null;
        try {
            in = assets.open(fileName, AssetManager.ACCESS_BUFFER);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            TextureInfo texture = new TextureInfo();
            texture.width = bitmap.getWidth();
            texture.height = bitmap.getHeight();
            texture.data = ByteBuffer.allocateDirect(pixels.length * 4).order(ByteOrder.nativeOrder());
            // ARGB ints become R, G, B, A bytes, the layout GL_RGBA with GL_UNSIGNED_BYTE reads.
            for (int pixel : pixels) {
                texture.data.put((byte) (pixel >>> 16));
                texture.data.put((byte) (pixel >>> 8));
                texture.data.put((byte) pixel);
                texture.data.put((byte) (pixel >>> 24));
            }
            texture.data.rewind();
            bitmap.recycle();
            return texture;
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
