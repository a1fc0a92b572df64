/*
 * Keeps a local list of articles in step with an EldersNewsAdapter by listening to its data-change
 * callbacks. After each change it rebuilds a second list that holds only the non-null articles.
 * The observer does nothing until a caller registers getDataObserver() on the adapter. The change,
 * insert and remove callbacks each end by calling filterNonNull, so visibleArticles is derived
 * from articles after every one of them.
 */
package app.elders;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.elder.news.EldersNewsAdapter;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 跟随 adapter 数据变化同步文章列表，并保留一份去掉空项的副本
 */
public class ArticleListMirror {

    /**
     * Positional mirror of the adapter's articles. It may hold null entries when a bundle lacks
     * the parcelable, and it is a LinkedList so that removals through the iterator are cheap.
     */
    private final List<ArticleModel> articles = new LinkedList<>();
    /**
     * Filtered copy handed to callers. It is the same instance every time, cleared and refilled in
     * place, so a caller's reference sees later updates.
     */
    private final List<ArticleModel> visibleArticles = new ArrayList<>();
    private final EldersNewsAdapter adapter;


    public ArticleListMirror(EldersNewsAdapter adapter) {
        this.adapter = adapter;
    }


    /**
     * Field initializers run before the constructor body, but the callbacks read adapter only when
     * the adapter fires them, which is after construction.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            super.onChanged();
            // A full rebuild clears first, so a changed data set replaces the old entries rather
            // than appending to them. Adapter items whose bundle is null are skipped.
            articles.clear();
            try {
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    Bundle bundle = adapter.getItem(i);
                    if (bundle != null) {
                        ArticleModel articleModel = bundle.getParcelable("p_article_obj_key");
                        articles.add(articleModel);
                    }
                }
            } catch (Exception e) {
                new StringBuilder().append("onChanged: ").append(e.getMessage());
            }
            filterNonNull();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            try {
                for (int i = positionStart; i < positionStart + itemCount; i++) {
                    Bundle bundle = adapter.getItem(i);
                    if (bundle != null) {
                        ArticleModel articleModel = bundle.getParcelable("p_article_obj_key");
                        // Inserts each new article at its adapter position. For example,
                        // positionStart 2 and itemCount 2 place items 2 and 3 ahead of what was at
                        // index 2.
                        articles.add(i, articleModel);
                    }
                }
            } catch (Exception e) {
                new StringBuilder().append("onItemRangeInserted: ").append(e.getMessage());
            }
            filterNonNull();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            try {
                // Walks from positionStart and removes up to itemCount entries, so [A,B,C,D] with
                // (1,2) leaves [A,D]. It stops early if the list ends first, and a start past the
                // end throws and is caught, leaving the list unchanged.
                Iterator<ArticleModel> iterator = articles.listIterator(positionStart);
                int removedCount = 0;
                while (iterator.hasNext() && removedCount < itemCount) {
                    iterator.next();
                    iterator.remove();
                    removedCount++;
                }
            } catch (Exception e) {
                new StringBuilder().append("onItemRangeRemoved: ").append(e.getMessage());
            }
            filterNonNull();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
        }
    };

    /**
     * Rebuilds visibleArticles from articles in order and drops nulls, so [A,null,B] gives [A,B].
     */
    private void filterNonNull() {
        visibleArticles.clear();
        for (ArticleModel articleModel : articles) {
            if (articleModel == null) {
                continue;
            }
            visibleArticles.add(articleModel);
        }
    }

    /**
     * The caller must register this observer on the adapter, or both lists stay empty.
     */
    public RecyclerView.AdapterDataObserver getDataObserver() {
        return dataObserver;
    }

    public List<ArticleModel> getVisibleArticles() {
        return visibleArticles;
    }
}
