package com.zalrito.SYLATO_Phone.view.discover.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.sylato.support.imerssive.CutoutUtils;
import com.sylato.support.imerssive.StatusBarUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * No screen opens this sheet yet, so no job's test reaches it: made for a screen and shown with its content, it
 * opens as tall as the screen less the status bar (the cutout added back).
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverCategoryMoreBottomSheetDialogTest {

    @Test
    public void sheetMadeForAScreenOpensBelowTheStatusBar() {
        Activity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DiscoverCategoryMoreBottomSheetDialog sheet = new DiscoverCategoryMoreBottomSheetDialog(screen);
        sheet.setContentView(new View(screen));
        sheet.show();
        assertTrue(sheet.isShowing());
        assertEquals(StatusBarUtil.getScreenHeight(screen) - StatusBarUtil.getStatusBarHeight(screen)
                + CutoutUtils.getCutoutHeight(screen), sheet.getWindow().getAttributes().height);
    }
}
