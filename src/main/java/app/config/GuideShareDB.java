/*
 * Keeps three one-time guide flags in the "GuideShareDB" preferences behind one lazily built
 * instance shared by the process. Each flag reads false until its setter runs; hasShownGuide and
 * setFeedbackClicked read and write the feedback flag rather than a key of their own.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import app.device.PrefsCache;

/**
 * Which one-time guide pop-ups have been shown, in the "GuideShareDB" preferences.
 */
public class GuideShareDB {

    private static final String PREFS_NAME = "GuideShareDB";
    private static final String KEY_GUIDE_SHOWN = "guide_shown";
    private static final String KEY_FEEDBACK_GUIDE_SHOWN = "feedback_guide_shown";
    private static final String KEY_HOT_FEEDBACK_GUIDE_SHOWN = "hot_feedback_guide_shown";

    private static volatile GuideShareDB instance;

    private final SharedPreferences prefs;

    private GuideShareDB(Context context) {
        prefs = PrefsCache.getPreferences(context, PREFS_NAME);
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * object, and only the application context is kept, so no activity is held for the life of the
     * process.
     */
    public static GuideShareDB getInstance(Context context) {
        if (instance == null) {
            synchronized (GuideShareDB.class) {
                if (instance == null) {
                    instance = new GuideShareDB(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public boolean isGuideShown() {
        return prefs.getBoolean(KEY_GUIDE_SHOWN, false);
    }

    public void setGuideShown(boolean shown) {
        prefs.edit().putBoolean(KEY_GUIDE_SHOWN, shown).apply();
    }

    public boolean isFeedbackGuideShown() {
        return prefs.getBoolean(KEY_FEEDBACK_GUIDE_SHOWN, false);
    }

    public void setFeedbackGuideShown(boolean shown) {
        prefs.edit().putBoolean(KEY_FEEDBACK_GUIDE_SHOWN, shown).apply();
    }

    /**
     * Gives the same answer as isFeedbackGuideShown; the KEY_GUIDE_SHOWN flag plays no part here.
     */
    public boolean hasShownGuide() {
        return isFeedbackGuideShown();
    }

    /**
     * A user who has found the feedback entry no longer needs its guide.
     */
    public void setFeedbackClicked(boolean clicked) {
        setFeedbackGuideShown(clicked);
    }

    public void setHotFeedbackGuideShown(boolean shown) {
        prefs.edit().putBoolean(KEY_HOT_FEEDBACK_GUIDE_SHOWN, shown).apply();
    }
}
