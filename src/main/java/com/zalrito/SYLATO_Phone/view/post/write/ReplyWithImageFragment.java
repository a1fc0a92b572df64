/*
 * Edits a reply that can carry one picked image. It sends the reply through ShareActionTask or,
 * when the phone-binding guide should show, posts it on EventBus instead. The image button opens
 * ShowImageActivity to pick an image, or CommentPicViewerActivity to view one already picked. Both
 * answer in onActivityResult, which updates imageUrl, imageId, the thumbnail and the
 * PostReplyBuilder together. saveBackup copies the draft text, image id and URL into static fields
 * and onCreateView restores them, so they outlive an instance until clearBackup runs.
 * ensureBuilder fills replyBuilder from the arguments and has to run before replyBuilder is used.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.SettingsStore2;

import app.event.BundleKey;

import app.executor.AppSettings;

import app.util.BitmapUtils;
import app.util.NetworkUtils;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.selectedimage.ShowImageActivity;
import com.zalrito.SYLATO_Phone.selectedimage.bean.SelectedImageManager;
import com.zalrito.SYLATO_Phone.view.article.content.comment.BaseReplyFragment;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentBuilder;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.share.ReplyParams;
import com.zalrito.SYLATO_Phone.view.share.ShareActionTask;
import com.zalrito.SYLATO_Phone.view.share.ShareParams;
import com.zalrito.SYLATO_Phone.view.sns.guide.BindingPhoneGuideHelper;

import de.greenrobot.event.EventBus;

public class ReplyWithImageFragment extends BaseReplyFragment {

    /**
     * Shows the picked image's thumbnail, or the pick-button drawable after removal. It is set to
     * null on detach.
     */
    ImageView pickImageView;
    PostReplyBuilder replyBuilder;

    /**
     * Shared by both launches from the image button, so one result handler covers both the picker
     * and the viewer.
     */
    final int requestCode = 0x1656;

    /**
     * null means no image is attached. The button then opens the picker, and a reply with empty
     * text and no image is refused.
     */
    String imageUrl;
    /**
     * Read from the comment_text_only_key argument. true hides the image button and makes
     * replyComment send with no image URL.
     */
    boolean textOnly = false;
    /**
     * -2 means no image and is restored after removal and after sending. Only ids above 0 are ever
     * stored here.
     */
    int imageId = -2;

    //在onCreateView中还原的内容
    public static String backupContent;
    //在onCreateView中还原的图片ID
    public static int backupImageId = -1;
    //在onCreateView中还原的图片URL
    public static String backupImageUrl;

    /**
     * Created at the end of onCreateView and released on detach.
     */
    private BindingPhoneGuideHelper guideHelper;

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Runs on detach, after removing the image and after sending. The id goes to -2, which fails
     * the > 0 restore check in onCreateView, just as the initial -1 does.
     */
    public static void clearBackup(){
        backupContent=null;
        backupImageId=-2;
        backupImageUrl=null;
    }

    /**
     * Makes the thumbnail for the pick button in steps. Bounds are read first without allocating
     * pixels. Large images with a media id then take the MediaStore micro thumbnail, and all
     * others are decoded subsampled. Any exception is printed and yields null, which clears the
     * button's image.
     */
    private Bitmap decodeSampledBitmap(String pathName, int mediaId, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        try{
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, options);
            // For example, a 3000x1500 image with id 57 takes the MediaStore thumbnail, while the
            // same image with id -1 is subsampled instead. The non-short-circuit | still gives the
            // same result as ||.
            boolean toBigPic = mediaId > 0 && ((options.outWidth > 2000) | (options.outHeight > 2000));
            if(toBigPic){
                Context context = getContext();
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),mediaId, MediaStore.Images.Thumbnails.MICRO_KIND,null);
            } else {
                // reqWidth and reqHeight come from the button's measured size, which is 0 by 0
                // when this is called from onCreateView before layout.
                options.inSampleSize = BitmapUtils.calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
                options.inJustDecodeBounds = false;
                options.inPurgeable = true;
                // RGB_565 drops alpha and takes 2 bytes per pixel, against 4 for ARGB_8888.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeFile(pathName, options);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public ReplyWithImageActivity getReplyActivity() {
        // Returns null when detached or hosted by another activity. replyComment and
        // finishWithResult call methods on the result directly.
        if (getActivity() != null && getActivity() instanceof ReplyWithImageActivity) {
            return (ReplyWithImageActivity) getActivity();
        }
        else
            return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.theme_comment_editlayout, container, false);
        startAnimation(view,300);
        replyLayout = view.findViewById(R.id.comment_reply_layout);
        replyCommentIv = (TextView) view.findViewById(R.id.comment_reply_iv);
        replyCommentIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                replyComment();
            }
        });

        replyContentEt = (EditText) view.findViewById(R.id.comment_reply_content_et);
        replyContentEt.addTextChangedListener(textWatcher);
        bottomLineV=view.findViewById(R.id.divider);
        pickImageView = (ImageView) view.findViewById(R.id.comment_pick_img);
        pickImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With an image attached, the viewer is sent only the URL, so its id starts at -1.
                // Because ids of 0 or less are ignored on return, the id held here survives the
                // round trip.
                if(imageUrl!=null){
                    Intent intent = new Intent(getActivity(), CommentPicViewerActivity.class);
                    intent.putExtra("show_image_url", imageUrl);
                    startActivityForResult(intent, requestCode);
                }else {
                    // Same picker launch as in CommentPicViewerActivity, with the overlay alpha
                    // taken from the stored brightness.
                    int brightness = SettingsStore2.getInstance(getActivity()).getBrightness();
                    int aplpha = Color.argb(brightness, 0, 0, 0);
                    Intent intent = new Intent(getActivity(), ShowImageActivity.class);
                    intent.putExtra("KEY_MAX_IMAGE_SELECT", 1);
                    intent.putExtra("is_from_comment", true);
                    intent.putExtra("KEY_ISNIGHTMODE", AppSettings.isNightModel(getContext()));
                    intent.putExtra("KEY_NIGHTMODE_ALPHA", aplpha);
                    intent.putExtra("KEY_HEADERBAR_BG_COLOR", getResources().getColor(AppThemeManager.currentThemeColor));
                    startActivityForResult(intent, requestCode);
                    getActivity().overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
                }

            }
        });

        // Has to run before the restores below, which write into replyBuilder.
        ensureBuilder();
        textOnly = getArguments().getBoolean("comment_text_only_key", false);
        if (textOnly) {
            pickImageView.setVisibility(View.GONE);
        }

        // Restores text saved by saveBackup in an earlier instance and places the cursor at its
        // end.
        if (backupContent!=null){
            replyContentEt.setText(backupContent);
            replyContentEt.setSelection(backupContent.length());
        }
        // The builder keeps the id as a string, so 57 becomes "57".
        if(backupImageId>0){
            imageId=backupImageId;
            replyBuilder.setImageId(""+backupImageId);
        }
        if (backupImageUrl!=null){
            //保存到当前Fragment的图片的路径
            replyBuilder.setImageUrl(backupImageUrl);
            imageUrl=backupImageUrl;
            // The view is not measured yet here, so both requested sizes are 0.
            pickImageView.setImageBitmap(decodeSampledBitmap(backupImageUrl,backupImageId,pickImageView.getMeasuredWidth(),pickImageView.getMeasuredHeight()));
        }
        System.out.println("onCreate==========backupImageUrl "+backupImageUrl);

        //视图创建完成后，对背景进行动态更换
        switchAppSkin();

        guideHelper = new BindingPhoneGuideHelper();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        //释放引用
        imageUrl = null;
        // Clears the static text, URL and image id so the next instance starts without them.
        clearBackup();
        // The bitmap is cleared before the reference is dropped, so the view holds no image.
        if (pickImageView != null) {
            pickImageView.setImageBitmap(null);
            pickImageView = null;
        }
        // ensureBuilder builds a fresh builder from the arguments if a new view is created later.
        replyBuilder = null;
        if (guideHelper != null) {
            guideHelper.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The host activity calls this on every touch event. The current draft goes into the statics
     * so that a later onCreateView restores it. An imageId of -2 is copied too but fails the
     * restore check.
     */
    public void saveBackup() {
        backupContent = replyContentEt.getText().toString();
        backupImageId = imageId;
        backupImageUrl = imageUrl;

    }

    @Override
    protected void replyComment() {
        // A reply with empty text and no image is refused. The field is cleared and shows the
        // empty-comment hint instead of sending.
        if (TextUtils.isEmpty(getInputContent()) && imageUrl == null) {
            replyContentEt.setText("");
            replyContentEt.setHint(getString(R.string.comment_null_tip));
        } else {
            // Stops without feedback when detached. With no network it shows a tip and keeps the
            // draft.
            if (getActivity() == null) {
                return;
            }else {
                Activity activity = getReplyActivity();
                Context context = activity.getApplicationContext();
                if (!NetworkUtils.isNetworkConnected(context)) {
                    showCommentTip(context, getString(R.string.net_error));
                    return;
                }
            }

            // Text-only replies drop any image URL the builder got from arguments or a backup.
            if (textOnly) {
                replyBuilder.setImageUrl(null);
            }

            replyBuilder.setContent(getInputContent());
            // When the guide should show, the built reply is posted on EventBus with the reply
            // flag. Otherwise finishWithResult sends it and sets the activity result.
            boolean showGuide = BindingPhoneGuideHelper.shouldShowGuide(getReplyActivity());
            if (showGuide){
                EventBus.getDefault().post(new BundleKey(replyBuilder.build(),getRepkyFlag()));
            }else {
                finishWithResult();
            }
            //点击发表按钮后立即关闭自己
            quit(showGuide);
        }
    }

    /**
     * Adds an image URL, an image id (as a String), restored text and a reply author to
     * ReplyParams. build and parse use the same keys, so a built bundle parses back to the same
     * four values.
     */
    public static class PostReplyBuilder extends ReplyParams {
        String imageUrl;
        String imageId;
        String restoredContent;
        String replyAuthorName;

        public String getImageUrl() {
            return imageUrl;
        }

        String getRestoredContent() {
            return restoredContent;
        }

        public PostReplyBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public PostReplyBuilder setImageId(String imageId) {
            this.imageId = imageId;
            return this;
        }

        @Override
        public Bundle build() {
            Bundle bundle = super.build();
            // Marks the bundle as a post reply by the enum constant's name.
            bundle.putString("intent_extras_primary_key", ShareParams.ShareParamsType.isPostReplyBuilder.name());
            bundle.putString("post_img_url", imageUrl);
            bundle.putString("post_img_id", imageId);
            bundle.putString("restoredReplyContent", restoredContent);
            bundle.putString("replyAuthorName", replyAuthorName);
            return bundle;
        }

        @Override
        public void parse(Bundle bundle) {
            super.parse(bundle);
            imageUrl = bundle.getString("post_img_url");
            imageId = bundle.getString("post_img_id");
            restoredContent = bundle.getString("restoredReplyContent");
            replyAuthorName = bundle.getString("replyAuthorName");
        }

        /**
         * With an author set, the hint is the reply prefix followed by the name. Without one, it
         * is the say-more text when isLimitComment is true and empty otherwise. A null context
         * also gives an empty hint.
         */
        String getCommentEtHint(boolean isLimitComment, Context context) {
            if (context == null) {
                return "";
            }
            if (TextUtils.isEmpty(replyAuthorName)) {
                if (isLimitComment) {
                    return context.getString(R.string.article_comment_saymore);
                }
                return "";
            } else {
                return context.getString(R.string.post_reply_prefix) + replyAuthorName;
            }
        }
    }

    /**
     * Builds lazily: only the first call parses the arguments, so later calls keep edits such as a
     * picked image.
     */
    protected void ensureBuilder() {
        if (replyBuilder == null) {
            replyBuilder = new PostReplyBuilder();
            Bundle bundle = getArguments();
            replyBuilder.parse(bundle);
        }
    }

    @Override
    protected void ensureReplyContentEt() {
        ensureBuilder();
        // isOnlyFakeUi() is passed as the limit flag that chooses the say-more hint.
        replyContentEt.setHint(replyBuilder.getCommentEtHint(isOnlyFakeUi(),getActivity()));

        // Restored text goes through CommentBuilder.setEmotionContent, and then the cursor moves
        // to the end.
        if (!TextUtils.isEmpty(replyBuilder.getRestoredContent())) {
            replyContentEt.setText(CommentBuilder.setEmotionContent(replyContentEt, replyBuilder.getRestoredContent()));
            Editable writableText = replyContentEt.getText();
            if (writableText != null) {
                Selection.setSelection(writableText, writableText.length());
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The hint is set here only when it is non-empty, so an earlier hint stays otherwise.
        if (!TextUtils.isEmpty(replyBuilder.getCommentEtHint(isOnlyFakeUi(),getActivity()))) {
            replyContentEt.setHint(replyBuilder.getCommentEtHint(isOnlyFakeUi(),getActivity()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker also appends its pick to the shared selection, which a reply never reads (it
        // takes the result's extras): cleared, so the next post writer does not send it as well.
        SelectedImageManager.clearSelection();
        Activity activity = getActivity();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without an InputMethodManager the whole result is ignored, including the call to super.
        if(imm ==null){
            return;
        }
        // 1000 is a new pick. The URL replaces the current one, and the thumbnail is decoded again
        // using the id, so large images with an id get the micro thumbnail.
        if (requestCode == this.requestCode && resultCode == 1000) {
            if (data != null) {
                String imgUrl = data.getStringExtra("show_image_url");
                int imageId = data.getIntExtra("show_image_id", -1);
                if (imgUrl != null) {
                    imageUrl = imgUrl;
                    replyBuilder.setImageUrl(imgUrl);
                    pickImageView.setImageBitmap(decodeSampledBitmap(imgUrl,imageId,pickImageView.getMeasuredWidth(),pickImageView.getMeasuredHeight()));
                }
                // A missing id arrives as -1 and keeps the previous id.
                if (imageId > 0) {
                    this.imageId = imageId;
                    replyBuilder.setImageId(""+imageId);
                }
            }
            // Each handled code toggles the soft keyboard with HIDE_NOT_ALWAYS.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else if(requestCode==this.requestCode && resultCode==9283 ){
            pickImageView.setImageResource(R.drawable.theme_pick_img_button);
            imageUrl = null;
            imageId = -2;
            replyBuilder.setImageUrl(null);
            replyBuilder.setImageId(null);
            clearBackup();
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (requestCode == this.requestCode && resultCode == 0) {
            if (data != null) {
                String imgUrl = data.getStringExtra("show_image_url");
                int imageId = data.getIntExtra("show_image_id", -1);
                if (imgUrl != null) {
                    imageUrl = imgUrl;
                    replyBuilder.setImageUrl(imgUrl);
                    pickImageView.setImageBitmap(decodeSampledBitmap(imgUrl,imageId,pickImageView.getMeasuredWidth(),pickImageView.getMeasuredHeight()));
                }
                if (imageId > 0) {
                    this.imageId = imageId;
                }
            }
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else if(requestCode==this.requestCode && resultCode ==1001){
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts the send with the current builder, then clears the draft fields, the statics and the
     * views. Finally it sets result 4 with the text and the builder's image URL. The text is read
     * before setText(null) empties it, and the builder's URL is not reset.
     */
    private void finishWithResult() {
        Activity replyActivity = getReplyActivity();
        String replyContent = getInputContent();
        ShareActionTask.start(replyActivity, replyBuilder.build());



        backupImageId = -2;
        imageId = -2;
        imageUrl = null;
        clearBackup();
        replyContentEt.setText(null);
        pickImageView.setImageBitmap(null);

        Intent intent = new Intent();
        intent.putExtra("reply_content_key", replyContent);
        intent.putExtra("reply_image_url_key", replyBuilder.getImageUrl());
        replyActivity.setResult(4, intent);
    }

    @Override
    public void switchAppSkin()
    {
        // Both branches set the same five views (send text, hint, text, divider and background),
        // so calling this again after a mode change repaints all of them.
        if (AppSettings.isNightModel(getContext())) {
            replyCommentIv.setTextColor(getColor(R.color.article_item_title_night));
            replyContentEt.setHintTextColor(getColor(R.color.episode_title_night));
            replyContentEt.setTextColor(getColor(R.color.episode_title_night));
            bottomLineV.setBackgroundResource(R.color.article_comment_divider_color_night);
            replyLayout.setBackgroundColor(getColor(R.color.article_comment_bk_clolor_night));
        }else{
            replyCommentIv.setTextColor(getColor(R.color.white_template_comment_send_tv_color));
            bottomLineV.setBackgroundResource(R.color.divider_color);
            replyContentEt.setHintTextColor(getColor(R.color.sns_comment_send_color));
            replyContentEt.setTextColor(getColor(R.color.comment_content_color));
            replyLayout.setBackgroundColor(getColor(R.color.article_item_bg));
        }
    }

}
