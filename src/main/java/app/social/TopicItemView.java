/*
 * Binds one post label to a list row. It looks up the icon and name views once from the row. Then,
 * on each setTopic call, it writes the label between "#" marks and loads the label's picture into
 * the icon through ImageLoaderHelper. The view stays bound to its last topic, and rebinding is
 * skipped when the new topic is null or equal to it.
 */
package app.social;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import app.util.ImageOptions;
import imageutil.ImageLoaderHelper;

public class TopicItemView {

    private ImageView avatarView;

    private TextView nameView;

    /**
     * Built lazily on the first image load and reused for every later topic bound to this view.
     */
    private DisplayImageOptions displayOptions;
    private Context context;
    TopicModel topic;
 

    private int position;

    public TopicItemView(Context context,View convertView, int position) {
        super();

        this.context = context;

        this.position = position;
        bindViews(convertView);
    }

    private void loadAvatar() {
        if (displayOptions == null) {
            // post_lable_icon is the drawable passed to createDisplayOptions for these options.
            displayOptions = ImageOptions.createDisplayOptions(context,R.drawable.post_lable_icon);
        }

                // Relies on topic being set; setTopic assigns it before calling here. The listener
                // overrides only call through to the superclass and add no behaviour.
                ImageLoaderHelper.displayImageWithListener(topic.getPic(), avatarView, displayOptions, context, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        super.onLoadingCancelled(imageUri, view);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }


                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                    }
        });
  
    }


    private void bindViews(View convertView) {
        // Both ids must exist in the row layout. Otherwise findViewById returns null and the later
        // setText would throw.
        avatarView = (ImageView) convertView.findViewById(R.id.avatar_iv);
        nameView = (TextView) convertView.findViewById(R.id.name_tv);
    }


  

    public void setTopic(TopicModel topic) {
        // Equality is decided by TopicModel.equals. A null topic leaves the previous text and
        // image on screen.
        if (topic != null && !topic.equals(this.topic)) {
            this.topic = topic;
            // Example: a label "news" is shown as "#news#".
            String postLabel = "#" + topic.getPost_label() + "#";
            nameView.setText(postLabel);
            loadAvatar();
        }
    }

}
