package discovery;

import androidx.fragment.app.Fragment;

/** A page of the discover tab that hears when it comes on or leaves the screen. */
public interface DiscoverActionListener {

    /** The discover tab itself was shown or hidden while this page was its current one. */
    void onPageVisibilityChanged(boolean isVisible);

    /** The tab switched pages; isVisible tells whether the given page is now the current one. */
    void onFragmentVisibilityChanged(Fragment fragment, boolean isVisible);
}
