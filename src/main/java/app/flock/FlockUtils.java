/*
 * Static helpers for the flock feed. They turn feed item models into UI models and filter or
 * reorder item lists by pk and read state. They also load images into views through Glide, build
 * item backgrounds, and join or quit channels through the shared BlockManager singleton, which
 * also answers whether a channel is joined. The remaining helpers launch the login, editor and
 * post screens and supply an RxJava scheduler transformer.
 */
package app.flock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.flock.FlockFragment;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleVideoInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemStatInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemUIModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostTagModel;
import com.zalrito.SYLATO_Phone.model.apimodel.QQGdtAdModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.post.richeditor.RichEditorActivity;
import com.zalrito.SYLATO_Phone.view.post.write.WritePostActivity;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;

import java.util.ArrayList;
import java.util.Iterator;

import app.block.BlockManager;
import common.GlideHelper;
import com.bumptech.glide.RequestBuilder;
import app.config.AppSettings;
import app.event.CheckedState;
import imageutil.ImageLoaderHelper;
import app.login.LoginRemindHelper;
import app.util.DialogHelper;
import de.greenrobot.event.EventBus;

public final class FlockUtils {
    /**
     * Builds a placeholder feed item that carries only the ad's pk, the AD flag and the type
     * "item_native_express_ad", which getItemTypeCode maps to 6.
     */
    public static FlockItemModel toAdFlockItem(@NonNull QQGdtAdModel qQGdtAdModel) {
        FlockItemModel flockItemModel = new FlockItemModel();
        String pk = qQGdtAdModel.getPk();
        flockItemModel.setAD(true);
        flockItemModel.setPk(pk);
        flockItemModel.setItemType("item_native_express_ad");
        return flockItemModel;
    }

    /**
     * Copies the item's fields into a new UI model. isMedia and isFirstItem come from the caller
     * rather than the item. The layout code comes from getItemTypeCode: "f_9" gives 4, for
     * example, but it is replaced by 5 whenever link info or link content is present.
     */
    public static FlockItemUIModel toFlockItemUIModel(@NonNull FlockItemModel flockItemModel, boolean isMedia, boolean isFirstItem) {
        FlockItemUIModel flockItemUIModel = new FlockItemUIModel();
        flockItemUIModel.setPk(flockItemModel.getPk());
        flockItemUIModel.setAD(flockItemModel.isAD());
        flockItemUIModel.setAdInfoModel(flockItemModel.getAdInfoModel());
        flockItemUIModel.setGdtAD(flockItemModel.isGdtAD());
        flockItemUIModel.setTitle(flockItemModel.getTitle());
        flockItemUIModel.setIsMedia(isMedia);
        flockItemUIModel.setFirstItem(isFirstItem);
        flockItemUIModel.setContent(flockItemModel.getSummary());
        flockItemUIModel.setLinkContent(flockItemModel.getLinkContent());
        flockItemUIModel.setDate(flockItemModel.getDate());
        flockItemUIModel.setCommentCount(flockItemModel.getCommonCount());
        flockItemUIModel.setAgreeCount(flockItemModel.getAgreeCount());
        flockItemUIModel.setAuthorInfo(flockItemModel.getAuthorInfoModel());
        flockItemUIModel.setSource(flockItemModel.getSource());
        flockItemUIModel.setDataType(flockItemModel.getDataType());
        flockItemUIModel.setMedias(flockItemModel.getMedias());
        flockItemUIModel.setIsShareLink(flockItemModel.isShareLink());
        flockItemUIModel.setRead(flockItemModel.isRead());
        ArticleVideoInfoModel videoInfo = flockItemModel.getVideoInfo();
        if (videoInfo != null) {
            // The open info is set on the item's own video model, which the UI model then shares
            // rather than copies.
            videoInfo.setOpenInfoModel(flockItemModel.getItemOpenInfo());
        }
        flockItemUIModel.setVideoInfo(videoInfo);
        flockItemUIModel.setArticleModel(flockItemModel.getArticleModel());
        flockItemUIModel.setMatchInfoModels(flockItemModel.getMatchInfoModels());
        flockItemUIModel.setShowMoreBtn(flockItemModel.isShowMoreBtn());
        int itemTypeCode = getItemTypeCode(flockItemModel.getItemType());
        // Items carrying a link are always shown as link items
        if (flockItemModel.getLinkInfoModel() != null || !TextUtils.isEmpty(flockItemModel.getLinkContent())) {
            itemTypeCode = 5;
        }
        flockItemUIModel.setLinkInfoModel(flockItemModel.getLinkInfoModel());
        flockItemUIModel.setFlockItemType(itemTypeCode);
        flockItemUIModel.setNormal(flockItemModel.isNormal());
        flockItemUIModel.setIsSticky(flockItemModel.isSticky());
        FlockItemStatInfoModel statInfoModel = flockItemModel.getStatInfoModel();
        if (statInfoModel != null) {
            flockItemUIModel.setReadStatUrl(statInfoModel.getReadStatUrl());
            flockItemUIModel.setClickStatUrl(statInfoModel.getClickStatUrl());
        }
        GroupPostTagModel postTagModel = flockItemModel.getPostTagModel();
        if (postTagModel != null) {
            // The post tag icon is set first, and the ad tag below overwrites it. A native ad with
            // ad info therefore shows its ad tag even when a post tag exists.
            flockItemUIModel.setStickyIconUrl(postTagModel.getIcon());
        }
        FlockAdInfoModel adInfoModel = flockItemModel.getAdInfoModel();
        if (flockItemModel.isNativeAd() && adInfoModel != null) {
            flockItemUIModel.setStickyIconUrl(adInfoModel.getAdTagUrl());
        }
        flockItemUIModel.setStatInfoModel(flockItemModel.getStatInfoModel());
        return flockItemUIModel;
    }

    /**
     * Returns a new list, which is empty for null or empty input. Null entries are skipped, but
     * the index still counts them. If items[0] is null, no UI model is marked as the first item.
     */
    public static ArrayList<FlockItemUIModel> toFlockItemUIModels(@Nullable ArrayList<FlockItemModel> items, boolean isMedia) {
        ArrayList<FlockItemUIModel> uiModels = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            int index = 0;
            while (index < items.size()) {
                FlockItemModel flockItemModel = items.get(index);
                if (flockItemModel != null) {
                    uiModels.add(toFlockItemUIModel(flockItemModel, isMedia, index == 0));
                }
                index++;
            }
        }
        return uiModels;
    }

    /**
     * Returns incoming itself, not a copy, when either list is empty. Otherwise a copy of incoming
     * is returned without the items whose non-empty pk occurs in existing; items with an empty pk
     * are always kept. For example, existing pks [a, b] and incoming [b, c] give [c]. Removal goes
     * through List.remove(Object), so it relies on the model's equals.
     */
    public static ArrayList<FlockItemModel> excludeItemsWithSamePk(@NonNull ArrayList<FlockItemModel> existing, @NonNull ArrayList<FlockItemModel> incoming) {
        if (existing.isEmpty() || incoming.isEmpty()) {
            return incoming;
        }
        ArrayList<FlockItemModel> result = new ArrayList<>(incoming);
        Iterator<FlockItemModel> it = incoming.iterator();
        while (it.hasNext()) {
            FlockItemModel next = it.next();
            if (!TextUtils.isEmpty(next.getPk())) {
                Iterator<FlockItemModel> it2 = existing.iterator();
                while (it2.hasNext()) {
                    if (next.getPk().equals(it2.next().getPk())) {
                        result.remove(next);
                    }
                }
            }
        }
        return result;
    }

    public static void loadImage(@NonNull Context context, @NonNull final ImageView imageView, String url) {
        // An empty or null url returns at once and leaves whatever the view already shows.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        GlideHelper.withContext(context).load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imageView);
    }

    /**
     * Loads url into the view, optionally blurred, and returns without loading when the url is
     * empty or the Activity context is finishing or destroyed. Blurring uses radius 25 with a
     * sampling of 20, or 0 when noSampling is set. The result goes to a SimpleTarget that sets the
     * drawable itself, so Glide does not size the request to the view.
     */
    public static void loadImageWithBlur(@NonNull Context context, @NonNull final ImageView imageView, String url, boolean blur, boolean noSampling) {
        if (TextUtils.isEmpty(url) || isActivityGone(context)) {
            return;
        }
        RequestBuilder<Drawable> load = ImageLoaderHelper.attachListener(context, GlideHelper.withContext(context).load(url));
        RequestBuilder<Drawable> request = load;
        if (blur) {
            request = load.apply(load.transform(new imagetransform.BlurTransformation(25, noSampling ? 0 : 20)));
        }
        request.priority(Priority.HIGH).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate().into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable drawable, @NonNull Transition<? super Drawable> transition) {
                imageView.setImageDrawable(drawable);
            }
        });
    }

    /**
     * Renders the media model's image as a logo through FlockLogoTransformation. The
     * transformation is configured with the model's width, height, background colour, border and
     * centre point plus the caller's size, scale and circular flag. The placeholder avatar shows
     * until loading ends. DiskCacheStrategy.ALL caches both the source and the transformed image.
     */
    public static void loadCircleAvatar(@NonNull ImageView imageView, @NonNull Context context, @NonNull ArticleMediaModel articleMediaModel, int size, float scale, boolean circular) {
        if (TextUtils.isEmpty(articleMediaModel.getUrl()) || isActivityGone(context)) {
            return;
        }
        FlockLogoTransformation flockLogoTransformation = new FlockLogoTransformation(context);
        flockLogoTransformation.configure(articleMediaModel.getWP(), articleMediaModel.getHP(), size, articleMediaModel.getBgColor(), articleMediaModel.getBorder(), articleMediaModel.getCenterPointF(), scale, circular);
        ImageLoaderHelper.attachListener(context, GlideHelper.withContext(context).load(articleMediaModel.getUrl())).transform(flockLogoTransformation).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().placeholder(R.drawable.ic_circle_avatar).into(imageView);
    }

    /**
     * Returns null for a null context. Otherwise it wraps the item background from
     * createItemBackground in a ripple coloured with rippleview_pressed_color.
     */
    public static Drawable createRippleBackground(Context context, int color, boolean roundedTop, int underlayColor) {
        if (context == null) {
            return null;
        }
        context.getResources().getColor(R.color.white);
        int pressedColor = context.getResources().getColor(R.color.rippleview_pressed_color);
        context.getResources().getColor(R.color.none_rippleview_pressed_color);
        return new RippleDrawable(ColorStateList.valueOf(pressedColor), createItemBackground(color, context, roundedTop, underlayColor), null);
    }

    /**
     * Maps the server item type to a layout code. "f_1" gives 1, "f_1_m" 2, "f_1_b" 3, "f_9" 4,
     * "f_link" 5 and "item_native_express_ad" 6. Null, empty, "f_txt" and any unknown type give 0.
     */
    public static int getItemTypeCode(String itemType) {
        if (TextUtils.isEmpty(itemType)) {
            return 0;
        }
        if ("f_txt".equals(itemType)) {
            return 0;
        }
        if ("f_1_m".equals(itemType)) {
            return 2;
        }
        if ("f_1_b".equals(itemType)) {
            return 3;
        }
        if ("f_9".equals(itemType)) {
            return 4;
        }
        if ("f_1".equals(itemType)) {
            return 1;
        }
        if ("f_link".equals(itemType)) {
            return 5;
        }
        return "item_native_express_ad".equals(itemType) ? 6 : 0;
    }

    /**
     * The radii array holds x/y pairs for top-left, top-right, bottom-right and bottom-left. Only
     * the two top corners get the flock_item_margin radius, and only when roundedTop is set. A
     * rounded shape is layered over a ColorDrawable, so the cut corners show underlayColor.
     * Without rounding, a plain rectangle is returned and underlayColor is ignored.
     */
    private static Drawable createItemBackground(int color, @NonNull Context context, boolean roundedTop, int underlayColor) {
        float dimension = context.getResources().getDimension(R.dimen.flock_item_margin);
        float[] radii = {dimension, dimension, dimension, dimension, 0.0f, 0.0f, 0.0f, 0.0f};
        if (!roundedTop) {
            radii = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        }
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        shapeDrawable.getPaint().setColor(color);
        if (!roundedTop) {
            return shapeDrawable;
        }
        Drawable[] drawables = {new ColorDrawable(underlayColor), shapeDrawable};
        return new LayerDrawable(drawables);
    }

    /**
     * A null context counts as gone. A context that is not an Activity, such as the application
     * context, always counts as alive.
     */
    private static boolean isActivityGone(@Nullable Context context) {
        if (context == null) {
            return true;
        }
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        return activity.isDestroyed() || activity.isFinishing();
    }

    /**
     * Reads the system accelerometer_rotation setting. The default of 1 makes a missing setting
     * count as enabled, and any value other than 1 means disabled.
     */
    public static boolean isAutoRotateEnabled(@NonNull Activity activity) {
        boolean enabled;
        if (Settings.System.getInt(activity.getContentResolver(), "accelerometer_rotation", 1) != 1) {
            enabled = false;
        } else {
            enabled = true;
        }
        new StringBuilder().append(enabled).append("");
        return enabled;
    }

    /**
     * Stops at the first incoming item whose non-empty pk equals the pk of any existing item. It
     * is false when either list is empty or no pk matches.
     */
    public static boolean containsSamePk(@NonNull ArrayList<FlockItemModel> existing, @NonNull ArrayList<FlockItemModel> incoming) {
        if (existing.isEmpty() || incoming.isEmpty()) {
            return false;
        }
        Iterator<FlockItemModel> it = incoming.iterator();
        while (it.hasNext()) {
            FlockItemModel next = it.next();
            if (!TextUtils.isEmpty(next.getPk())) {
                Iterator<FlockItemModel> it2 = existing.iterator();
                while (it2.hasNext()) {
                    if (next.getPk().equals(it2.next().getPk())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * An item counts as read if either the in-memory ReadStateRecoder or the FlockReadPrefs store
     * created for this context has its pk.
     */
    public static boolean isItemRead(@NonNull String pk, @NonNull Context context) {
        return ReadStateRecoder.getInstance().isRead(pk) || FlockReadPrefs.create(context).isRead(pk);
    }

    /**
     * Joining adds the channel to BlockManager with the "hand_add" source. If a login reminder is
     * shown, the channel is stored as pending and no toast appears; otherwise the message, or the
     * default join text when empty, is toasted. A checked CheckedState for the channel pk is
     * posted either way.
     */
    public static void joinChannel(@NonNull Context context, @NonNull ChannelModel channelModel, String message) {
        if (TextUtils.isEmpty(message)) {
            message = context.getString(R.string.flock_join_message);
        }
        BlockManager.getInstance().addBlock(context, "hand_add", new AppGetBlockResult(channelModel));
        if (LoginRemindHelper.showLoginRemindIfNeeded(context, 1)) {
            LoginRemindHelper.setPendingChannel(channelModel);
        } else {
            DialogHelper.showToast(message, Gravity.BOTTOM, context);
        }
        CheckedState checkedState = new CheckedState(true, channelModel.getPk());
        checkedState.setChecked(true);
        EventBus.getDefault().post(checkedState);
    }

    /**
     * Loads url and fits it to the view's current height, then widens the view to match the
     * image's aspect ratio. It returns without loading for an empty url or a finishing or
     * destroyed Activity.
     */
    public static void loadImageScaledToHeight(@NonNull Context context, @NonNull final ImageView imageView, String url) {
        if (TextUtils.isEmpty(url) || isActivityGone(context)) {
            return;
        }
        ImageLoaderHelper.attachListener(context, GlideHelper.withContext(context).load(url)).priority(Priority.HIGH).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(new CustomTarget<Drawable>() {
            @Override
            public void onLoadCleared(@Nullable Drawable drawable) {
            }

            @Override
            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                int height = imageView.getHeight();
                int width = imageView.getWidth();
                int intrinsicHeight = drawable.getIntrinsicHeight();
                int intrinsicWidth = drawable.getIntrinsicWidth();
                new StringBuilder().append("---> viewHeight: ").append(height).append(" viewWidth: ").append(width).append(" resHeight: ").append(intrinsicHeight).append(" resWidth: ").append(intrinsicWidth);
                // Skipped when the view has no height yet or the drawable has no intrinsic size;
                // the drawable is still set below, unscaled. Example: a view 300 px tall and a
                // 600x400 image give scale 0.75, and the view width becomes 450.
                if (height * intrinsicHeight != 0 && intrinsicWidth != 0) {
                    // Scale the image to the view's height and widen the view to match
                    float scale = (float) height / intrinsicHeight;
                    Matrix matrix = new Matrix();
                    matrix.setScale(scale, scale);
                    ImageView view = imageView;
                    view.setScaleType(ImageView.ScaleType.MATRIX);
                    view.setImageMatrix(matrix);
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.width = (int) (scale * intrinsicWidth);
                    view.setLayoutParams(layoutParams);
                }
                imageView.setImageDrawable(drawable);
            }
        });
    }

    /**
     * requestSource 10 goes to the login screen as an extra. The result returns to the activity's
     * onActivityResult under requestCode.
     */
    public static void openSnsLogin(@NonNull Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SnsLoginActivity.class);
        intent.putExtra("requestSource", 10);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Removes the channel from BlockManager with the "hand_del" source. The message, or the
     * default quit text, is toasted only if the channel then no longer counts as joined.
     */
    public static void quitChannel(@NonNull Context context, @NonNull ChannelModel channelModel, String message) {
        if (TextUtils.isEmpty(message)) {
            message = context.getString(R.string.flock_quit_message);
        }
        BlockManager.getInstance().deleteBlock(context, "hand_del", new AppGetBlockResult(channelModel));
        if (!isChannelJoined(channelModel.getPk())) {
            DialogHelper.showToast(message, Gravity.BOTTOM, context);
        }
    }

    /**
     * Sorts the given list in place and returns the same list. Every item's read flag is refreshed
     * first. Read items that are not sticky then move to the end in their original order, while
     * sticky items keep their place even when read. Example: [A read, B, C sticky read] becomes
     * [B, C, A].
     */
    @NonNull
    public static ArrayList<FlockItemModel> sortReadItemsLast(@NonNull Context context, @NonNull ArrayList<FlockItemModel> items) {
        if (items.isEmpty()) {
            return items;
        }
        ArrayList<FlockItemModel> readItems = new ArrayList<>();
        Iterator<FlockItemModel> it = items.iterator();
        while (it.hasNext()) {
            FlockItemModel next = it.next();
            boolean isItemRead = isItemRead(next.getPk(), context);
            next.setRead(isItemRead);
            if (isItemRead && !next.isSticky()) {
                readItems.add(next);
            }
        }
        Iterator<FlockItemModel> it2 = readItems.iterator();
        while (it2.hasNext()) {
            items.remove(it2.next());
        }
        items.addAll(readItems);
        return items;
    }

    /**
     * Passes the topic to the rich editor under KEY_BLOCK_INFO and plays the push-left transition
     * after starting it.
     */
    public static void openRichEditor(@NonNull Activity activity, @NonNull TopicModel topicModel) {
        Intent intent = new Intent();
        intent.setClass(activity, RichEditorActivity.class);
        intent.putExtra("KEY_BLOCK_INFO", (Parcelable) topicModel);
        activity.startActivity(intent);
        ActivityTransitions.pushLeftIn(activity);
    }

    /**
     * Opens the post writer for the topic with an empty re-edit id and the flock list key as the
     * source, then plays the push-left transition.
     */
    public static void openWritePost(@NonNull Activity activity, @NonNull TopicModel topicModel) {
        Intent intent = new Intent();
        intent.setClass(activity, WritePostActivity.class);
        intent.putExtra("KEY_BLOCK_INFO", (Parcelable) topicModel);
        intent.putExtra("REEDIT_TIES_ID", "");
        intent.putExtra("open_form_key", FlockFragment.FLOCK_LIST_EVENT_KEY);
        activity.startActivity(intent);
        ActivityTransitions.pushLeftIn(activity);
    }

    /**
     * Types 0 and 1 give background 3 and all other types give 2; alternate overrides both with 4.
     */
    public static int getBackgroundType(int type, boolean alternate) {
        if (type == 1 || type == 0) {
            return alternate ? 4 : 3;
        }
        return alternate ? 4 : 2;
    }

    /**
     * A channel counts as joined when BlockManager holds its pk, which is what joinChannel adds
     * and quitChannel removes.
     */
    public static boolean isChannelJoined(@NonNull String pk) {
        return BlockManager.getInstance().isBlocked(pk);
    }

    public static boolean isAccountBound(@NonNull Activity activity) {
        return AppSettings.getInstance(activity).isLoggedIn();
    }

    /**
     * For use with compose: upstream work subscribes on the IO scheduler and its results are
     * delivered on the Android main thread.
     */
    public static <T> io.reactivex.ObservableTransformer<T, T> applyIoMainSchedulers() {
        return new io.reactivex.ObservableTransformer<T, T>() {
            @Override
            public io.reactivex.ObservableSource<T> apply(io.reactivex.Observable<T> upstream) {
                return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            }
        };
    }
}
