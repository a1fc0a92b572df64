/*
 * Renders one live-stream comment row in either a plain layout or a chat-bubble layout, chosen by
 * setBubble. bind takes a LiveCommentModel and the viewing user and fills the author name, avatar,
 * flag, tag icon and time. It then shows either the floor label and bubble (bubble mode) or the
 * comment text, quoted original and pictures (plain mode). bindAuthor works out whether the
 * comment is the viewer's own and stores it in self, which later picks left or right bubble
 * alignment in onMeasure. onMeasure measures each visible child itself and writes its position
 * into its FrameLayout margins, then sets the row height from the running total. The static
 * buildCommentText and buildCommentHtml turn raw text into colored spans with clickable links.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostTagModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveCommentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserFlagModel;
import com.zalrito.SYLATO_Phone.view.article.data.ItemCoordinateInfo;
import com.zalrito.SYLATO_Phone.view.article.tools.ArticleImageProcessor;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentDispatcher;
import com.zalrito.SYLATO_Phone.view.components.HorizontalGalleryView;
import com.zalrito.SYLATO_Phone.view.components.SylatoClickSpanTextView;
import com.zalrito.SYLATO_Phone.view.components.gif.LoadGifTask;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.components.SpannableTextBuilder;
import com.zalrito.SYLATO_Phone.view.life.LifeListItemView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.AppUtils;
import app.util.BitmapUtils;
import app.util.DateUtils2;

import app.event.VisibleState;

import imageutil.ImageLoaderHelper;

import de.greenrobot.event.EventBus;

/**
 * Implements the list-item listener so the gallery and the single image both report taps to
 * onItemClick; onSubItemClick is left empty.
 */
public class LiveCommentItemView extends FrameLayout implements LifeListItemView.ItemClickListener {

    /**
     * Created in onFinishInflate. bindSinglePicture reuses it and sets a new preprocessor on each
     * call, so it must not be used before inflation has finished.
     */
    private DisplayImageOptions.Builder imageOptionsBuilder;

    @Override
    public void onSubItemClick(LifeItemModel lifeItemModel) {
    }


    /**
     * URL span whose url is kept in a field; createLinkSpan subclasses it anonymously to open the
     * link in the in-app browser.
     */
    @SuppressLint("ParcelCreator")
    private static class NoLineClickSpan extends URLSpan {
        String url;

        /**
         * Constructs a {@link URLSpan} from a url string.
         *
         * @param url the URL string
         */
        public NoLineClickSpan(String url) {
            super(url);
            this.url = url;
        }

        /**
         * Replaces URLSpan's default styling: the text gets a fixed link color but no underline.
         */
        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setColor(Color.parseColor("#00abff"));
            tp.setUnderlineText(false);
        }
    }

    /**
     * Pictures of the last comment bound in plain mode; onItemClick hands this list to the photo
     * viewer, so its indexes must match what the gallery or single image shows.
     */
    ArrayList<ArticleMediaModel> commentPics;

    private ImageView flagView;

    private ImageView tagIconView;

    /**
     * Set by setBubble, which should be called before bind; it selects the bubble or plain bind
     * path and the matching measure path.
     */
    private boolean bubble;

    /**
     * True when the comment author's uid equals the current user's uid. bind resets it to false
     * and bindAuthor may set it, so it describes only the most recent bind.
     */
    private boolean self;

    /**
     * Becomes true at the end of onFinishInflate; until then onMeasure returns at once, because
     * the child fields are still null.
     */
    private boolean initialized = false;

    /**
     * The value of self when the bubble-mode visibilities were last applied; null means they have
     * never been applied.
     */
    private Boolean lastSelf = null;

    /**
     * Viewer passed to bind; only its uid is read, to decide self.
     */
    private SnsUserModel currentUser;

    /**
     * Target size of the single picture, computed once in onFinishInflate and handed to the image
     * preprocessor.
     */
    private int imageWidth;
    private int imageHeight;

    /**
     * The only constructor takes an AttributeSet, so the view is built from XML; initViews
     * inflates the child layout into this view and loads the floor strings and colors.
     */
    public LiveCommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Floors "1" to "3" get fixed labels; any other value goes through floorFormat, so "7" becomes
     * String.format(floorFormat, "7"). The color is reset to gray first so a row recycled from
     * floor 1 or 2 does not keep that color. Floors 3 and up stay gray.
     */
    private void bindFloor(LiveCommentModel comment) {
        if (TextUtils.isEmpty(comment.getFloor())) {
            floorView.setVisibility(GONE);
        } else {
            floorView.setVisibility(VISIBLE);
            String floorTextNo = comment.getFloor();
            String floorText;
            floorView.setTextColor(grayColor);
            if ("1".equals(floorTextNo)) {
                floorText = floorOneText;
                floorView.setTextColor(floorOneColor);
            } else if ("2".equals(floorTextNo)) {
                floorText = floorTwoText;
                floorView.setTextColor(floorTwoColor);
            } else if ("3".equals(floorTextNo)) {
                floorText = floorThreeText;
            } else {
                floorText = String.format(floorFormat, floorTextNo);
            }

            floorView.setText(floorText);

        }
    }

    /**
     * Escapes the comment so its characters show as text rather than being read as tags, wraps
     * prefix and content in font tags colored by isBubble, and parses the result with
     * Html.fromHtml. The prefix is inserted without escaping. recomment adds a line break, so the
     * quoted text starts below the prefix.
     */
    public static Spanned buildCommentHtml(boolean isBubble, String prefix, String comment, boolean recomment) {
        // '&' must be escaped first, or the entities made by the later replacements would be
        // escaped again. For example, "a<b & c" becomes "a&lt;b &amp; c".
        String commentHtmlStr = comment.replaceAll("&", "&amp;").replaceAll("\"", "&quot;").replaceAll("'", "&#039;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
        String prefixColor;
        String contentColor;
        if (isBubble) {
            prefixColor = "#b3dfff";
            contentColor = "#ffffff";
        } else {
            prefixColor = "#ababab";
            contentColor = "#3b3b3b";
        }
        prefix = "<font color=\"" + prefixColor + "\">" + prefix + "</font>";
        String content = (recomment ? "<br/>" : "") + "<font color=\"" + contentColor + "\">" + commentHtmlStr + "</font>";
        return Html.fromHtml(prefix + content);
    }

    /**
     * Returns an empty builder when content is empty or context is null. Otherwise it builds
     * either HTML-styled text or plain prefix plus content, then pads each link found with spaces
     * and marks it clickable. The returned builder is new on each call, so callers may keep or
     * edit it.
     */
    public static SpannableStringBuilder buildCommentText(boolean isHtml, boolean isBubble, String prefix, String content, boolean recomment, Context context) {
        if (TextUtils.isEmpty(content) || context == null) {
            return new SpannableStringBuilder();
        }
        SpannableStringBuilder commentBuilder;
        if (isHtml) {
            Spanned ht = buildCommentHtml(isBubble, prefix, content, recomment);
            commentBuilder = new SpannableStringBuilder(ht);
        } else {
            commentBuilder = new SpannableStringBuilder(prefix + content);
        }

        // A link starts with an http or https scheme or a www prefix and runs over letters, digits
        // and the listed punctuation; it ends at the first space or other character not in the
        // class.
        Pattern pattern = Pattern.compile("((https|http)://|www.)([a-zA-Z0-9~!@#%&_={}:;?,\\$\\^\\*\\+\\-\\|\\[\\]\\.\\/\\\\]+)");
        // The matcher scans a fixed snapshot string, not the builder that the loop edits, which is
        // why the offset bookkeeping below is needed.
        Matcher matcher = pattern.matcher(commentBuilder.toString());
        int start;
        int end;
        String text;
        int offset = 0;
        // Surround each link with spaces and attach a click span to it
        while (matcher.find()) {
            // Matcher offsets refer to the original text, so each earlier link's two inserted
            // spaces are added as offset. Inserting the leading space shifts the link one place
            // right, so its end in the builder is matcher.end() + offset + 1. The trailing space
            // goes there. The spans cover the inserted leading space plus the link, but not the
            // trailing space.
            start = matcher.start() + offset;
            end = matcher.end() + offset + 1;
            offset += 2;
            commentBuilder.insert(start, " ");
            commentBuilder.insert(end, " ");
            text = commentBuilder.toString().substring(start, end+1);
            // Both spans cover the same range: one opens the link on click, and the other comes
            // from SpannableTextBuilder and depends on isBubble.
            commentBuilder.setSpan(createLinkSpan(text, context), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            commentBuilder.setSpan(SpannableTextBuilder.createUrlFlagSpan(context, isBubble), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return commentBuilder;
    }

    private static NoLineClickSpan createLinkSpan(final String url, final Context context) {
        return new NoLineClickSpan(url) {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                String formatUrl = url.trim();
                if (!(formatUrl.contains("http") || formatUrl.contains("https"))) {
                    formatUrl = "http://" + formatUrl;
                }
                Intent browserIntent = new Intent(context, WebBrowserBaseActivity.class);
                browserIntent.putExtra("url", formatUrl);
                context.startActivity(browserIntent);
            }
        };
    }

    /**
     * The bubble contents are rebound on every call. The sibling visibilities are only reset on
     * the first bubble bind or when self differs from the previous bubble bind, so repeated binds
     * with the same self skip those calls.
     */
    private void bindBubbleComment(final LiveCommentModel comment) {
        bubbleView.bind(self, comment);
        if (lastSelf == null || lastSelf != self) {
            bubbleView.setVisibility(VISIBLE);
            tagIconView.setVisibility(GONE);
            imagesGallery.setVisibility(GONE);
            commentView.setVisibility(GONE);
            recommentView.setVisibility(GONE);
            singleImageView.setVisibility(GONE);
            commentView.setGravity(Gravity.CENTER_VERTICAL);
            lastSelf = self;
        }
    }

    /**
     * Hides the bubble and fills the plain layout. Non-user comments pass through buildCommentText
     * to get styled, clickable links, while user comments are shown as raw text. The first entry
     * of getCommentFor is shown as the quoted original. Pictures go to the single image view when
     * there is one and to the gallery when there are two or more.
     */
    private void bindPlainComment(final LiveCommentModel comment) {

        bubbleView.setVisibility(GONE);
        recommentView.setVisibility(VISIBLE);
        commentView.setVisibility(VISIBLE);
        commentView.setBackgroundResource(R.color.white);

        String rawComment = comment.getComment();
        // An empty comment hides only the text view; a quoted original and pictures can still
        // show.
        if (TextUtils.isEmpty(rawComment)) {
            commentView.setVisibility(GONE);
        } else {
            commentView.setVisibility(VISIBLE);
            if (!comment.isUserComment()) {
                commentView.setText(buildCommentText(bubble, self, "", rawComment, false, getContext()));
            } else {
                commentView.setText(rawComment);
            }
        }
        ArrayList<LiveCommentModel> list = comment.getCommentFor();
        // Only the first entry is shown; a null list, an empty list or a null first entry hides
        // the quote view.
        if (list != null && list.size() > 0 && list.get(0) != null) {
            LiveCommentModel original = list.get(0);
            recommentView.setVisibility(VISIBLE);
            SnsUserModel originalAuthor = original.getAuthor();
            // An author whose name is N gives "N:"; a missing author gives just ":".
            String prefix = (originalAuthor == null ? "" : originalAuthor.getName()) + ":";
            if (!original.isUserComment()) {
                recommentView.setText(buildCommentText(bubble, self, prefix, original.getComment(), true, getContext()));
            } else {
                String text = prefix + original.getComment();
                recommentView.setText(text);
            }
        } else {
            recommentView.setVisibility(GONE);
        }
        // Kept in the field so a later tap in onItemClick can open the same list in the photo
        // viewer.
        commentPics = comment.getComment_pics();
        if (commentPics == null || commentPics.size() == 0) {
            singleImageView.setVisibility(GONE);
            imagesGallery.setVisibility(GONE);
        } else {
            if (commentPics.size() == 1) {
                singleImageView.setVisibility(VISIBLE);
                imagesGallery.setVisibility(GONE);
                bindSinglePicture(commentPics.get(0));
            } else {
                singleImageView.setVisibility(GONE);
                imagesGallery.setVisibility(VISIBLE);
                imagesGallery.bindMediaList(commentPics);
                // The listener is set here as well as in onFinishInflate; both point at this view.
                imagesGallery.setItemViewClickListener(this);
            }
        }
    }

    /**
     * Only the first tag's icon is shown. The view's tag holds the url whose load has completed,
     * so binding the same url again changes nothing, including visibility. An empty tag list or an
     * empty icon url clears the tag and hides the view.
     */
    private void bindTags(ArrayList<GroupPostTagModel> tagList) {
        if (tagList == null || tagList.isEmpty()) {
            tagIconView.setTag(null);
            tagIconView.setVisibility(GONE);
        } else {
            GroupPostTagModel groupPostTagModel = tagList.get(0);
            String url = groupPostTagModel.getIcon();
            Object old = tagIconView.getTag();
            if (old == null || !old.equals(url)) {
                if (!TextUtils.isEmpty(url)) {
                    tagIconView.setTag(old);
                    tagIconView.setVisibility(VISIBLE);
                    ImageLoaderHelper.displayImageWithListener(url, tagIconView, null, getContext(), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            if (tagIconView != null) {
                                tagIconView.setTag(imageUri);
                            }
                        }
                    });
                } else {
                    tagIconView.setTag(null);
                    tagIconView.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Sets self, picks the name color (one for non-user comments, one for user comments in bubble
     * mode, one otherwise), and loads the avatar and the first user flag. A null author clears the
     * name, the avatar image and its tag, and hides the flag.
     */
    private void bindAuthor(SnsUserModel author, boolean userComment) {
        if (author != null) {
            String uid = "";
            if (currentUser != null) {
                uid = currentUser.getUid();
            }
            // An empty or missing viewer uid never matches, so without a logged-in uid no comment
            // counts as self.
            if (!TextUtils.isEmpty(uid) && uid.equals(author.getUid())) {
                self = true;
            }
            if (!userComment) {
                usernameView.setTextColor(getResources().getColor(R.color.live_comment_author_host_color));
            } else if (bubble) {
                usernameView.setTextColor(getResources().getColor(R.color.live_comment_author_bubble_color));
            } else {
                usernameView.setTextColor(getResources().getColor(R.color.live_comment_author_color));
            }
            usernameView.setText(author.getName());

            String icon = author.getIcon();
            if (iconView != null) {
                // The avatar url is cached in the view tag, so a recycled row showing the same
                // author does not reload the image.
                if (iconView.getTag() == null || !iconView.getTag().equals(icon)) {
                    iconView.setTag(icon);
                    ImageLoaderHelper.displayCircleAvatar(getContext(), iconView, icon, R.dimen.live_comment_item_icon_radius, R.dimen.setting_user_header_space);
                }
            }
            ArrayList<UserFlagModel> userFlagList = author.getUserFlag();
            if (userFlagList != null && userFlagList.size() > 0) {
                UserFlagModel userFlagModel = userFlagList.get(0);
                if (userFlagModel != null) {
                    String flagUrl = userFlagModel.getPic();
                    // The flag view is shown whenever the first flag entry exists, even when its
                    // picture url is empty; in that case nothing new is loaded.
                    flagView.setVisibility(VISIBLE);
                    if (!TextUtils.isEmpty(flagUrl)) {
                        if (!flagUrl.equals(flagView.getTag())) {
                            flagView.setTag(flagUrl);
                            // The placeholder color stays on the view until the flag image
                            // arrives.
                            DisplayImageOptions displayImageOptions = LifeListItemView.createDisplayOptions(false).showImageOnLoading(R.color.life_list_circle_img_bg_color).build();
                            ImageLoaderHelper.displayImageWithContext(flagUrl, flagView, displayImageOptions, getContext());
                        }
                    }
                }
            } else {
                flagView.setVisibility(GONE);
            }
        } else {
            usernameView.setText("");
            iconView.setImageBitmap(null);
            iconView.setTag(null);
            flagView.setVisibility(GONE);
        }
    }

    /**
     * Child views found in onFinishInflate; onMeasure places them by rewriting their margins.
     */
    private ImageView iconView;
    private TextView usernameView;
    private TextView floorView;
    private TextView timeView;
    private SylatoClickSpanTextView commentView;
    private SylatoClickSpanTextView recommentView;
    private HorizontalGalleryView imagesGallery;
    private ImageView singleImageView;

    /**
     * The most recent GIF load started by bindSinglePicture; onDetachedFromWindow cancels it.
     */
    private LoadGifTask gifTask;

    private LiveCommentBubbleView bubbleView;

    /**
     * Filled in initViews; the first three floors use these labels, and floorFormat takes the
     * floor string as its one argument.
     */
    private String floorOneText;
    private String floorTwoText;
    private String floorThreeText;
    private String floorFormat;

    /**
     * Text colors for floors 1 and 2 and for every other floor, parsed once in initViews.
     */
    private int floorOneColor;

    private int floorTwoColor;

    private int grayColor;

    /**
     * First set from AppUtils in onFinishInflate to cap the username width, then overwritten by
     * onMeasure with the measured width.
     */
    private int screenWidth;

    /**
     * On Android N (API 24) and later the plain floor strings are used; below that the
     * *_none_emoji variants are used.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.live_comment_item_view, this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            floorOneText = getResources().getString(R.string.live_comment_floor_1);
            floorTwoText = getResources().getString(R.string.live_comment_floor_2);
            floorThreeText = getResources().getString(R.string.live_comment_floor_3);
        } else {
            floorOneText = getResources().getString(R.string.live_comment_floor_1_none_emoji);
            floorTwoText = getResources().getString(R.string.live_comment_floor_2_none_emoji);
            floorThreeText = getResources().getString(R.string.live_comment_floor_3_none_emoji);
        }

        floorFormat = getResources().getString(R.string.live_comment_floor_info);

        floorOneColor = Color.parseColor("#fb4747");
        floorTwoColor = Color.parseColor("#00abff");
        grayColor = Color.parseColor("#ababab");
    }

    /**
     * A GIF url takes priority over the static url. The view tag holds the url being shown, so
     * rebinding the same picture does nothing. A static image is decoded as RGB_565 (2 bytes per
     * pixel instead of 4) with a preprocessor sized to imageWidth by imageHeight. A GIF is loaded
     * by a LoadGifTask kept in gifTask.
     */
    private void bindSinglePicture(ArticleMediaModel picture) {
        if (picture == null) {
            singleImageView.setVisibility(GONE);
            return;
        }
        String gifUrl = picture.getGif_url();
        String url = picture.getUrl();
        if (TextUtils.isEmpty(gifUrl)) {
            if (!TextUtils.isEmpty(url) && !url.equals(singleImageView.getTag())) {
                singleImageView.setTag(url);
                DisplayImageOptions options = imageOptionsBuilder.preProcessor(new ArticleImageProcessor(singleImageView,
                        ItemCoordinateInfo.ViewType.ImageText, true, false, imageWidth, imageHeight))
                        .bitmapConfig(Bitmap.Config.RGB_565).build();
                ImageLoaderHelper.cancelDisplayTask2(singleImageView);
                ImageLoaderHelper.displayImageWithContext(url, singleImageView, options, getContext());
            }
        } else if (!gifUrl.equals(singleImageView.getTag())) {
            singleImageView.setTag(gifUrl);
            gifTask = new LoadGifTask(singleImageView, gifUrl, getContext());
            gifTask.execute();
        }
    }

    /**
     * Looks up the children, caps the username width, and sizes the single image to the display
     * width minus the item padding on both sides, at a 9:16 height ratio. For a display 1080 wide
     * and a padding of 30 the image is 1020 by 573, since 1020 × 0.5625 = 573.75, truncated.
     * initialized is set last so onMeasure works only once every field is ready.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = (ImageView) findViewById(R.id.live_comment_item_icion);
        usernameView = (TextView) findViewById(R.id.live_comment_item_username);
        int[] screenSize = AppUtils.getScreenSize(getContext());
        screenWidth = screenSize[0];
        // 控制用户名宽度
        if (screenWidth > 0) {
            // For a screen 1080 pixels wide the username is capped at 1080 × 45 / 100 = 486
            // pixels.
            usernameView.setMaxWidth(screenWidth * 45 / 100);
        }
        timeView = (TextView) findViewById(R.id.live_comment_item_time);
        floorView = (TextView) findViewById(R.id.live_comment_item_floor);
        commentView = (SylatoClickSpanTextView) findViewById(R.id.live_comment_item_comment);
        commentView.setIsBoldFont(false);
        recommentView = (SylatoClickSpanTextView) findViewById(R.id.live_comment_item_recomment);
        recommentView.setIsBoldFont(false);
        commentView.setMovementMethod(SylatoClickSpanTextView.ClickLinkMovementMethod.getInstance());
        recommentView.setMovementMethod(SylatoClickSpanTextView.ClickLinkMovementMethod.getInstance());
        imagesGallery = (HorizontalGalleryView) findViewById(R.id.live_comment_item_images);
        singleImageView = (ImageView) findViewById(R.id.live_comment_item_single_image);
        singleImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The single image always reports index 0, so the photo viewer opens on the only
                // picture.
                onItemClick(0);
            }
        });
        // The cast requires the view's context to be an Activity; any other context makes it
        // throw.
        WindowManager wm = ((Activity) getContext()).getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        FrameLayout.LayoutParams singleImageViewParam = (FrameLayout.LayoutParams) singleImageView.getLayoutParams();
        singleImageViewParam.width = width - getResources().getDimensionPixelSize(R.dimen.live_comment_item_padding) * 2;
        singleImageViewParam.height = (int) (singleImageViewParam.width * 0.5625f);

        imageWidth = singleImageViewParam.width;
        imageHeight = singleImageViewParam.height;


        imagesGallery.setItemViewClickListener(this);
        flagView = (ImageView) findViewById(R.id.live_comment_item_flag);
        tagIconView = (ImageView) findViewById(R.id.live_comment_flag_iv);
        bubbleView = (LiveCommentBubbleView) findViewById(R.id.live_comment_item_bubble_view);
        imageOptionsBuilder = LifeListItemView.createDisplayOptions(false);
        initialized = true;
    }

    /**
     * item must be an Integer index into commentPics, because it is cast directly. A null item or
     * no pictures does nothing. A VisibleState(true) event is posted on the default EventBus
     * before the photo viewer opens.
     */
    @Override
    public void onItemClick(Object item) {
        if (commentPics != null && commentPics.size() > 0) {
            if (item != null) {
                EventBus.getDefault().post(new VisibleState(true));
                ArticleContentDispatcher.openPhotoScan(getContext(), commentPics, (Integer) item, true);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels a GIF still loading so it does not finish into a detached view. Clearing the
        // field and the view tag lets the next bind start a fresh task.
        if (gifTask != null) {
            gifTask.cancel(true);
            gifTask = null;
            singleImageView.setTag(null);
        }
        super.onDetachedFromWindow();
    }

    /**
     * super.onMeasure is not called; each path measures its children itself and calls
     * setMeasuredDimension. Bubble mode puts other users' comments on the left and the viewer's
     * own on the right.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!initialized) {
            return;
        }
        screenWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (bubble) {
            if (!self) {
                measureBubbleLeft(widthMeasureSpec, heightMeasureSpec);
            } else {
                measureBubbleRight(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            measurePlain(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Places children by their top and left margins. The header has the icon at the origin, the
     * name 10dp right of the icon, the time 2dp below the name, and the flag 5dp after the name at
     * a quarter of its height. The body starts below the icon. The height is the body bottom plus
     * top and bottom padding, or just twice the padding when there is at most one child.
     */
    private void measurePlain(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int top = 0;

        int childCount = getChildCount();
        if (childCount > 1) {

            LayoutParams iconLp = (LayoutParams) iconView.getLayoutParams();
            iconLp.setMargins(0, 0, 0, 0);
            measureChildWithMargins(iconView, widthMeasureSpec, 0, heightMeasureSpec, 0);

            int left = iconView.getMeasuredWidth();

            LayoutParams nameLp = (LayoutParams) usernameView.getLayoutParams();

            measureChildWithMargins(usernameView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            left += BitmapUtils.dpToPx(getContext(), 10);
            nameLp.setMargins(left, 0, 0, 0);

            int timeTop = top + usernameView.getMeasuredHeight();
            measureChildWithMargins(timeView, widthMeasureSpec, 0, heightMeasureSpec, 0);

            LayoutParams timeLp = (LayoutParams) timeView.getLayoutParams();
            timeTop += BitmapUtils.dpToPx(getContext(), 2);
            timeLp.setMargins(left, timeTop, 0, 0);

            left += usernameView.getMeasuredWidth();

            if (flagView.getVisibility() == View.VISIBLE) {
                int flagTop = top + usernameView.getMeasuredHeight() / 4;
                measureChildWithMargins(flagView, widthMeasureSpec, 0, heightMeasureSpec, 0);
                LayoutParams flagLp = (LayoutParams) flagView.getLayoutParams();
                left += BitmapUtils.dpToPx(getContext(), 5);
                flagLp.setMargins(left, flagTop, 0, 0);
            }

            if (tagIconView.getVisibility() == VISIBLE) {
                // The tag icon is measured but its margins are not set here, so it keeps the
                // position given by the layout file.
                measureChildWithMargins(tagIconView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }

            // The body starts at the icon's height whatever the name and time take. With an icon
            // 120 high, 10dp = 30px and a comment 180 high, the comment sits at 150 and top ends
            // at 330.
            top = iconView.getMeasuredHeight();

            if (commentView.getVisibility() == VISIBLE) {
                LayoutParams captionLp = (LayoutParams) commentView.getLayoutParams();
                captionLp.gravity = Gravity.LEFT;
                measureChildWithMargins(commentView, widthMeasureSpec, 0, heightMeasureSpec, 0);
                captionLp = (LayoutParams) commentView.getLayoutParams();
                top += BitmapUtils.dpToPx(getContext(), 10);
                captionLp.setMargins(0, top, 0, 0);
                top += commentView.getMeasuredHeight();
            }

            if (recommentView.getVisibility() == VISIBLE) {
                measureChildWithMargins(recommentView, widthMeasureSpec, 0, heightMeasureSpec, 0);
                LayoutParams reCaptionLp = (LayoutParams) recommentView.getLayoutParams();
                top += BitmapUtils.dpToPx(getContext(), 4);
                reCaptionLp.setMargins(0, top, 0, 0);
                top += recommentView.getMeasuredHeight();
            }

            if (imagesGallery.getVisibility() == VISIBLE) {
                measureChildWithMargins(imagesGallery, widthMeasureSpec, 0, heightMeasureSpec, 0);
                LayoutParams galleryPagerLp = (LayoutParams) imagesGallery.getLayoutParams();
                galleryPagerLp.setMargins(0, top, 0, 0);
                top += imagesGallery.getMeasuredHeight();
            }

            if (singleImageView.getVisibility() == VISIBLE) {
                measureChildWithMargins(singleImageView, widthMeasureSpec, 0, heightMeasureSpec, 0);
                LayoutParams videoUrlLp = (LayoutParams) singleImageView.getLayoutParams();
                top += BitmapUtils.dpToPx(getContext(), 10);
                videoUrlLp.setMargins(0, top, 0, 0);
                top += singleImageView.getMeasuredHeight();
            }
        }
        int padding = getResources().getDimensionPixelSize(R.dimen.live_comment_item_padding);
        // Top and bottom padding are both added because setBubble keeps all four paddings in plain
        // mode.
        setMeasuredDimension(desiredWidth, top + padding * 2);
    }

    /**
     * Lays out the header row 5.3dp from the top with left gravity: icon, then name, flag, time
     * and floor, each 10.7dp apart. Time and floor are bottom-aligned with the name. The bubble
     * sits 10.7dp below the floor, indented by the icon width. Only one padding is added to the
     * height, since setBubble gives bubble mode a top padding and no bottom padding.
     */
    private void measureBubbleLeft(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int top = 0;
        int padding = getResources().getDimensionPixelSize(R.dimen.live_comment_item_padding);
        int left = 0;

        LayoutParams iconLp = (LayoutParams) iconView.getLayoutParams();
        iconLp.gravity = Gravity.LEFT;
        iconLp.setMargins(0, 0, 0, 0);
        measureChildWithMargins(iconView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        int iconSize = iconView.getMeasuredWidth();

        top += BitmapUtils.dpToPx(getContext(), 5.3f);
        left += iconSize;
        LayoutParams nameLp = (LayoutParams) usernameView.getLayoutParams();
        nameLp.gravity = Gravity.LEFT;
        left += BitmapUtils.dpToPx(getContext(), 10.7f);
        nameLp.setMargins(left, top, 0, 0);
        measureChildWithMargins(usernameView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        left += usernameView.getMeasuredWidth();

        if (flagView.getVisibility() == View.VISIBLE) {
            int flagTop = top + usernameView.getMeasuredHeight() / 4;
            LayoutParams flagLp = (LayoutParams) flagView.getLayoutParams();
            flagLp.gravity = Gravity.LEFT;
            int flagLeft = left + BitmapUtils.dpToPx(getContext(), 10.7f);
            flagLp.setMargins(flagLeft, flagTop, 0, 0);
            measureChildWithMargins(flagView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            left = flagLeft + flagView.getMeasuredWidth();
        }

        measureChildWithMargins(timeView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        LayoutParams timeLp = (LayoutParams) timeView.getLayoutParams();
        timeLp.gravity = Gravity.LEFT;
        left += BitmapUtils.dpToPx(getContext(), 10.7f);
        // Aligns bottoms: with top 16, a name 50 high and a time 36 high, timeTop = 16 + 50 - 36 =
        // 30, so both end at 66.
        int timeTop = top + usernameView.getMeasuredHeight() - timeView.getMeasuredHeight();
        timeLp.setMargins(left, timeTop, 0, 0);
        left += timeView.getMeasuredWidth();
        int buttom = timeView.getMeasuredHeight();

        measureChildWithMargins(floorView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        LayoutParams floorLp = (LayoutParams) floorView.getLayoutParams();
        floorLp.gravity = Gravity.LEFT;
        int floorTop = top + usernameView.getMeasuredHeight() - floorView.getMeasuredHeight();
        int floorLeft = left + BitmapUtils.dpToPx(getContext(), 10.7f);
        floorLp.setMargins(floorLeft, floorTop, 0, 0);
        left = floorTop + floorView.getMeasuredWidth();
        buttom = floorView.getMeasuredHeight() + floorTop;

        int space = BitmapUtils.dpToPx(getContext(), 10.7f);
        if (bubbleView.getVisibility() == VISIBLE) {
            LayoutParams bubbleLp = (LayoutParams) bubbleView.getLayoutParams();
            bubbleLp.gravity = Gravity.LEFT;
            int bubbleTop = buttom + space;
            // Indented by the icon width so the bubble starts beside the avatar, not under it.
            int bubbleLeft = iconView.getMeasuredWidth();
            bubbleLp.setMargins(bubbleLeft, bubbleTop, 0, 0);
            measureChildWithMargins(bubbleView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            buttom = buttom + space + bubbleView.getMeasuredHeight();
        }

        setMeasuredDimension(desiredWidth, buttom + padding);
    }

    /**
     * Mirror of measureBubbleLeft with right gravity and right margins, so left here accumulates
     * distance from the right edge: icon, then name, flag, time and floor moving leftward, and the
     * bubble inset from the right by the icon width.
     */
    private void measureBubbleRight(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int top = 0;
        int padding = getResources().getDimensionPixelSize(R.dimen.live_comment_item_padding);
        int left = 0;

        LayoutParams iconLp = (LayoutParams) iconView.getLayoutParams();
        iconLp.gravity = Gravity.RIGHT;
        measureChildWithMargins(iconView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        int iconSize = iconView.getMeasuredWidth();
        left += iconSize;
        top += BitmapUtils.dpToPx(getContext(), 5.3f);

        LayoutParams nameLp = (LayoutParams) usernameView.getLayoutParams();
        nameLp.gravity = Gravity.RIGHT;
        left += BitmapUtils.dpToPx(getContext(), 10.7f);
        nameLp.setMargins(0, top, left, 0);
        measureChildWithMargins(usernameView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        left += usernameView.getMeasuredWidth();

        if (flagView.getVisibility() == View.VISIBLE) {
            int flagTop = top + usernameView.getMeasuredHeight() / 4;
            LayoutParams flagLp = (LayoutParams) flagView.getLayoutParams();
            flagLp.gravity = Gravity.RIGHT;
            int flagLeft = left + BitmapUtils.dpToPx(getContext(), 10.7f);
            flagLp.setMargins(0, flagTop, flagLeft, 0);
            measureChildWithMargins(flagView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            left = flagLeft + flagView.getMeasuredWidth();
        }

        measureChildWithMargins(timeView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        LayoutParams timeLp = (LayoutParams) timeView.getLayoutParams();
        timeLp.gravity = Gravity.RIGHT;
        left += BitmapUtils.dpToPx(getContext(), 10.7f);
        int timeTop = top + usernameView.getMeasuredHeight() - timeView.getMeasuredHeight();
        timeLp.setMargins(0, timeTop, left, 0);
        left += timeView.getMeasuredWidth();
        int buttom = timeView.getMeasuredHeight();

        measureChildWithMargins(floorView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        LayoutParams floorLp = (LayoutParams) floorView.getLayoutParams();
        floorLp.gravity = Gravity.RIGHT;
        // As on the left side, the floor's bottom is aligned with the name's bottom.
        int floorTop = top + usernameView.getMeasuredHeight() - floorView.getMeasuredHeight();
        left += BitmapUtils.dpToPx(getContext(), 10.7f);
        floorLp.setMargins(0, floorTop, left, 0);
        buttom = floorView.getMeasuredHeight() + floorTop;
        int space = BitmapUtils.dpToPx(getContext(), 10.7f);

        if (bubbleView.getVisibility() == VISIBLE) {
            LayoutParams bubbleLp = (LayoutParams) bubbleView.getLayoutParams();
            bubbleLp.gravity = Gravity.RIGHT;
            int bubbleTop = buttom + space;
            // The right margin equals the icon width, so the bubble ends beside the avatar.
            int bubbleRight = iconSize;
            bubbleLp.setMargins(0, bubbleTop, bubbleRight, 0);
            measureChildWithMargins(bubbleView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            buttom = buttom + space + bubbleView.getMeasuredHeight();
        }

        setMeasuredDimension(desiredWidth, buttom + padding);
    }

    /**
     * A null comment is ignored and the row keeps its old content. self is reset before bindAuthor
     * so it can be set again before bindBubbleComment and onMeasure read it. setBubble must
     * already have been called, since bubble picks the path. Plain mode always hides the floor
     * label. The time comes from DateUtils2.formatSecondsTimestamp applied to comment.getTime().
     */
    public void bind(LiveCommentModel comment, final SnsUserModel currentUser) {
        if (comment == null) {
            return;
        }
        this.currentUser = currentUser;
        self = false;
        bindAuthor(comment.getAuthor(), comment.isUserComment());
        bindTags(comment.getTags());
        timeView.setText(DateUtils2.formatSecondsTimestamp(comment.getTime()));
        if (bubble) {
            bindFloor(comment);
            bindBubbleComment(comment);
        } else {
            floorView.setVisibility(GONE);
            bindPlainComment(comment);
        }
    }

    /**
     * Bubble mode drops the bottom padding, which the bubble measure methods replace with one
     * padding added to the height; plain mode keeps all four sides. This does not rebind, so bind
     * should follow to show content for the new mode.
     */
    public void setBubble(boolean showBubble) {
        this.bubble = showBubble;
        int padding = getResources().getDimensionPixelSize(R.dimen.live_comment_item_padding);
        if (bubble) {
            setPadding(padding, padding, padding, 0);
        } else {
            setPadding(padding, padding, padding, padding);
        }
    }


}
