/*
 * Static helpers shared by the elder news list. Bound item views post clicks, long presses and
 * checks as ListEvents to the RxEventBus receiver named in the item's payload. Other helpers
 * choose view types, load pictures through Glide with optional face crop, GIF and fade-in, format
 * dates and colors, and shrink title widths. The payload Bundle is the common currency: picture
 * URLs, face points, checked and edit flags and the receiver identity are all read from it. The
 * item position is added before posting, for the event handler to read. Logout and a delete
 * confirmation dialog also live here.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import cn.zalrito.future.R;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import app.block.BlockManager;
import app.config.AppSettings;
import app.elders.ListEvent;
import app.emoticon.EmoticonCache;
import app.emoticon.EmoticonLoadTask;
import app.util.DateUtils2;
import app.util.SnsAccountStore;
import common.GlideHelper;
import com.bumptech.glide.RequestBuilder;
import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.flock.FaceCropTransformation;
import skin.ColorUtils2;
import com.zalrito.SYLATO_Phone.manager.sso.SSOPreferences;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import ui.LayoutParamsUtil;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.KolLikeFlagHelper;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ElderNewsUtils {
    /**
     * Face cropping applies only when both face points are present. A non-empty GIF URL wins over
     * the static URL, and the static picture then loads as the thumbnail. With an empty GIF URL,
     * the static URL loads alone with no thumbnail.
     */
    private static RequestBuilder<Drawable> buildImageRequest(@NonNull Context context, @NonNull Bundle payload) {
        PointF leftFacePoint = payload.getParcelable("p_left_point_key");
        PointF rightFacePoint = payload.getParcelable("p_right_point_key");
        String normalUrl = payload.getString("s_pic_url_key");
        String gifUrl = payload.getString("s_gif_url_key");
        BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
        if (leftFacePoint != null && rightFacePoint != null) {
            requestOptions.transform(new FaceCropTransformation(leftFacePoint, rightFacePoint));
        }
        final boolean isGifRequest = !TextUtils.isEmpty(gifUrl);
        String url = isGifRequest ? gifUrl : normalUrl;
        RequestBuilder<Drawable> requestBuilder = loadImageRequest(context, url).apply(requestOptions);
        if (isGifRequest) {
            requestBuilder.thumbnail(GlideHelper.withContext(context).load(normalUrl));
        }

        return requestBuilder;
    }

    /**
     * The listeners capture this payload and pos, so the view must be bound again whenever its
     * item or position changes. Only CheckableFrameLayout rows get check state and a long-press
     * listener.
     */
    static void bindItemView(View itemView, Bundle payload, int pos) {
        itemView.setBackgroundColor(ColorUtils2.getColor(itemView.getContext(), R.color.sylato_main_background));
        itemView.setOnClickListener(v -> onItemClick(payload, pos, v));
        if (itemView instanceof CheckableFrameLayout) {
            boolean isChecking = payload.getBoolean("b_item_is_checked");
            CheckableFrameLayout checkableItemView = (CheckableFrameLayout) itemView;
            checkableItemView.setChecked(isChecking);
            checkableItemView.setEditOn(payload.getBoolean("b_item_is_edit_on"));
            itemView.setOnLongClickListener(v -> onItemLongClick(payload, pos, v));
        }
    }

    /**
     * In edit mode a tap checks the row instead of opening it.
     */
    private static void onItemClick(Bundle payload, int pos, View v) {
        if (v instanceof CheckableFrameLayout) {
            CheckableFrameLayout checkableFrameLayout = (CheckableFrameLayout) v;
            if (checkableFrameLayout.isEditOn()) {
                dispatchItemEvent(ListEvent.ITEM_CHECK, payload, pos);
                return;
            }
        }
        dispatchItemEvent(ListEvent.ITEM_CLICK, payload, pos);
    }

    /**
     * Returning true consumes the long press, so no click fires after it.
     */
    private static boolean onItemLongClick(Bundle payload, int pos, View v) {
        dispatchItemEvent(ListEvent.ITEM_LONG_CLICK, payload, pos);
        return true;
    }

    /**
     * Null lists are skipped, and calling with no lists returns the immutable empty list. The
     * result is presized to the summed size: [a, b], null and [c] give [a, b, c] with capacity 3.
     */
    @SafeVarargs
    static <T> List<T> concatLists(List<T>... lists) {

        if (lists == null || lists.length == 0) {
            return Collections.emptyList();
        }

        int size = 0;
        for (List<T> l : lists) {
            if (l != null) {
                size += l.size();
            }
        }
        List<T> ret = new ArrayList<>(size);
        for (List<T> l : lists) {
            if (l != null) {
                ret.addAll(l);
            }
        }
        return ret;
    }

    /**
     * View type codes. A null article gives 100. Item types "1" and "1_h" give 103, "1_b" and
     * "1_b_c" give 104, and "3" and "3_b" give 105. Any other item type gives 100. With no item
     * type, a top-pinned article gives 106 and any other gives 103.
     */
    static int getItemViewType(@Nullable ArticleModel article) {
        if (article == null) {
            return 100;
        }
        SpecialInfoModel specialInfo = article.getSpecial_info();
        if (specialInfo != null && !TextUtils.isEmpty(specialInfo.getItem_type())) {
            switch (specialInfo.getItem_type()) {
                case "1":
                case "1_h":
                    return 103;
                case "1_b":
                case "1_b_c":
                    return 104;
                case "3":
                case "3_b":
                    return 105;
                default:
                    return 100;
            }
        }
        return article.isToTop() ? 106 : 103;
    }

    /**
     * DiskCacheStrategy.ALL keeps both the source data and the transformed result on disk.
     */
    static RequestBuilder<Drawable> loadImageRequest(@NonNull Context context, @Nullable String url) {
        return GlideHelper.withContext(context)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    /**
     * A hidden list date yields an empty string. With no block info, formatRelativeTime gets 1 as
     * its hidden-time argument.
     */
    static String getDateText(@NonNull ArticleModel article, @Nullable BlockInfoModel blockInfo) {
        String date = article.getDate();
        if (article.getHideListDate()) {
            return "";
        }

        return DateUtils2.formatRelativeTime(date, (blockInfo != null) ? blockInfo.getHidden_time() : 1);
    }

    static boolean isNullOrEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Compares the text's painted width with the view's measured width and does nothing when they
     * are exactly equal. Otherwise it sets width 0 and re-checks after layout, but only if the
     * view is unmeasured, the text fits, or the width is not already 0. An overflowing text whose
     * width is already 0 is left alone. Example: 120px of text in a 200px view with wrap width
     * becomes width 0, then 120 if the view still measures over 120.
     */
    static void shrinkTextToFit(@NonNull TextView titleView) {
        ViewGroup.LayoutParams lp = titleView.getLayoutParams();
        String title = titleView.getText().toString();
        float titleWidth = titleView.getPaint().measureText(title);
        int measuredWidth = titleView.getMeasuredWidth();

        if (titleWidth == measuredWidth) {
            return;
        }
        if (measuredWidth == 0 || titleWidth <= measuredWidth || lp.width != 0) {
            lp.width = 0;
            titleView.setLayoutParams(lp);
            LayoutParamsUtil.runAfterLayout(
                titleView, () -> adjustWidthIfOverflow(titleView, titleWidth, lp));
        }
    }

    /**
     * The float text width is truncated to whole pixels.
     */
    private static void applyTextWidth(ViewGroup.LayoutParams lp, float finalTitleWidth, TextView titleView) {
        lp.width = (int) finalTitleWidth;
        titleView.setLayoutParams(lp);
    }

    /**
     * titleWidth was measured before layout. The new width is posted so it applies after the
     * current callback, and only when the laid-out view is wider than the text.
     */
    private static void adjustWidthIfOverflow(TextView titleView, float titleWidth, ViewGroup.LayoutParams lp) {
        int viewWidth = titleView.getMeasuredWidth();
        float finalTitleWidth = titleWidth;
        if (viewWidth > finalTitleWidth) {
            titleView.post(
                () -> applyTextWidth(lp, finalTitleWidth, titleView));
        }
    }

    /**
     * The request gets HIGH priority. A 300 ms fade-in runs only for images not taken from local
     * storage or the memory cache. Both listener methods return false, so Glide still puts the
     * result into the view.
     */
    static void loadPicture(@NonNull ImageView imageView, @NonNull Bundle payload) {
        Context context = imageView.getContext();
        RequestBuilder<Drawable> requestBuilder = buildImageRequest(context, payload).priority(Priority.HIGH);
        requestBuilder = requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (resource != null && !(dataSource == DataSource.LOCAL || dataSource == DataSource.MEMORY_CACHE)) {
                    imageView.clearAnimation();
                    imageView.setAlpha(0.0f);
                    imageView.animate().alpha(1.0f).setDuration(300).start();
                }
                return false;
            }
        });
        requestBuilder.into(imageView);
    }

    /**
     * Events whose payload names no receiver are dropped. The position is put before putAll, so a
     * position already stored in the payload overrides pos.
     */
    static void dispatchItemEvent(ListEvent listEvent, Bundle payload, int pos) {
        String receiverId = RxEventBus.getReceiverIdentity(payload);
        if (TextUtils.isEmpty(receiverId)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("i_article_item_position", pos);
        bundle.putAll(payload);
        RxEventBus.forIdentity(receiverId).post(listEvent, bundle);
    }

    /**
     * Read items get the read colors, and the summary and date always share one subtitle color.
     */
    static void setTitleColors(@NonNull TextView titleView, @NonNull TextView summaryView, @NonNull TextView dateView, boolean isOnRead) {
        int titleColorRes, subtitleColorRes;
        if (isOnRead) {
            titleColorRes = R.color.article_item_title_readed;
            subtitleColorRes = R.color.article_time_readed;
        } else {
            titleColorRes = R.color.article_item_title;
            subtitleColorRes = R.color.sylato_subtitle_color;
        }
        Context context = titleView.getContext();
        titleView.setTextColor(ColorUtils2.getColor(context, titleColorRes));
        summaryView.setTextColor(ColorUtils2.getColor(context, subtitleColorRes));
        dateView.setTextColor(ColorUtils2.getColor(context, subtitleColorRes));
    }

    /**
     * Logout is reported only while logged in, and before settings.clearLoginInfo() wipes the user id and
     * token it sends. External logins unbind with "400007". Otherwise the code unbinds with
     * "100000" and clears SSO preferences too.
     */
    public static void logoutAccounts(Context context) {
        AppSettings settings = AppSettings.getInstance(context);
        if (settings.isLoggedIn()) {
            BlockManager.getInstance().syncAccountAction(SYLATOApplication.getInstance(), settings.getLoginUid(), settings.getLoginToken(), "8");
        }
        settings.clearLoginInfo();
        if (SnsAccountStore.hasAccount400007(SYLATOApplication.getInstance())) {
            SocialAccountUtils.logoutBindAccount(context, "400007");
        } else {
            SocialAccountUtils.logoutBindAccount(context, "100000");
            SSOPreferences.clearAllSession(context);
        }
        SnsAccountStore.clearAccounts(context);
        SnsUserHelper.clearSnsUser(context);
        KolLikeFlagHelper.setCurrentUser(SYLATOApplication.getInstance(), null);
        // Once login data is gone, a broadcast with flag 0 goes out, and the emoticon cache is
        // emptied before EmoticonLoadTask starts again.
        Intent intent_notice = new Intent();
        intent_notice.setAction("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
        intent_notice.putExtra("intent_action_dlosedid_flag_key", 0);
        context.sendBroadcast(intent_notice);
        EmoticonCache.getInstance(context).clear();
        EmoticonLoadTask.start(context, true);

    }

    /**
     * The yes handler only runs onConfirm and does not dismiss the dialog here, while no dismisses
     * it. The dialog is shown on the given manager under YesNoDialogFragment.TAG.
     */
    public static void showDeleteConfirm(FragmentManager fragmentManager, String message,  @NonNull Runnable onConfirm ){
        YesNoDialogFragment dialogFragment = new YesNoDialogFragment();
        dialogFragment.setMessageCentered(true);
        dialogFragment.setMessage(message);
        Application application = SYLATOApplication.getInstance();
        dialogFragment.setNoText(application.getString(R.string.cancle_delete_select));
        dialogFragment.setYesText(application.getString(R.string.sure_delete_select));
        dialogFragment.setListener(new YesNoDialogFragment.EmptyButtonListener() {
            @Override
            public void onYesButtonClick(View v) {
                onConfirm.run();
            }

            @Override
            public void onNoButtonClick(View v) {
                dialogFragment.dismiss();
            }
        });
        dialogFragment.show(fragmentManager,YesNoDialogFragment.TAG);
    }
}
