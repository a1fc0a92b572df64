/*
 * Sets a SwitchButton's checked and unchecked fill and stroke colours from resources. It picks
 * night colours when the current theme is black and the isRed personal colour otherwise, then
 * passes a final pair of colours to switchButton.v.
 */
package app.ui.theme;

import android.content.res.Resources;
import android.graphics.Color;

import cn.zalrito.future.R;

import com.zalrito.SYLATO_Phone.view.boxview.AppThemeManager;
import com.zalrito.SYLATO_Phone.view.components.switchbutton.SwitchButton;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalThemeColor;

/**
 * 用于SwitchButton的样式适配
 *
 */
public class SwitchButtonStyler {
    public static void applyThemeStyle(SwitchButton switchButton) {
        //获取资源加载器
        Resources r = switchButton.getResources();
        //加载颜色
        int recColor;
        int borderColor;
        if (AppThemeManager.currentTheme.isBlackTheme()) {
            // In the black theme, the unchecked stroke and fill both take the current theme
            // colour, read as a colour resource id.
            recColor = r.getColor(AppThemeManager.currentThemeColor);
            switchButton.setStrokeColor(recColor);
            switchButton.setFillColor(recColor);
            recColor = r.getColor(R.color.switch_fill_night_checked_color);
            borderColor = r.getColor(R.color.switch_stroke_night_checked_color);
            switchButton.setFillCheckedColor(recColor);
            switchButton.setStrokeCheckedColor(borderColor);
            // recColor and borderColor are reused here. Once the checked colours are set, both are
            // reassigned to the values later handed to v, in this branch the night zone line
            // colour.
            recColor = r.getColor(R.color.switch_zone_line_night_color);
            borderColor = r.getColor(R.color.switch_zone_line_night_color);
        }else{
            recColor = r.getColor(PersonalThemeColor.isRed.colorRes);
            borderColor = r.getColor(PersonalThemeColor.isRed.colorRes);
            //应用到switchButton中
            switchButton.setStrokeCheckedColor(borderColor);
            switchButton.setFillCheckedColor(recColor);
            //如果switch处于off，即没有check的状态时，使用白色背景，灰色边框
            switchButton.setStrokeColor(r.getColor(R.color.switch_zone_line_color));
            switchButton.setFillColor(Color.WHITE);
            // Only recColor is reassigned here, so v receives the zone line colour and the isRed
            // colour still held in borderColor.
            recColor = r.getColor(R.color.switch_zone_line_color);
        }
        switchButton.v(true, recColor, borderColor);
    }

    /**
     * Uses the night checked colours with a white, zone-line bordered off state, without
     * consulting the current theme.
     */
    public static void applyNightStyle(SwitchButton switchButton){
        //获取资源加载器
        Resources resources = switchButton.getResources();
        //加载颜色
        int fillColor = resources.getColor(R.color.switch_fill_night_checked_color);
        int strokeColor = resources.getColor(R.color.switch_stroke_night_checked_color);
        //应用到switchButton中
        switchButton.setStrokeCheckedColor(strokeColor);
        switchButton.setFillCheckedColor(fillColor);
        //如果switch处于off，即没有check的状态时，使用白色背景，灰色边框
        switchButton.setStrokeColor(resources.getColor(R.color.switch_zone_line_color));
        switchButton.setFillColor(Color.WHITE);
        switchButton.v(true, resources.getColor(R.color.switch_zone_line_color), resources.getColor(R.color.switch_zone_line_night_color));
    }
}
