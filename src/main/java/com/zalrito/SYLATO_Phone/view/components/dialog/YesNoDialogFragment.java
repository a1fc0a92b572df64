/*
 * Builds a confirm dialog from values stored by the setters and turns them into views in one pass
 * when the view is created. onCreateView inflates the layout, finds each child view, and then runs
 * setupButtons, applyTexts, updateTitle and applyBackground in that order. Because the stored
 * values are read only there, each setter must be called before the dialog builds its view to have
 * any effect. Clicks on the yes, no and close buttons reach onClick, which dismisses the dialog
 * before telling the optional ButtonClickListener; the ok button only dismisses. onDetach drops
 * the click handlers and the listener.
 */
package com.zalrito.SYLATO_Phone.view.components.dialog;

import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.SYLATODialogFragment;

/**
 * 通用提醒
 */
public class YesNoDialogFragment extends SYLATODialogFragment implements OnClickListener {
    protected String title;
    protected String message;
    protected String yesText;
    protected String noText;
    protected View rootView;
    protected TextView titleView;
    protected TextView yesButton;
    protected View buttonDivider;
    protected TextView noButton;
    protected Button closeButton;
    protected TableRow buttonRow;
    protected TextView okButton;
    public TextView messageView;
    /**
     * May stay null, in which case button clicks only dismiss the dialog; onDetach sets it back to
     * null.
     */
    protected ButtonClickListener listener;
    protected boolean showCloseButton = false;
    protected boolean showTitle = false;
    protected boolean showOkButton;
    protected boolean singleButton = false;
    protected boolean messageCentered = false;
    /**
     * Gravity.CENTER means keep the layout's own gravity for the message; any other value is
     * applied in applyTexts together with simple line breaking.
     */
    private int messageGravity = Gravity.CENTER;
    /**
     * Any value of 0 or below, including the default -1, leaves the line spacing as the layout
     * defines it.
     */
    private int lineSpacing = -1;
    static public String TAG = "YES_NO_DIALOG_FRAGMENT";
    /**
     * -1 means keep the layout's color for the message, yes and no text; -1 is also the int for
     * opaque white (0xFFFFFFFF), so white cannot be chosen through these fields.
     */
    protected int messageColor = -1;
    protected int yesColor = -1;
    protected int noColor = -1;

    /**
     * Applies colors and click handlers and hides unwanted buttons; it needs the views found in
     * onCreateView.
     */
    private void setupButtons() {
        if (yesColor != -1) {
            yesButton.setTextColor(yesColor);
        }
        yesButton.setOnClickListener(this);
        if (noColor != -1) {
            noButton.setTextColor(noColor);
        }
        noButton.setOnClickListener(this);
        if (singleButton) {
            noButton.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
            // With the no button and divider gone, a width of 0 and weight 100 give the yes button
            // the whole row, at the height from the button height dimension.
            int buttonHeight = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_fragment_button_height);
            TableRow.LayoutParams buttonParams = new TableRow.LayoutParams(0, buttonHeight, 100.0f);
            yesButton.setLayoutParams(buttonParams);
        }
        // The handler is set whether or not the close button is shown.
        closeButton.setOnClickListener(this);
        if (showCloseButton) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
        // The ok button replaces the whole yes/no row, as done in setupOkButton.
        if (showOkButton) {
            setupOkButton();
        }
    }

    private void applyTexts() {
        // Null or empty texts keep the labels from the layout.
        if (!TextUtils.isEmpty(yesText)) {
            yesButton.setText(yesText);
        }
        if (!TextUtils.isEmpty(noText)) {
            noButton.setText(noText);
        }
        // The title text is set even when it will be hidden; updateTitle decides visibility.
        titleView.setText(title);
        if (messageCentered) {
            messageView.setGravity(Gravity.CENTER);
        }
        // This check runs after the centered one, so a non-center messageGravity wins over
        // messageCentered.
        if (messageGravity != Gravity.CENTER) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 0 is Layout.BREAK_STRATEGY_SIMPLE; break strategy and hyphenation setters exist
                // only from API 23 (M), hence the version check.
                messageView.setBreakStrategy(0);
                messageView.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NORMAL);
            }
            messageView.setGravity(messageGravity);
        }
        if (lineSpacing > 0) {
            messageView.setLineSpacing(lineSpacing, 1.0f);
        }
        messageView.setText(message);
        if (messageColor != -1) {
            messageView.setTextColor(messageColor);
        }
    }

    private void updateTitle() {
        //标题为空，或者 不显示 title
        if (TextUtils.isEmpty(title) || !showTitle) {
            titleView.setVisibility(View.GONE);
        } else {
            //显示标题
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing until onCreateView has found the row and the ok button. Its click only
     * dismisses and never calls the listener.
     */
    public void setupOkButton() {
        if (buttonRow != null && okButton != null) {
            buttonRow.setVisibility(View.GONE);
            okButton.setVisibility(View.VISIBLE);
            okButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Picks night or day drawables from the current theme; the null checks let it run before the
     * views exist, in which case only views already found change.
     */
    protected void applyBackground() {
        if (AppThemeManager.currentTheme.isNightMode()) {
            if (this.rootView != null) {
                this.rootView.setBackgroundResource(R.drawable.dialog_yes_no_fragment_night);
            }
            if (yesButton != null) {
                yesButton.setBackgroundResource(R.drawable.sylato_item_selector_night);
            }
            if (noButton != null) {
                noButton.setBackgroundResource(R.drawable.sylato_item_selector_night);
            }
        } else {
            if (this.rootView != null) {
                this.rootView.setBackgroundResource(R.drawable.dialog_yes_no_fragment);
            }
            if (yesButton != null) {
                yesButton.setBackgroundResource(R.drawable.sylato_item_selector);
            }
            if (noButton != null) {
                noButton.setBackgroundResource(R.drawable.sylato_item_selector);
            }
        }
    }

    public void onClick(View view) {
        // Each branch dismisses first and then calls the listener; ids not listed here are
        // ignored.
        switch(view.getId()){
            case R.id.dialog_close_button:
                dismiss();
                if(listener != null){
                    listener.onCloseButtonClick(view);
                }
                break;
            case R.id.dialog_yes_button:
                dismiss();
                if(listener != null){
                    listener.onYesButtonClick(view);
                }
                break;
            case R.id.dialog_no_button:
                dismiss();
                if(listener != null){
                    listener.onNoButtonClick(view);
                }
                break;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog has no window title, and its style comes from the current app theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, AppThemeManager.getDialogThemeStyle());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment adds the returned view itself.
        this.rootView = inflater.inflate(R.layout.yes_no_dialog_fragment, parent, false);
        this.messageView = (TextView) this.rootView.findViewById(R.id.dialog_message);
        this.yesButton = (TextView) this.rootView.findViewById(R.id.dialog_yes_button);
        this.buttonDivider = this.rootView.findViewById(R.id.dialog_button_divider);
        this.noButton = (TextView) this.rootView.findViewById(R.id.dialog_no_button);
        this.closeButton = (Button) this.rootView.findViewById(R.id.dialog_close_button);
        this.titleView = (TextView) this.rootView.findViewById(R.id.dialog_title);
        this.buttonRow = (TableRow) this.rootView.findViewById(R.id.dialog_table_row);
        this.okButton = (TextView) this.rootView.findViewById(R.id.dialog_ok_button);
        // These four steps all rely on the fields found above, so they must stay after the
        // lookups.
        setupButtons();
        applyTexts();
        updateTitle();
        applyBackground();
        return this.rootView;
    }

    /**
     * Clears the yes, no and close handlers and the listener, so a detached fragment forwards no
     * more clicks.
     */
    public void onDetach() {
        super.onDetach();
        if (this.closeButton != null) {
            this.closeButton.setOnClickListener(null);
        }
        if (this.noButton != null) {
            this.noButton.setOnClickListener(null);
        }
        this.listener = null;
        if (this.yesButton != null) {
            this.yesButton.setOnClickListener(null);
        }
    }

    /**
     * Only adds center gravity; a non-center value from setMessageGravity is applied later in
     * applyTexts and overrides it.
     */
    public void setMessageCentered(boolean messageCentered) {
        this.messageCentered = messageCentered;
    }

    public void setMessageGravity(int messageGravity) {
        this.messageGravity = messageGravity;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNoText(String noText) {
        this.noText = noText;
    }

    public void setNoColor(int textColor) {
        noColor = textColor;
    }

    public void setListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    public void setShowOkButton(boolean showOkButton) {
        this.showOkButton = showOkButton;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setSingleButton(boolean singleButton) {
        this.singleButton = singleButton;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setYesText(String yesText) {
        this.yesText = yesText;
    }

    public void setYesColor(int yesColor) {
        this.yesColor = yesColor;
    }

    /**
     * Each callback runs after dismiss() and receives the clicked view.
     */
    public interface ButtonClickListener {

        void onCloseButtonClick(View arg1);

        void onNoButtonClick(View arg1);

        void onYesButtonClick(View arg1);
    }

    /**
     * Does nothing in every callback, so a subclass can override only the callbacks it needs.
     */
    public static class EmptyButtonListener implements ButtonClickListener {
        public void onCloseButtonClick(View view) {
        }

        public void onNoButtonClick(View view) {
        }

        public void onYesButtonClick(View view) {
        }
    }


}
