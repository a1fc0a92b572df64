/*
 * A horizontal row of tappable emoji icons that starts with six built-in emojis and is replaced
 * wholesale by a server list in updateEmojis. Each icon reports its key to the click listener. The
 * row also feeds the attached LiveEmojiContentView: built-in keys register a drawable at once,
 * while URL-based ones load asynchronously, stay hidden until their bitmap arrives and only then
 * register it. emojiViews and emojiModels grow in step, one entry per icon, in left-to-right
 * order.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiInfoModel;
import com.zalrito.SYLATO_Phone.view.life.LifeListItemView;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import imageutil.ImageLoaderHelper;

import java.util.ArrayList;

public class LiveEmojiBottomView extends LinearLayout {

    private EmojiClickListener clickListener;
    // 当前加载的emoji
    private ArrayList<ImageView> emojiViews;
    /**
     * Key-only copies of the shown emojis; no other field is set on them.
     */
    private ArrayList<LiveEmojiInfoModel> emojiModels;
    // 管理普通的表情
    private LiveEmojiContentView contentView;

    /**
     * Builds the six built-in icons as soon as the view is created.
     */
    public LiveEmojiBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    /**
     * 添加一个默认的emoji表情
     */
    private void addEmoji(final String key, int resourceId) {
        // The icon is already added to the row at this point; this step gives it the local
        // drawable and ties taps to the key captured here.
        ImageView imageView = getEmojiImageView();
        LiveEmojiInfoModel model = new LiveEmojiInfoModel();
        model.setKey(key);
        emojiModels.add(model);
        imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), resourceId));
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onEmojiClick(key);
                }
            }
        });
    }

    /**
     * Built-in models resolve their drawable from the key, while all others are shown from their
     * URL. A null model adds nothing.
     */
    private void bindEmojiModel(LiveEmojiInfoModel model) {
        if (model == null) {
            return;
        }

        final String key = model.getKey();
        if (model.isDefault()) {

            int resourceId = getEmojiResId(key);
            addEmoji(key, resourceId);

            // Registration is needed here because updateEmojis has already cleared the content
            // view's drawables, and without it this key could not be animated.
            if (contentView != null) {
                contentView.registerEmoji(key, resourceId);
            }
        } else {

            final ImageView imageView = getEmojiImageView();
            // Hidden so that an empty slot does not appear before the download completes.
            imageView.setVisibility(GONE);
            LiveEmojiInfoModel model1 = new LiveEmojiInfoModel();
            model1.setKey(key);
            emojiModels.add(model1);
            ImageLoaderHelper.displayImageWithListener(model.getUrl(),
                    imageView,
                    LifeListItemView.createDisplayOptions(false).build(),
                    getContext(),
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view,
                                                      Bitmap loadedImage) {

                            // Only a successful load shows the icon and registers the bitmap. A
                            // failed load leaves the icon hidden and the content view with no
                            // drawable for this key.
                            imageView.setVisibility(VISIBLE);
                            if (contentView != null) {
                                contentView.registerBitmap(key, loadedImage);
                            }
                        }
                    });

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onEmojiClick(key);
                    }
                }
            });
        }
    }

    /**
     * Maps the six built-in keys to their drawables; any other key, null included, gives -1.
     */
    private int getEmojiResId(String key) {
        if ("like".equals(key)) {
            return R.drawable.live_emoji_like;
        } else if ("happy".equals(key)) {
            return R.drawable.live_emoji_happy;
        } else if ("doge".equals(key)) {
            return R.drawable.live_emoji_doge;
        } else if ("joy".equals(key)) {
            return R.drawable.live_emoji_joy;
        } else if ("scream".equals(key)) {
            return R.drawable.live_emoji_scream;
        } else if ("angry".equals(key)) {
            return R.drawable.live_emoji_angry;
        }
        return -1;
    }

    /**
     * 添加默认的表情
     */
    private void addDefaultEmojis() {

        addEmoji("like", R.drawable.live_emoji_like);
        addEmoji("happy", R.drawable.live_emoji_happy);
        addEmoji("doge", R.drawable.live_emoji_doge);
        addEmoji("joy", R.drawable.live_emoji_joy);
        addEmoji("scream", R.drawable.live_emoji_scream);
        addEmoji("angry", R.drawable.live_emoji_angry);
    }

    /**
     * Each new icon is appended to both the layout and emojiViews, so the call order sets the
     * display order.
     */
    private ImageView getEmojiImageView() {
        ImageView imageView = new ImageView(getContext());
        int size = getResources().getDimensionPixelOffset(R.dimen.live_emoji_size_main);
        int padding = getResources().getDimensionPixelOffset(R.dimen.live_emoji_padding);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new LayoutParams(size, size));
        addView(imageView);
        emojiViews.add(imageView);
        return imageView;
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        emojiViews = new ArrayList<>();
        emojiModels = new ArrayList<>();
        addDefaultEmojis();
    }

    /**
     * Both lists are set to null here, so no method that uses them may run afterwards.
     */
    public void release() {
        if (emojiViews != null) {
            emojiViews.clear();
            emojiViews = null;
        }

        if (emojiModels != null) {
            emojiModels.clear();
            emojiModels = null;
        }
        clickListener = null;
        contentView = null;
    }

    public void updateEmojis(ArrayList<LiveEmojiInfoModel> models) {
        // A null or empty list keeps the current icons.
        if (models != null && models.size() != 0) {

            emojiModels.clear();
            emojiViews.clear();
            // Views, models and the content view's drawables are all torn down before binding, so
            // keys missing from the new list stop being drawable there too.
            removeAllViews();
            if (contentView != null) {
                contentView.clearDrawables();
            }
            // Models are bound in list order, which is the order the icons appear in.
            for (int i = 0; i < models.size(); i++) {
                LiveEmojiInfoModel model1 = models.get(i);
                bindEmojiModel(model1);
            }
        }
    }

    public void setEmojiClickListener(EmojiClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setEmojiContentView(LiveEmojiContentView contentView) {
        this.contentView = contentView;
    }

    public interface EmojiClickListener {
        void onEmojiClick(String emojiType);
    }
}
