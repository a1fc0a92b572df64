/*
 * Labels where a comment, reply or like came from, each label prefixed with "Comment:".
 */
package app.analytics;

public enum CommentSource {
    isFromArticle("Comment:FromArticle"),
    isFromCommentList("Comment:FromCommentList"),
    isReplyFromArticle("Comment:ReplyFromArticle"),
    isReplyFromCommentList("Comment:ReplyFromCommentList"),
    isLikeFromArticle("Comment:LikeFromArticle"),
    isLikeFromCommentList("Comment:LikeFromCommentList")
    ;

    private String label;
    CommentSource(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }

}
