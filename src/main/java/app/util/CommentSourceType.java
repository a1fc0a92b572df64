/*
 * Lists the kinds of comment source, each paired with a lowercase label, and maps a label string
 * back to its constant.
 */
package app.util;

public enum CommentSourceType {
    isFeedDetailComment ("comment"),
    isFeedDetail ("feed"),
    isArticleComment ("article_comment"),
    isPost ("post"),
    isPostComment ("post_comment"),
    isSuperTopic ("supertopic_comment"),
    isWeb("web"),
    unknown("");

    private String label;

    CommentSourceType(String label) {
        this.label = label;
    }

    public static CommentSourceType fromValue(String text) {
        for (CommentSourceType model : CommentSourceType.values()) {
            // The match is exact and case-sensitive, and calling equals on the label lets a null
            // argument match nothing, so null or unmatched text falls through to unknown.
            if (model.label.equals(text)) {
                return model;
            }
        }
        return unknown;
    }
}
