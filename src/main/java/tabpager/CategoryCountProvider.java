package tabpager;

/** A looping pager adapter that tells how many real categories its many pages repeat. */
public interface CategoryCountProvider {

    int getCategoryCount();
}
