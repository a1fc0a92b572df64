/*
 * Feeds articles from an episode data source into a list, one EpisodeListItem row per article, and
 * gives each row the shared EpisodeInteraction so its taps reach the same action handler. Recycled
 * rows are reset before new data is bound to them.
 */
package app.episode;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.article.data.NewsDataInterface;
import com.zalrito.SYLATO_Phone.view.episode.EpisodeListItem;

/**
 * 专辑列表item适配器
 */
public class EpisodeAdapter extends BaseAdapter {

    protected Context context;
    NewsDataInterface.IEpisodeData dataSource;
    EpisodeInteraction interactionExecuter;

    public EpisodeAdapter(Context context, NewsDataInterface.IEpisodeData dataSource, EpisodeInteraction interactionExecuter) {
        this.dataSource = dataSource;
        this.context = context;

        this.interactionExecuter = interactionExecuter;
    }

    @Override
    public int getCount() {
        // With no data source the list reports zero rows.
        if(dataSource != null) {
            return dataSource.getItemSize();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if(dataSource != null) {
            return dataSource.getItemData(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if(convertView == null) {
            view = View.inflate(context, R.layout.episode_list_item, null);
        } else {
            // A reused row is cleared first so state from its previous article does not carry
            // over.
            view = convertView;

            ((EpisodeListItem) view).reset();
        }
        // The tag records the row's current position and is rewritten on every bind.
        view.setTag(position);

		/*
		 * 对view进行数据的填充参数设置
		 */
        ArticleModel articleModel = (ArticleModel) dataSource.getItemData(position);

        EpisodeListItem episodeListItem = (EpisodeListItem) view;
        episodeListItem.setData(articleModel);
        episodeListItem.setIEpisodeInteractionExecuter(interactionExecuter);

        return view;
    }

}
