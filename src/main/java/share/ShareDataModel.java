package share;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.view.share.CaptureViewProvider;

/**
 * What a share menu needs of the page it shares: the channel, the article, the channel's URLs,
 * the full content, and the view that can capture the page as a picture.
 */
public class ShareDataModel {

    public ChannelModel channelModel;
    public ArticleModel articleModel;
    public ChannelUrlModel channelUrlModel;
    public ArticleFullContentModel fullContentModel;
    public CaptureViewProvider shareListener;
    public String shareTitle;
    public String shareUrl;
}
