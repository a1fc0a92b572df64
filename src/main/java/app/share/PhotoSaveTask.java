/*
 * Saves a picture to device storage as a background job that reports through notifications.
 * parseParams reads the picture key and the gif flag, then loads the texts. runInBackground copies
 * the cached local file, or the online one when there is no local copy and the network is up, into
 * a new download file and has the media scanner index it. A non-null returned path means success
 * with a sound; null shows a failure notification that is removed after 5 s.
 */
package app.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import app.util.AudioPlayerManager;
import app.util.DownloadFileFactory;
import app.util.FileStorage;
import app.util.NetworkUtils;

import solvarix.PicDownloadSolvaRix;

import app.mediascan.MediaScanner;

@SuppressLint("SimpleDateFormat")
public class PhotoSaveTask extends NotifyShareTask<String> {

	String picKey;
	boolean originalSize;
	FileStorage imageCopier;
	public Context context3;
	final int flags = 12512512;

	public PhotoSaveTask(Context context, boolean isSplash, Intent intent) {
		super(context, intent);
		this.context3 = context;
		this.imageCopier = FileStorage.getInstance();
	}

	private void setTexts(Context context) {
		startTicker = context.getString(R.string.photo_saving);
		startTitle = context.getString(R.string.photo_saving);
		startText = "";

		failTicker = context.getString(R.string.save_cover_fail);
		failTitle = context.getString(R.string.save_cover_fail);
		failText = context.getString(R.string.save_cover_fail_subtitle);

		successTicker = context.getString(R.string.save_seuss_page);
		successTitle = context.getString(R.string.save_seuss_page);
		successText = "";

		netErrorTicker = context.getString(R.string.save_cover_fail);
		netErrorTitle = context.getString(R.string.save_cover_fail);
		netErrorText = context.getString(R.string.save_cover_fail_neterror);
	}

	/**
	 * Returns the source the copy was made from: the local path or the online path. It returns
	 * null for a null key, a failed copy, or no local file while offline.
	 */
	private String savePicture(String picKey) {
        if(picKey == null){
            return null;
        }

        String srcPath = AppService.getInstance().getPicPath(picKey);
        // The destination file is created before it is known whether any source exists, and
        // originalSize is passed through to the factory.
        File destFile = DownloadFileFactory.createDownloadFile(context3, originalSize);

        if (srcPath != null) {

            if(imageCopier.collectMedia(srcPath, destFile.toString(), context3)){
                // The copy is indexed only when collectMedia reports success, so a failed copy is
                // never scanned.
                scanFile(destFile.toString());
            }else{
                return null;
            }

        } else if(NetworkUtils.isNetworkConnected(context3)) {
            String httpPic = AppService.getInstance().getPicPath_OL(picKey);

            if(httpPic != null && imageCopier.collectMedia(httpPic, destFile.toString(), context3)){
                scanFile(destFile.toString());
                srcPath = httpPic;
            }else{
                return null;
            }
        }
		return srcPath;
	}

	@Override
	protected void parseParams(Bundle bundle) {
		PicDownloadSolvaRix picDownloadSolvaRix = new PicDownloadSolvaRix();
		picDownloadSolvaRix.parse(bundle);
		this.picKey = picDownloadSolvaRix.getPicUrl();
		// The gif flag is stored as originalSize and used only when the destination file is
		// created.
		this.originalSize = picDownloadSolvaRix.isGif();
		setTexts(context3);
	}

	@Override
	protected void onResult(String picUrl) {

		if (picUrl != null) {
			notifySuccess();
			AudioPlayerManager player = new AudioPlayerManager(context3);
			player.play(R.raw.sharedforwarded);
			player.startPlayback();

		} else {
			// picUrl is always null here, so setErrorText stores null as the fail text and returns
			// false. The failure therefore always auto-dismisses after 5 s.
			boolean isClickRetry = setErrorText(picUrl);
			notifyFail();
			if (!isClickRetry) {
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						cancelNotify();
						timer.cancel();
					}
				}, 5000);
			}
		}

	}

    protected void scanFile(String path) {

        MediaScanner.scanFile(context3, path);

    }


	@Override
	protected String runInBackground() {
		// Runs synchronously from execute, after the network check and the start notification.
		return savePicture(picKey);
	}

}
