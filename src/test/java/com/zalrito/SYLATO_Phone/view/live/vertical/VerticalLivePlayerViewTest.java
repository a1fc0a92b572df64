package com.zalrito.SYLATO_Phone.view.live.vertical;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.TextView;

import cn.zalrito.future.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The server's rooms are all live and offer no follow state address, so no job's test reaches the follow button of
 * an upright room that is not live: followed, it reads as followed, and a toggle offers to follow again.
 */
@RunWith(RobolectricTestRunner.class)
public class VerticalLivePlayerViewTest {

    @Test
    public void followButtonLabelMatchesTheFollowState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerticalLivePlayerView player = LayoutInflater.from(activity).inflate(R.layout.live_fragment_layout, null)
                .findViewById(R.id.vertical_live_container);
        TextView label = player.findViewById(R.id.non_living_subscribe_txt);
        player.setNonLivingSubscribeBtnState(true);
        assertEquals(activity.getString(R.string.v_live_subscribed_text), label.getText().toString());
        player.toggleNonLivingSubscribeState();
        assertEquals(activity.getString(R.string.v_live_subscribe_text), label.getText().toString());
    }
}
