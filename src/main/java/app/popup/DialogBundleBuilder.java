/*
 * Builds the Bundle of Parcelable dialog parts and statistic URLs that a popup dialog reads,
 * starting from a DialogConfirmModel. The constructor reads colors and sizes from resources once.
 * fromBundle, if the incoming bundle holds a model under "confirm_model_key", rebuilds the image,
 * title, subtitle and both buttons and stores the three URLs. toBundle then creates any part still
 * null with resource defaults and writes every part and URL under fixed keys. So calling toBundle
 * without a successful fromBundle yields default parts and null URLs.
 */
package app.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.NonNull;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.model.apimodel.DialogConfirmModel;
import com.zalrito.SYLATO_Phone.view.popupdialog.ButtonData;
import com.zalrito.SYLATO_Phone.view.popupdialog.DialogData;
import com.zalrito.SYLATO_Phone.view.popupdialog.ImageData;
import com.zalrito.SYLATO_Phone.view.popupdialog.TitleData;

public class DialogBundleBuilder {
    private final int dialogBackgroundColor;
    private final int titleColor;
    private final int subtitleColor;
    private final int cornerRadius;
    private final int buttonBackgroundColor;
    private final int buttonTextColor;
    private final int buttonCornerRadius;
    private final int fallbackButtonColor;
    /**
     * 0.5625 is 9/16, used for both default and model-built image data.
     */
    private final float imageAspectRatio = 0.5625f;


    /**
     * Null until fromBundle finds a model; toBundle writes them exactly as held.
     */
    private String statReadUrl;
    private String statConfirmUrl;
    private String statCancelUrl;

    /**
     * Each part is null until fromBundle builds it or fillDefaults creates it; dialogData is only
     * ever created by fillDefaults.
     */
    private ImageData imageData;
    private DialogData dialogData;
    private TitleData titleData;
    private TitleData subtitleData;
    private ButtonData button1Data;
    private ButtonData button2Data;


    /**
     * Values are resolved once here, so every part built later uses these same snapshots.
     */
    public DialogBundleBuilder(@NonNull Context context) {
        Resources resources = context.getResources();

        dialogBackgroundColor = resources.getColor(R.color.theme_white_color);
        titleColor = resources.getColor(R.color.alverix_list_title_text);
        subtitleColor = resources.getColor(R.color.alverix_list_time_or_author_text);
        cornerRadius = resources.getDimensionPixelSize(R.dimen.common_popup_dialog_corner_radius);
        buttonBackgroundColor = resources.getColor(R.color.theme_red_color);
        buttonTextColor = resources.getColor(R.color.white);
        buttonCornerRadius = resources.getDimensionPixelSize(R.dimen.common_popup_dialog_button_corner_radius);
        fallbackButtonColor = resources.getColor(R.color.sylato_orange_color);
    }

    /**
     * Touches only null parts, so parts built by fromBundle survive; repeated calls change
     * nothing.
     */
    private void fillDefaults() {
        if (dialogData == null) {
            dialogData = new DialogData();
            dialogData.setTextColor(dialogBackgroundColor);
            dialogData.setButtonColor(cornerRadius);
        }

        if (imageData == null) {
            imageData = new ImageData();
            imageData.setAspectRatio(imageAspectRatio);
            imageData.setImageType(cornerRadius);
        }

        if (titleData == null) {
            titleData = new TitleData();
            titleData.setColor(titleColor);
        }

        if (subtitleData == null) {
            subtitleData = new TitleData();
            subtitleData.setColor(subtitleColor);
        }


        if (button1Data == null) {
            button1Data = new ButtonData();
            button1Data.setButtonType(buttonTextColor);
            button1Data.setBackgroundColor(buttonCornerRadius);
            button1Data.setTextColor(buttonBackgroundColor);
        }

        if (button2Data == null) {
            button2Data = new ButtonData();
            button2Data.setButtonType(buttonTextColor);
            button2Data.setBackgroundColor(buttonCornerRadius);
            button2Data.setTextColor(buttonBackgroundColor);
        }
    }

    public Bundle toBundle() {
        fillDefaults();

        Bundle data = new Bundle();

        data.putParcelable("image_data_key", imageData);
        data.putParcelable("dialog_data_key", dialogData);
        data.putParcelable("title_data_key", titleData);
        data.putParcelable("subtitle_data_key", subtitleData);
        data.putParcelable("button_1_data_key", button1Data);
        data.putParcelable("button_2_data_key", button2Data);

        data.putString("stat_read_url_key", statReadUrl);
        data.putString("stat_confirm_url_key", statConfirmUrl);
        data.putString("stat_cancel_url_key", statCancelUrl);

        return data;
    }

    public void fromBundle(@NonNull Bundle bundle){
        DialogConfirmModel confirmModel = bundle.getParcelable("confirm_model_key");
        // Without a model the builder keeps whatever state it already had, and toBundle fills the
        // rest with defaults.
        if (confirmModel == null) {
            return;
        }

        // Every successful call rebuilds all five parts from scratch, replacing any built earlier.
        imageData = new ImageData();
        imageData.setImageUrl(confirmModel.getHeaderImg());
        imageData.setAspectRatio(imageAspectRatio);
        imageData.setImageType(cornerRadius);

        titleData = new TitleData();
        titleData.setText(confirmModel.getTitle());
        titleData.setColor(titleColor);

        subtitleData = new TitleData();
        subtitleData.setText(confirmModel.getConfirmText());
        subtitleData.setColor(subtitleColor);


        button1Data = new ButtonData();
        button1Data.setButtonType(buttonTextColor);
        button1Data.setBackgroundColor(buttonCornerRadius);

        button1Data.setText(confirmModel.getConfirmBtnText());
        try {
            // Any exception while parsing, for example a string that is not "#RRGGBB" or a known
            // color name, falls back to fallbackButtonColor.
            int parsedColor = Color.parseColor(confirmModel.getConfirmBtnColor());
            button1Data.setTextColor(parsedColor);
        } catch (Exception e) {
            button1Data.setTextColor(fallbackButtonColor);
        }

        button2Data = new ButtonData();
        button2Data.setButtonType(buttonTextColor);
        button2Data.setBackgroundColor(buttonCornerRadius);

        button2Data.setText(confirmModel.getCancelBtnText());
        // Same fallback for the cancel button, decided independently of the confirm button's
        // result.
        try {
            int parsedColor = Color.parseColor(confirmModel.getCancelBtnColor());

            button2Data.setTextColor(parsedColor);
        } catch (Exception e) {
            button2Data.setTextColor(fallbackButtonColor);
        }

        // Copied as given, including null, and written unchanged by toBundle.
        this.statReadUrl = confirmModel.getStatReadUrl();
        this.statConfirmUrl = confirmModel.getStatConfirmUrl();
        this.statCancelUrl = confirmModel.getStatCancelUrl();
    }

}
