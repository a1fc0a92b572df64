package tabpager;

/**
 * Hears a tap on one tab of a tab strip, with the tab's position in the strip.
 */
public interface TabItemClickListener {
    void onTabItemClick(int position);
}
