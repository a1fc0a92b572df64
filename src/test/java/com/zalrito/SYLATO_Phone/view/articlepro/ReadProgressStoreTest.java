/*
 * Checks the read-progress store obtained through getInstance: it keeps progress for one article
 * pk at a time, a position save leaves that progress alone, and clear resets it to 0.
 */
package com.zalrito.SYLATO_Phone.view.articlepro;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

/**
 * The reader stores how far an article was read (BaseArticleContentView, ArticleVideoController);
 * the read statistics take it back by the article's pk.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReadProgressStoreTest {

    @Test
    public void onlyTheLastArticlesProgressIsKept() {
        ReadProgressStore store = ReadProgressStore.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(0, store.getReadProgress("5001"));
        store.saveReadProgress("5001", 40);
        assertEquals(40, store.getReadProgress("5001"));
        // Saving for a different pk replaces the stored entry, so 5001 then reads back 0, the same
        // as an article never saved.
        store.saveReadProgress("5002", 75);
        assertEquals(0, store.getReadProgress("5001"));
        assertEquals(75, store.getReadProgress("5002"));
        // A position save (300 of 1200 here) leaves the stored progress of 75 unchanged.
        store.saveReadPosition("5002", 300, 1200);
        assertEquals(75, store.getReadProgress("5002"));
        store.clearReadProgress();
        assertEquals(0, store.getReadProgress("5002"));
    }
}
