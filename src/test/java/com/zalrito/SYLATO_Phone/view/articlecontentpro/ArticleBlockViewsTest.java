package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.LinkInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Touch;

/** No article page shows these blocks yet, so no job's test reaches them: each view on its own. */
@RunWith(RobolectricTestRunner.class)
public class ArticleBlockViewsTest {

    /** A tap on the block's banner opens the page the banner links to. */
    @Test
    public void tappedBannerOpensItsPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArticleContentBlockView block = new ArticleContentBlockView(host, null);
        host.setContentView(block);
        block.setBlockBanner(BasicProObject.convertFromJson(new LinkInfoModel(), "{\"icon_url\":\"http://127.0.0.1:9/b.png\","
                + "\"open_info\":{\"pk\":\"7\",\"web\":{\"url\":\"https://example.org/offer\"}}}"));

        Touch.tap(block.findViewById(R.id.short_video_block_banner));

        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals("https://example.org/offer", opened == null ? null : opened.getStringExtra("url"));
    }

    /** A tile whose item has been read takes the read title colour when the theme is applied. */
    @Test
    public void tileOfAReadItemTakesTheReadColour() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SquareRecommendItemView tile = new SquareRecommendItemView(host, null);
        tile.setModel(BasicProObject.convertFromJson(new RecommendItemModel(), "{\"pk\":\"square-read-1\"}"));
        ReadStateRecoder.getInstance().setPkList("square-read-1");

        tile.refreshTheme();

        TextView title = tile.findViewById(R.id.square_recommend_title_text_view);
        assertEquals(host.getResources().getColor(R.color.alverix_list_title_read_text), title.getCurrentTextColor());
    }
}
