/*
 * Holds the widgets of the weather city picker page, which bindViews looks up once from an
 * inflated root. Callers then use small setters to fill in the current city, wire the locate-me
 * row and the new-city reminder switch, and show or hide the city list. bindViews must run first
 * with a non-null view, because every other method except setRequestLocationClickListener uses the
 * fields without null checks. applyTheme recolours the same widgets for night or day mode and can
 * run again whenever the mode changes.
 */
package com.zalrito.SYLATO_Phone.view.boxview.weather;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.executor.AppSettings;
import app.ui.theme.SwitchButtonStyler;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.components.SylatoEditView;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.stickylistheaders.StickyListHeadersListView;
import com.zalrito.SYLATO_Phone.view.components.switchbutton.SwitchButton;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalThemeColor;

public class CityPageView {
    View searchContainer;
    SylatoEditView searchEditText;
    StickyListHeadersListView cityList;
    private TextView currentCityText;
    private View requestLocationLayout; //只是负责监听，去定位
    private TextView requestLocationText;
    BladeView bladeView;
    View searchContentContainer;
    StickyListHeadersListView searchList;
    ImageView searchEmptyIcon;
    GlobalLoadingView loadingView;
    private View rootView;
    private View needTipDivider;
    /**
     * Reminder switch for new cities; bindViews styles it once, and setNewCityTipChecked and
     * setNewCityTipCheckedListener drive it afterwards.
     */
    private SwitchButton newCitySwitch;

    /**
     * A null view returns before any field is touched, so the fields keep their previous values,
     * which are null on a fresh instance. The root is kept so applyTheme can look up the reminder
     * row and its title later.
     */
    public void bindViews(View view){
        if (view == null){
            return;
        }
        this.rootView = view;
        loadingView = (GlobalLoadingView) view.findViewById(R.id.zakerloading);

        searchContainer = view.findViewById(R.id.weather_city_search_container);
        searchEditText = (SylatoEditView) view.findViewById(R.id.weather_citySearchEditText);
        cityList = (StickyListHeadersListView) view.findViewById(R.id.weather_city_list);
        currentCityText = (TextView) view.findViewById(R.id.weather_city_current);

        requestLocationLayout = view.findViewById(R.id.weather_city_requestlocation_ll);
        requestLocationText = (TextView) view.findViewById(R.id.weather_city_requestlocation);

        bladeView = (BladeView) view.findViewById(R.id.weather_city_bladeview);
        searchContentContainer = view.findViewById(R.id.weather_city_search_content_container);
        searchList = (StickyListHeadersListView) view.findViewById(R.id.weather_city_search_list);
        searchEmptyIcon = (ImageView) view.findViewById(R.id.weather_city_search_empty);
        needTipDivider = view.findViewById(R.id.city_need_tip_divider);
        newCitySwitch = (SwitchButton) view.findViewById(R.id.city_newcity_tip);
        // The style is applied right after lookup, so the switch already has the theme style
        // before any caller toggles it.
        SwitchButtonStyler.applyThemeStyle(newCitySwitch);
    }

    /**
     * The list and its side letter index (bladeView) are always shown or hidden together, with
     * View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setListVisibility(int visibility){
        cityList.setVisibility(visibility);
        bladeView.setVisibility(visibility);
    }

    public void setRequestLocationClickListener(View.OnClickListener onClickListener){
        // This field is null when bindViews was never given a view or the layout lacks this row,
        // and the listener is then dropped without error.
        if (requestLocationLayout != null){
            requestLocationLayout.setOnClickListener(onClickListener);
        }
    }

    public void applyTheme(Context context){
        // This colour comes from PersonalThemeColor.isRed and goes on the locate-me text in both
        // modes; only the widgets in the branch below depend on night mode.
        int colorRedOrWhite = ResourcesCompat.getColor(context.getResources(), PersonalThemeColor.isRed.colorRes, context.getTheme());
        requestLocationText.setTextColor(colorRedOrWhite);
        loadingView.updateBackground();
        if(AppSettings.isNightModel(context)){
            //夜间模式处理
            // 1、搜索框背景
            searchEditText.setBackgroundResource(R.drawable.sylato_edittext_night);
            searchEditText.setTextColor(context.getResources().getColor(R.color.sylato_edittext_text_color_night));
            searchContainer.setBackgroundResource(R.color.sylato_tab_bg_night);
            searchList.setBackgroundResource(R.color.sylato_tab_bg_night);
            needTipDivider.setBackgroundResource(R.drawable.sylato_list_divider_bg_night);
            // These two widgets have no field, so they are looked up from rootView on every call.
            // Both branches must style the same set of widgets, so that switching modes leaves
            // nothing in the other mode's style.
            rootView.findViewById(R.id.bottom_no_newcity_tip_fl).setBackgroundResource(R.drawable.sylato_item_selector_night);

            // 3、当前城市 textView的颜色
            currentCityText.setTextColor( ResourcesCompat.getColor(context.getResources(), R.color.sylato_title_color_night, context.getTheme()));
            requestLocationLayout.setBackgroundResource(R.drawable.sylato_item_selector_night);
            // 新增提醒开关
            TextView needTipTitle = (TextView) rootView.findViewById(R.id.city_needtip_title);
            needTipTitle.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.sylato_title_color_night, context.getTheme()));
        }else {
            //默认模式处理
            // 2、搜索框背景
            searchEditText.setBackgroundResource(R.drawable.sylato_edittext);
            searchEditText.setTextColor(context.getResources().getColor(R.color.sylato_edittext_text_color));
            searchContainer.setBackgroundResource(R.color.topic_section_bg_color);
            searchList.setBackgroundResource(R.color.sylato_tab_bg);
            needTipDivider.setBackgroundResource(R.drawable.sylato_list_divider_bg);
            rootView.findViewById(R.id.bottom_no_newcity_tip_fl).setBackgroundResource(R.drawable.sylato_item_selector);

            // 3、当前城市 textView的颜色
            currentCityText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.sylato_title_color, context.getTheme()));
            requestLocationLayout.setBackgroundResource(R.drawable.sylato_item_selector);
            TextView needTipTitle = (TextView) rootView.findViewById(R.id.city_needtip_title);
            needTipTitle.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.sylato_title_color, context.getTheme()));
        }
    }

    /**
     * Exposed so callers can set the locate-me text or its state directly; this class only sets
     * its colour.
     */
    public TextView getRequestLocationText() {
        return requestLocationText;
    }

    public void setCurrentCity(String currentCity){
        currentCityText.setText(currentCity);
    }

    public void setNewCityTipChecked(boolean isChecked){
        newCitySwitch.setChecked(isChecked);
    }

    public void setNewCityTipCheckedListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener){
        newCitySwitch.setOnCheckedChangeListener(onCheckedChangeListener);
    }


}
