/*
 * Shows a themed dialog that plays an animated GIF from a raw resource above a line of text, and
 * tapping the text closes it. onCreate sets the style from AppThemeManager.getDialogThemeStyle(),
 * so the dialog follows the theme that is current when it is created.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;

import cn.zalrito.future.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class GifDialogFragment extends FixedDialogFragment implements View.OnClickListener {
    private ImageView gifView;
    private TextView textContentView;

    @Override
    public void onClick(View view) {
        // Taps that arrive once the fragment has no activity are ignored rather than dismissing.
        if (getActivity() == null) {
            return;
        }
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Style 1 is DialogFragment.STYLE_NO_TITLE, so no title bar is shown above the layout.
        setStyle(1, AppThemeManager.getDialogThemeStyle());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.gif_dialog_fragment, viewGroup);
        this.gifView = (ImageView) inflate.findViewById(R.id.gif_subscription_view);
        TextView textView = (TextView) inflate.findViewById(R.id.textContent_view);
        this.textContentView = textView;
        textView.setOnClickListener(this);
        try {
            // If the GIF can't be read, the trace is printed and the image view stays empty, but
            // the dialog still shows.
            GifDrawable gifDrawable = new GifDrawable(getResources().openRawResource(R.drawable.subscription_lead));
            this.gifView.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inflate;
    }
}
