/*
 * Names the three elder news list kinds with integer codes 0, 1 and 2, and maps a code back to its
 * constant, falling back to HOT_DAILY for any unknown code.
 */
package com.zalrito.SYLATO_Phone.elder.news;

public enum  ElderNewsType {
    HOT_DAILY(0), //热门头条
    FAV(1), //收藏
    HISTORY(2); //阅读历史

    final int code;

    ElderNewsType(int code) {
        this.code = code;
    }

    public static ElderNewsType fromCode(int code) {
        for (ElderNewsType t : values()) {
            if (t.code == code) {
                return t;
            }
        }
        return HOT_DAILY;
    }

    /**
     * For the three constants this returns the same value as code.
     */
    public int getCode() {
        if (code == ElderNewsType.FAV.code) {
            return 1;
        } else if (code == ElderNewsType.HISTORY.code) {
            return 2;
        } else {
            return 0;
        }
    }
}
