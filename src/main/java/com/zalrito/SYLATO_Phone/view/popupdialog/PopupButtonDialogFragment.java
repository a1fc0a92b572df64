/*
 * Shows a popup with an image, a title, a subtitle and up to two buttons, styled from parcelable
 * data read out of the argument bundle, and sends a statistics URL when it is shown, confirmed or
 * canceled. onAttach resolves resource colors and sizes, onCreate sets the style and copies the
 * argument data into fields, and onCreateView inflates the layout, finds the views, binds whatever
 * data is present and reports the read URL. That order matters because binding uses both the
 * fields and the resolved resources. Clicks on the image and buttons go to an optional
 * DialogListener, and the two buttons also report a URL and dismiss the dialog.
 */
package com.zalrito.SYLATO_Phone.view.popupdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.gif.LoadGifTask;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.popup.DialogBundleBuilder;
import app.popup.DialogListener;
import app.popup.RoundedCornerTransformation;

import app.util.DrawableFactory;
import app.util.ImageOptions;

import imageutil.ImageLoaderHelper;

import ui.dialog2.DialogBackgrounds;

import app.stat.StatisticsScheduler;

/**
 * 可支持一个按钮，多个按钮
 * 可支持不同的样式
 */
public class PopupButtonDialogFragment extends DialogFragment implements View.OnClickListener{
    /**
     * Simple name of the runtime class, so a subclass gets its own name rather than this one.
     */
    public final String tag = getClass().getSimpleName();

    private ConstraintLayout rootLayout;
    private RoundedImageView imageView;
    private TextView mainTitleView;
    private TextView button1;
    private TextView button2;
    private TextView subTitleView;

    private DialogData dialogData;
    private ImageData imageData;
    private TitleData titleData;
    private TitleData subTitleData;
    private ButtonData button1Data;
    private ButtonData button2Data;

    private String readStatUrl;
    private String confirmStatUrl;
    private String cancelStatUrl;

    private int backgroundColor;
    private int dialogCornerRadius;
    private int titleTextColor;
    private int subTitleTextColor;
    private int redColor;
    private int buttonTextColor;
    private int buttonCornerRadius;
    /**
     * 540 / 960f is 0.5625; it is used only by the branch of bindImage that runs without image
     * data.
     */
    private float defaultImageScale = 540 / 960f;//默认宽高比，960*540

    /**
     * A null bundle becomes an empty one, which readArguments then treats like no arguments and
     * replaces with a bundle from a freshly built DialogBundleBuilder.
     */
    public static PopupButtonDialogFragment newInstance(Bundle bundle) {
        PopupButtonDialogFragment fragment = new PopupButtonDialogFragment();
        fragment.setArguments(bundle == null ? new Bundle() : bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Colors and sizes are resolved here, once the fragment has a context, so they are ready
        // before onCreateView binds the views.
        Resources res = getResources();
        backgroundColor = res.getColor(R.color.theme_white_color);
        titleTextColor = res.getColor(R.color.alverix_list_title_text);
        subTitleTextColor = res.getColor(R.color.alverix_list_time_or_author_text);
        dialogCornerRadius = res.getDimensionPixelSize(R.dimen.common_popup_dialog_corner_radius);
        redColor = res.getColor(R.color.theme_red_color);
        buttonTextColor = res.getColor(R.color.white);
        buttonCornerRadius = res.getDimensionPixelSize(R.dimen.common_popup_dialog_button_corner_radius);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        reportStat(cancelStatUrl);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.popup_button_dialog_layout, container, false);
        initView(rootView);
        DialogBackgrounds.makeDialogTransparent(this);
        updateViews();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is created, or it has no effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, AppThemeManager.getDialogThemeStyle());
        Bundle bundle = getArguments();
        readArguments(bundle);
    }

    /**
     * The listener lives only in a field, not in the arguments, so a fragment recreated by the
     * system has none until this is called again; every click handler copes with a null listener.
     */
    public void setActionListener(DialogListener listener) {
        this.dialogListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popup_button_2:
                handleButton2Click();
                break;
            case R.id.popup_button_1:
                handleButton1Click();
                break;
            case R.id.popup_image:
                handleImageClick();
                break;
        }
    }

    private void handleButton1Click() {
        // Read once into a local so the null check and the call see the same listener; the
        // listener runs before the URL is reported and the dialog is dismissed.
        DialogListener activeDialogListener = this.dialogListener;
        if (activeDialogListener != null) {
            activeDialogListener.onButton1Click();
        }
        reportStat(confirmStatUrl);
        // dismissAllowingStateLoss still works if the click arrives after the host has saved its
        // state, where plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    private void handleButton2Click() {
        DialogListener activeDialogListener = this.dialogListener;
        if (activeDialogListener != null) {
            activeDialogListener.onButton2Click();
        }
        // Button 2 reports the same URL as onCancel.
        reportStat(cancelStatUrl);
        dismissAllowingStateLoss();
    }

    private void handleImageClick() {
        // Image taps only notify the listener; the dialog stays open and no URL is reported.
        DialogListener activeDialogListener = this.dialogListener;
        if (activeDialogListener != null) {
            activeDialogListener.onImageClick();
        }
    }

    private void styleButton(@NonNull TextView button,
                             String text,
                             @ColorInt int textColor,
                             @ColorInt int backgroundColor,
                             int cornerRadius) {
        // Empty or null text hides the button and skips all styling below, which is how the dialog
        // ends up with one button or none.
        if (TextUtils.isEmpty(text)){//如果按钮文本为空，则按钮不显示
            button.setVisibility(View.GONE);
            return;
        }

        // A negative radius falls back to the button radius read in onAttach.
        if (cornerRadius < 0) {
            cornerRadius = buttonCornerRadius;
        }
        if (TextUtils.isEmpty(text)) {
            text = "  ";
        }
        button.setText(text);
        button.setTextColor(textColor);
        // The same radius fills all eight entries of the array.
        Drawable buttonBackground = DrawableFactory.createShapeDrawableWithoutAlpha(
                new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius},
                backgroundColor,
                Paint.Style.FILL);
        button.setBackground(buttonBackground);
        button.setVisibility(View.VISIBLE);
    }

    private void readArguments(Bundle arguments) {
        Bundle defaultBundle;
        // Missing or empty arguments are replaced by a bundle from a fresh builder. In either case
        // the bundle goes through fromBundle and toBundle, and the fields are read from that
        // result under fixed keys.
        if (arguments == null || arguments.isEmpty()) {
            defaultBundle = new DialogBundleBuilder(getContext()).toBundle();
        } else {
            defaultBundle = arguments;
        }
        DialogBundleBuilder dialogBundleBuilder = new DialogBundleBuilder(getContext());
        dialogBundleBuilder.fromBundle(defaultBundle);
        Bundle bundle = dialogBundleBuilder.toBundle();
        dialogData = bundle.getParcelable("dialog_data_key");
        imageData = bundle.getParcelable("image_data_key");
        titleData = bundle.getParcelable("title_data_key");
        subTitleData = bundle.getParcelable("subtitle_data_key");
        button1Data = bundle.getParcelable("button_1_data_key");
        button2Data = bundle.getParcelable("button_2_data_key");
        readStatUrl = bundle.getString("stat_read_url_key");
        confirmStatUrl = bundle.getString("stat_confirm_url_key");
        cancelStatUrl = bundle.getString("stat_cancel_url_key");

    }

    private void bindImage() {
        if (imageView == null) {
            return;
        }
        if (imageData == null) {
            loadImage(backgroundColor, defaultImageScale, null, null, null, dialogCornerRadius);
        } else {
            loadImage(backgroundColor, imageData.getAspectRatio(), imageData.getImageUrl(),
                    imageData.getLinkUrl(), imageData.getCaption(), imageData.getImageType());
        }
    }

    private void loadImage(@ColorInt int backgroundColor, float widthAspectRatio, String imageUrl, String linkUrl
            , String caption, int cornerRadius) {
        if (imageView == null) {
            return;
        }

        if (cornerRadius < 0) {
            cornerRadius = dialogCornerRadius;
        }
        imageView.setCornerRadii(cornerRadius, cornerRadius, 0, 0);
        // Only URLs ending in lowercase ".gif" go through the GIF task, with the rounded-corner
        // transform attached before it starts; every other URL, ".GIF" included, goes to the image
        // loader.
        if (imageUrl.endsWith(".gif")) {
            RoundedCornerTransformation roundedCornerTransformation = new RoundedCornerTransformation(cornerRadius);
            imageView.setGifDrawableTransform(roundedCornerTransformation);
            LoadGifTask gifTask = new LoadGifTask(imageView, imageUrl, getContext());
            gifTask.execute();
        } else {
            DisplayImageOptions defaultOptions = ImageOptions.createCircleBuilder().build();
            ImageLoaderHelper.displayImageWithContext(imageUrl, imageView, defaultOptions, getContext());
        }
        imageView.setTagPosition(caption);
        imageView.setSpecialIconUrl(linkUrl);
        imageView.setHeightWidthScale(widthAspectRatio);
        imageView.setVisibility(View.VISIBLE);
    }

    private void bindDialogBackground() {
        if (rootLayout == null) {
            return;
        }

        if (dialogData != null) {
            setRoundedBackground(dialogData.getTextColor(), dialogData.getButtonColor());
        } else {
            setRoundedBackground(backgroundColor, dialogCornerRadius);
        }
    }

    private void setRoundedBackground(@ColorInt int backgroundColor, int cornerRadius) {
        // A negative radius falls back to the dialog radius read in onAttach.
        if (cornerRadius < 0) {
            cornerRadius = dialogCornerRadius;
        }
        Drawable backgroundDrawable = DrawableFactory.createShapeDrawableWithoutAlpha(
                new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius},
                backgroundColor,
                Paint.Style.FILL);
        rootLayout.setBackground(backgroundDrawable);
    }

    private void bindTitle(@NonNull TextView textView, @ColorInt int titleColor, String titleContent) {
        // Empty text sets a fixed placeholder and returns, leaving the view's color and visibility
        // as the layout defines them.
        if (TextUtils.isEmpty(titleContent)) {//设置默认文本
            textView.setText("这是主标题");
            return;
        }
        textView.setTextColor(titleColor);
        textView.setText(titleContent);
        textView.setVisibility(View.VISIBLE);
    }

    private void bindTitleData(TextView textView, TitleData titleData) {
        if (textView == null) {
            return;
        }

        // Null data goes through bindTitle with empty text, so the placeholder shows and the color
        // passed here is not applied.
        if (titleData == null) {//数据为空时显示默认文本
            bindTitle(textView, titleTextColor, "");
        } else {
            bindTitle(textView, titleData.getColor(), titleData.getText());
        }
    }

    /**
     * Each part is bound only when its data is present, so a view without data keeps its layout
     * state. The read URL is reported on every call, and onCreateView is the only caller.
     */
    private void updateViews() {
        if (imageData != null) {
            bindImage();
        }
        if (dialogData != null) {
            bindDialogBackground();
        }
        if (titleData != null) {
            bindTitleData(mainTitleView, titleData);
        }
        if (subTitleData != null) {
            bindTitleData(subTitleView, subTitleData);
        }
        if (button1Data != null) {
            // Button text always uses the white resource color, while the value from the data's
            // getTextColor fills the button background.
            styleButton(button1, button1Data.getText(), buttonTextColor, button1Data.getTextColor(), buttonCornerRadius);
        }
        if (button2Data != null) {
            styleButton(button2, button2Data.getText(), buttonTextColor, button2Data.getTextColor(), buttonCornerRadius);
        }
        reportStat(readStatUrl);
    }

    private void reportStat(String statisticUrl) {
        // Skipped when the fragment is not attached, since the scheduler needs a context; the URL
        // is passed as is, even when null.
        if (getContext() != null) {
            StatisticsScheduler.getInstance(getContext()).scheduleImmediate(statisticUrl);
        }
    }

    /**
     * Only the image and the two buttons get this fragment as click listener; the titles and the
     * root layout do not.
     */
    private void initView(View rootView) {
        rootLayout = rootView.findViewById(R.id.popup_button_root_layout);
        imageView = rootView.findViewById(R.id.popup_image);
        mainTitleView = rootView.findViewById(R.id.popup_main_title);
        button1 = rootView.findViewById(R.id.popup_button_1);
        button2 = rootView.findViewById(R.id.popup_button_2);
        subTitleView = rootView.findViewById(R.id.popup_sub_title);
        imageView.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
    }

    /**
     * Optional; it is set through setActionListener and read only by the click handlers.
     */
    private DialogListener dialogListener;
}
