/*
 * Reads the query of "zkopenthirdapp" links raised inside web pages and turns it into open, block
 * or toast models, then acts on some of them through the inherited ActionRouter methods. Parsing
 * splits the text after the first '?' on '&' and checks parameter positions and markers. It then
 * URL-decodes the value as UTF-8, HTML-unescapes it and reads it as JSON. handleBlockUrl adds or
 * removes a block through BlockManager, and openModelWithArgs hands a parsed model to the router's
 * dispatch.
 */
package ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.model.apimodel.AuthTokenInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ToastInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.view.BaseActivity;

import app.block.BlockManager;
import app.login.LoginRemindHelper;
import app.util.HtmlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 第三方app打开
 */
public class ThirdAppOpenHandler extends ActionRouter{
	
	private String pendingUrl;

	public ThirdAppOpenHandler(Context context) {
		super(context);
		this.context = context;
	}

	public ADOpenModel parseOpenModel(String url, View clickView) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		// Without a '?', indexOf gives -1, so the whole url is treated as the parameter string.
		int paramIndex = url.indexOf("?");
		String paramsStr = url.substring(paramIndex + 1, url.length());
		String[] params = paramsStr.split("&");
		// Needs at least three parameters with open_type in the first; the JSON argument may sit
		// in the second or the third.
		if(params==null || params.length <= 2 || params[0]==null || !params[0].contains("open_type")){
			return null;
		}else{
			String[] args = null;
			if(params[1].contains("androidphone_cmd_arg")){
				// Splitting on '=' keeps only the text between the first and second '=', so an
				// argument that holds an unencoded '=' is cut short.
				args = params[1].split("=");
			}else if(params[2].contains("androidphone_cmd_arg")){
				args = params[2].split("=");
			}
			if(args!=null && args.length > 1){
				String arg = args[1];
				String unEncode = null;
				try {
					unEncode = URLDecoder.decode(arg,"utf-8");
					unEncode = HtmlUtils.unescapeHtml(unEncode);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return null;
				}
				JSONObject jsonObject = null;
				try {
					// Text that is not valid JSON leaves jsonObject null, and the method returns
					// null.
					jsonObject = new JSONObject(unEncode);
				} catch (Exception e) {}
				if (jsonObject!=null) {
					ADOpenModel  adOpenModel = new ADOpenModel();
					adOpenModel.fillWithJSONObject(jsonObject);
					return adOpenModel;
				}
			}
			
		}
		return null;
	}
	/**
	 * Uses the same layout as parseOpenModel, but the first parameter must contain blockStatus,
	 * such as "add_block", and the second must carry block_info. Empty decoded text gives null.
	 */
	public BlockInfoModel parseBlockInfo(String url, View clickView,String blockStatus) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		int paramIndex = url.indexOf("?");
		String paramsStr = url.substring(paramIndex + 1, url.length());
		String[] params = paramsStr.split("&");
		if (params == null || params.length <= 1 || params[0] == null|| !params[0].contains(blockStatus)) {
			return null;
		} else {
			String[] args = null;
			if (params[1].contains("block_info")) {
				args = params[1].split("=");
			}
			if (args != null && args.length > 1) {
				String arg = args[1];
				String unEncode = null;
				try {
					unEncode = URLDecoder.decode(arg, "utf-8");
					unEncode = HtmlUtils.unescapeHtml(unEncode);
					if (!TextUtils.isEmpty(unEncode)) {
						BlockInfoModel blockInfoModel = new BlockInfoModel();
						return BasicProObject.convertFromJson(blockInfoModel, unEncode);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	/**
	 * Decodes the entire string, not just a query part, and reads it as a toast model.
	 */
	public ToastInfoModel parseToast(String url){
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		String unEncode;
		try {
			unEncode = URLDecoder.decode(url, "utf-8");
			unEncode = HtmlUtils.unescapeHtml(unEncode);
			if (!TextUtils.isEmpty(unEncode)) {
				return BasicProObject.convertFromJson(new ToastInfoModel(), unEncode);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 判断是否是开启第三方登录的活动
	 */
	public boolean isAuthTokenOpen(@NonNull ADOpenModel openModel){
		if (!"authtoken".equals(openModel.getOpen_type())) {
			return false;
		}else{
			AuthTokenInfoModel authTokenModel = openModel.getAuthtoken();
			// An authtoken model counts only when it also names a JS callback.
			return authTokenModel!=null && authTokenModel.getJsCallback()!=null;
		}
	}
	
	public String getPendingUrl(){
		return pendingUrl;
	}

	/**
	 * Add is tried before remove. Once either parses, the url counts as handled even when nothing
	 * changes, for example an add whose pk is already blocked or empty.
	 */
	public boolean handleBlockUrl(WebView webView,String url) {
		if (url.contains("zkopenthirdapp")){
			BlockInfoModel add = parseBlockInfo(url, webView, "add_block");
			if (add != null) {
				//addBlock
				if (!TextUtils.isEmpty(add.getPk()) && !BlockManager.getInstance().isBlocked(add.getPk())) {
					ChannelModel channelModel = toChannelModel(add);
					BlockManager.getInstance().addBlock(context, "hand_add", new AppGetBlockResult(channelModel));
					if (this.context instanceof BaseActivity) {
						BaseActivity activity = ((BaseActivity) this.context);
						// When the context is a BaseActivity and a login reminder is shown, the
						// new channel is kept as pending.
						if (LoginRemindHelper.tryShowLoginRemind(activity.getApplicationContext(), activity, activity.getSupportFragmentManager())) {
							LoginRemindHelper.setPendingChannel(channelModel);
						}
					}
				}
				return true;
			}
			BlockInfoModel del = parseBlockInfo(url, webView, "remove_block");
			if (del != null) {
				//delBlock
				if (!TextUtils.isEmpty(del.getPk()) && BlockManager.getInstance().isBlocked(del.getPk())) {
					ChannelModel channelModel = toChannelModel(del);
					BlockManager.getInstance().deleteBlock(context, "hand_del", new AppGetBlockResult(channelModel));
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * 打开方式是否是"向微信好友分享"
	 */
	public boolean isWechatShare(ADOpenModel openModel){
		if (openModel==null||!("wechat".equals(openModel.getOpen_type()))) {
			return false;
		}
		SocialShareInfoModel wechatShareInfo = openModel.getWechat_info();
		if (wechatShareInfo!=null && wechatShareInfo.getJsCallback()!=null) {
			return true;
		}
		return false;
	}

	@Override
	public void shareToWechat(SocialShareInfoModel wechatShareInfo) {
	}


	public boolean handleBlankTarget(String targetUrl) {
		if(TextUtils.isEmpty(targetUrl)){
			return false;
		}
		// Links marked target=_blank open through openSafari without user info.
		if (targetUrl.contains("target=_blank")) {
			openSafari(targetUrl, false);
			return true;
		}
		return false;
	}

	public void openModel(ADOpenModel openModel) {
		openModelWithArgs(openModel,null,null);
	}

	public void openModelWithArgs(ADOpenModel openModel,String reportType,String reportArgs) {
		if(openModel==null){
			return;
		}
		dispatchOpenModel(openModel,reportType, reportArgs);
	}
}
