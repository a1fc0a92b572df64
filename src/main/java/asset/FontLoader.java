/*
 * Builds a Typeface from a font family and a style name, caching raw typefaces by family and
 * styled ones by family and style pair. getTypeface checks the styled cache, then loads
 * "fonts/<family>.ttf" through loadTypeface and derives the style with applyStyle. The asset
 * manager comes from the callback View's context and stays null for any other callback.
 */
package asset;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.airbnb.lottie.FontAssetDelegate;

import com.airbnb.lottie.model.MutablePair;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads typefaces from the "fonts/" asset folder and caches them per family and per style.
 */
public class FontLoader {
    /**
     * A single pair is reused as the lookup key and is set before every get.
     */
    private final MutablePair<String> cacheKey = new MutablePair<>();
    private final Map<MutablePair<String>, Typeface> styledTypefaces = new HashMap<>();
    private final Map<String, Typeface> loadedTypefaces = new HashMap<>();

    private final AssetManager assets;
    private String fileExtension = ".ttf";

    public FontLoader(Drawable.Callback callback, @Nullable FontAssetDelegate delegate) {
        if (!(callback instanceof View)) {
            assets = null;
            return;
        }

        Context context = ((View) callback).getContext();
        assets = context.getAssets();
    }

    public void setTextDelegate(@Nullable FontAssetDelegate delegate) {
        // not supported
    }

    private Typeface loadTypeface(String fontFamily) {
        Typeface cached = loadedTypefaces.get(fontFamily);
        if (cached != null) return cached;
        // For example, family "Roboto" reads "fonts/Roboto.ttf".
        String fontPath = "fonts/" + fontFamily + fileExtension;
        Typeface typeface = Typeface.createFromAsset(assets, fontPath);
        loadedTypefaces.put(fontFamily, typeface);
        return typeface;
    }

    private Typeface applyStyle(Typeface typeface, String style) {
        // These are case-sensitive substring tests: "BoldItalic" gives BOLD_ITALIC, "Bold
        // Condensed" gives BOLD, and "bold" or "Regular" gives NORMAL.
        boolean italic = style.contains("Italic");
        boolean bold = style.contains("Bold");
        int typefaceStyle = Typeface.NORMAL;

        if (italic && bold) {
            typefaceStyle = Typeface.BOLD_ITALIC;
        } else if (italic) {
            typefaceStyle = Typeface.ITALIC;
        } else if (bold) {
            typefaceStyle = Typeface.BOLD;
        }

        // Reuses the loaded typeface when it already has the wanted style, instead of deriving a
        // new one.
        if (typeface.getStyle() == typefaceStyle) {
            return typeface;
        }

        return Typeface.create(typeface, typefaceStyle);
    }

    public Typeface getTypeface(String fontFamily, String style) {
        cacheKey.set(fontFamily, style);
        Typeface typeface = styledTypefaces.get(cacheKey);
        if (typeface != null) return typeface;

        // create typeface
        Typeface rawTypeface = loadTypeface(fontFamily);
        typeface = applyStyle(rawTypeface, style);
        this.styledTypefaces.put(cacheKey, typeface);
        return typeface;
    }
}
