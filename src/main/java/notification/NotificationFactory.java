/*
 * Builds notification view holders. createNotification fills a SimpleNotificationBuilder with a
 * headline, content and a large icon. createFlymeNotification fills a StyledNotificationBuilder
 * with a title, headline and content, and sets a dedicated small icon only when the RomUtils check
 * passes. Both return the builder itself typed as a RemoteViewHolder.
 */
package notification;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import app.rom.RomUtils;
import cn.zalrito.future.R;
import notification.NotificationBase;
import notification.SimpleNotificationBuilder;
import notification.StyledNotificationBuilder;

public class NotificationFactory {
    public RemoteViewHolder createNotification(Context context, String title, String content, @NonNull Bitmap bitmap){
        SimpleNotificationBuilder simpleNotificationBuilder = new SimpleNotificationBuilder(context);
        simpleNotificationBuilder.setHeadline(title).setContent(content);
        simpleNotificationBuilder.setLargeIcon(bitmap);
        return simpleNotificationBuilder;
    }

    public RemoteViewHolder createFlymeNotification(CharSequence title,CharSequence titleInfo,CharSequence content){
        boolean isFlyme = RomUtils.isFlymeIcon();
        NotificationBase holder = new StyledNotificationBuilder();
        if(isFlyme){
            holder.setSmallIcon(R.drawable.icon_flyme_style);
        }
        holder.setTitle(title).setHeadline(titleInfo).setContent(content);
        return holder;
    }
}
