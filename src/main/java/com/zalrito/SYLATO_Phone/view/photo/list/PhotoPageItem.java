/*
 * A plain holder for one positioned element of a photo page: its kind, size, offsets and id.
 * PhotoPageView turns each holder into a child view with matching layout params and view id.
 */
package com.zalrito.SYLATO_Phone.view.photo.list;

public class PhotoPageItem {

    /**
     * Selects which child view PhotoPageView creates for this element.
     */
    private PageItemType type;
    private String contentType;
    private String tag;
    private int width;
    private int height;

    /**
     * Becomes the child view's id; PhotoPageLayout gives the title 0, images 1 upward, and the
     * footer the article count plus one.
     */
    private int id;
    /**
     * Used as the child's left and top margins inside PhotoPageView.
     */
    private int leftMargin;
    private int topMargin;


    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public final PageItemType getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public final void setType(PageItemType type) {
        this.type = type;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }
}
