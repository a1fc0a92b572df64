package request;

import com.zalrito.SYLATO_Phone.view.post.richeditor.model.ImageItem;
import com.zalrito.SYLATO_Phone.view.post.richeditor.model.RichEditArticleData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.util.FileHelper;

/**
 * Collects the media files of a rich article that are to be uploaded, in article order: the
 * cover ("main_header"), pictures and videos, each with the MD5 of its file.
 */
public class MediaUploadRequest implements Callable<List<ImageItem>> {

    private final List<RichEditArticleData> articleDataList;

    public MediaUploadRequest(List<RichEditArticleData> articleDataList) {
        this.articleDataList = articleDataList;
    }

    @Override
    public List<ImageItem> call() throws Exception {
        List<ImageItem> items = new ArrayList<ImageItem>();
        if (articleDataList == null) {
            return items;
        }
        for (RichEditArticleData data : articleDataList) {
            String type = data.getType();
            if ("main_header".equals(type) || "image".equals(type) || "video".equals(type)) {
                String path = data.getUrl();
                items.add(new ImageItem(path, FileHelper.getFileMd5(path)));
            }
        }
        return items;
    }
}
