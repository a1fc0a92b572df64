/*
 * A bottom-bar tab view: a centred icon and title, plus an optional badge ("tip") painted over
 * them. The checked state picks the selected or the normal icon and text colour. Icons can arrive
 * later as BitmapHolder events on EventBus, matched by the keys set in setIconKeys. The tip kind
 * is held in tipType (0 dot, 1 icon, 2 text, 3 none); setCycleTip, setTipCount and clearTip set
 * it, and dispatchDraw paints it after the children so it sits on top. refreshTheme reapplies
 * colours, icons and sizes after a theme change.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zalrito.future.R;

import app.image.ImageLoadHelper;
import app.model.BitmapHolder;

import de.greenrobot.event.EventBus;

import ui.DimensionHelper;
import ui.LayoutParamsUtil;

public class TabItemLayout extends RelativeLayout {
    private int checkedTextColor;
    private Drawable icon;
    private Bitmap iconBitmap;
    /**
     * Key that a BitmapHolder must carry to replace the normal icon; selectedIconKey plays the
     * same role for the checked icon.
     */
    private String iconKey;
    public ImageView iconView;
    private boolean checked = false;
    private final int tipTypeCycle = 0;
    private final int tipTypeIcon = 1;
    private final int tipTypeText = 2;
    private final int tipTypeNone = 3;
    /**
     * 3 means no tip; the literal numbers in the methods below follow the four constants above.
     */
    private int tipType = 3;
    /**
     * Tip size in pixels, read from a dimension by setCycleTip or setTipCount; it is 0 until one
     * of them runs.
     */
    private int tipWidth = 0;
    private PaintFlagsDrawFilter drawFilter = null;
    private String tipText = null;
    private Paint tipPaint = null;
    private Paint textPaint = null;
    /**
     * Stays unknown until setTabItem, which decides the title and the fallback icon resource.
     */
    private BoxViewType tabItem = BoxViewType.unknown;
    private int normalTextColor;
    private Bitmap selectedIconBitmap = null;
    private String selectedIconKey = null;
    private TextView titleView = null;

    /**
     * Paint(1) is ANTI_ALIAS_FLAG. The draw filter's 3 sets anti-aliasing and bitmap filtering on
     * the canvas. The paints must exist before updateColors, and initViews must run before any
     * method that touches titleView.
     */
    public TabItemLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.normalTextColor = BoxStyleAttrs.colorTabItemTitle;
        int checkedColor = BoxStyleAttrs.colorTabItemTitleSelected;
        this.checkedTextColor = checkedColor;
        EventBus eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        setWillNotDraw(false);
        this.textPaint = new Paint(1);
        this.tipPaint = new Paint(1);
        this.drawFilter = new PaintFlagsDrawFilter(0, 3);
        updateColors();
        initViews();
    }

    /**
     * Only the discover tab changes its title: checked it shows the refresh text, unchecked its
     * normal tab title.
     */
    private void updateTitle(boolean checked) {
        if (this.tabItem != BoxViewType.itemDiscover) {
            return;
        }
        String title = BoxViewType.getTitle(getContext(), this.tabItem);
        String string = getResources().getString(R.string.tab_discover_refresh);
        if (checked) {
            title = string;
        }
        this.titleView.setText(title);
    }

    /**
     * Resets height, title size and top margin from dimensions, so a theme change that swaps
     * dimension resources takes effect. Text size unit 0 is pixels.
     */
    private void updateLayoutSizes() {
        int tabHeight = DimensionHelper.getDimension(getContext(), R.dimen.newboxwview_tab_height);
        LayoutParamsUtil.updateLayoutParams(this, params -> withHeight(tabHeight, params));
        this.titleView.setTextSize(0, DimensionHelper.getDimension(getContext(), R.dimen.newboxview_tab_textsize));
        LayoutParamsUtil.setMargins(this.titleView, null, DimensionHelper.getDimension(getContext(), R.dimen.newboxview_tab_icon_top_margin), null, null);
    }

    private static ViewGroup.LayoutParams withHeight(int height, ViewGroup.LayoutParams layoutParams) {
        layoutParams.height = height;
        return layoutParams;
    }

    private void initViews() {
        LayoutInflater from = LayoutInflater.from(getContext());
        View inflate = from.inflate(R.layout.fragment_tab_item_layout, this, false);
        this.iconView = (ImageView) inflate.findViewById(R.id.tab_item_iv);
        this.titleView = (TextView) inflate.findViewById(R.id.tab_item_text);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Rule 13 is CENTER_IN_PARENT and -1 is TRUE, so the inflated child sits centred in the
        // tab.
        layoutParams.addRule(13, -1);
        addView(inflate, layoutParams);
    }

    /**
     * Any tip type other than 3 (none) counts as a tip.
     */
    public boolean hasTip() {
        return this.tipType != 3;
    }

    /**
     * Called on the main thread for every posted BitmapHolder. A holder whose key matches neither
     * stored key is ignored, and a null key here never matches.
     */
    public void onEventMainThread(@NonNull BitmapHolder bitmapHolder) {
        if (bitmapHolder.key.equals(this.iconKey)) {
            setIcon(bitmapHolder.bitmap);
        } else if (bitmapHolder.key.equals(this.selectedIconKey)) {
            setSelectedIcon(bitmapHolder.bitmap);
        }
    }

    /**
     * Anchors the tip at the child's top-right corner, pulled left by the margin when the right
     * edge exceeds it: right 120 with margin 10 gives tipLeft 110. A dot of width 8 is centred at
     * (114, top + 8) with radius 4. Text uses a size of height/5 and a top of height/10, so a 50
     * px tall tab gets size 10 at top 5. The badge is as wide as 1.5 times the text width, but
     * never narrower than tipWidth, and 1.75 times the text height.
     */
    protected void drawTip(Canvas canvas) {
        int textBottomOffset;
        View childAt = getChildAt(0);
        if (childAt == null) {
            return;
        }
        canvas.setDrawFilter(this.drawFilter);
        int height = (getHeight() - getPaddingBottom()) - getPaddingTop();
        int width = (getWidth() - getPaddingLeft()) - getPaddingRight();
        int paddingTop = (childAt.getTop() + childAt.getPaddingTop()) - 0;
        int tipLeft = childAt.getRight() - 0;
        int dimensionPixelOffset = getResources().getDimensionPixelOffset(R.dimen.newboxview_tip_margin_right);
        if (tipLeft > dimensionPixelOffset) {
            tipLeft -= dimensionPixelOffset;
        }
        if (this.tipType == 0) {
            int cycleWidth = this.tipWidth;
            canvas.drawCircle(tipLeft + (cycleWidth / 2), paddingTop + cycleWidth, cycleWidth / 2, this.tipPaint);
        } else if (this.tipType == 1) {
            Drawable drawable = this.icon;
            if (drawable == null) {
                return;
            }
            int iconWidth = this.tipWidth;
            int intrinsicHeight = (drawable.getIntrinsicHeight() * iconWidth) / this.icon.getIntrinsicWidth();
            this.icon.setBounds(tipLeft, paddingTop, width + iconWidth, intrinsicHeight + paddingTop);
            this.icon.draw(canvas);
        } else if (this.tipType == 2) {
            String tip = this.tipText;
            // Null or blank tip text draws nothing.
            if (tip == null || tip.trim().equals("")) {
                return;
            }
            this.textPaint.setTextSize(height / 5);
            this.textPaint.setTextAlign(Paint.Align.CENTER);
            this.textPaint.setColor(Color.WHITE);
            Rect rect = new Rect();
            Paint paint = this.textPaint;
            String text = this.tipText;
            paint.getTextBounds(text, 0, text.length(), rect);
            int top = height / 10;
            int tipRectWidth = (int) (rect.width() * 1.5d);
            int minWidth = this.tipWidth;
            if (tipRectWidth < minWidth) {
                tipRectWidth = minWidth;
            }
            float left = tipLeft;
            float topF = top;
            RectF rectF = new RectF(left, topF, tipLeft + tipRectWidth, ((int) (rect.height() * 1.75d)) + top);
            int fontBottom = (int) this.textPaint.getFontMetrics().bottom;
            // a single character gets a circle, longer text a rounded badge
            if (this.tipText.length() == 1) {
                canvas.drawCircle(left + (rectF.width() / 2.0f), topF + (rectF.height() / 2.0f), rectF.height() / 2.0f, this.tipPaint);
                textBottomOffset = fontBottom;
            } else {
                textBottomOffset = fontBottom;
                canvas.drawRoundRect(rectF, rectF.height() / 2.0f, rectF.height() / 2.0f, this.tipPaint);
            }
            // The paint is centre-aligned, so x is the badge's middle. The baseline sits one text
            // height plus the font's bottom below the badge top.
            canvas.drawText(this.tipText, left + (rectF.width() / 2.0f), top + rect.height() + textBottomOffset, this.textPaint);
        }
    }

    /**
     * postInvalidate queues the redraw, so the tip also repaints with the new tip colour.
     */
    public void refreshTheme() {
        updateColors();
        updateIcon();
        updateLayoutSizes();
        postInvalidate();
    }

    /**
     * Icons and colours are reapplied only when the state actually changes.
     */
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            updateIcon();
        }
    }

    /**
     * The bitmap is always stored for later updateIcon calls, but shown only while unchecked;
     * setSelectedIcon does the opposite.
     */
    public void setIcon(@Nullable Bitmap bitmap) {
        this.iconBitmap = bitmap;
        if (!this.checked) {
            ImageView imageView = this.iconView;
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    public void setIconDrawable(Drawable drawable) {
        ImageView imageView = this.iconView;
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    public void setIconKeys(String str, String str2) {
        this.iconKey = str;
        this.selectedIconKey = str2;
    }

    public void setSelectedIcon(@Nullable Bitmap bitmap) {
        this.selectedIconBitmap = bitmap;
        if (this.checked) {
            ImageView imageView = this.iconView;
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    public void setTabItem(BoxViewType boxTab) {
        this.tabItem = boxTab;
        // titleView is set in the constructor, so this is safe to call any time after
        // construction.
        this.titleView.setText(BoxViewType.getTitle(getContext(), boxTab));
        updateIcon();
    }

    /**
     * Stores both colours for later updateIcon calls and applies only the one matching the current
     * state.
     */
    public void setTextColors(int normalColor, int checkedColor) {
        TextView textView;
        TextView textView2;
        this.normalTextColor = normalColor;
        this.checkedTextColor = checkedColor;
        if (!this.checked && (textView2 = this.titleView) != null) {
            textView2.setTextColor(normalColor);
        }
        if (this.checked && (textView = this.titleView) != null) {
            textView.setTextColor(checkedColor);
        }
    }

    /**
     * Checked, without a selected bitmap, it builds a placeholder on colorTabItemBk from the tab's
     * icon (the discover tab uses the refresh icon). Unchecked, without a bitmap, it falls back to
     * the tab's icon resource. The title is refreshed last, because the discover tab's text
     * depends on the state.
     */
    public void updateIcon() {
        if (this.checked) {
            this.titleView.setTextColor(this.checkedTextColor);
            if (this.selectedIconBitmap != null) {
                this.iconView.setImageBitmap(this.selectedIconBitmap);
            } else {
                int iconRes = this.tabItem.getIconRes();
                Bitmap placeholder = ImageLoadHelper.createPlaceholder(getContext(), BoxStyleAttrs.colorTabItemBk, this.tabItem == BoxViewType.itemDiscover ? R.drawable.icon_discover_tab_refresh : iconRes);
                this.iconView.setImageBitmap(placeholder);
            }
        } else {
            this.titleView.setTextColor(this.normalTextColor);
            if (this.iconBitmap != null) {
                this.iconView.setImageBitmap(this.iconBitmap);
            } else {
                int iconRes = this.tabItem.getIconRes();
                this.iconView.setImageResource(iconRes);
            }
        }
        updateTitle(this.checked);
    }

    /**
     * Drops the text and icon too, so a later tip starts from nothing.
     */
    public void clearTip() {
        this.tipType = 3;
        this.tipText = null;
        this.icon = null;
        postInvalidate();
    }

    public void setCycleTip() {
        this.tipType = 0;
        this.tipWidth = getResources().getDimensionPixelSize(R.dimen.newboxview_tip_cycle_width);
        postInvalidate();
    }

    /**
     * Only the topic and personal tabs show a number; any other tab gets a dot whatever the count.
     * A count of 5 shows "5" in a circle, 100 shows "99+" as a rounded badge, and 0 still shows
     * "0".
     */
    public void setTipCount(BoxViewType boxTab, int count) {
        if (boxTab != BoxViewType.itemTopic && boxTab != BoxViewType.itemPersonal) {
            setCycleTip();
            return;
        }
        this.tipType = 2;
        if (count <= 99) {
            this.tipText = count + "";
        } else {
            this.tipText = "99+";
        }
        this.tipWidth = getResources().getDimensionPixelSize(R.dimen.newboxview_tip_new_width);
        postInvalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The tip is drawn after the children so it covers the icon.
        super.dispatchDraw(canvas);
        drawTip(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus eventBus = EventBus.getDefault();
        // Registration is checked so a view registered in the constructor is not registered twice
        // when it is attached.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops the bus from delivering icons to a view that is off
        // screen.
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Only the tip fill depends on the theme (night colour for black); the text stays white in
     * both cases.
     */
    protected void updateColors() {
        if (AppThemeManager.currentTheme.isBlackTheme()) {
            this.tipPaint.setColor(getResources().getColor(R.color.newboxview_tip_night));
            this.textPaint.setColor(Color.WHITE);
            return;
        }
        this.tipPaint.setColor(getResources().getColor(R.color.newboxview_tip));
        this.textPaint.setColor(Color.WHITE);
    }
}
