/*
 * Holds a like state, a like count and a list of liker avatars, which Gson reads through
 * getGsonType.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppThemeContextLikeList extends AppBasicProResult {

	private static final long serialVersionUID = -6817471640567112153L;
	private String is_liked;
	private String like_num;
	private ArrayList<AppLikeListAvatar> like_user_list;
	
	/**
	 * Starting with an empty list keeps getLike_user_list from returning null until
	 * setLike_user_list replaces the list.
	 */
	public AppThemeContextLikeList(){
		like_user_list = new ArrayList<AppLikeListAvatar>();
	}
	
	@Override
	public Type getGsonType() {
		return new TypeToken<AppThemeContextLikeList>(){}.getType();
	}

	public String getIs_liked() {
		return is_liked;
	}

	public String getLike_num() {
		return like_num;
	}

	public ArrayList<AppLikeListAvatar> getLike_user_list() {
		return like_user_list;
	}
	public void setIs_liked(String is_liked) {
		this.is_liked = is_liked;
	}
	public void setLike_num(String like_num) {
		this.like_num = like_num;
	}
	
	public void setLike_user_list(ArrayList<AppLikeListAvatar> like_user_list) {
		this.like_user_list = like_user_list;
	}

	
}
