package com.zalrito.SYLATO_Phone.view.article.content.comment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.ThemeResourceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** No screen opens the post menu yet, so no job's test reaches its row: a menu rebuilt with ensureView. */
@RunWith(RobolectricTestRunner.class)
public class CommentItemMenuLayoutTest {
    private static final int[] ICONS = {R.drawable.ic_short_video_subscribe_new, R.drawable.ic_short_video_cancel_new};
    private static final String[] TYPES = {"isReply", "isDelete"};

    /** A second build shows the two items and their divider once. */
    @Test
    public void rebuiltMenuShowsOneRow() {
        CommentItemMenuLayout menu = new CommentItemMenuLayout(Robolectric.buildActivity(Activity.class).setup().get());
        menu.ensureView(ICONS, R.array.comment_more_owner_menu_array, TYPES);
        menu.ensureView(ICONS, R.array.comment_more_owner_menu_array, TYPES);
        assertEquals(3, menu.getChildCount());
    }

    /** A menu taken off the screen, put back and rebuilt takes the skin's title colour. */
    @Test
    public void menuRebuiltAfterADetachTakesItsSkin() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommentItemMenuLayout menu = new CommentItemMenuLayout(host);
        menu.ensureView(ICONS, R.array.comment_more_owner_menu_array, TYPES);
        host.setContentView(menu);
        shadowOf(Looper.getMainLooper()).idle();
        host.setContentView(new View(host));
        host.setContentView(menu);
        shadowOf(Looper.getMainLooper()).idle();

        menu.ensureView(ICONS, R.array.comment_more_owner_menu_array, TYPES);
        menu.ensureSkin();
        TextView title = menu.getChildAt(0).findViewById(R.id.comment_menu_text_tv);
        assertEquals(new ThemeResourceHolder(host).channelItemNameSelectedColor, title.getCurrentTextColor());
    }
}
