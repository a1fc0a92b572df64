/*
 * Full-screen viewer for a single GIF. It reads a network URL, an optional local path and article,
 * channel and social-account keys from the launching Intent, then shows the local file if it
 * decodes. Otherwise it downloads the URL through Universal Image Loader and decodes the cached
 * file. Every decode goes through setGifViewSrc, and any IOException goes to handleError, which
 * may switch to the regular photo viewer or delete a corrupt file. onCreate must run
 * getInfoByIntent before initViews and showGif, because both depend on the fields and views those
 * steps fill.
 */
package com.zalrito.SYLATO_Phone.view.components.gif;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.photo.content.PhotoScanSimpleActivity;
import com.zalrito.SYLATO_Phone.view.share.ShareLauncher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.util.ArrayList;

import app.executor.AppSettings;
import app.util.FileStorage;
import imageutil.ImageLoaderHelper;
import share.menu.ShareArgs;
import solvarix.PicDownloadSolvaRix;
import solvarix.ShareTask;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifError;
import pl.droidsonroids.gif.GifIOException;

import imagesave.ScanPageColors;

public class GIFActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * gif图片地址
	 */
	public static final String KEY_URL = "url";
	/**
	 * gif图片在sd卡里的路径
	 */
	public static final String KEY_PATH = "path";
	/**
	 * 第三方登陆评论入口sns_pk
	 */
	public static final String KEY_SNS_PK = "sns_pk";
	/**
	 * 从文章进入模式时的文章编号
	 */
	public static final String KEY_ARTICLEPK = "article_pk";
	/**
	 * 从文章进入模式时的频道编号
	 */
	public static final String KEY_CHANNELPK = "channel_pk";

	private String url = null;// gif图片的网络地址
	private String path = null;// gif图片在sd卡上的地址

	private String article_pk = null;// 文章的id
	private String channel_pk =null;//文章所属频道
	private ImageView backButton = null;// 返回按钮
	private ImageView saveButton = null;// 保存到sd卡
	private ImageView transmitButton = null;//转发
	private ImageView gifView = null;// gif显示控件
	private GlobalLoadingView mLoading = null;// 小菊花
	private LinearLayout menuLayout = null;// 底部菜单
	private String snsPk = null;//第三方登陆评论入口

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc();
		getInfoByIntent();
		initViews();
		showGif();
	}

	/**
	 * The back key goes through close, so it gets the same slide transition as the back button.
	 */
	@Override
	public void onBackPressed() {
		close();
	}

	@Override
	protected int getThemeId() {
		return AppThemeManager.getDefaultThemeStyle();
	}

	protected void getInfoByIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			url = intent.getStringExtra(KEY_URL);
			path = intent.getStringExtra(KEY_PATH);
			snsPk = intent.getStringExtra(KEY_SNS_PK);
			article_pk = intent.getStringExtra(KEY_ARTICLEPK);
			channel_pk = intent.getStringExtra(KEY_CHANNELPK);

			// A missing URL finishes the activity, because both the download fallback and the
			// share actions use it.
			if (url == null) {
				close();
				return;
			}

			// Default account key, used for sharing and as the fallback from-pk when the photo
			// viewer is opened without a channel.
			if (snsPk == null) {
				snsPk = "100000";
			}

		}
	}

	protected void initViews() {
		setContentView(R.layout.gif_activity_layout);

		if (AppSettings.isNightModel(this)) {
			findViewById(R.id.gif_bg).setBackgroundResource(R.color.photo_backgroud_night);
		}else {
			findViewById(R.id.gif_bg).setBackgroundResource(R.color.sylato_main_background);
		}

		backButton = (ImageView) findViewById(R.id.gif_back_button);
		saveButton = (ImageView) findViewById(R.id.gif_save_button);
		gifView = (ImageView) findViewById(R.id.gif_view);
		mLoading = (GlobalLoadingView) findViewById(R.id.gif_image_view);
		// The loading view starts hidden and appears only once a download begins.
		mLoading.hideWithAnimation();
		mLoading.setRetryButtonOnClickListener(onRetryClick);

		menuLayout = (LinearLayout) findViewById(R.id.imgScanMenuLayout);
		ScanPageColors mScanPageColors = new ScanPageColors(this);
		menuLayout.setBackgroundColor(mScanPageColors.menuBackgroundColor);

		transmitButton = (ImageView) findViewById(R.id.gif_transmit_button);
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		transmitButton.setOnClickListener(this);
	}

	/**
	 * The local file is tried first. localSuccess stays false when path is null or decoding
	 * throws, and that triggers the download. If handleError has already handed off to the photo
	 * viewer, the method returns without downloading.
	 */
	protected void showGif() {
		boolean localSuccess = false;
		if (path != null) 
		{
			try 
			{
				setGifViewSrc(path);
				localSuccess = true;
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				
				if(handleError(e)) {
					return;
				}
				
				FileStorage.getInstance().deleteFile(path);
			}
		}
		
		if (!localSuccess) {
			downloadImage(url);
		}
	}

	/**
	 * Returns true only when the data is not a GIF and this activity has been replaced by
	 * PhotoScanSimpleActivity, so callers must stop. OPEN_FAILED and READ_FAILED delete the file
	 * named by the path field and return false, so callers go on to download or to show an error.
	 */
	private boolean handleError(IOException e)
	{
		if(e instanceof pl.droidsonroids.gif.GifIOException) {
			GifIOException exception = (GifIOException)e;
			if(exception.reason.getErrorCode() == GifError.NOT_GIF_FILE.getErrorCode()) {
				
				//不是GIF文件,进入常规图库
				Intent intent=new Intent(GIFActivity.this,PhotoScanSimpleActivity.class);
				ArrayList<String> list=new ArrayList<>();
				list.add(url);
				// The channel key takes precedence; snsPk is used only when no channel was passed.
				String frompk = channel_pk;
				if(frompk==null){
					frompk = snsPk;
				}
				Bundle bundle = new ShareArgs().setChannelPk(frompk).setIndex(0).setListUrls(list).setArticlePk(article_pk).build();
				intent.putExtras(bundle);
				GIFActivity.this.startActivity(intent);
				GIFActivity.this.finish();
				ActivityTransitions.pushLeftIn(GIFActivity.this);
				
				return true;
			} else if(
					exception.reason.getErrorCode() == GifError.OPEN_FAILED.getErrorCode()  ||
					exception.reason.getErrorCode() == GifError.READ_FAILED.getErrorCode()) 
			{
				//就是GIF但数据有点问题，则要删除
				FileStorage.getInstance().deleteFile(path);
			}
		}
		
		return false;
	}

	/**
	 * The loader is set up on first use. The Bitmap given to onLoadingComplete is not used; the
	 * GIF is decoded again from the disk file that FileStorage maps to the URI.
	 */
	private void downloadImage(String url) 
	{		
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderHelper.initLoader(getApplicationContext());
		}

		ImageLoader mImageLoader = ImageLoader.getInstance();

		mImageLoader.loadImage(url, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (mLoading != null) {
							mLoading.hideWithAnimation();
						}

						// 显示gif
						FileStorage imageStorage = FileStorage.getInstance();
						String imageDiskPath = imageStorage.getFilePath(imageUri, false, GIFActivity.this.getApplicationContext());

						try {
							setGifViewSrc(imageDiskPath);
						} catch (IOException e) {
							e.printStackTrace();

							// A handled error returns before showNetError, since the activity is
							// already leaving.
							if(handleError(e)) {
								return;
							}

							if (mLoading != null) {
								mLoading.showNetError();
							}
						}
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
						if (mLoading != null) {
							mLoading.showLoading();
						}
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						if (mLoading != null) {
							mLoading.showNetError();
						}
                    }

                }
         );
    }

	/**
	 * Retry runs the whole download again with the same url field.
	 */
	View.OnClickListener onRetryClick = v -> {
		downloadImage(url);
	};
    /**
     * Does nothing when path or gifView is null, and showGif then counts the local attempt as a
     * success.
     */
    private void setGifViewSrc(String path) throws IOException 
    {
    	if ( path != null && gifView != null) {    	
    		GifDrawable gifFromPath = new GifDrawable(path);
            gifView.setImageDrawable(gifFromPath);
        }
    }



	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.gif_back_button:
			close();
			break;
		case R.id.gif_save_button:
			// Saving hands the network URL, flagged as GIF, to the download task rather than a
			// local file.
			String picUrl = url;
			ShareTask.start(this,new PicDownloadSolvaRix().setPicUrl(picUrl).setGif(true).build());
			break;
		case R.id.gif_transmit_button:
			transmitImage(url);
			break;
		}
	}

	/**
	 * When no account matches snsPk, a fixed posting endpoint is used and at_url stays null.
	 */
	private void transmitImage(final String filePath) {
		SocialAccountModel account = SocialAccountUtils.getAccountByPk(snsPk, this);
		String post_url = "http://api.news.example/weibo/api_post.php?act=post_img";
		String at_url = null;
		if (account != null) {
			post_url = account.getPost_url();
			at_url = account.getAt_url();
		}
		new ShareLauncher().share(this, snsPk, post_url, filePath, "", "", at_url, null, null);
	}

    /**
     * Clearing the drawable drops the view's reference to the GifDrawable so its frames can be
     * collected.
     */
    private void releaseMemory() {
    	if (gifView != null) {
            gifView.setImageDrawable(null);
        }
    	System.gc();
    }

	/**
	 * Listeners and images are cleared so the destroyed activity's views hold no callbacks or
	 * bitmaps.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseMemory();
		// 释放menu
		if (menuLayout != null) {
			menuLayout.removeAllViews();
		}
		
		if (mLoading != null) {
			mLoading.hideWithAnimation();
		}
		
		// 释放backButton
		if (backButton != null) {
			backButton.setImageBitmap(null);
			backButton.setOnClickListener(null);
		}
		// 释放saveButton
		if (saveButton != null) {
			saveButton.setImageBitmap(null);
			saveButton.setOnClickListener(null);
		}
		// 释放transmitButton
		if (transmitButton != null) {
			transmitButton.setImageBitmap(null);
			transmitButton.setOnClickListener(null);
		}
	}

	/**
	 * The slide transition is applied right after finish so that it animates this exit.
	 */
	private void close() {
		finish();
		ActivityTransitions.pushLeftIn(this);
	}
}
