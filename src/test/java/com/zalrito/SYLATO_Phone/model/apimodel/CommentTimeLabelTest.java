/*
 * Checks the relative label a comment model builds from its separate date and time strings. Each
 * case places the comment a set number of minutes before now and compares the label with the
 * expected text for that range. Two further checks cover a server-supplied description and an
 * empty model.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A comment row shows when it was written, from the comment's date and time
 * (ArticleWriterProModel.getPublishTimeDscri through DateUtils2.getRelativeTime), unless the server
 * sends its own text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommentTimeLabelTest {

    /**
     * Builds a comment at the instant minutesAgo minutes before now, split into a yyyy-MM-dd date
     * and an HH:mm:ss time. For example, 30 gives now minus 1,800,000 ms. The format drops
     * milliseconds, so the stored moment can read up to 999 ms newer than the real one.
     */
    private static String label(long minutesAgo) {
        Date when = new Date(System.currentTimeMillis() - minutesAgo * 60_000L);
        ArticleWriterProModel comment = new ArticleWriterProModel();
        comment.setDate(new SimpleDateFormat("yyyy-MM-dd").format(when));
        comment.setTime(new SimpleDateFormat("HH:mm:ss").format(when));
        return comment.getPublishTimeDscri();
    }

    @Test
    public void writtenTimeIsShownRelativeToNow() {
        assertEquals("刚刚", label(0));
        assertEquals("30分钟前", label(30));
        // The extra 10 minutes (and the 5 below) keep each case inside its hour or day range.
        // Without them, the dropped milliseconds could make exactly 180 minutes read as just under
        // 3 hours.
        assertEquals("3小时前", label(3 * 60 + 10));
        assertEquals("2天前", label(2 * 24 * 60 + 5));
        // Past the relative range the label falls back to the plain yyyy-MM-dd date, computed here
        // from the same 400-day offset.
        String old = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 400L * 24 * 3600_000L));
        assertEquals(old, label(400L * 24 * 60));

        // The server's text wins even when a valid date and time are also set.
        ArticleWriterProModel fromServer = new ArticleWriterProModel();
        fromServer.setDate("2020-01-01");
        fromServer.setTime("08:00:00");
        fromServer.setPublishTimeDescri("edited");
        assertEquals("edited", fromServer.getPublishTimeDscri());
        // A model with no date, time or text yields an empty string rather than failing.
        assertEquals("", new ArticleWriterProModel().getPublishTimeDscri());
    }
}
