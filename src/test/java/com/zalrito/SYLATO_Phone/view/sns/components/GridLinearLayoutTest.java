package com.zalrito.SYLATO_Phone.view.sns.components;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.GridView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsActionUserModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import testsupport.FreshAppState;

/** The grid of users' icons (a title above it), capped at three rows whose last cell is "more". */
@RunWith(RobolectricTestRunner.class)
public class GridLinearLayoutTest {

    @Before
    public void freshApp() {
        FreshAppState.reset();
    }

    @Test
    public void aShortListAfterALongOneShowsItsIconsWhenAKeyComesFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridLinearLayout grid = new GridLinearLayout(activity, null);
        grid.setOrientation(GridLinearLayout.VERTICAL);
        activity.setContentView(grid);
        ShadowLooper.idleMainLooper();
        grid.setIconData(users(40));
        ShadowLooper.idleMainLooper();

        // With the grid focused, a key is pressed after two users replace the forty, before the next layout.
        GridView cells = grid.findViewById(R.id.gridView);
        cells.requestFocus();
        grid.setIconData(users(2));
        cells.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        ShadowLooper.idleMainLooper();

        assertEquals(2, cells.getChildCount());
    }

    private static List<SnsActionUserModel> users(int count) {
        List<SnsActionUserModel> users = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            users.add(new SnsActionUserModel());
        }
        return users;
    }
}
