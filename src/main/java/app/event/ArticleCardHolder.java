/*
 * Tracks one article card on screen. Its article, block, view and position are fixed, while the
 * column count, expanded state and shown flag stay mutable.
 */
package app.event;

import android.view.View;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;

public class ArticleCardHolder {
    public final ArticleModel article;
    public final BlockInfoModel block;
    /**
     * Starts at one column and changes only through setColumns, because the constructor does not
     * take it.
     */
    private int columns = 1;
    private boolean expanded = false;
    public final int position;
    public final View view;
    /**
     * Public and non-final, so it can be set directly as well as read through isShown.
     */
    public boolean shown;

    public ArticleCardHolder(ArticleModel article, BlockInfoModel block, View view, int position, boolean shown) {
        this.article = article;
        this.position = position;
        this.block = block;
        this.view = view;
        this.shown = shown;
    }

    public int getColumns() {
        return this.columns;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public boolean isShown() {
        return this.shown;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setExpanded(final boolean expanded) {
        this.expanded = expanded;
    }
}
