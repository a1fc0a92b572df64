package discovery;

import com.zalrito.SYLATO_Phone.view.discover.model.DiscoverCategoryModel;

/**
 * A discover category action: type 0 selects the category, 1 is an empty category.
 */
public class CategoryActionEvent {
    public final DiscoverCategoryModel category;
    public final int type;

    public CategoryActionEvent(DiscoverCategoryModel category, int type) {
        this.category = category;
        this.type = type;
    }
}
