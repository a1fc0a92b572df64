/*
 * SettingItem that can also carry a float, boolean or int value.
 */
package app.push.util;

import com.zalrito.SYLATO_Phone.view.setting.SettingItem;

/**
 * 自定义设置 item
 */
public class ExtendedSettingItem extends SettingItem {
    
	public float floatValue;
	
	public boolean boolValue;
	
	public int intValue;
}
