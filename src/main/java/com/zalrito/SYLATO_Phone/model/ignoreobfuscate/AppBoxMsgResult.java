/*
 * Parses a sidebar message response from JSON into string fields plus a list of "has_new" flags,
 * then derives display behavior from them. fillWithJSONObject reads each field with optString, so
 * an absent key becomes an empty string, and it appends every has_new entry to a list that starts
 * empty. The hasNew methods test that list for one of three flag constants. The show type "1", "2"
 * or "3" selects background loading, a new tip or a window, and getDisplayDuration turns the
 * seconds string into milliseconds.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppBoxMsgResult extends AppBaseResult{
	public static final String FLAG_SIDEBAR_AD = "sidebar_ad";
	public static final String FLAG_SIDEBAR_SNS = "sidebar_sns";
	public static final String FLAG_SIDEBAR_PUSH = "sidebar_push";
	
	private String sidebar_msg_pk;
	private String sidebar_msg_description;
	private String sidebar_content_type;
	private String sidebar_show_type;
	private String sidebar_msg_display_time;
	private String check_block_pks;
	/**
	 * Only ever appended to, so a second fillWithJSONObject on the same instance adds its entries
	 * after the old ones.
	 */
	private ArrayList<String> has_new = new ArrayList<String>();
	@Override
	public boolean fillWithJSONObject(JSONObject object) {
		// The base always returns false, so this method returns true only when object is non-null.
		boolean result = super.fillWithJSONObject(object);
		if(object != null){
			sidebar_msg_description = object.optString("sidebar_msg_description");
			sidebar_content_type = object.optString("sidebar_content_type");
			sidebar_show_type =  object.optString("sidebar_show_type");
			check_block_pks =  object.optString("check_block_pks");
			sidebar_msg_pk =  object.optString("sidebar_msg_pk");
			sidebar_msg_display_time = object.optString("sidebar_msg_display_time");
			JSONArray array = object.optJSONArray("has_new");
			// The null check sits in the loop condition, so a missing or non-array "has_new" skips
			// the loop.
			for(int i =0;array != null && i< array.length();i++){
				String value = array.optString(i);
				has_new.add(value);
			}
			return true;
		}
		return result;
	}
	
	/**
	 * @return display time in milliseconds, or -1
	 */
	public final long getDisplayDuration(){
		// Returns -1 for a null or unparsable string or for a literal "-1". For example, "5" gives
		// 5000, while the empty string left by a missing key throws NumberFormatException here and
		// yields -1.
		long result = -1;
		try {
			if (sidebar_msg_display_time != null) {
				result = Long.valueOf(sidebar_msg_display_time);
				// Keeps -1 as the sentinel rather than scaling it to -1000.
				if(result != -1){
					result *= 1000;
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * General form of the three flag checks below, matching type against the stored entries with
	 * equals.
	 */
	public boolean hasNewContains(String type){
		if (has_new != null){
			return has_new.contains(type);
		}else {
			return false;
		}			
	}
	
	public boolean hasNewSidebarSns(){		
		if (has_new != null){
			return has_new.contains(FLAG_SIDEBAR_SNS);
		}else {
			return false;
		}			
	}
	
	public boolean hasNewSidebarAd(){
		if (has_new != null){
			return has_new.contains(FLAG_SIDEBAR_AD);
		}else {
			return false;
		}			
	}
	
	public boolean hasNewSidebarPush(){	
		if (has_new != null){
			return has_new.contains(FLAG_SIDEBAR_PUSH);
		}else {
			return false;
		}			
	}
	public final String getSidebar_msg_pk() {
		return sidebar_msg_pk;
	}


	public final void setSidebar_msg_pk(String sidebar_msg_pk) {
		this.sidebar_msg_pk = sidebar_msg_pk;
	}


	public final String getDescription() {
		return sidebar_msg_description;
	}


	public final void setDescription(String description) {
		this.sidebar_msg_description = description;
	}


	public final String getContentType() {
		return sidebar_content_type;
	}


	public final void setContentType(String contentType) {
		this.sidebar_content_type = contentType;
	}


	public final String getShowType() {
		return sidebar_show_type;
	}


	public final void setShowType(String showType) {
		this.sidebar_show_type = showType;
	}


	public final String getSidebar_msg_display_time() {
		return sidebar_msg_display_time;
	}


	public final void setSidebar_msg_display_time(String sidebar_msg_display_time) {
		this.sidebar_msg_display_time = sidebar_msg_display_time;
	}


	/**
	 * Comparing from the literal side makes a null show type give false rather than throw.
	 */
	public final boolean isShowNewTip(){
		return "2".equals(sidebar_show_type);
	}


	public final String getCheck_block_pks() {
		return check_block_pks;
	}


	public final void setCheck_block_pks(String check_block_pks) {
		this.check_block_pks = check_block_pks;
	}
	
	public final boolean isShowWindow(){
		return "3".equals(sidebar_show_type);
	}
	
	public final boolean isBackgroundLoading(){
		return "1".equals(sidebar_show_type);
	}
	
}
