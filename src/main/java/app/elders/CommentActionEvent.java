/*
 * Enumerates comment button clicks: edit, delete one, and delete all.
 */
package app.elders;

/**
 * 编辑、删除按钮点击事件
 */
public enum CommentActionEvent {
    EDIT_BTN_CLICK,
    DELETE_BTN_CLICK,
    DELETE_ALL_BTN_CLICK,
}
