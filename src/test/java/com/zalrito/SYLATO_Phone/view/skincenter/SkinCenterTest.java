package com.zalrito.SYLATO_Phone.view.skincenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ThemeManager;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SkinModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.DownloaderService;
import testsupport.ServerRule;
import testsupport.Touch;
import testsupport.UiWait;

/**
 * The skin centre lists the server's skins (skin_center_url) in its grid; a skin opens its
 * detail page, which asks the server for the detail (detail_url) and offers the skin: a free one
 * to use at once (its package is downloaded, unpacked and applied), one that costs points for its price.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinCenterTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Rule
    public DownloaderService downloader = new DownloaderService();

    /** The skin centre's grid, loaded; the detail page of the skin with the given title. */
    private SkinDetailActivity openDetail(String title) {
        SkinCenterActivity center = Robolectric.buildActivity(SkinCenterActivity.class).setup().get();
        RecyclerView grid = center.findViewById(R.id.skin_center_recycler_view);
        // Scrolled to, as a finger would, when the card is below the grid's laid-out rows.
        boolean listed = UiWait.until(() -> {
            int at = position(grid, title);
            if (at >= 0) {
                grid.scrollToPosition(at);
            }
            return UiWait.text(grid, title) != null;
        });
        assertTrue("skins listed\n" + UiWait.dump(center.getWindow().getDecorView()), listed);
        View card = UiWait.text(grid, title);
        while (card.getParent() != grid) {
            card = (View) card.getParent();
        }
        Touch.tap(card);
        Intent next = shadowOf(center).getNextStartedActivity();
        assertNotNull("detail opened", next);
        assertEquals(SkinDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(title, ((SkinModel) next.getParcelableExtra("skin_model")).getTitle());
        return Robolectric.buildActivity(SkinDetailActivity.class, next).setup().get();
    }

    /** The first position whose row, as the grid's adapter makes it, shows the text, else -1. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int position(RecyclerView grid, String text) {
        RecyclerView.Adapter adapter = grid.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(grid, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            if (UiWait.text(holder.itemView, text) != null) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void freeSkinIsDownloadedAndUsedFromItsDetail() {
        SkinDetailActivity detail = openDetail("Ocean blue");
        TextView button = detail.findViewById(R.id.skin_detail_btn);
        String use = detail.getString(R.string.skin_center_change_skin);
        assertTrue(button.getText().toString(), UiWait.until(() -> use.contentEquals(button.getText())));

        Touch.tap(button);
        downloader.startWhenAsked();
        ThemeManager themes = ThemeManager.getInstance(detail);
        String restore = detail.getString(R.string.skin_center_default_skin);
        assertTrue(button.getText().toString(), UiWait.until(() -> restore.contentEquals(button.getText())));
        assertEquals("the skin's package is applied", "301", themes.getActiveThemePk());
        assertEquals(Color.parseColor("#1E5AA8"), themes.getTopBgColor());
    }

    @Test
    public void skinThatCostsPointsShowsItsPrice() {
        SkinDetailActivity detail = openDetail("Forest green");
        TextView button = detail.findViewById(R.id.skin_detail_btn);
        String price = detail.getString(R.string.skin_center_credit, 200);
        assertTrue(button.getText().toString(), UiWait.until(() -> price.contentEquals(button.getText())));
        assertTrue("the button is finger-sized", button.getHeight() >= 48 * detail.getResources().getDisplayMetrics().density);
    }
}
