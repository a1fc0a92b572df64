/*
 * Builds a vertical menu from parallel arrays of labels and tags. Each label becomes an inflated
 * row, and the rows are separated by 1 px dividers whose colour follows night mode. The last row
 * gets an invisible divider. Each row's tag must be the exact name of a VerticalMenuItemType
 * constant; on click it is turned into that constant and passed to the listener with a null
 * DialogBuilder. Both menu setters append rows and do not remove existing ones, so a second call
 * adds a second set.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogBuilder;

import java.util.ArrayList;

import app.executor.AppSettings;

public class VerticalItemMenuLayout extends LinearLayout {
    private ArrayList<View> menuItems;
    private OnVerticalMenuItemClickListener menuListener;

    public VerticalItemMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    private void addMenuItem(String title, String itemTag, int gravity) {
        View itemView = LayoutInflater.from(this.getContext()).inflate(R.layout.vertical_menu_item, this, false);
        TextView itemTV = (TextView)itemView.findViewById(R.id.vertical_menu_item_tv);
        // The cast needs the TextView's parent in the row layout to be a LinearLayout; the gravity
        // positions the text within the row.
        LayoutParams tvLayoutParams = (LayoutParams)itemTV.getLayoutParams();
        tvLayoutParams.gravity = gravity;
        itemTV.setText(title);
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(VerticalItemMenuLayout.this.menuListener != null) {
                    // valueOf is case-sensitive and runs only on click, so a tag that matches no
                    // constant throws IllegalArgumentException when tapped, not when the menu is
                    // built.
                    VerticalItemMenuLayout.VerticalMenuItemType itemType = VerticalItemMenuLayout.VerticalMenuItemType.valueOf(itemTag);
                    VerticalItemMenuLayout.this.menuListener.onVerticalMenuItemClick((DialogBuilder)null, itemType);
                }
            }
        });
        this.addView(itemView);
        this.menuItems.add(itemView);
    }

    private void initView(Context context) {
        this.setOrientation(VERTICAL);
        this.menuItems = new ArrayList();
    }

    /**
     * Both arrays must be non-empty and of equal length; unequal lengths add nothing, and empty
     * arrays reach index -1 after the loop. With three labels the children are item, divider,
     * item, divider, item, invisible divider, which makes six views.
     */
    public void setMenuFromResource(int stringArrayID, String[] menuTag, int gravity) {
        // The divider colour has to be resolved before any divider is created.
        this.updateDividerColor();
        String[] stringArray = this.getResources().getStringArray(stringArrayID);
        if(stringArray.length == menuTag.length) {
            // This single params object is shared by every divider in the menu.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);

            int i;
            int itemLength;
            for(i = 0; i < stringArray.length - 1; ++i) {
                this.addMenuItem(stringArray[i], menuTag[i], gravity);
                View divider = new View(this.getContext());
                divider.setBackgroundResource(this.dividerRes);
                this.addView(divider, layoutParams);
            }

            itemLength = stringArray.length;
            this.addMenuItem(stringArray[itemLength - 1], menuTag[itemLength - 1], gravity);
            View divider = new View(this.getContext());
            divider.setBackgroundResource(this.dividerRes);
            // INVISIBLE keeps the 1 px height the divider takes up, which GONE would remove.
            divider.setVisibility(INVISIBLE);
            this.addView(divider, layoutParams);
        }
    }

    /**
     * Stays -1 until updateDividerColor has run, which both menu setters call first.
     */
    int dividerRes = -1;
    /**
     * Same layout as setMenuFromResource, but the labels are passed in directly instead of read
     * from a string-array resource.
     */
    public void setMenuItems(String[] menuLabel, String[] menuTag, int gravity) {
        this.updateDividerColor();
        if(menuLabel.length == menuTag.length) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);

            int i;
            int itemLength;
            for(i = 0; i < menuLabel.length - 1; ++i) {
                this.addMenuItem(menuLabel[i], menuTag[i], gravity);
                View divider = new View(this.getContext());
                divider.setBackgroundResource(this.dividerRes);
                this.addView(divider, layoutParams);
            }

            itemLength = menuLabel.length;
            this.addMenuItem(menuLabel[itemLength - 1], menuTag[itemLength - 1], gravity);
            View divider = new View(this.getContext());
            divider.setBackgroundResource(this.dividerRes);
            divider.setVisibility(INVISIBLE);
            this.addView(divider, layoutParams);
        }
    }

    void updateDividerColor() {
        // The night-mode setting is read again on every call, so rebuilding the menu picks up the
        // current mode.
        if(AppSettings.isNightModel(getContext())) {
            dividerRes = R.color.sylato_list_divider_color_night;
        } else {
            dividerRes = R.color.sylato_list_divider_color;
        }
    }

    public void setVerticalItemMenuListener(OnVerticalMenuItemClickListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * The constant names are the tag strings that addMenuItem passes to valueOf.
     */
    public enum VerticalMenuItemType {
        Post_ReEdit,
        Post_ReSend,
        Post_CancelSend,
        Discussion_Message_Read_Post,
        Discussion_Message_Reply,
        Discussion_Message_GoTo_Comment,
        Discussion_Message_Report,
        Mine_Message_Read_Article,
        Mine_Message_Reply,
        Mine_Message_Report,
        Mine_Message_Delete,
        Post_Last_Create,
        Post_Last_Replay,
        Post_Cancel_Attention,
        Is_Post_Delete,
        Is_Post_Inform,
        Is_Delete_Post_Comment,
        Is_Article_Inform,
        Is_Article_Delete,
        Is_Article_Reply,
        Is_Article_Object,
        Is_Cancel_Attention,
        Is_Hot_Or_All,
        Is_Post_Reply_Time,
        Is_Menu_Cancle,
        Is_Article_Comment_Copy,
        Sns_Is_Comment_Delete,
        WebView_Long_Click_Share_Picture,
        WebView_Long_Click_Save_Picture,
        WebView_Long_Click_Scan_Picture,
        Comment_Copy,
        Comment_Infom,
        Comment_Shield,
        Comment_Delete
    }

    public interface OnVerticalMenuItemClickListener {
        void onVerticalMenuItemClick(DialogBuilder builder, VerticalMenuItemType menuType);
    }
}
