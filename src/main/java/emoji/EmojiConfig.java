package emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import cn.zalrito.future.R;

/**
 * The emojis of the share editor: each has a picture and a text name; in the text the name
 * stands for the emoji and is drawn as its picture. The two arrays share their order.
 */
public class EmojiConfig {

    public static final int[] emojiResIds = {
            R.drawable.live_emoji_happy,
            R.drawable.live_emoji_joy,
            R.drawable.live_emoji_like,
            R.drawable.live_emoji_doge,
            R.drawable.live_emoji_scream,
            R.drawable.live_emoji_angry,
    };

    public static final String[] emojiNames = {
            "[happy]",
            "[joy]",
            "[like]",
            "[doge]",
            "[scream]",
            "[angry]",
    };

    private final Context context;

    public EmojiConfig(Context context) {
        this.context = context;
    }

    /** The name, drawn as the emoji's picture at size x size pixels. */
    public CharSequence buildEmojiSpan(int resId, String name, int size) {
        SpannableString text = new SpannableString(name);
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, size, size);
            text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
