/*
 * Lists the kinds of message, each tied to a lowercase label, and turns a label string back into
 * its constant.
 */
package app.util;

/**
 * 消息Model类型
 */
public enum MessageType {
    isShare ("share"),
    isLike ("like"),
    isComment ("comment"),
    isReplyComment ("reply_comment"),
    isLikeComment ("like_comment"),
    isClose("close"),
    isStick("stick"),
    isSelection("selection"),
    isSystemMessage("system_message"),
    isDiscussion_at("discussion_at"),
    isPublish("publish"),
    isWeb("web"),
    unknown("");

    private String label;

    MessageType(String label) {
        this.label = label;
    }

    /**
     * Compares each label exactly and case-sensitively; null or unknown text returns unknown, and
     * so does the empty string, because unknown's own label is empty.
     */
    public static MessageType fromValue(String text) {
        for (MessageType model : MessageType.values()) {
            if (model.label.equals(text)) {
                return model;
            }
        }
        return unknown;
    }
}
