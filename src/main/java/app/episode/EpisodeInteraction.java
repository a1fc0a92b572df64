package app.episode;

import android.view.View;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.LikeAction;
import com.zalrito.SYLATO_Phone.view.article.content.BaseArticleContentView;
import com.zalrito.SYLATO_Phone.view.share.CaptureViewProvider;

import java.util.List;

/*
 * 专辑交互相关
 */
public interface EpisodeInteraction {

	/**
	 * 设置频道分享配置
	 * @param channelShares
     */
	public void setChannelShares(List<ChannelShareModel> channelShares);

	/**
	 * 设置频道url配置
	 * @param channelUrlModel
     */
	public void setChannelUrlModel(ChannelUrlModel channelUrlModel);

	/**
	 * 登录完成后恢复之前挂起的动作
	 */
	public void runPendingAction(int loginResult);

	/**
	 * 打开媒体预览
	 * @param articleModel 
	 * @param isGif
	 */
	public void openMedia(ArticleModel articleModel ,boolean isGif);

	/**
	 * 打开评论
	 * @param articleModel
	 */
	public void openComments(ArticleModel articleModel);

	/**
	 * 清除持有的数据
	 */
	public void destroy();

	/**
	 * 打开网址，连接
	 * @param url
	 */
	public void openWebPage(String url);

	/**
	 * 分享，显示分享菜单
	 * @param articleModel
	 * @param buttonView
	 * @param captureViewProvider
     */
	public void share(ArticleModel articleModel ,View buttonView, CaptureViewProvider captureViewProvider);

	/**
	 * 点击赞
	 * @param articleModel
	 * @param likeImageView
	 * @param likeAction
	 * @param onlikerChange
     */
	public void toggleLike( ArticleModel articleModel ,final View likeImageView, final LikeAction likeAction, final BaseArticleContentView.OnLikerStatChange onlikerChange);

	/**
	 * 加载赞
	 * @param articleModel
	 * @param onlikerChange
     */
	public LikeAction like( ArticleModel articleModel ,final BaseArticleContentView.OnLikerStatChange onlikerChange);
}
