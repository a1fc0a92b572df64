package toolbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalrito.future.R;

import app.executor.AppSettings;

/**
 * The simple title bar of the elder-mode screens, found in a screen's view tree: a back button
 * (R.id.toolbar_back_btn) and a title (R.id.toolbar_title_tv), coloured for day or night.
 */
public class ToolbarHolder {

    private final View root;
    private final ImageView backButton;
    private final TextView titleView;

    private ToolbarHolder(View root) {
        this.root = root;
        this.backButton = root.findViewById(R.id.toolbar_back_btn);
        this.titleView = root.findViewById(R.id.toolbar_title_tv);
    }

    public static ToolbarHolder bind(View root) {
        return new ToolbarHolder(root);
    }

    public static ToolbarHolder from(View root) {
        return bind(root);
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public TextView getTitleView() {
        return titleView;
    }

    /** Colours the title and the back arrow for the current day or night mode. */
    public void applySkin() {
        Context context = root.getContext();
        boolean night = AppSettings.isNightModel(context);
        int color = night ? 0xFFB0B0B0 : Color.BLACK;
        if (titleView != null) {
            titleView.setTextColor(color);
        }
        if (backButton != null) {
            backButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
