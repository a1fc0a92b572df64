/*
 * Lays out share channels as one horizontal row of icon-and-label items inside a ConstraintLayout
 * and reports taps as ShareMenuItem values. setShareItems builds one ShareItemView per item and
 * adds its container to this layout under the item's viewId. It then chains the containers
 * horizontally with a ConstraintSet. A tap is mapped back to its ShareMenuItem by matching the
 * clicked container's id against each enum value's viewId, so each item shown must have its own
 * viewId. Padding and minimum width come from dimension resources set in the constructor.
 */
package com.zalrito.SYLATO_Phone.elder.share;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuItem;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuView;
import com.zalrito.SYLATO_Phone.view.boxview.BoxStyleAttrs;
import com.zalrito.SYLATO_Phone.view.components.SylatoBoldTextView;

import java.util.ArrayList;
import java.util.List;

import ui.DimensionHelper;

/**适老化的分享弹窗
 */
public class ShareMenuLayout extends ConstraintLayout {

    // 当子项被点击后的通知回调
    @Nullable private ShareMenuView.OnMenuClickListener clickListener;
    /**
     * One listener shared by every item container; created in the constructor because it refers to
     * this instance.
     */
    @NonNull private final OnClickListener itemClickListener;

    private void dispatchItemClick(View itemView) {
        // Taps before setOnShareMenuClickListener is called are dropped.
        if (clickListener == null) {
            return;
        }
        // collect type by view's id
        for (ShareMenuItem value : ShareMenuItem.values()) {
            // The first enum value whose viewId equals the clicked id is reported; an id matching
            // none is ignored.
            if (itemView.getId() == value.viewId) {
                clickListener.onItemMenuClickEvent(value);
                return;
            }
        }
    }

    /**
     * Holds the views of one channel; only container is added to the layout and receives clicks.
     */
    private static class ShareItemView {
        /**
         * Guards attachTo so the same container is never added to a layout twice.
         */
        private boolean added;
        ShareMenuItem menuItem;
        ImageView icon;
        TextView title;
        LinearLayout container;

        public ShareItemView(Context context, ShareMenuItem menuType) {

            Resources resources = context.getResources();
            int sizeIcon = resources.getDimensionPixelOffset(R.dimen.elders_share_icon_width);
            int sizeTitle = resources.getDimensionPixelOffset(R.dimen.elders_share_title_size);

            //0.resolve selectable background
            TypedValue outValue = new TypedValue();
            // Resolves the theme's borderless ripple attribute; its resourceId becomes the
            // container background below.
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);

            menuItem = menuType;

            //1.root
            container = new LinearLayout(context);
            // The container's id is the channel's viewId; both click dispatch and the constraint
            // chain depend on it.
            container.setId(menuType.viewId);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setBackgroundResource(outValue.resourceId);

            //2.icon
            icon = new ImageView(context);
            LinearLayout.LayoutParams paramsIcon = new LinearLayout.LayoutParams(sizeIcon, sizeIcon);
            // Inner views get generated ids so they cannot clash with the channel ids used by
            // containers.
            icon.setId(View.generateViewId());
            icon.setLayoutParams(paramsIcon);

            //3.text
            title = new SylatoBoldTextView(context);
            LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsText.gravity = Gravity.CENTER_HORIZONTAL;
            title.setId(View.generateViewId());
            title.setLayoutParams(paramsText);
            // The size was already converted to pixels by getDimensionPixelOffset, so it is
            // applied as raw pixels.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeTitle);
            title.setText(menuType.labelRes);
            title.setMaxLines(1);
            // Labels stay on one line and are cut with an ellipsis at the end.
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setTextColor(BoxStyleAttrs.colorTitleText);

            container.addView(icon);
            container.addView(title);

            // The icon is loaded last, once the ImageView exists and has its layout params.
            loadIcon();
        }

        void attachTo(ConstraintLayout layout) {
            if (added) {
                return;
            }
            layout.addView(container);
            added = true;
        }

        void loadIcon() {
            // The drawable is resolved through DimensionHelper from the channel's icon resource
            // rather than set from that resource directly.
            int iconRes = DimensionHelper.resolveIconRes(icon.getContext(), menuItem.getIconRes());
            icon.setImageResource(iconRes);
        }
    }

    public ShareMenuLayout(@NonNull Context context) {
        this(context, null);
    }

    public ShareMenuLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ShareMenuLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Created here because the field is final and the method reference needs this instance.
        itemClickListener = this::dispatchItemClick;
        int paddingHorizontal = getResources().getDimensionPixelOffset(R.dimen.elders_share_dialog_padding_horizontal);
        int paddingTop = getResources().getDimensionPixelOffset(R.dimen.elders_share_dialog_padding_top);
        int paddingBottom = getResources().getDimensionPixelOffset(R.dimen.elders_share_dialog_padding_bottom);
        // The same horizontal padding is applied on both sides.
        setPadding(paddingHorizontal, paddingTop, paddingHorizontal, paddingBottom);
        setMinWidth(getResources().getDimensionPixelOffset(R.dimen.elders_share_dialog_width));
    }

    public void setOnShareMenuClickListener(ShareMenuView.OnMenuClickListener listener) {
        clickListener = listener;
    }

    public void setShareItems(List<ShareMenuItem> shareItems) {
        //items
        int spacing = getResources().getDimensionPixelOffset(R.dimen.elders_share_icon_spacing);
        // Holders are kept in input order so the layout loop can find each item's neighbours by
        // index.
        List<ShareItemView> attachViews = new ArrayList<>(shareItems.size());
        for (ShareMenuItem menuType : shareItems) {
            ShareItemView menuItem = new ShareItemView(getContext(), menuType);
            menuItem.attachTo(this);
            menuItem.container.setOnClickListener(itemClickListener);
            attachViews.add(menuItem);
        }

        //layout them
        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning copies the constraints of children already added, including the new containers,
        // which all carry ids.
        constraintSet.clone(this);
        for(int i=0; i<attachViews.size(); i++) {
            View item = attachViews.get(i).container;
            // Top and bottom tie to the parent, which centres every item vertically.
            constraintSet.connect(item.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            constraintSet.connect(item.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
            // Three-channel trace: i=0 ties the first item to the parent on both sides and makes
            // the chain packed; i=1, the middle, links to both neighbours and back; i=2 ties the
            // last item's end to the parent. The result is parent, first, middle, last, parent,
            // with spacing on each side of the middle item.
            if (i==0) {
                //left
                constraintSet.connect(item.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
                // This parent END link is replaced at the next middle step, when its END is
                // reconnected to the middle item's START.
                constraintSet.connect(item.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
                constraintSet.setHorizontalChainStyle(item.getId(), ConstraintSet.CHAIN_PACKED);
            } else if (i==attachViews.size()-1) {
                //right
                constraintSet.connect(item.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            } else {
                //middle
                View viewLeft = attachViews.get(i-1).container;
                // A right neighbour always exists here, because this branch runs only when i is
                // neither the first nor the last index.
                View viewRight = attachViews.get(i+1).container;
                constraintSet.connect(item.getId(), ConstraintSet.START, viewLeft.getId(), ConstraintSet.END, spacing);
                constraintSet.connect(item.getId(), ConstraintSet.END, viewRight.getId(), ConstraintSet.START, spacing);

                // Links are set in both directions so neighbouring items form a chain; these calls
                // also overwrite any earlier END or START link of the neighbours.
                constraintSet.connect(viewLeft.getId(), ConstraintSet.END, item.getId(), ConstraintSet.START, spacing);
                constraintSet.connect(viewRight.getId(), ConstraintSet.START, item.getId(), ConstraintSet.END, spacing);
            }
        }
        // Nothing moves until the collected constraints are written back to the children here.
        constraintSet.applyTo(this);
    }
}
