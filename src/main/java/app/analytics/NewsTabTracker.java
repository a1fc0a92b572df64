/*
 * Times how long each bottom tab stays visible by mapping tab types to page names and driving the
 * inherited PageTimer. Every switch ends the previous tab's page and starts the current one. The
 * pending flag lets a switch begun by beginSwitch be repeated once by endSwitchIfPending. Leaving
 * or entering the hot tab also tells the registered fragment it was hidden or shown.
 */
package app.analytics;

import android.content.Context;

import com.zalrito.SYLATO_Phone.view.boxview.BoxViewType;
import com.zalrito.SYLATO_Phone.view.hot.NewsIntegrationFragment;

public class NewsTabTracker extends PageTimer {
    private NewsIntegrationFragment fragment;
    private boolean pending = false;

    public NewsTabTracker(Context context) {
        super(context);
    }

    /**
     * The fragment is hidden before the old timer ends and shown only after the new timer starts;
     * with no fragment set, both calls are skipped.
     */
    private void switchItems(BoxViewType previous,BoxViewType current){
        if (previous==BoxViewType.itemSubAndHot) {
            if(null!=fragment){
                fragment.onPageHidden();
            }
        }
        endItem(previous);
        startItem(current);
        if (current==BoxViewType.itemSubAndHot) {
            if(null!=fragment){
                fragment.onPageShown();
            }
        }
    }

    private void endItem(BoxViewType previous) {
        endPage(getPageName(previous));
    }

    private void startItem(BoxViewType current) {
        startPage(getPageName(current));
    }

    /**
     * 切换页面统计，并标记为待完成
     */
    public void beginSwitch(BoxViewType previous,BoxViewType current) {
        pending=true;
        switchItems(previous, current);
    }
    /**
     * 切换页面统计，并清除待完成标记
     */
    public void endSwitch(BoxViewType previous,BoxViewType current) {
        pending=false;
        switchItems(previous, current);
    }
    /**
     * 仅当有待完成的切换时，才切换页面统计
     */
    public void endSwitchIfPending(BoxViewType previous,BoxViewType current) {
        // Once a call clears the flag, later calls do nothing until beginSwitch sets it again.
        if(pending){
            pending=false;
            switchItems(previous, current);
        }
    }

    /**
     * Tab types without a mapping get null, which PageTimer ignores, so those tabs are never
     * timed.
     */
    private String getPageName(BoxViewType tab) {
        String pageName=null;
        switch (tab) {
            case itemSubAndHot:pageName="NewsIntegrationFragmentOT";break;
            case itemLife:pageName="ActivityMainViewOT";break;
            case itemTopic:pageName="CommunityTabOT";break;
            case itemLocal:pageName="LocalTabOT";break;
            case itemVideo:pageName="VideoTabTime";break;
            case itemPersonal:pageName="MyViewOT";break;
            default:break;
        }
        return pageName;
    }

    public void onSwitch(BoxViewType previous,BoxViewType current) {
        switchItems(previous,current);
    }

    public void switchDirect(BoxViewType previous,BoxViewType current) {
        switchItems(previous,current);
    }

    /**
     * Until this is called, entering or leaving the hot tab notifies nothing.
     */
    public void setFragment(NewsIntegrationFragment fragment) {
        this.fragment=fragment;
    }
}
