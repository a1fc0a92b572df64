/*
 * Sortable column model with a pk and a usage count kept as a decimal string that starts at "0".
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.BasicModel;

import java.util.Map;

/**
 * 栏目排序基Model类
 */
public class BaseSortModel extends BasicModel implements Cloneable{

	
	private static final long serialVersionUID = -2297039295801050461L;
	protected String pk = null;
	protected String count = "0";
	
	/**
	 * 增加一次使用次数
	 */
	public void increateCount(){
		// A null or empty count restarts at "1". Otherwise "4" becomes "5", and text that is not
		// an integer throws NumberFormatException.
		if (TextUtils.isEmpty(count)) {
			count = "1";
		}else {
			int count_int = Integer.valueOf(count);
			count = String.valueOf(count_int+1);
		}
	}

	public String getCount() {
		return count;
	}
	@Override
	public Map<String, Object> toMap() {
		return null;
	}

	public String getPk() {
		return pk;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public void setPk(String pk) {
		this.pk = pk;
	}
}
