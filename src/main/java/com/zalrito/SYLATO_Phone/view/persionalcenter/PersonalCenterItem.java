/*
 * Plain mutable row model: the factory fills the fields and later changes them in place, and the
 * adapter reads them on each draw.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

public class PersonalCenterItem {

    /**
     * Each value selects one branch in the adapter's getView; isSimple and unknown fall to the
     * default branch.
     */
    public enum DisplayType{
        isSimple,
        isShowPointBubble,
        isShowNumber,//显示消息数量
        isShowShareBubble,//显示带图片的气泡
        isChangeTheme,//更换主题
        isCheckSwitcher,//显示开关
        unknown
    }

    //显示类型
    public DisplayType displayType = DisplayType.isSimple;
    //子项Id。
    public PersonalCenterItemFactory.ItemId itemId = PersonalCenterItemFactory.ItemId.unknown;
    //是否选中
    public boolean switchChecked = false;
    //资源图标
    public int iconResId = -1;
    //标题.
    public String title;
    public int titleResId;
    //副标题
    public String subtext;
    //副内容，如消息数量
    public String subtitle;
    //自定义显示
    public int extraValue;
    //气泡显示图片Uri【头像】
    public String subIconUri;
    //排序值，用于分组
    public int sortOrder;
    
    public boolean hideDivider = false;
}
