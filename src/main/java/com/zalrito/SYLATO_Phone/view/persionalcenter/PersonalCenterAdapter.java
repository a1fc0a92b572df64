/*
 * Binds a list of PersonalCenterItem rows to list row views, with one separator header per group
 * taken from each item's sortOrder. getView reuses a recycled row through a ViewHolder kept in the
 * view's tag and resets every part a previous row may have changed. It then applies the branch for
 * the item's DisplayType, and last hides promotion hints whose stored expiry has passed. Row
 * clicks go to one ItemClickListener, which also receives theme radio changes. Colors come from a
 * ThemeResourceHolder that setStyle replaces and notifyDataSetInvalidated rebuilds; release drops
 * every reference and empties the shared list.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import widget.adapter.ItemAdapter;
import app.config.AppSettings;
import imageutil.ImageLoaderHelper;
import app.rom.RomUtils;
import app.ui.theme.SwitchButtonStyler;
import app.util.DateUtils;
import app.util.ImageOptions;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.ThemeResourceHolder;
import com.zalrito.SYLATO_Phone.view.components.RoundTextView;
import com.zalrito.SYLATO_Phone.view.components.switchbutton.SwitchButton;
import com.zalrito.SYLATO_Phone.view.sns.RoundImageDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class PersonalCenterAdapter extends BaseAdapter implements ItemAdapter {
    private Context context;
    private ThemeResourceHolder style;
    private LayoutInflater inflater;
    private ItemClickListener listener;
    /**
     * The caller's list itself, not a copy, so release empties the caller's list too.
     */
    private ArrayList<PersonalCenterItem> items;
    /**
     * Extends the theme-check listener so one object serves both the row clicks and the theme
     * radio group bound in getView.
     */
    public interface ItemClickListener extends PersonalThemeRadioGroup.OnThemeCheckedListener {
        void onItemClick(PersonalCenterItemFactory.ItemId itemId,View view);
    }

    public PersonalCenterAdapter(Context context, ArrayList<PersonalCenterItem> items){
        super();
        this.context = context;
        this.items = items;

        // Built from the context at construction so getView and getHeaderView have colors before
        // any setStyle call.
        style = new ThemeResourceHolder(context);
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Clears the list passed to the constructor, since items is that same reference. Afterwards
     * getCount returns 0; call this only after the list has stopped using the adapter.
     */
    public void release(){
        if(this.items!=null) {
            this.items.clear();
            this.items = null;
        }
        this.inflater = null;
        this.listener = null;
        this.style = null;
        this.context = null;
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        // A recycled separator is reused as is; only its height and color are reapplied below.
        if(view == null){
            view = inflater.inflate(R.layout.personal_center_sperate,viewGroup,false);
        }
        // The height comes from a dimension resource on every call, overriding whatever the layout
        // file gave.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.setting_heard_separate);
        view.setBackgroundColor(style.settingBackgroundColor);
        return view;
    }

    /**
     * Reads newTime as seconds since the epoch and reports whether the current time has passed it.
     * Null or empty input counts as expired, and so does text that does not parse, because
     * adEndTime falls back to 0. Example: "120" gives 120000 ms, long past, so the result is true.
     */
    boolean isAdExpired(String newTime) {
        long adEndTime = 0;
        if (newTime == null || "".equals(newTime)) {
            return true;
        }
        try {
            adEndTime = Long.valueOf(newTime) * 1000;
            new StringBuilder().append("ad task adEndTime: ").append(adEndTime);
            new StringBuilder().append("ad task end_time: ").append(DateUtils.formatMillis(adEndTime));
        } catch (NumberFormatException e) {
            adEndTime = 0;
        }
        return System.currentTimeMillis() > adEndTime;
    }

    /**
     * Swaps the theme and asks the list to redraw, so getView and getHeaderView read the new
     * colors.
     */
    public void setStyle(ThemeResourceHolder style){
        this.style = style;
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
        // Rebuilt from the context after invalidating, so the colors follow whatever the context
        // now reports.
        style = new ThemeResourceHolder(context);
    }

    @Override
    public long getHeaderId(int i) {
        // Consecutive items with equal sortOrder get equal header ids, which is how rows are
        // grouped under one separator.
        return this.items.get(i).sortOrder;
    }

    @Override
    public int getCount() {
        // Zero after release, when items is null.
        return this.items!=null?this.items.size():0;
    }

    @Override
    public Object getItem(int i) {
        // An index at or past the end gives null instead of throwing.
        return this.getCount()>i?this.items.get(i):null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final PersonalCenterItem item = this.items.get(i);
        final ViewHolder holder;
        // Switch rows are always inflated fresh instead of recycled, so a switch never carries
        // another row's state or listener, and any part the switch branch leaves alone keeps its
        // layout default.
        if(view == null || item.displayType == PersonalCenterItem.DisplayType.isCheckSwitcher){
            holder = null;
            view = inflater.inflate(R.layout.personal_center_item,viewGroup,false);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        ViewHolder tempHolder = holder;
        // A fresh view has no holder yet: each child is looked up once and the holder is stored as
        // the tag for later reuse.
        if(tempHolder == null){
            tempHolder = new ViewHolder();
            tempHolder.rootLayout = (ConstraintLayout) view.findViewById(R.id.setting_item);
            tempHolder.titleView = (TextView)view.findViewById(R.id.item_title);
            tempHolder.iconView = (ImageView)view.findViewById(R.id.personal_center_item_icon);
            tempHolder.subtitleView = (RoundTextView)view.findViewById(R.id.item_subtitle);
            tempHolder.subtextView = (TextView) view.findViewById(R.id.item_subtext);
            tempHolder.subtextView.setVisibility(View.GONE);
            tempHolder.subIconView = (ImageView) view.findViewById(R.id.item_subicon);
            tempHolder.themeRadioGroup = (PersonalThemeRadioGroup)view.findViewById(R.id.theme_subitem);
            tempHolder.bubbleView = (ImageView) view.findViewById(R.id.item_sub_iv_bubble);
            // On the ROM that RomUtils checks for, the bubble uses a dedicated drawable.
            if(RomUtils.isSamsung()){
                tempHolder.bubbleView.setImageResource(R.drawable.icon_newboxview_tip_cycle_samsung);
            }
            tempHolder.switchButton = (SwitchButton)view.findViewById(R.id.item_check_switcherv);

            view.setTag(tempHolder);
        }
        // The title is drawn from titleResId; the item's title string is not read here.
        tempHolder.titleView.setText(item.titleResId);
        tempHolder.titleView.setTextColor(style.weiboContentColor);

        // -1 means no icon; INVISIBLE rather than GONE keeps the icon's space in the row.
        if(item.iconResId != -1) {
            tempHolder.iconView.setVisibility(View.VISIBLE);
            tempHolder.iconView.setImageResource(item.iconResId);
        }else{
            tempHolder.iconView.setVisibility(View.INVISIBLE);
        }

        tempHolder.subtitleView.setText(item.subtitle);
        // The subtext is shown only when it is non-empty; otherwise it is hidden.
        if(!TextUtils.isEmpty(item.subtext)){
            tempHolder.subtextView.setText(item.subtext);
            tempHolder.subtextView.setVisibility(View.VISIBLE);
        }else{
            tempHolder.subtextView.setText("");
            tempHolder.subtextView.setVisibility(View.GONE);
        }
        // Resets the subtitle to the plain style; only the isShowNumber branch turns the badge
        // background and white text back on, and without this reset a recycled row would keep
        // them.
        tempHolder.subtitleView.setBackground(false);
        tempHolder.subtitleView.setTextColor(style.channelItemNameSelectedColor);
        tempHolder.subtextView.setTextColor(style.userIntroductionColor);
        //默认隐藏
        tempHolder.subIconView.setVisibility(View.GONE);
        tempHolder.bubbleView.setVisibility(View.GONE);
        tempHolder.switchButton.setVisibility(View.GONE);
        // Clearing the bitmap keeps a recycled row from showing the previous row's avatar.
        tempHolder.subIconView.setImageBitmap(null);
        // The whole row forwards clicks with the item's id; the theme and switch branches remove
        // this listener so only their own control reacts.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onItemClick(item.itemId,v);
                }
            }
        });
        View divider = view.findViewById(R.id.divider);
        // INVISIBLE keeps the divider's space while hiding it.
        if(item.hideDivider) {
            divider.setVisibility(View.INVISIBLE);
        }else{
            divider.setVisibility(View.VISIBLE);
            divider.setBackgroundColor(style.listDividerColor);
        }
        view.setBackgroundResource(style.itemSelectorRes);
        // Selector and enabled state are reapplied each time because a recycled view may come from
        // any row.
        view.setEnabled(true);
        if(item.displayType == PersonalCenterItem.DisplayType.isChangeTheme){
            tempHolder.themeRadioGroup.setVisibility(View.VISIBLE);
            // extraValue picks the checked theme; the listener handed over here is the same
            // ItemClickListener the row clicks use.
            tempHolder.themeRadioGroup.checkItem(item.extraValue);
            tempHolder.themeRadioGroup.setOnCheckedChangeListener(listener);
            view.setOnClickListener(null);
        }else if(item.displayType == PersonalCenterItem.DisplayType.isShowNumber){
            tempHolder.themeRadioGroup.setVisibility(View.GONE);
            String subtitle = item.subtitle;
            // A null or empty count leaves the plain style set above, so no empty badge is drawn.
            if(subtitle != null && !"".equals(subtitle)) {
                tempHolder.subtitleView.setBackground(true);
                tempHolder.subtitleView.setTextColor(context.getResources().getColor(R.color.white));
            }
        }else if(item.displayType == PersonalCenterItem.DisplayType.isShowShareBubble){
            tempHolder.themeRadioGroup.setVisibility(View.GONE);
            tempHolder.subIconView.setVisibility(View.VISIBLE);
            new StringBuilder().append("EntityShowType.isShowShareBubble subIconUri: ").append(item.subIconUri);
            // With a URI the avatar loads through the image loader as a circle, with a stub image
            // while loading; without one, a default circular avatar is shown.
            if(!TextUtils.isEmpty(item.subIconUri)) {
                RoundImageDisplayer roundImageDisplayer = new RoundImageDisplayer(context);
                roundImageDisplayer.setShape(RoundImageDisplayer.ShapeType.isPersonalCircle);
                roundImageDisplayer.setRadiusResource(R.dimen.personal_center_header_radius);
                roundImageDisplayer.setWhiteWidthResource(R.dimen.personal_center_header_space);
                roundImageDisplayer.setScaleType(ImageView.ScaleType.FIT_XY);
                DisplayImageOptions imageOptions = ImageOptions.createCircleBuilder().
                        showStubImage(R.drawable.ic_circle_avatar).//加载未完成时默认图
                        showImageForEmptyUri(R.drawable.ic_circle_avatar).//URI为空时的默认图
                        displayer(roundImageDisplayer).
                        build();
                ImageLoaderHelper.displayImageWithContext(item.subIconUri, tempHolder.subIconView,imageOptions,context);
            } else {
                ImageLoaderHelper.displayCircleAvatar(context, tempHolder.subIconView, null, R.dimen.personal_center_header_radius, R.dimen.personal_center_header_space);
            }
        }else if(item.displayType == PersonalCenterItem.DisplayType.isShowPointBubble){
            tempHolder.bubbleView.setVisibility(View.VISIBLE);
            tempHolder.themeRadioGroup.setVisibility(View.GONE);
            tempHolder.subIconView.setVisibility(View.GONE);
        } else if(item.displayType == PersonalCenterItem.DisplayType.isCheckSwitcher){
            tempHolder.switchButton.setVisibility(View.VISIBLE);
            tempHolder.switchButton.setFocusable(true);
            tempHolder.switchButton.setFocusableInTouchMode(true);
            SwitchButtonStyler.applyNightStyle(tempHolder.switchButton);
            // The state is restored before the new listener is attached, so restoring it does not
            // report a click.
            tempHolder.switchButton.setCheckedState(item.switchChecked,false);
            final View switchView = tempHolder.switchButton;
            tempHolder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(listener!=null){
                        // Reports the switch itself as the view, not the row.
                        listener.onItemClick(item.itemId,switchView);
                    }
                }
            });
            view.setOnClickListener(null);
        }else{
            tempHolder.themeRadioGroup.setVisibility(View.GONE);
        }

        // Runs after the display branches, so an expired promotion hides the subtext and bubble
        // even when a branch above showed them. The stored time is then cleared, and because
        // isAdExpired treats "" as expired, later draws keep them hidden.
        switch (item.itemId){
            case idOfActCenter:
                String newTime = AppSettings.getInstance(context).getSylatoClubExpiredTime();
                boolean isAdExpired = isAdExpired(newTime);
                if(isAdExpired) {
                    tempHolder.subtextView.setVisibility(View.GONE);
                    tempHolder.bubbleView.setVisibility(View.GONE);
                    AppSettings.getInstance(context).setSylatoClubExpiredTime("");
                }
                break;
            case idOfActivityScore:
                String newTime2 = AppSettings.getInstance(context).getMallExpiredTime();
                boolean isAdExpired2 = isAdExpired(newTime2);
                if(isAdExpired2) {
                    tempHolder.subtextView.setVisibility(View.GONE);
                    tempHolder.bubbleView.setVisibility(View.GONE);
                    AppSettings.getInstance(context).setMallExpiredTime("");
                }
                break;
        }

        // Replaces the divider background chosen above with a night or day color; the visibility
        // set from hideDivider stays as it is.
        if(app.executor.AppSettings.isNightModel(context)) {
            divider.setBackground(context.getResources().getDrawable(R.color.divider_marquee_night));
        } else {
            divider.setBackground(context.getResources().getDrawable(R.color.sylato_list_divider_color));
        }
        return view;
    }

    /**
     * Per-row cache of child views, stored as the row's tag so each lookup runs once per inflated
     * row.
     */
    private class ViewHolder{
        ConstraintLayout rootLayout;
        TextView titleView;
        TextView subtextView;
        RoundTextView subtitleView;
        ImageView iconView;
        PersonalThemeRadioGroup themeRadioGroup;
        ImageView bubbleView;
        ImageView subIconView;
        SwitchButton switchButton;
    }

    /**
     * Row and switch handlers read this field when they fire, but the theme radio group receives
     * the listener only when its row is bound.
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
