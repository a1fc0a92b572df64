package com.zalrito.SYLATO_Phone.view.episode;

import android.content.Context;
import android.util.AttributeSet;

/** One row of an episode (album) list, the root of R.layout.episode_list_item. */
public class EpisodeListItem extends EpisodeBase {

    public EpisodeListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Clears what a recycled row still shows of its previous article. */
    public void reset() {
        adjustMargins();
    }
}
