/*
 * Times tabs named by strings, ending the previous tab's page and starting the selected one on
 * each selection.
 */
package app.analytics;

import android.content.Context;

public class TabPageSwitcher extends PageTimer{
    private String previousTab;
    private String currentTab;


    private void switchTab(String tab) {
        // Reselecting the current tab leaves previousTab null, so endPage ignores it and startPage
        // finds the page still open.
        if (tab != currentTab) {
            previousTab = currentTab;
            currentTab = tab;
        }
        endPage(previousTab);
        startPage(currentTab);
        previousTab = null;
    }

    public TabPageSwitcher(Context context) {
        super(context);
    }

    public void selectTab(String tab) {
        switchTab(tab);
    }
}
