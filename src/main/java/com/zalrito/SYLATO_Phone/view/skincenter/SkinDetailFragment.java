/*
 * Shows one skin's detail page: a paged horizontal carousel of preview images and a single action
 * button. The button's meaning (redeem with points, apply, or restore the default) is recomputed
 * from the skin model, the active theme key and the user's points. The SkinModel arrives in the
 * arguments, and bindViews reads it, starts a SkinDetailTask whose result is merged back into that
 * same model, and draws the button. Taps call ThemeManager.applySkin with this fragment as
 * listener; those callbacks update the purchased flag, re-enable the button and show toasts, while
 * onEventMainThread records the new active key. A login returning through onActivityResult reloads
 * the details and redraws the page.
 */
package com.zalrito.SYLATO_Phone.view.skincenter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppSettings;
import app.image.ThemeManager;
import app.login.SnsLoginLauncher;
import app.model.ItemInfo;
import app.stat.StatisticsScheduler;
import app.util.DialogHelper;
import app.util.DrawableFactory;
import skin.theme.ThemeProgressListener;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.SkinModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserCreditInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppUserCreditResult;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.persionalcenter.UserCreditLoadTask;
import com.zalrito.SYLATO_Phone.view.skincenter.adapter.SkinDetailAdapter;
import com.zalrito.SYLATO_Phone.view.skincenter.adapter.SkinDetailItemDecoration;
import com.zalrito.SYLATO_Phone.view.skincenter.model.SkinDetailResult;
import com.zalrito.SYLATO_Phone.view.skincenter.model.SkinPrevImageModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserHelper;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 皮肤详情
 *
 */
public class SkinDetailFragment extends BaseFragment implements ThemeProgressListener {

    /**
     * Text, colors and click meaning are all set by updateButton, and the button is disabled while
     * a skin is being applied.
     */
    private TextView actionButton;//按钮
    /**
     * Visible only in the redeem state (buttonState 0) and hidden in the other two.
     */
    private TextView messageView;
    private RecyclerView recyclerView;
    /**
     * Fetched in bindViews before readArguments runs, because updateButton stops early while this
     * is null.
     */
    private ThemeManager skinManager;//皮肤管理类
    //滑动轮播图
    private SkinDetailAdapter adapter;
    private SkinModel skinModel;
    //用户积分
    private int userCredit = 0;
    /**
     * Price in points, copied from the model in updateButton's redeem branch; together with
     * userCredit it feeds the exchange dialog's text and its enough-points check.
     */
    private int skinCredit = 0;


    /**
     * Set together with buttonColor by applyBackgroundColor, which therefore has to run before any
     * updateButton call.
     */
    private int textColor; //按钮文字颜色
    /**
     * updateButton can replace this with gray when points are short.
     */
    private int buttonColor; //按钮背景色

    //当前皮肤主键
    private String currentPk;

    //刷新皮肤
    private boolean needsRefresh;



    /**
     * Written only inside updateButton and read by the click listener, so a tap acts on the state
     * that was last drawn.
     */
    private int buttonState = 0;//0-兑换，1-换肤，2-恢复默认

    /**
     * 按钮点击事件
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (skinModel == null) {
                return;
            }
            switch (buttonState) {
                case 0: {
                    // Redeeming requires an account. The login result comes back through
                    // onActivityResult, which reloads the details and redraws the page.
                    if (!isLoggedIn()) {
                        SnsLoginLauncher.startSnsLogin(getContext(), 17, 2);
                        return;
                    }
                    showExchangeDialog();
                    break;
                }
                case 1: {
                    //更换皮肤
                    ThemeManager.getInstance(getContext()).applySkin(getContext(), skinModel, 2, 0, SkinDetailFragment.this);
                    // The button is redrawn and then disabled so a second tap cannot start another
                    // apply; onEventMainThread or a failure callback enables it again.
                    refreshButton();
                    view.setEnabled(false);
                    break;
                }
                case 2: {
                    //恢复默认，更换皮肤传参为null即可
                    ThemeManager.getInstance(getContext()).applySkin(getContext(), null, 0, 0, SkinDetailFragment.this);
                    refreshButton();
                    view.setEnabled(false);
                    break;
                }
            }
        }
    };
    //皮肤详情任务
    private SkinDetailTask detailTask;
    /**
     * Runs when SkinDetailTask completes; on a null result the model keeps the values it received
     * from the arguments.
     */
    SkinDetailTask.SkinDetailCallback detailCallback = new SkinDetailTask.SkinDetailCallback() {
        @Override
        public void onDetailLoaded(SkinDetailResult skinDetailResult) {
            //详情地址为空时任务返回null
            if (skinDetailResult == null) {
                return;
            }
            applyDetailResult(skinDetailResult);
        }
    };
    //用户积分加载任务
    UserCreditLoadTask.UserCreditCallback creditCallback = new UserCreditLoadTask.UserCreditCallback() {
        // Only stores the fresh balance and does not redraw the button; the next updateButton
        // reads the value back from AppSettings.
        @Override
        public void onResult(Object obj, boolean isNetworkSuccess) {
            if (obj == null) {
                return;
            }
            if (obj instanceof AppUserCreditResult) {
                AppUserCreditResult appUserCreditResult = (AppUserCreditResult) obj;
                UserCreditInfoModel userInfo = appUserCreditResult.getUserInfo();
                if (userInfo != null) {
                    //更新AppSettings中保存的用户积分
                    AppSettings.getInstance(getContext()).setUserCredit(userInfo.getCredit());
                }
            }
        }
    };

    //读取配置参数
    private void readArguments() {
        // Expects the bundle built by newInstance; with no model the page stays unfilled and the
        // button keeps its layout state.
        Bundle args = getArguments();
        SkinModel model = args.getParcelable("skin_model");
        if (model == null) {
            return;
        }
        skinModel = model;
        // Order matters: the detail request starts first, then the carousel is built, then the
        // colors are computed before the button is drawn with them.
        loadDetail();
        setupPreview(model);
        applyBackgroundColor(model);
        updateButtonIfReady(model);
    }

    private void updateButtonIfReady(@NonNull SkinModel model) {
        if (actionButton == null) {
            return;
        }
        updateButton(model);
    }

    private boolean isLoggedIn() {
        return AppSettings.getInstance(getActivity()).isLoggedIn();
    }

    public SkinDetailFragment() {
    }

    //创建实例
    @NonNull
    public static SkinDetailFragment newInstance(SkinModel skinModel) {
        // The model travels as a Parcelable under "skin_model", the same key readArguments reads
        // back.
        SkinDetailFragment fragment = new SkinDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("skin_model", skinModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 显示兑换积分窗口
     */
    private void showExchangeDialog() {
        //积分兑换窗口
        SkinDetailExChangeDialogFragment exchangeDialog = new SkinDetailExChangeDialogFragment();
        // Yes applies the skin and leaves the button disabled until the apply callbacks respond;
        // No and Close only re-enable the button.
        exchangeDialog.setListener(new YesNoDialogFragment.ButtonClickListener() {
            @Override
            public void onYesButtonClick(View v) {
                if (skinModel == null) {
                    return;
                }
                //更换皮肤
                ThemeManager.getInstance(getContext()).applySkin(getContext(), skinModel, 2, 0, SkinDetailFragment.this);
                setButtonEnabled(false);
            }

            @Override
            public void onCloseButtonClick(View v) {
                setButtonEnabled(true);
            }

            @Override
            public void onNoButtonClick(View v) {
                setButtonEnabled(true);
            }
        });
        int moreCreditTextColor = getResources().getColor(R.color.theme_red_color);
        String titleText = String.format(getResources().getString(R.string.skin_center_change_dialog_title), userCredit);
        String messageText = String.format(getResources().getString(R.string.skin_center_change_dialog_message), skinCredit);
        // The comparison is strict, so an equal balance counts as not enough. Example: with 100
        // points, a 100-point skin gets the not-enough message and only an OK button, while with
        // 150 points it gets Yes and No.
        boolean hasEnoughtCredit = skinCredit < userCredit;
        if (!hasEnoughtCredit) {
            messageText = String.format(getResources().getString(R.string.skin_center_not_change_dialog_message), skinCredit);
            exchangeDialog.setShowOkButton(true);
        } else {
            exchangeDialog.setYesText(getString(R.string.dialog_fragment_yes_default_text));
            exchangeDialog.setNoText(getString(R.string.dialog_fragment_no_default_text));
        }
        // Each number is colored red wherever it occurs in its own text.
        SpannableStringBuilder titleBuilder = highlightText(moreCreditTextColor, titleText, String.valueOf(userCredit));
        exchangeDialog.setTitleBuilder(titleBuilder);
        SpannableStringBuilder messageBuilder = highlightText(moreCreditTextColor, messageText, String.valueOf(skinCredit));
        exchangeDialog.setMessageBuilder(messageBuilder);
        exchangeDialog.show(getFragmentManager(), YesNoDialogFragment.TAG);
    }

    /**
     * Guarded because apply callbacks can call this when no view has been bound.
     */
    private void setButtonEnabled(boolean enable) {
        if (actionButton == null) {
            return;
        }
        actionButton.setEnabled(enable);
    }

    /**
     * Redraws the carousel, then the colors, then the button from the updated model; the colors
     * come before the button because updateButton reads them.
     */
    private void reloadSkin() {
        if (skinModel == null) {
            return;
        }
        refreshPreview();
        applyBackgroundColor(skinModel);
        refreshButton();
    }

    /**
     * 刷新皮肤预览
     */
    private void refreshPreview() {
        // Does nothing before setupPreview has run or after onDestroy has cleared the adapter.
        if (recyclerView == null || adapter == null) {
            return;
        }
        if (skinModel != null) {
            adapter.setModels(skinModel.getPrevImgList());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 读取皮肤详情
     */
    private void loadDetail() {
        // Any earlier request is cancelled before a new one starts.
        if (detailTask != null && !detailTask.isCancelled()) {
            detailTask.cancel(true);
            detailTask = null;
        }
        if (skinModel == null) {
            return;
        }
        // An empty detail URL still starts the task; the task then returns null, which
        // detailCallback ignores.
        detailTask = new SkinDetailTask(getContext(), skinModel.getDetailUrl(), detailCallback);
        detailTask.execute();
    }

    /**
     * Overwrites the argument model in place with the server's fields, including the purchased
     * flag, the price and the preview list, so later button and dialog logic works from server
     * values.
     */
    private void applyDetailResult(@NonNull SkinDetailResult skinDetailResult) {
        if (skinModel != null) {
            skinModel.setSkey(skinDetailResult.getSkey());
            skinModel.setFileMd5(skinDetailResult.getFlieMD5());
            skinModel.setUrl(skinDetailResult.getExChangeUrl());
            skinModel.setStatReadUrl(skinDetailResult.getStatReadUrl());
            skinModel.setStatApplyUrl(skinDetailResult.getStatApplyUrl());
            //用户在皮肤中心已购买皮肤
            skinModel.setPurchased(skinDetailResult.getPurchased());
            skinModel.setPrevImgList(skinDetailResult.getPrevImgList());
            skinModel.setBgColor(skinDetailResult.getBgColor());
            skinModel.setPureColor(skinDetailResult.getPureColor());
            skinModel.setTitle(skinDetailResult.getTitle());
            skinModel.setCredit(skinDetailResult.getCredit());
        }
        // needsRefresh is set only after a login returns, and in that case the whole page is
        // redrawn from the new data.
        if (needsRefresh) {
            reloadSkin();
        }
        //埋点
        if (!TextUtils.isEmpty(skinDetailResult.getStatReadUrl()) && !needsRefresh) {
            // Sent on the first detail load only, not on the reload that follows a login.
            StatisticsScheduler.getInstance(context).scheduleImmediate(skinDetailResult.getStatReadUrl());
        }
    }

    /**
     * 按钮刷新
     */
    private void refreshButton() {
        if (skinModel == null) {
            return;
        }
        updateButton(skinModel);
    }

    /**
     * A color counts as light only when every channel exceeds 225. Example: #F0F0F0 (240, 240,
     * 240) is light, but #FFFFE0 is not because its blue channel is 224.
     */
    private boolean isLightColor(@ColorInt int color) {
        return Color.red(color) > 225 && Color.green(color) > 225 && Color.blue(color) > 225;
    }

    /**
     * 皮肤按钮根据当前皮肤状态ui刷新
     */
    private void updateButton(@NonNull SkinModel skinModel) {
        // Branch order decides the state: an owned skin that is not active comes first, then (only
        // with a theme manager) the active skin, then a free skin, and otherwise redeem. The
        // equals calls rely on currentPk being non-null.
        String pk = skinModel.getPk();
        if (skinModel.isPurchased() && !currentPk.equals(pk)) {
            //幻化
            Drawable drawable = createButtonBackground(buttonColor);
            actionButton.setBackground(drawable);
            actionButton.setText(getResources().getString(R.string.skin_center_change_skin));
            // This state uses white text regardless of the computed textColor.
            actionButton.setTextColor(Color.WHITE);
            messageView.setVisibility(View.GONE);
            buttonState = 1;
        } else if (skinManager == null) {
            return;
        } else if (skinManager.isThemeActive() && currentPk.equals(pk)) {
            //恢复为默认颜色
            Drawable drawable = getResources().getDrawable(R.drawable.skin_detail_btn_change_default_shape);
            actionButton.setBackground(drawable);
            actionButton.setText(getResources().getString(R.string.skin_center_default_skin));
            actionButton.setTextColor(getResources().getColor(R.color.skin_center_skin_name_color));
            messageView.setVisibility(View.GONE);
            buttonState = 2;
        } else if (skinModel.isFreeSkin()) {
            Drawable drawable = createButtonBackground(buttonColor);
            actionButton.setBackground(drawable);
            actionButton.setText(getResources().getString(R.string.skin_center_change_skin));
            actionButton.setTextColor(textColor);
            messageView.setVisibility(View.GONE);
            buttonState = 1;
        } else {
            // In the redeem state both price and balance are refreshed here and later reused by
            // showExchangeDialog.
            skinCredit = skinModel.getCreditInt();
            //获取当前账号的用户积分
            try {
                // A missing or non-numeric stored value throws, which leaves userCredit at its
                // previous value.
                userCredit = Integer.parseInt(AppSettings.getInstance(getContext()).getUserCredit());
            } catch (Exception e) {
                e.printStackTrace();
            }
            //兑换
            //判断积分能否购买
            if (isLoggedIn() && userCredit < skinCredit) {
                //积分不够改变按钮的颜色
                buttonColor = getResources().getColor(R.color.skin_detail_btn_gray_color);
            }
            // When the shortfall check above fires, the buttonColor field itself is overwritten,
            // so later redraws stay gray until applyBackgroundColor runs again. Example: a
            // logged-in user with 80 points viewing a 100-point skin gets gray, while a logged-out
            // user keeps the normal color.
            Drawable drawable = createButtonBackground(buttonColor);
            actionButton.setBackground(drawable);
            actionButton.setTextColor(textColor);
            actionButton.setText(String.format(getResources().getString(R.string.skin_center_credit), skinCredit));
            messageView.setVisibility(View.VISIBLE);
            buttonState = 0;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // bindViews does all the setup, including reading the arguments, so each newly created
        // view repeats the detail request.
        View root = inflater.inflate(R.layout.skin_detail_fragment_layout, container, false);
        bindViews(root);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The running detail task is cancelled and the adapter dropped, so any later
        // refreshPreview returns without doing work.
        if (detailTask != null) {
            detailTask.cancel(true);
        }
        detailTask = null;
        adapter = null;
    }
    /**
     * Builds a horizontal list that PagerSnapHelper snaps one page at a time; recyclerView must
     * already be bound by bindViews.
     */
    private void setupPreview(@NonNull SkinModel model) {
        //滑动轮播图
        List<SkinPrevImageModel> models = model.getPrevImgList();
        adapter = new SkinDetailAdapter(getContext(), models);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        int itemMarginWidth = getResources().getDimensionPixelOffset(R.dimen.skin_detail_item_margin);
        recyclerView.addItemDecoration(new SkinDetailItemDecoration(itemMarginWidth));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        int itemCount = adapter.getRealItemCount();
        // Example with 3 images: jump to 2999, then glide to 3000, which is a multiple of 3 and
        // the position the comment below treats as the first image. With one image or none, no
        // scrolling is done.
        if (itemCount > 1) {
            //先跳到模拟无限循环数据集中靠后的位置
            recyclerView.scrollToPosition(itemCount * 1000 - 1);

            //再平滑滚动到对应第一项的位置
            recyclerView.smoothScrollToPosition(itemCount * 1000);
        }
    }
    /**
     * An empty or missing color gives theme red with white text, and a parseable one chooses its
     * text color via isLightColor. An unparseable string makes Color.parseColor throw, which falls
     * back to a white button.
     */
    private void applyBackgroundColor(SkinModel skinModel) {
        if (skinModel == null || TextUtils.isEmpty(skinModel.getBgColor())) {
            buttonColor = getResources().getColor(R.color.theme_red_color);
            textColor = Color.WHITE;
        } else {
            try {
                buttonColor = Color.parseColor(skinModel.getBgColor());
                // Example: "#FFFFFF" is light and gets the search-button text color, while
                // "#3366CC" gets theme_white_color.
                textColor = isLightColor(buttonColor) ? getResources().getColor(R.color.theme_white_color_search_btn) : getResources().getColor(R.color.theme_white_color);
            } catch (Exception e) {
                buttonColor = getResources().getColor(R.color.theme_white_color);
                textColor = getResources().getColor(R.color.theme_white_color_search_btn);
            }
        }
    }

    /**
     * 设置按钮背景
     */

    private Drawable createButtonBackground(int color) {
        // The eight radii are four corners times their x and y values, all equal, so every corner
        // is rounded alike.
        float cornerRadius = getContext().getResources().getDimension(R.dimen.skin_detail_btn_radius);
        float[] corners = {cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        return DrawableFactory.createShapeDrawableWithoutAlpha(corners, color, Paint.Style.FILL);
    }

    /**
     * 高亮显示兑换窗口中的文案
     *
     * @param textColor 高亮色
     * @param fullText  总文案
     * @param key       高亮关键字
     * @return 按照规则变色后的字符串
     */
    private SpannableStringBuilder highlightText(int textColor, String fullText, String key) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(new StringBuilder(fullText));
        String pattern = key;
        // The key is compiled as a regular expression; callers pass decimal numbers, which match
        // literally. Every occurrence gets its own span, including digits inside a longer number,
        // so the key "10" also colors the first two digits of "100".
        Pattern r = Pattern.compile(pattern);
        // 现在创建 matcher 对象
        Matcher m = r.matcher(builder);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            builder.setSpan(new ForegroundColorSpan(textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }



    /**
     * The views, the theme manager and the active key must be set before readArguments, because it
     * ends by drawing the button with them.
     */
    private void bindViews(View root) {
        actionButton = (TextView) root.findViewById(R.id.skin_detail_btn);
        messageView = root.findViewById(R.id.skin_detail_message);
        actionButton.setOnClickListener(buttonClickListener);
        recyclerView = root.findViewById(R.id.skin_detail_recyclerView);
        skinManager = ThemeManager.getInstance(getContext());
        currentPk = skinManager.getActiveThemePk();//当前皮肤主键
        readArguments();
    }




    /**
     * Once an apply finishes, the skin counts as owned. When an SNS user is known, that user's
     * points are then reloaded and stored by creditCallback.
     */
    @Override
    public void onSuccess(String recoverOrDefault, String skey, int skinId, int resultCode) {
        if (skinModel == null) {
            return;
        }
        skinModel.setPurchased("Y");
        SnsUserModel snsUserModel = SnsUserHelper.getSnsUserModel(getContext());
        if (snsUserModel == null) {
            return;
        }
        UserCreditLoadTask creditLoadTask = new UserCreditLoadTask(getContext(), snsUserModel.getUid(), null);
        creditLoadTask.setCallback(creditCallback);
        creditLoadTask.setCancelled(true);
        creditLoadTask.execute();
    }

    /**
     * The skin is marked owned as soon as any progress is reported.
     */
    @Override
    public void onProgress(String recoverOrDefault, String skey, int skinId, int percent) {
        if (skinModel == null) {
            return;
        }
        skinModel.setPurchased("Y");
    }

    /**
     * The failure callbacks re-enable the button and show a toast whose text depends on price: a
     * skin that costs points gets the purchased-failed tip, and a free one gets the generic
     * failure tip. This one and onFailed still mark the skin owned.
     */
    @Override
    public void onUnzipFailed(String recoverOrDefault, String skey, int skinId) {
        if (skinModel == null) {
            return;
        }
        skinModel.setPurchased("Y");
        int tip = skinModel.getCreditInt() > 0 ? R.string.skin_center_exchange_skin_purchased_failed_tips : R.string.skin_center_exchange_skin_failed_tips;
        setButtonEnabled(true);
        // getResources needs the fragment to be attached, hence the isAdded check before the
        // toast.
        if (isAdded()) {
            DialogHelper.showToast(getResources().getString(tip), Gravity.BOTTOM, getContext());
        }
    }

    /**
     * Handled like the other failures, except that the skin is marked as not owned.
     */
    @Override
    public void onUrlEmpty(String recoverOrDefault, String skey, int skinId) {
        if (skinModel == null) {
            return;
        }
        skinModel.setPurchased("N");
        int tip = skinModel.getCreditInt() > 0 ? R.string.skin_center_exchange_skin_purchased_failed_tips : R.string.skin_center_exchange_skin_failed_tips;
        setButtonEnabled(true);
        if (isAdded()) {
            DialogHelper.showToast(getResources().getString(tip), Gravity.BOTTOM, getContext());
        }
    }

    @Override
    public void onFailed(String recoverOrDefault, String skey, int skinId) {
        if (skinModel == null) {
            return;
        }
        skinModel.setPurchased("Y");
        int tip = skinModel.getCreditInt() > 0 ? R.string.skin_center_exchange_skin_purchased_failed_tips : R.string.skin_center_exchange_skin_failed_tips;
        setButtonEnabled(true);
        if (isAdded()) {
            DialogHelper.showToast(getResources().getString(tip), Gravity.BOTTOM, getContext());
        }
    }

    /**
     * 登录Sns
     *
     * @param requestCode int 请求码
     * @param resultCode  int 返回码
     * @param data        intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A resultCode of 1 is treated as a finished login: the balance and button are refreshed
        // and the details reloaded. needsRefresh only has to be set before the detail result is
        // delivered.
        if (1 == resultCode) {
            try {
                userCredit = Integer.parseInt(AppSettings.getInstance(getContext()).getUserCredit());
                refreshButton();
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadDetail();
            needsRefresh = true;
        }
    }


    /**
     * 皮肤Apply成功
     *
     * @param itemInfo itemInfo
     */
    public void onEventMainThread(ItemInfo itemInfo) {
        // An empty or null label is stored as "", which keeps the equals checks in updateButton
        // null-free and skips the apply statistic below.
        String pk = itemInfo.getLabel();
        currentPk = TextUtils.isEmpty(pk) ? "" : pk;
        refreshButton();
        //提示成功
        DialogHelper.showToast(getResources().getString(R.string.skin_center_exchange_skin_success_tips), Gravity.BOTTOM, getContext());
        //开启按钮，更新ui
        setButtonEnabled(true);
        //更换皮肤成功，上报统计
        if (skinModel != null && !TextUtils.isEmpty(skinModel.getStatApplyUrl()) && !currentPk.equals("")) {
            StatisticsScheduler.getInstance(context).scheduleImmediate(skinModel.getStatApplyUrl());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the read statistic on every resume while a context is present, in addition to
        // the one sent on the first detail load.
        if (context != null) {
            if (skinModel != null && !TextUtils.isEmpty(skinModel.getStatReadUrl())) {
                StatisticsScheduler.getInstance(context).scheduleImmediate(skinModel.getStatReadUrl());
            }
        }
    }
}
