/*
 * Declares ensureThemePresentAttach and a handler for ItemInfo events.
 */
package app.theme.view;

import app.model.ItemInfo;

public interface ThemeListener {
    void ensureThemePresentAttach();
    void onEventMainThread(ItemInfo itemInfo);

}
