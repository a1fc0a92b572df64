/*
 * Turns pager callbacks into EventBus posts. Each page selection stores the position and posts a
 * CountHolder carrying it. Each time scrolling settles, it posts a TitledLoadState built from the
 * source id and a focus flag that is fixed at construction.
 */
package evrovan;

import com.zalrito.SYLATO_Phone.view.articlelistpro.ReboundViewPager;

import app.event.CountHolder;
import app.event.TitledLoadState;
import de.greenrobot.event.EventBus;

public class PageFocusListener implements ReboundViewPager.OnPageChangeListener {

    /**
     * A value of -1 means no page has been selected yet.
     */
    private int position = -1;
    private final String sourceId;
    /**
     * Set only in the constructor, so every settle event reports the same loaded state.
     */
    private boolean focused;

    public PageFocusListener(String source) {
        this(source, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 0: scrolling has stopped
        if (state == 0) {
            new StringBuilder().append("onPageScrollStateChanged VRItemFocusEvent mPosition: ").append(this.position);
            TitledLoadState loadState = new TitledLoadState(1, sourceId);
            loadState.setLoaded(focused);
            EventBus.getDefault().post(loadState);
        }

    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        new StringBuilder().append("onPageSelected VRItemFocusEvent position: ").append(position);
        EventBus.getDefault().post(new CountHolder(position));

    }

    public PageFocusListener(String source, boolean focused) {
        this.sourceId = source;
        this.focused = focused;
    }
}
