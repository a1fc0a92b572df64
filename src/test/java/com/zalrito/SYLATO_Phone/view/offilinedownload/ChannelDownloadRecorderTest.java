/*
 * Checks the recorder's totals on three channels, pks 1001 to 1003. The "done/total" string counts
 * finished channels among the uncancelled ones. The percent is the integer mean of the uncancelled
 * channels' progress. Each channel's progress is capped at 100 and never goes down.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The offline download's progress that the notification and the download screen show
 * ("done/total" and the mean percent), with cancelled channels left out and progress only growing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelDownloadRecorderTest {

    @Test
    public void progressCountsUncancelledChannels() {
        List<ChannelModel> channels = new ArrayList<>();
        for (String pk : new String[] {"1001", "1002", "1003"}) {
            ChannelModel c = new ChannelModel();
            c.setPk(pk);
            channels.add(c);
        }
        ChannelDownloadRecorder recorder = new ChannelDownloadRecorder(channels);
        assertEquals("0/3", recorder.getTotalProgressOfIndex());

        // 150 is stored as 100. The later 20 for 1002 is ignored because it is below the 60
        // already recorded.
        recorder.setProgressByPk("1001", 150);
        recorder.setStatusByPk("1001", ChannelDownloadInfoModel.DL_STATUS_FINISHED);
        recorder.setProgressByPk("1002", 60);
        recorder.setProgressByPk("1002", 20);
        assertEquals(100, recorder.getProgressByPk("1001"));
        assertEquals(60, recorder.getProgressByPk("1002"));
        assertEquals("1/3", recorder.getTotalProgressOfIndex());
        // The mean of the three is (100 + 60 + 0) / 3 = 53.33, kept as 53.
        assertEquals(53, recorder.getTotalProgressOfPercent());

        recorder.setCancelFlagByPk("1003", true);
        assertEquals("1/2", recorder.getTotalProgressOfIndex());
        // With 1003 left out, 1 of 2 channels is finished, and the mean is (100 + 60) / 2 = 80.
        assertEquals(80, recorder.getTotalProgressOfPercent());
    }
}
