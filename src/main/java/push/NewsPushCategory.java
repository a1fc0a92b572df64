package push;

public enum NewsPushCategory {
    /**
     * Each flag is a distinct single bit, from 1 up to 64, and each disable key is unique to one
     * category.
     */
    isFlashNews("burstNewPk", "disable_flashnews", 1, "zflash"),
    isLocalNews("localeNewPk", "disable_localnews", 2, "zlocalnews"),
    isDailyNews("moningEveningNewPk", "disable_dailynews", 4, "zdaily"),
    isStarbuckNews("entertrainmentNewPk", "disable_starbuck", 8, "zstarbuck"),
    isNightReadNews("nightNewPk", "disable_nightread", 16, "znightread"),
    isClubbingNews("womenFasoNewsPk", "disable_clubbing", 32, "zclubbing"),
    isTeaTimeNews("teaTimeNewsPk", "disable_teatime", 64, "zteatime")
    ;
    private final String pushKey;
    private final String disableKey;
    private final int flag;
    public final String tag;

    NewsPushCategory(String pushKey, String disableKey, int flag, String tag) {
        this.pushKey = pushKey;
        this.disableKey = disableKey;
        this.flag = flag;
        this.tag = tag;
    }

    /**
     * Maps a disable key back to its category. A null or unknown key gives null. The order of
     * checks does not matter because the keys are unique.
     */
    public static NewsPushCategory fromDisableKey(String key) {
        if ("disable_flashnews".equals(key)) {
            return isFlashNews;
        }
        if ("disable_localnews".equals(key)) {
            return isLocalNews;
        }
        if ("disable_dailynews".equals(key)) {
            return isDailyNews;
        }
        if ("disable_starbuck".equals(key)) {
            return isStarbuckNews;
        }

        if ("disable_teatime".equals(key)) {
            return isTeaTimeNews;
        }

        if ("disable_nightread".equals(key)) {
            return isNightReadNews;
        }
        if ("disable_clubbing".equals(key)) {
            return isClubbingNews;
        }
        return null;
    }
}
