/*
 * Background dispatcher for share actions; the private constructor makes start the only way to
 * create one. start wraps the options bundle in an Intent and runs the task. doInBackground parses
 * only the base ShareParams to learn the type, then hands the same Intent and its extras to the
 * matching app.share task or sender. The bundle is therefore expected to come from a ShareParams
 * build that records the type.
 */
package solvarix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.device.BackgroundTask;
import app.share.DirectMessageTask;
import app.share.ImageTranslateShareTask;
import app.share.InviteShareTask;
import app.share.KindleShareTask;
import app.share.PhotoSaveTask;
import app.share.TransmissionWeiboSender;
import com.zalrito.SYLATO_Phone.view.share.ShareParams;

public class ShareTask extends BackgroundTask<Intent,Void> {
    @Override
    protected Void doInBackground(@NonNull Intent[] params) {
        // An empty argument array ends the task with nothing dispatched.
        if (params.length<=0)
            return null;
        Intent shareIntent = params[0];
        // A plain ShareParams is enough here because only the type is needed; the typed fields
        // stay in the extras for the sub-task.
        ShareParams shareParams = new ShareParams();
        Bundle parms = shareIntent .getExtras();
        shareParams.parse(parms);
        ShareParams.ShareParamsType shareType = shareParams.getType();
        switch (shareType){
            case isDonwloadPicBuilder:
                sendDownloadPic(shareIntent);
                break;
            case isEvernoteTipBuilder:
                sendEvernoteTip(shareIntent);
                break;
            case isPrivateMessageBuilder:
                sendPrivateMessage(shareIntent);
                break;
            case isSendInviteBuilder:
                sendInvite(shareIntent);
                break;
            case isSendPicBuilder:
                sendPicShare(shareIntent);
                break;
            case isTransmissionWeiboBuilder:
                sendTransmissionWeibo(shareIntent);
                break;
            case isKindleBuilder:
                sendKindle(shareIntent);
                break;
            // Types without a case are ignored.
            default:
                break;
        }
        return null;
    }
    private ShareTask(@NonNull Context appContext, @NonNull Intent... args) {
        super(appContext, args);
    }


    /**
     * The download, kindle, private-message and invite tasks get the application context, while
     * the picture-share and transmission senders receive appContext as is.
     */
    private void sendDownloadPic(Intent data){
        PhotoSaveTask photoSaveTask = new PhotoSaveTask(appContext.getApplicationContext(), false, data);
        photoSaveTask.execute(data.getExtras());
    }

    private void sendEvernoteTip(Intent data){

    }

    private void sendKindle(Intent data){
        KindleShareTask kindleShareTask = new KindleShareTask(appContext.getApplicationContext(), data);
        kindleShareTask.execute(data.getExtras());
    }

    private void sendPrivateMessage(Intent data) {
        DirectMessageTask privateMessageTask = new DirectMessageTask(appContext.getApplicationContext(), false, data);
        privateMessageTask.execute(data.getExtras());
    }

    private void sendInvite(Intent data) {
        InviteShareTask task = new InviteShareTask(false, appContext.getApplicationContext(), data);
        task.execute(data.getExtras());
    }

    private void sendPicShare(Intent data) {
        ImageTranslateShareTask imageTranslateShareTask = new ImageTranslateShareTask(false, appContext, data);
        imageTranslateShareTask.execute(data.getExtras());
    }

    private void sendTransmissionWeibo(Intent data) {
        TransmissionWeiboSender transmissionWeiboSender = new TransmissionWeiboSender(appContext, false, data);
        // This sender is driven through send rather than execute.
        transmissionWeiboSender.send(data.getExtras());
    }
    /**
     * The Intent only carries the extras and targets ShareTask's class; it is handed to the task
     * here, not sent to the system.
     */
    public static void start(@NonNull Context context, @NonNull Bundle ops) {
        Intent intent = new Intent(context,ShareTask.class);
        intent.putExtras(ops);
        new ShareTask(context,intent).execute();
    }
}
