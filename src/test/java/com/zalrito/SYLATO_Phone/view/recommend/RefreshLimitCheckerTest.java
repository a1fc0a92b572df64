package com.zalrito.SYLATO_Phone.view.recommend;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The topic list and the post's comment list load their next page when the last
 * visible row passes a third of the way from the end (at least 4 rows), once per scroll position.
 */
public class RefreshLimitCheckerTest {

    @Test
    public void nextPageIsAskedForNearTheEndOnce() {
        RefreshLimitChecker checker = new RefreshLimitChecker();
        checker.updateRefreshLimit(30);
        assertFalse(checker.checkIsBottom(5, 5, 30));
        assertTrue(checker.checkIsBottom(6, 5, 30));
        assertFalse(checker.checkIsBottom(6, 5, 30));

        checker.updateRefreshLimit(5);
        assertFalse(checker.checkIsBottom(0, 0, 5));
        assertTrue(checker.checkIsBottom(0, 2, 5));
    }
}
