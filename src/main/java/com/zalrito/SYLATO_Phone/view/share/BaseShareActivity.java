/*
 * Runs a compose screen for sharing text. It has an input field with a live counter, an emoji
 * grid, a friend @-mention popup, and a camera or gallery photo with a preview. Toggle buttons
 * keep the user's choices in boolean flags. onCreate sets the window background, loads
 * ShareLayoutConfig and inflates base_share, then binds, colours, sizes and wires the views in
 * that order, because each later step reads fields that bindViews fills. Every button click goes
 * to onClick, which hands the view to its own handler, and the emoji panel and soft keyboard take
 * turns through a delayed show and a slide-out animation. The camera's output path lives in
 * photoPath and is kept across instance state, while sending goes to onSendClicked, which is empty
 * here.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.FriendModel;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.CustomToast;
import com.zalrito.SYLATO_Phone.view.components.ShareLayoutConfig;

import app.addfriend.AddFriendPopup;
import app.addfriend.FriendSelectListener;
import app.executor.AppSettings;
import app.executor.PhotoSpacing;
import app.executor.TextCounter;

import emoji.EmojiAdapter;
import emoji.EmojiConfig;

import provider.FileUriHelper;
import permission.PermissionHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class BaseShareActivity extends BaseToolbarActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        FriendSelectListener {
    /**
     * Passed unchanged to AddFriendPopup next to friendAccount when the @ panel opens.
     */
    protected String friendAccountExtra;
    /**
     * Text counted together with the typed text by the counter watcher but never shown in the
     * field; null counts as empty.
     */
    protected CharSequence appendedText;
    /**
     * Counts the typed text plus appendedText, capped by maxTextLength, on every text change; its
     * result goes straight into editNumView.
     */
    protected final TextCounter textCounter = new TextCounter();
    protected TextView sendButton = null;
    protected ImageView emojiButton = null;
    protected ImageView atButton = null;
    protected ImageView galleryButton = null;
    protected ImageView cameraButton = null;
    protected ImageView shareAndCommentButton = null;
    protected TextView articleTitleView = null;
    protected TextView editNumView = null;
    /**
     * Preview of the attached photo; showPicSelector switches it between selector and simple mode,
     * and tapping it fades it out.
     */
    protected PicSelector picSelector = null;
    protected EditText editText = null;
    protected ImageView sinaButton = null;
    protected ImageView tencentButton = null;
    protected ImageView attachedPictureButton = null;
    protected RelativeLayout contentLayout = null;
    protected RelativeLayout editLayout = null;
    protected RelativeLayout inputButtonBar = null;
    protected LinearLayout articleTitleLayout = null;
    protected GridView emojiGridView = null;
    protected ImageView transpondTextView = null;
    protected RelativeLayout transpondWeiboLayout = null;
    protected FrameLayout emojiLayout = null;
    /**
     * Absolute path of the file the camera should write to; set by openCamera, saved in
     * onSaveInstanceState under "path" and cleared in onDestroy.
     */
    protected String photoPath = null;
    private final String imageMimeType = "image/*";
    protected RelativeLayout sendPersonLayout = null;
    protected TextView privateMessageText = null;
    protected TextView privateMessageName = null;
    protected LinearLayout privateMessageAddLayout = null;
    protected ImageView privateMessageAdd = null;
    public AddFriendPopup addFriendPopup = null;
    /**
     * Must be non-empty for the @ panel to open; showAtPanelInternal returns early on null or "".
     */
    public String friendAccount = null;
    /**
     * Limit handed to TextCounter.count on each edit; subclasses may change it before the user
     * types.
     */
    protected int maxTextLength = 140;
    /**
     * This flag and the three below hold the toggle state, and each button icon only mirrors its
     * flag; the matching toggle method flips both together.
     */
    protected boolean tencentSelected = false;
    protected boolean sinaSelected = false;
    protected boolean attachPicture = false;
    protected boolean transpondSelected = false;

    private void animateEmojiPanelIn() {
        // Starts the grid one panel height below its final place and slides it up to offset 0, so
        // it rises from the bottom edge of the panel.
        TranslateAnimation animation = new TranslateAnimation((float) 0, (float) 0, (float) this.emojiLayout.getHeight(), (float) 0);
        animation.setDuration(300);
        // With fillAfter false the grid returns to its layout position when the animation ends,
        // which here is already the end position.
        animation.setFillAfter(false);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        this.emojiGridView.startAnimation(animation);
    }

    private void animateEmojiPanelOut() {
        // Slides the grid down by the full screen height, which puts it off screen whatever the
        // panel's height is.
        TranslateAnimation animation = new TranslateAnimation((float) 0, (float) 0, (float) 0, (float) this.screenHeight);
        animation.setDuration(300);
        animation.setFillAfter(false);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel is hidden only after the slide finishes, so the grid stays visible
                // while it moves.
                BaseShareActivity.this.emojiLayout.setVisibility(View.GONE);
                ((InputMethodManager) BaseShareActivity.this.editText.getContext().getSystemService("input_method")).toggleSoftInput(0, 2);
            }
        });
        this.emojiGridView.startAnimation(animation);
    }

    private void hideEmojiPanel() {
        this.emojiButton.setImageResource(R.drawable.selector_share_biaoqing);
        // Swaps the button back to the emoji icon before the slide-out begins, so it reads
        // correctly during the animation.
        animateEmojiPanelOut();
    }

    public void hidePicSelectorAnimated() {

        // Only a preview in non-simple mode fades; in simple mode or before bindViews the call
        // does nothing.
        if ((this.picSelector != null) && (!this.picSelector.simple)) {
            AlphaAnimation animation = new AlphaAnimation(1f, 0);
            animation.setDuration(200);
            animation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    // Switching to simple mode at the start means a second tap during the 200 ms
                    // fade fails the check above and starts no second animation.
                    BaseShareActivity.this.picSelector.setSimple(true);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    // INVISIBLE rather than GONE keeps the preview's space in the layout after it
                    // fades.
                    BaseShareActivity.this.picSelector.setVisibility(View.INVISIBLE);
                    BaseShareActivity.this.picSelector.setSelector(false);
                }
            });
            this.picSelector.startAnimation(animation);
        }

    }

    /**
     * The send button colour follows AppThemeManager.currentTheme, while onCreate picks the
     * window background from AppSettings.isNightMode.
     */
    private void applyNightTheme() {
        // Supplies every colour and drawable used below; it must run after bindViews, since each
        // target view comes from those fields.
        ShareThemeResources theme = new ShareThemeResources(this);

        contentLayout.setBackgroundColor(theme.contentBgColor);
        editLayout.setBackgroundColor(theme.editBgColor);

        ImageView view = (ImageView) findViewById(R.id.share_biaoqing_top_divider);
        view.setBackgroundResource(theme.dividerRes);

        editNumView.setTextColor(theme.timeColor);
        editText.setTextColor(theme.editTextColor);
        editText.setLinkTextColor(theme.linkColor);
        editText.setHintTextColor(theme.timeColor);
        articleTitleView.setTextColor(theme.timeColor);
        privateMessageName.setTextColor(theme.nameColor);

        // Finds the same emoji grid that bindViews stored in emojiGridView and gives it the
        // theme's item selector.
        GridView gview = (GridView) findViewById(R.id.share_biaoqing_gridview);
        gview.setSelector(theme.gridBgRes);

        if (AppThemeManager.currentTheme.isNightMode()) {
            sendButton.setTextColor(getResources().getColor(R.color.sns_edittext_hint_color));
        } else {
            sendButton.setTextColor(getResources().getColor(R.color.white_template_comment_send_tv_color));
        }
    }

    private void bindViews() {
        // Every findViewById cast here assumes the base_share layout holds a view of that type
        // under that id; a mismatch throws ClassCastException during onCreate.
        this.attachedPictureButton = (ImageView) findViewById(R.id.share_attached_picture);
        this.sinaButton = (ImageView) findViewById(R.id.share_to_sina);
        this.tencentButton = (ImageView) findViewById(R.id.share_to_tengxun);
        this.sendButton = (TextView) findViewById(R.id.share_send);
        this.emojiButton = (ImageView) findViewById(R.id.share_biaoqing);
        this.atButton = (ImageView) findViewById(R.id.share_at);
        this.cameraButton = (ImageView) findViewById(R.id.share_camera);
        this.galleryButton = (ImageView) findViewById(R.id.share_gallery);
        this.shareAndCommentButton = (ImageView) findViewById(R.id.share_and_comment);
        this.editText = (EditText) findViewById(R.id.share_editText);
        // The regular typeface from FontManager is applied once here; later text changes keep it.
        this.editText.setTypeface(FontManager.getInstance(this).getRegularTypeface());
        this.editNumView = (TextView) findViewById(R.id.share_edit_num);
        this.articleTitleView = (TextView) findViewById(R.id.share_article_title);
        this.contentLayout = (RelativeLayout) findViewById(R.id.share_content);
        this.editLayout = (RelativeLayout) findViewById(R.id.share_edit_layut);
        this.articleTitleLayout = (LinearLayout) findViewById(R.id.share_article_title_layout);
        this.emojiLayout = (FrameLayout) findViewById(R.id.share_biaoqing_layout);
        this.picSelector = (PicSelector) findViewById(R.id.share_pic_imageview);
        this.emojiGridView = (GridView) findViewById(R.id.share_biaoqing_gridview);
        // A fade length of zero removes the faded edges at the top and bottom of the scrolling
        // grid.
        this.emojiGridView.setFadingEdgeLength(0);
        this.emojiGridView.setOnItemClickListener(this);
        // The adapter is built from EmojiConfig.emojiResIds, and onItemClick indexes emojiResIds
        // and emojiNames with the same position, so both arrays must stay in the same order.
        EmojiAdapter m_Adapter = new EmojiAdapter(this, EmojiConfig.emojiResIds);
        this.emojiGridView.setAdapter(m_Adapter);
        this.transpondTextView = (ImageView) findViewById(R.id.share_transpond_text);
        this.transpondWeiboLayout = (RelativeLayout) findViewById(R.id.share_transpond_weibo);
        this.editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the input while the emoji panel is open only closes the panel
                if (BaseShareActivity.this.emojiLayout.getVisibility() == View.VISIBLE) {
                    emojiButton.setImageResource(R.drawable.selector_share_biaoqing);
                    BaseShareActivity.this.animateEmojiPanelOut();
                    // Returning true consumes the touch, so the field neither moves the caret nor
                    // opens the keyboard on that tap; animateEmojiPanelOut restores the keyboard
                    // once the slide ends.
                    return true;
                }


                return false;
            }
        });
        this.sendPersonLayout = (RelativeLayout) findViewById(R.id.send_person_layout);
        this.privateMessageText = (TextView) findViewById(R.id.send_private_message_text);
        this.privateMessageName = (TextView) findViewById(R.id.send_private_message_name);
        this.privateMessageAdd = (ImageView) findViewById(R.id.send_private_message_add);
        this.privateMessageAddLayout = (LinearLayout) findViewById(R.id.send_private_message_add_layout);
        // The add layout opens the grouped @ panel through onClick.
        this.privateMessageAddLayout.setOnClickListener(this);
    }

    private void setListeners() {
        this.editText.addTextChangedListener(new TextWatcher() {

            // Rebuilds the counted string on every edit from the whole field plus appendedText.
            // Example: field "hi" and appendedText " //ab" gives "hi //ab", which is passed to the
            // counter with maxTextLength, and the returned number is shown as is.
            public void afterTextChanged(Editable paramAnonymousEditable) {
                TextView localTextView = BaseShareActivity.this.editNumView;
                TextCounter localTextCounter = BaseShareActivity.this.textCounter;
                StringBuilder localStringBuilder = new StringBuilder();
                localStringBuilder.append(paramAnonymousEditable.subSequence(0, paramAnonymousEditable.length()));
                CharSequence localCharSequence = BaseShareActivity.this.appendedText;
                if (localCharSequence == null) {
                    localCharSequence = "";
                }
                localStringBuilder.append(localCharSequence);
                int num = localTextCounter.count(localStringBuilder, BaseShareActivity.this.maxTextLength);
                localTextView.setText(String.valueOf(num));

            }

            public void beforeTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {
            }


            public void onTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {
            }
        });
        // All ten controls share this activity as listener, so onClick must compare the clicked
        // view with each field.
        this.sendButton.setOnClickListener(this);
        this.emojiButton.setOnClickListener(this);
        this.atButton.setOnClickListener(this);
        this.cameraButton.setOnClickListener(this);
        this.galleryButton.setOnClickListener(this);
        this.picSelector.setOnClickListener(this);
        this.sinaButton.setOnClickListener(this);
        this.tencentButton.setOnClickListener(this);
        this.shareAndCommentButton.setOnClickListener(this);
        this.attachedPictureButton.setOnClickListener(this);

    }

    /**
     * True only for the MEDIA_MOUNTED state; a read-only or missing card reports a different state
     * string and so blocks the camera.
     */
    private boolean isSdCardMounted() {
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return false;
        }
        return true;
    }

    private void showAtPanelInternal(boolean grouped) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.friendAccount).append(" ");
        // With no friend account the popup is not created and the keyboard stays as it is.
        if (TextUtils.isEmpty(this.friendAccount)) {
            return;
        }
        ((InputMethodManager) this.editText.getContext().getSystemService("input_method")).hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
        // Each call creates a new popup anchored at the @ button and sized from the screen size
        // inherited from BaseToolbarActivity; the field then refers to the newest one, which
        // onBackPressed and onDestroy dismiss.
        this.addFriendPopup = new AddFriendPopup(this, this.atButton, this.screenWidth, this.screenHeight, this.friendAccount, this.friendAccountExtra);
        // Registering this activity makes onFriendsSelected receive the chosen friends.
        this.addFriendPopup.setSelectionListener(this);
        if (grouped) {
            this.addFriendPopup.setGroupedMode(true);
        }
        this.addFriendPopup.showAtBottom();
    }

    private void showEmojiPanel() {
        ((InputMethodManager) this.editText.getContext().getSystemService("input_method")).hideSoftInputFromWindow(this.editText.getWindowToken(), 0);

        // Wait for the soft keyboard to close before showing the panel
        this.emojiLayout.postDelayed(new Runnable() {
            public void run() {
                BaseShareActivity.this.emojiLayout.setVisibility(View.VISIBLE);
                BaseShareActivity.this.emojiButton.setImageResource(R.drawable.selector_share_keyboard);
                BaseShareActivity.this.animateEmojiPanelIn();
            }
        }, 200);
    }

    /**
     * Builds "SYLATO_<current millis>.jpg" in a DCIM/Camera folder under the public Pictures
     * directory. It returns null only when that folder cannot be created.
     */
    private static String createImageFile() {
        // Millisecond timestamps keep names from clashing unless two files are created in the same
        // millisecond, in which case the existing file is reused, since exists() skips creation.
        long timeStamp = System.currentTimeMillis();
        String imageFileName = "SYLATO_" + timeStamp + ".jpg";
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "/DCIM/Camera");

        // Existing folders are reused; only a failed mkdirs on a missing folder gives the null
        // result.
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return null;
            }
        }

        File image = new File(file.getPath() + File.separator + imageFileName);
        if (!image.exists()) {
            try {
                // An IOException here is printed and the path is still returned, so the caller
                // gets a path even when no file was created.
                image.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return image.toString();
    }

    private void openCamera() {
        // When permission is not yet held the helper is expected to ask for it;
        // onRequestPermissionsResult calls openCamera again once it is granted.
        if (!PermissionHelper.checkOrRequest(this, 110)) {
            return;
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Stored in the field before the camera starts, so the path survives activity recreation
        // through onSaveInstanceState and onRestoreInstanceState.
        photoPath = createImageFile();
        // No path means there is nowhere to write the photo, so the camera is not started.
        if (TextUtils.isEmpty(photoPath)) return;

        // FileUriHelper turns the file into the Uri the camera writes to and receives the intent
        // as well.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileUriHelper.toUri(this, takePictureIntent, new File(photoPath)));
        try {
            // The result comes back to onActivityResult with request code 13; if no camera app
            // exists, the exception is printed and nothing else happens.
            startActivityForResult(takePictureIntent, 13);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public Bitmap decodeSampledBitmap(String paramString, int maxWidth, int maxHeight) {
        try {
            BitmapFactory.Options localOption = new BitmapFactory.Options();
            // RGB_565 stores two bytes per pixel instead of four, which halves memory against the
            // default config.
            localOption.inPreferredConfig = Bitmap.Config.RGB_565;
            localOption.inPurgeable = true;
            localOption.inInputShareable = true;
            // A fixed sample size shrinks each side by about ten whatever maxWidth and maxHeight
            // are; the decoder may round 10 down to a power of two, so a 4000x3000 photo comes
            // back near 500x375.
            localOption.inSampleSize = 10;
            Bitmap b = BitmapFactory.decodeFile(paramString, localOption);
            // A null result means the file could not be decoded, so the user sees the
            // unknown-image toast and null is returned.
            if (b != null) {
                return b;
            }
            new CustomToast(this).show(getString(R.string.select_unknow_image), 0, Gravity.BOTTOM);
        } catch (Exception localException) {

        } catch (Error e) {
            e.printStackTrace();
        }

        return null;
    }

    public void toggleTranspond() {
        if (this.transpondSelected) {
            this.transpondSelected = false;
            this.shareAndCommentButton.setImageResource(R.drawable.share_and_transpond_unselected);
        } else {
            this.transpondSelected = true;
            this.shareAndCommentButton.setImageResource(R.drawable.share_and_tanspond_seletected);
        }
    }

    public void toggleAttachedPicture() {
        if (this.attachPicture) {
            this.attachPicture = false;
            this.attachedPictureButton.setImageResource(R.drawable.share_attached_picture_no);
        } else {
            this.attachPicture = true;
            this.attachedPictureButton.setImageResource(R.drawable.share_attached_picture_yes);
        }
    }

    public void toggleEmojiPanel() {
        // Any state other than VISIBLE, including GONE from animateEmojiPanelOut, counts as closed
        // and opens the panel.
        if (this.emojiLayout.getVisibility() != View.VISIBLE) {
            showEmojiPanel();
        } else {
            hideEmojiPanel();
        }
    }

    public void onCameraClicked() {
        // Without mounted storage the camera is not opened and the user is not told why.
        if (isSdCardMounted()) {
            openCamera();
        }
    }

    public void toggleSina() {
        if (this.sinaSelected) {
            this.sinaSelected = false;
            this.sinaButton.setImageResource(R.drawable.share_sina_unselected);
        } else {
            this.sinaSelected = true;
            this.sinaButton.setImageResource(R.drawable.share_sina_selected);
        }
    }

    public void toggleTencent() {
        if (this.tencentSelected) {
            this.tencentSelected = false;
            this.tencentButton.setImageResource(R.drawable.share_tencent_unselected);
        } else {
            this.tencentSelected = true;
            this.tencentButton.setImageResource(R.drawable.share_tencent_selected);
        }
    }

    public void hideArticleTitle() {
        this.articleTitleLayout.setVisibility(View.GONE);
        ((RelativeLayout.LayoutParams) this.editNumView.getLayoutParams()).addRule(12, -1);
    }

    public void hidePicSelectorView() {
        this.picSelector.setVisibility(View.GONE);
    }

    public void setEditNum(String num) {
        this.editNumView.setText(num);
    }

    public void setEditHint(String text) {
        this.editText.setHint(text);
    }

    public void setEditText(String text) {
        this.editText.setText(text);
    }

    /**
     * Here and in the set*Visible methods below, true makes the view GONE and false makes it
     * VISIBLE.
     */
    public void setShareCommentVisible(boolean visibility) {
        if (visibility) {
            this.shareAndCommentButton.setVisibility(View.GONE);
        } else {
            this.shareAndCommentButton.setVisibility(View.VISIBLE);
        }
    }

    public void setAttachedPictureVisible(boolean visibility) {
        if (visibility) {
            this.attachedPictureButton.setVisibility(View.GONE);
        } else {
            this.attachedPictureButton.setVisibility(View.VISIBLE);
        }
    }

    public void setEmojiVisible(boolean visibility) {
        // Also shows or hides the whole emoji panel, so false opens the panel without the slide
        // animation.
        if (visibility) {
            this.emojiButton.setVisibility(View.GONE);
            this.emojiLayout.setVisibility(View.GONE);
        } else {
            this.emojiButton.setVisibility(View.VISIBLE);
            this.emojiLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setCameraVisible(boolean visibility) {
        if (visibility) {
            this.cameraButton.setVisibility(View.GONE);
        } else {
            this.cameraButton.setVisibility(View.VISIBLE);
        }
    }

    public void setGalleryVisible(boolean visibility) {
        if (visibility) {
            this.galleryButton.setVisibility(View.GONE);
        } else {
            this.galleryButton.setVisibility(View.VISIBLE);
        }
    }

    public void setPersonLayoutVisible(boolean visibility) {
        if (visibility) {
            this.sendPersonLayout.setVisibility(View.GONE);
        } else {
            this.sendPersonLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setTranspondVisible(boolean visibility) {
        if (visibility) {
            this.transpondWeiboLayout.setVisibility(View.GONE);
        } else {
            this.transpondWeiboLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(String paramString) {
        // mToolbar is inherited from BaseToolbarActivity; the activity's own title is not changed.
        this.mToolbar.setTitle(paramString);
    }

    public void close() {
        // The transition is applied right after finish so the exit animation is the push-right
        // one.
        finish();
        ActivityTransitions.pushRightOut(this);
    }

    public void showPicSelector(String filePath, boolean paramBoolean) {

        try {
            this.picSelector.setVisibility(View.VISIBLE);
            // True puts the preview in selector mode with simple off, the only state that
            // hidePicSelectorAnimated will fade; false shows it in simple mode.
            if (paramBoolean) {
                this.picSelector.setSelector(true);
                this.picSelector.setSimple(false);
            } else {
                this.picSelector.setSelector(false);
                this.picSelector.setSimple(true);
            }

            // The image width from PhotoSpacing is passed as both the width and the height bound.
            PhotoSpacing spacing = new PhotoSpacing(this);
            PicSelector localPicSelector = this.picSelector;
            int imgWidth = spacing.imageWidth;
            // A null bitmap from a failed decode clears the image, while the preview stays
            // visible.
            localPicSelector.setImageBitmap(decodeSampledBitmap(filePath, imgWidth, imgWidth));
        } catch (Exception localException) {
        } catch (Error e) {

        }

    }

    public void setArticleTitle(String text) {
        // Showing the title row is the reverse of hideArticleTitle, though the rule that call
        // added to the counter stays in place.
        this.articleTitleLayout.setVisibility(View.VISIBLE);
        this.articleTitleView.setText(text);
    }

    @Override
    public void onFriendsSelected(List<FriendModel> friendList) {
        Editable txt = this.editText.getText();
        int selectionStart = this.editText.getSelectionStart();
        StringBuilder localStringBuilder = new StringBuilder();
        CharSequence localCharSequence = txt.subSequence(0, selectionStart);
        localStringBuilder.append(localCharSequence);
        for (FriendModel localFriendModel : friendList) {
            localStringBuilder.append("@" + localFriendModel.getName() + " ");
        }
        // Measured before the text after the caret is appended, so it marks the end of the
        // inserted mentions.
        int i = localStringBuilder.toString().length();
        CharSequence str2 = txt.subSequence(selectionStart, txt.length());
        localStringBuilder.append(str2);
        this.editText.setText(localStringBuilder.toString());
        this.editText.setSelection(i);
    }

    public void openGallery() {
        // Picks from the shared-storage image collection, with request code 12.
        Intent intent = new Intent("android.intent.action.PICK", null);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 12);
    }

    public void showPicSelectorOrWarn(String filePath, boolean called) {
        // Null or empty paths never reach showPicSelector; the user sees the unknown-image toast
        // instead.
        if ((filePath != null) && (filePath.length() >= 1)) {
            showPicSelector(filePath, called);
        } else {
            new CustomToast(this).show(getString(R.string.select_unknow_image), 0, Gravity.BOTTOM);
        }
    }

    public void onBackPressed() {
        // An open @ popup takes the first back press: it is dismissed and released, and the
        // activity stays open.
        if ((this.addFriendPopup != null) && (this.addFriendPopup.isShowing())) {
            this.addFriendPopup.dismissAndRelease();
            this.addFriendPopup = null;
            return;
        }
        // The emoji panel is handled earlier in onKeyDown, so reaching here means the screen
        // closes with the push-right transition.
        close();
    }

    public void onClick(View v) {
        // The checks are separate ifs, not else-ifs, so every view is tested on each click and
        // each matching handler runs.
        if (v == this.atButton) {
            showAtPanel();
        }
        if (v == this.emojiButton) {
            toggleEmojiPanel();
        }
        if (v == this.galleryButton) {
            openGallery();
        }
        if (v == this.cameraButton) {
            onCameraClicked();
        }
        if (v == this.shareAndCommentButton) {
            toggleTranspond();
        }
        if (v == this.picSelector) {
            hidePicSelectorAnimated();
        }
        if (v == this.sendButton) {
            // onSendClicked is empty in this class, so sending does nothing unless a subclass
            // overrides it.
            onSendClicked();
        }
        if (v == this.tencentButton) {
            toggleTencent();
        }
        if (v == this.sinaButton) {
            toggleSina();
        }
        if (v == this.privateMessageAddLayout) {
            showGroupedAtPanel();
        }
        if (v == this.attachedPictureButton) {
            toggleAttachedPicture();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The background comes from AppSettings here, while applyNightTheme later picks colours
        // through ShareThemeResources and AppThemeManager.
        if (AppSettings.isNightModel(this)) {
            getWindow().setBackgroundDrawableResource(R.color.article_item_bg_night);
        } else {
            getWindow().setBackgroundDrawableResource(R.color.article_item_bg);
        }

        // init then load must run before applyLayoutSizes, which reads the sizes these calls
        // prepare.
        ShareLayoutConfig.init();
        ShareLayoutConfig.load();

        setContentView(R.layout.base_share);
        // bindViews must come first because the three steps after it dereference the fields it
        // sets.
        bindViews();
        applyNightTheme();
        applyLayoutSizes();
        setListeners();
    }

    protected void onDestroy() {
        super.onDestroy();
        RelativeLayout localRelativeLayout = this.sendPersonLayout;

        // Each reference is checked for null because onDestroy can run on an activity whose views
        // were never bound.
        if (localRelativeLayout != null) {
            localRelativeLayout.removeAllViews();
        }
        RelativeLayout localRelativeLayout2 = this.editLayout;
        if (localRelativeLayout2 != null) {
            localRelativeLayout2.removeAllViews();
        }
        RelativeLayout localRelativeLayout3 = this.contentLayout;
        if (localRelativeLayout3 != null) {
            localRelativeLayout3.removeAllViews();
        }
        RelativeLayout localRelativeLayout4 = this.inputButtonBar;
        if (localRelativeLayout4 != null) {
            localRelativeLayout4.removeAllViews();
        }
        RelativeLayout localRelativeLayout5 = this.editLayout;
        if (localRelativeLayout5 != null) {
            localRelativeLayout5.removeAllViews();
        }
        LinearLayout localLinearLayout = this.articleTitleLayout;
        if (localLinearLayout != null) {
            localLinearLayout.removeAllViews();
        }
        FrameLayout localFrameLayout = this.emojiLayout;
        if (localFrameLayout != null) {
            localFrameLayout.removeAllViews();
        }
        // Clearing the path means a later instance gets it only from the saved state.
        this.photoPath = null;
        if (this.addFriendPopup != null) {
            // A popup still on screen is dismissed so it does not outlive its window.
            this.addFriendPopup.dismiss();
        }
        ImageView localImageView1 = this.privateMessageAdd;
        if (localImageView1 != null) {
            // Setting a null bitmap drops the image each button holds; the same is done for every
            // image view below.
            localImageView1.setImageBitmap(null);
        }

        LinearLayout localLinearLayout2 = this.privateMessageAddLayout;
        if (localLinearLayout2 != null) {
            localLinearLayout2.removeAllViews();
        }
        ImageView localImageView2 = this.shareAndCommentButton;
        if (localImageView2 != null) {
            localImageView2.setImageBitmap(null);
        }
        ImageView localImageView3 = this.transpondTextView;
        if (localImageView3 != null) {
            localImageView3.setImageBitmap(null);
        }
        ImageView localImageView4 = this.atButton;
        if (localImageView4 != null) {
            localImageView4.setImageBitmap(null);
        }

        ImageView localImageView5 = this.attachedPictureButton;
        if (localImageView5 != null) {
            localImageView5.setImageBitmap(null);
        }
        ImageView localImageView6 = this.emojiButton;
        if (localImageView6 != null) {
            localImageView6.setImageBitmap(null);
        }
        ImageView localImageView7 = this.cameraButton;
        if (localImageView7 != null) {
            localImageView7.setImageBitmap(null);
        }
        ImageView localImageView8 = this.galleryButton;
        if (localImageView8 != null) {
            localImageView8.setImageBitmap(null);
        }

        ImageView localImageView9 = this.transpondTextView;
        if (localImageView9 != null) {
            localImageView9.setImageBitmap(null);
        }

        PicSelector localPicSelector = this.picSelector;
        if (localPicSelector != null) {
            localPicSelector.setImageBitmap(null);
        }
        ImageView localImageView10 = this.sinaButton;
        if (localImageView10 != null) {
            localImageView10.setImageBitmap(null);
        }
        ImageView localImageView11 = this.tencentButton;
        if (localImageView11 != null) {
            localImageView11.setImageBitmap(null);
        }
        RelativeLayout localRelativeLayout6 = this.transpondWeiboLayout;
        if (localRelativeLayout6 != null) {
            localRelativeLayout6.removeAllViews();
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Splits the text at the caret and keeps spans on both halves, so emojis already in the
        // field survive the rebuild.
        int selectionStart = this.editText.getSelectionStart();

        EmojiConfig smiley = new EmojiConfig(this);
        int currentTextSize = (int) this.editText.getTextSize();
        Editable e = this.editText.getText();
        CharSequence beforeSelect = e.subSequence(0, selectionStart);
        CharSequence afterSelect = e.subSequence(selectionStart, e.length());
        // The casts rely on Editable.subSequence returning spanned text; a plain CharSequence
        // would throw ClassCastException here.
        Spannable beforeSpannable = (Spannable) beforeSelect;
        Spannable afterSpannable = (Spannable) afterSelect;
        SpannableStringBuilder ssb = new SpannableStringBuilder(beforeSpannable);
        // The grid position selects both the name and the image, which is why the two EmojiConfig
        // arrays must match one for one.
        String emojiName = EmojiConfig.emojiNames[position];
        // The emoji is drawn a third larger than the text. Example: a 30 px text size gives 30 +
        // 30/3 = 40 px, and integer division makes a 31 px size give 41.
        ssb.append(smiley.buildEmojiSpan(EmojiConfig.emojiResIds[position], emojiName, currentTextSize + (currentTextSize / 3)));
        ssb.append(afterSpannable);
        this.editText.setText(ssb);
        // The caret move assumes the added span is exactly as long as emojiName, so it lands right
        // after the inserted emoji.
        this.editText.setSelection(selectionStart + emojiName.length());
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append(keyCode).append(" ");

        // Back with the emoji panel open closes the panel and consumes the key, so onBackPressed
        // is not reached and the screen stays open.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.emojiLayout.getVisibility() == View.VISIBLE)) {
            hideEmojiPanel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every request code is handled the same way: the helper gets the results, and any granted
        // result runs openCamera again.
        PermissionHelper.handleResult(this, permissions, grantResults);
        if (PermissionHelper.isGranted(grantResults)) {
            openCamera();
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A path already set in this instance wins over the saved one; otherwise the value stored
        // under "path" is restored, which may itself be null.
        if(photoPath == null){
            this.photoPath = savedInstanceState.getString("path");
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the camera target path so it survives recreation of the activity while the camera
        // app is in front.
        outState.putString("path", this.photoPath);
    }

    /**
     * Runs after bindViews and ShareLayoutConfig.load, and overrides the layout's sizes with the
     * loaded values, mostly in place on each view's params.
     */
    public void applyLayoutSizes() {
        this.emojiGridView.setColumnWidth(ShareLayoutConfig.emojiColumnWidth);
        // inputButtonBar is bound here rather than in bindViews, so it stays null until this
        // method has run, and onDestroy checks it for null.
        this.inputButtonBar = (RelativeLayout) findViewById(R.id.share_input_button_bar);
        RelativeLayout.LayoutParams localLayoutParams1 = (RelativeLayout.LayoutParams) this.inputButtonBar.getLayoutParams();
        localLayoutParams1.height = ShareLayoutConfig.buttonBarHeight;

        RelativeLayout.LayoutParams localLayoutParams2 = (RelativeLayout.LayoutParams) this.attachedPictureButton.getLayoutParams();
        localLayoutParams2.width = ShareLayoutConfig.attachedPictureWidth;
        localLayoutParams2.height = ShareLayoutConfig.attachedPictureHeight;

        RelativeLayout.LayoutParams localLayoutParams3 = (RelativeLayout.LayoutParams) this.sendButton.getLayoutParams();
        localLayoutParams3.height = ShareLayoutConfig.sendButtonHeight;
        localLayoutParams3.width = ShareLayoutConfig.sendButtonWidth;

        RelativeLayout.LayoutParams localLayoutParams4 = (RelativeLayout.LayoutParams) this.emojiButton.getLayoutParams();
        localLayoutParams4.height = ShareLayoutConfig.iconSize;
        localLayoutParams4.width = ShareLayoutConfig.iconSize;

        RelativeLayout.LayoutParams localLayoutParams5 = (RelativeLayout.LayoutParams) this.atButton.getLayoutParams();
        localLayoutParams5.height = ShareLayoutConfig.iconSize;
        localLayoutParams5.width = ShareLayoutConfig.iconSize;

        RelativeLayout.LayoutParams localLayoutParams6 = (RelativeLayout.LayoutParams) this.sinaButton.getLayoutParams();
        localLayoutParams6.height = ShareLayoutConfig.iconSize;
        localLayoutParams6.width = ShareLayoutConfig.iconSize;

        RelativeLayout.LayoutParams localLayoutParams7 = (RelativeLayout.LayoutParams) this.tencentButton.getLayoutParams();
        localLayoutParams7.height = ShareLayoutConfig.iconSize;
        localLayoutParams7.width = ShareLayoutConfig.iconSize;

        RelativeLayout.LayoutParams localLayoutParams8 = (RelativeLayout.LayoutParams) this.galleryButton.getLayoutParams();
        localLayoutParams8.height = ShareLayoutConfig.iconSize;
        localLayoutParams8.width = ShareLayoutConfig.iconSize;

        RelativeLayout.LayoutParams localLayoutParams9 = (RelativeLayout.LayoutParams) this.cameraButton.getLayoutParams();
        localLayoutParams9.height = ShareLayoutConfig.iconSize;
        localLayoutParams9.width = ShareLayoutConfig.iconSize;

        RelativeLayout.LayoutParams localLayoutParams10 = (RelativeLayout.LayoutParams) this.shareAndCommentButton.getLayoutParams();
        localLayoutParams10.width = ShareLayoutConfig.shareAndCommentWidth;
        localLayoutParams10.height = ShareLayoutConfig.shareAndCommentHeight;

        RelativeLayout.LayoutParams localLayoutParams11 = (RelativeLayout.LayoutParams) this.transpondTextView.getLayoutParams();
        localLayoutParams11.width = ShareLayoutConfig.transpondTextWidth;
        localLayoutParams11.height = ShareLayoutConfig.transpondTextHeight;

        RelativeLayout.LayoutParams localLayoutParams12 = (RelativeLayout.LayoutParams) this.picSelector.getLayoutParams();
        localLayoutParams12.height = ShareLayoutConfig.picSelectorHeight;
        localLayoutParams12.width = ShareLayoutConfig.picSelectorWidth;

        RelativeLayout.LayoutParams localLayoutParams13 = (RelativeLayout.LayoutParams) this.emojiLayout.getLayoutParams();
        localLayoutParams13.height = ShareLayoutConfig.emojiLayoutHeight;

        // Text sizes are set with unit 0 and the values from ShareLayoutConfig, not from the
        // layout's own values.
        this.articleTitleView.setTextSize(0, ShareLayoutConfig.articleTitleTextSize);
        this.editText.setTextSize(0, ShareLayoutConfig.editTextSize);
        this.editNumView.setTextSize(0, ShareLayoutConfig.editNumTextSize);

        this.privateMessageText.setTextSize(0, ShareLayoutConfig.privateMessageTextSize);
        this.privateMessageName.setTextSize(0, ShareLayoutConfig.privateMessageNameTextSize);

        // These params are cast to LinearLayout.LayoutParams, so these two views must sit directly
        // inside LinearLayouts in base_share or the cast throws.
        LinearLayout.LayoutParams localLayoutParams14 = (LinearLayout.LayoutParams) this.sendPersonLayout.getLayoutParams();
        localLayoutParams14.height = ShareLayoutConfig.sendPersonLayoutHeight;

        LinearLayout.LayoutParams localLayoutParams15 = (LinearLayout.LayoutParams) this.privateMessageAdd.getLayoutParams();
        // The chained assignment gives the add icon the same width and height, making it square.
        localLayoutParams15.width = (localLayoutParams15.height = ShareLayoutConfig.privateMessageAddSize);
    }

    public void showAtPanel() {
        // Plain mode: the popup is shown without grouped mode.
        showAtPanelInternal(false);
    }

    public void showGroupedAtPanel() {
        // Reached from the private-message add layout; the same popup opens with grouped mode
        // turned on.
        showAtPanelInternal(true);
    }

    public void onSendClicked(){

    }


}
