/*
 * A confirmation dialog with a message, yes and no buttons, and a check toggle, reporting clicks
 * to an optional ConfirmListener. Views are looked up only in onCreate, which runs on the first
 * show. Setters that touch the message or the buttons therefore need the dialog to have been shown
 * first, or they dereference null. Title setters do nothing, because the layout supplies its own
 * content.
 */
package ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;

import app.executor.AppSettings;

public class ConfirmDialog extends AlertDialog implements View.OnClickListener {
    private TextView messageText = null;
    private Button yesButton = null;
    private Button noButton = null;
    private ImageView checkBox = null;
    private Drawable uncheckedImage = null;
    private LinearLayout checkLayout = null;
    private boolean checked = false;
    private int checkVisibility = View.GONE;
    private ConfirmListener listener = null;

    public interface ConfirmListener {
        void onClickNo(View view);

        void onClickYes(View view);

        void onClickCheck(boolean checked, View view);
    }

    public ConfirmDialog(Context context) {
        this(context, 0);
    }

    public ConfirmDialog(Context context, int i) {
        // Both constructors end here and apply Theme_OutDateDialog.
        super(context, R.style.Theme_OutDateDialog);
    }

    private void initViews() {
        this.setContentView(R.layout.sylato_dialog_layout);
        this.messageText = this.findViewById(R.id.sylato_dialog_content_text);
        checkLayout = this.findViewById(R.id.sylato_dialog_check_layout);
        // The check row starts with checkVisibility, which is GONE at construction.
        checkLayout.setVisibility(checkVisibility);
        checkBox = this.findViewById(R.id.sylato_dialog_checkBox);
        // The layout's own drawable is kept, so unchecking can restore it; checking swaps in
        // rootblock_add_cell_setok.
        uncheckedImage = checkBox.getDrawable();
        checkBox.setOnClickListener(this);
        this.yesButton = this.findViewById(R.id.sylato_dialog_yes);
        yesButton.setText(R.string.dialog_yes);
        this.noButton = this.findViewById(R.id.sylato_dialog_no);
        noButton.setText(R.string.dialog_no);
        Typeface light = FontManager.getInstance(getContext()).getRegularTypeface();
        yesButton.setTypeface(light);
        noButton.setTypeface(light);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        if (AppSettings.isNightModel(getContext())) {
            this.findViewById(R.id.mask).setVisibility(View.VISIBLE);
        }
        // Touching outside closes the dialog without calling onClickNo or onClickYes.
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View view) {
        // The check toggle flips state, reports the new value, and leaves the dialog open. Yes and
        // no call the listener first and then dismiss, even when no listener is set.
        switch (view.getId()) {
            case R.id.sylato_dialog_checkBox:
                if (checked) {
                    checked = false;
                    checkBox.setImageDrawable(uncheckedImage);
                    if (listener != null) {
                        listener.onClickCheck(checked, view);
                        return;
                    }
                    return;
                }
                checked = true;
                checkBox.setImageResource(R.drawable.rootblock_add_cell_setok);
                if (listener != null) {
                    listener.onClickCheck(checked, view);
                    return;
                }
                return;

            case R.id.sylato_dialog_no:
                if (this.listener != null) {
                    this.listener.onClickNo(view);
                }
                this.dismiss();
                return;

            case R.id.sylato_dialog_yes:
                if (this.listener != null) {
                    this.listener.onClickYes(view);
                }
                this.dismiss();
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.initViews();
    }

    @Override
    public void setMessage(CharSequence charSequence) {
        // Overrides AlertDialog's message so the text goes into the custom layout's view.
        this.messageText.setText(charSequence);
    }

    public void setMessageResId(int resId) {
        this.messageText.setText(resId);
    }

    public void setNoButtonText(CharSequence charSequence) {
        this.noButton.setText(charSequence);
    }

    public void setNoButtonTextRes(int i) {
        this.noButton.setText(i);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void setTitle(int i) {
    }

    @Override
    public void setTitle(CharSequence charSequence) {
    }

    public void setYesButtonText(CharSequence charSequence) {
        this.yesButton.setText(charSequence);
    }

    public void setYesButtonTextRes(int i) {
        this.yesButton.setText(i);
    }

    public void showDialog() {
        this.show();
    }
}
