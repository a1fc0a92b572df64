/*
 * Supplies emoticon image views for a list or grid, building one square ImageView per model at the
 * emotion_size dimension. Codes beginning with "e3" or "e4" are drawn from a bundled drawable
 * looked up by EmoticonUtils. Any other code loads its URL through the image loader with circle
 * options, and the adapter acts as the loader's displayer, so the bitmap is set only if it is
 * still usable.
 */
package ui.emoticon;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.EmoticonModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import java.util.List;

import app.emoticon2.EmoticonUtils;
import app.util.ImageOptions;
import imageutil.ImageLoaderHelper;

public class EmoticonAdapter extends BaseAdapter implements BitmapDisplayer {

    @NonNull
    private List<EmoticonModel> emoticons;
    @NonNull
    private Context context;
    /**
     * Pixel size read once in the constructor and used for both width and height of every view.
     */
    private int imageSize;

    public EmoticonAdapter(@NonNull Context context, @NonNull List<EmoticonModel> emoticons) {
        super();
        this.context = context;
        this.emoticons = emoticons;
        this.imageSize = context.getResources().getDimensionPixelOffset(R.dimen.emotion_size);
    }

    private void loadEmoticon(@NonNull ImageView imageView, @NonNull EmoticonModel model) {
        String code = model.getCode();
        // The code must be non-null. Bundled emoticons are set as the view background, not as its
        // image content.
        if (code.startsWith("e3") || code.startsWith("e4")) {
            int drawableId = EmoticonUtils.getDrawableId(this.context, code);
            imageView.setBackgroundResource(drawableId);
        } else {
            String url = model.getEmotionUrl();
            // With no URL the view is left blank.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            DisplayImageOptions options = ImageOptions.createCircleBuilder()
                    .displayer(this).build();
            new StringBuilder().append("url == ").append(url);
            ImageLoaderHelper.displayImageWithContext(url, imageView, options, this.context);
        }
    }

    @Override
    public int getCount() {
        return emoticons.size();
    }

    @Override
    public EmoticonModel getItem(int position) {
        // Positions at or past the end give null, which getView turns into an empty view; negative
        // positions reach List.get and throw.
        if (position < getCount()) {
            return emoticons.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // A null or recycled bitmap is skipped, and the view keeps whatever it showed.
        if (bitmap != null && !bitmap.isRecycled()) {
            imageAware.setImageBitmap(bitmap);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored; each call builds a fresh view.
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new AbsListView.LayoutParams(imageSize, imageSize));
        EmoticonModel model = getItem(position);
        if (model != null) {
            loadEmoticon(imageView, model);
        }
        return imageView;
    }
}
