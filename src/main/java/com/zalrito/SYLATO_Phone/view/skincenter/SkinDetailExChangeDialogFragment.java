/*
 * A yes/no dialog with a styled, centered title and message. The caller stores the title and
 * message with the setters before the dialog is shown. onCreateView lets the base class create the
 * views, then styles them and sets the text. applyTitle and applyMessage do nothing when their
 * view does not exist yet.
 */
package com.zalrito.SYLATO_Phone.view.skincenter;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;

public class SkinDetailExChangeDialogFragment extends YesNoDialogFragment {
    private SpannableStringBuilder titleBuilder;
    private SpannableStringBuilder messageBuilder;

    /**
     * Uses getContext(), so it must be called while the fragment is attached. The size is in raw
     * pixels from the dimension resource.
     */
    public void applyMessage(SpannableStringBuilder spannableStringBuilder) {
        if (this.messageView != null ) {
            messageView.setTextColor(getContext().getResources().getColor(R.color.skin_center_skin_name_color));
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(spannableStringBuilder);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.skin_detail_dialog_message));
            messageView.setTypeface(FontManager.getInstance(getContext()).getBoldTypeface());
        }
    }

    public void applyTitle(SpannableStringBuilder spannableStringBuilder) {
        if (titleView != null) {
            titleView.setTextColor(getContext().getResources().getColor(R.color.skin_center_skin_name_color));
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(spannableStringBuilder);
            // CENTER gravity centers the title across the full dialog width.
            titleView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The margin is applied as bottom padding only, leaving space between the title and
            // the message.
            int margin = getResources().getDimensionPixelOffset(R.dimen.skin_detail_dialog_margin);
            titleView.setPadding(0,0,0,margin);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.skin_detail_dialog_title));
            titleView.setTypeface(FontManager.getInstance(getContext()).getBoldTypeface());
            titleView.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        // The builders are read only here, so a setter called after the view exists changes
        // nothing unless applyTitle or applyMessage is called again.
        this.applyTitle(titleBuilder);
        this.applyMessage(messageBuilder);
        return view;
    }

    public void setMessageBuilder(SpannableStringBuilder spannableStringBuilder) {
        this.messageBuilder = spannableStringBuilder;
    }

    public void setTitleBuilder(SpannableStringBuilder spannableStringBuilder) {
        this.titleBuilder = spannableStringBuilder;
    }
}
