package com.zalrito.SYLATO_Phone.view.episode;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;

import app.episode.GradientBitmapProcessor;
import app.util.ImageOptions;
import imageutil.ImageLoaderHelper;

/** One row of an episode (album) list, the root of R.layout.episode_list_item. */
public class EpisodeListItem extends EpisodeBase {

    public EpisodeListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Clears what a recycled row still shows of its previous article. */
    public void reset() {
        adjustMargins();
    }

    /**
     * Shows the article: its title, its first picture (over the placeholder), text and date, the
     * comment count when there are comments, and the origin link only when the article has a web
     * address. The row's actions use it.
     */
    @Override
    public void setData(ArticleModel model) {
        this.model = model;
        if (model == null) {
            return;
        }
        titleView.setText(model.getTitle());
        if (model.getMedia_list().size() > 0) {
            ImageLoaderHelper.displayImageWithContext(model.getMedia_list().get(0).getUrl(), image,
                    ImageOptions.createCircleBuilder().showImageOnLoading(theme.defaultBoardImage)
                            .postProcessor(new GradientBitmapProcessor()).build(), context);
        }
        contentView.setText(model.getContent());
        timeView.setText(model.getDate());
        if (model.getComment_counts() > 0) {
            commentsCountView.setText(String.valueOf(model.getComment_counts()));
            commentsCountView.setVisibility(VISIBLE);
        }
        linkView.setVisibility(TextUtils.isEmpty(model.getWeburl()) ? GONE : VISIBLE);
    }
}
