package app.event;

/**
 * Comment counts loaded for an article page. count is the comment count too; isAllowedComment
 * tells whether comments are shown for the article. pageIndex is the pager page the counts belong
 * to; the sender names none, so it is the first (0).
 */
public class CommentCountEvent {
    public final int commentCount;
    public final int count;
    public final int viewCommentCount;
    public final String articlePk;
    public final int pageIndex;
    private boolean showComment;

    public CommentCountEvent(int commentCount, int viewCommentCount, String articlePk) {
        this.commentCount = commentCount;
        this.viewCommentCount = viewCommentCount;
        this.articlePk = articlePk;
        this.count = this.commentCount;
        this.pageIndex = 0;
    }

    public boolean isAllowedComment() {
        return showComment;
    }

    public void setShowComment(boolean showComment) {
        this.showComment = showComment;
    }
}
