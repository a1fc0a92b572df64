package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;

import app.executor.AppSettings;

/**
 * Process-wide singleton. The context from the first getInstance call is kept for every later
 * caller.
 */
public class ImageUrlSelector {

	public static ImageUrlSelector instance;
	private Context context = null;

	private ImageUrlSelector(Context context) {
		this.context = context;
	}

	public static synchronized ImageUrlSelector getInstance(Context context) {
		if (instance == null) {
			instance = new ImageUrlSelector(context);
		}
		return instance;
	}

	/**
	 * @param isBigPic   第一图大图模式
	 * @param isThumb    是否缩略图
	 */
	private String resolveUrl(ArticleMediaModel mediaModel, boolean isBigPic, boolean isThumb) {
		// Order: original url if getPicPath gives a non-empty path. Then m_url (non-thumb) if it
		// has a path. Then minUrl when data saving is on, not on Wi-Fi, and not big-pic mode. Then
		// non-empty m_url for non-thumb off Wi-Fi. Otherwise url.
		if (this.context == null || mediaModel == null) {
			return null;
		}

		String url;
		//源图
		url = mediaModel.getUrl();
		String originPicPath = AppService.getInstance().getPicPath(url);
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(originPicPath)) {
			return url;
		}

		//大图
		String mUrl = mediaModel.getM_url();
		String mPicPath = AppService.getInstance().getPicPath(mUrl);
		if (!isThumb && !TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(mPicPath)) {
			return mUrl;
		}

		//小图
		String minUrl = mediaModel.getMinUrl();
		if (!isBigPic && shouldLoadMinUrl() && !TextUtils.isEmpty(minUrl)) {
			return minUrl;
		}

		// 非缩略图且不在 Wi-Fi 下时使用大图
		if (!isThumb && !TextUtils.isEmpty(mUrl) && !NetworkUtils.isWifiConnected(this.context)) {
			// mUrl is non-empty here; an empty one falls through to url.
			return mUrl;
		}

		return url;
	}

	public void updateBigPicFlag(ArticleMediaModel mediaModel) {
		if (mediaModel == null) {
			return;
		}

		// isBigPic true skips the minUrl branch. The flag is set only when the original url wins.
		String selectedImageUrl = getDisplayUrl(mediaModel, true);
		if (!TextUtils.isEmpty(selectedImageUrl) && selectedImageUrl.equals(mediaModel.getUrl())) {
			mediaModel.setIsNeedUseBigPic(true);
		}
	}

	public boolean shouldLoadMinUrl() {
		return context != null && !NetworkUtils.isWifiConnected(context)
				&& AppSettings.isSaveTrafficModel(context);
	}

	public String getThumbUrl(ArticleMediaModel mediaModel) {
		return resolveUrl(mediaModel, false, true);
	}

	public String getDisplayUrl(ArticleMediaModel mediaModel, boolean isBigPic) {
		return resolveUrl(mediaModel, isBigPic, false);
	}
}
