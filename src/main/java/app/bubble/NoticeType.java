package app.bubble;

public enum NoticeType {
    isNothing("1"), isNumber("2"), isPop("3"), isPoint("4"),
    isFriendNotice("5"), isSubText("6"), isImage("7");

    public String value;

    NoticeType(String style) {
        value = style;
    }

    /**
     * 解析小红点的样式结构，到底是数字、图像还是什么
     *
     * @param s      默认样式
     * @param jError 配置样式
     * @return 样式结构
     */
    public static NoticeType resolve(String s, String jError) {
        // A match on the configured style returns at once. Otherwise the last match on the default
        // style is used, and isNothing when neither matches. For example resolve("2", "9") gives
        // isNumber.
        NoticeType type = NoticeType.isNothing;
        for (NoticeType mine : NoticeType.values()) {
            if (mine.value.equals(jError))
                return mine;
            else if (mine.value.equals(s))
                type = mine;
        }
        return type;
    }

    /**
     * Unknown or null values give isNothing.
     */
    public static NoticeType fromValue(String valueId) {
        for (NoticeType type : NoticeType.values()) {
            if (type.value.equals(valueId)) {
                return type;
            }
        }
        return NoticeType.isNothing;
    }
}
