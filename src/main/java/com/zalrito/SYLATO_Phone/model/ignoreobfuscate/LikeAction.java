/*
 * Holds one like or unlike of an item, identified by app id, pk and an optional media pk, plus the
 * state needed to sync it. The user_like string decides isLiked, and isLiked in turn picks the act
 * string that getAct returns and the value that reverseUser_like switches to. A sync_state of "1"
 * marks the action as already sent. The type field is set either to one of three fixed strings by
 * the helper setters or to any string through setType.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

public class LikeAction {
	/**
	 * Each constant carries the string that getAct returns: "add" or "remove".
	 */
	public static enum LikeActType {
		ADD("add"), REMOVE("remove");
		private String mValue;

		private LikeActType(String value) {
			mValue = value;
		}

		public String getValue() {
			return mValue;
		}
	}

	private String app_id;
	private String pk;
	private String user_like = null;
	private String like = null;
	private String sync_state = null;
	private String like_count_url = null;
	private String like_save_url = null;
	private String like_remove_url = null;
	private String media_pk = null;
	private String type = null;
	private String action_time = null;

	private boolean isWeekend = false;

	public LikeAction(String appid, String pk) {
		this.app_id = appid;
		this.pk = pk;
	}

	/**
	 * Joins app_id and pk with a dash and adds the media pk only when it is set. For example, app
	 * "a" and pk "7" give "a-7", and with media "m" the result is "a-7-m". A null app_id or pk is
	 * appended as the text "null".
	 */
	public String generateId()  {
		StringBuffer sb = new StringBuffer();
		sb.append(app_id);
		sb.append("-");
		sb.append(pk);
		if(media_pk!=null){
			sb.append("-");
			sb.append(media_pk);
		}
		return sb.toString();
	}
	/**
	 * Follows isLiked only: a user_like of "1" gives "add", and any other value, including null,
	 * gives "remove".
	 */
	public String getAct() {
		if (isLiked()) {
			return LikeActType.ADD.getValue();
		} else {
			return LikeActType.REMOVE.getValue();
		}
	}

	/**
	 * Decides through isLiked, so "1" becomes "0", while null or any other value becomes "1".
	 */
	public void reverseUser_like() {
		if (isLiked()) {
			this.user_like = "0";
		} else {
			this.user_like = "1";
		}
	}

	public String getAction_time() {
		return action_time;
	}

	public String getApp_id() {
		return app_id;
	}

	public String getLike() {
		return like;
	}

	public String getLike_count_url() {
		return like_count_url;
	}

	public String getLike_remove_url() {
		return like_remove_url;
	}

	public String getLike_save_url() {
		return like_save_url;
	}

	public String getMedia_pk() {
		return media_pk;
	}

	public String getPk() {
		return pk;
	}

	public String getSync_state() {
		return sync_state;
	}

	public String getType() {
		return type;
	}

	public String getUser_like() {
		return user_like;
	}

	/**
	 * Only the exact string "1" counts as liked; "0", "true" and null do not.
	 */
	public boolean isLiked() {
		return user_like != null && "1".equals(user_like);
	}

	/**
	 * Uses the same rule as isLiked: only a sync_state of "1" means synced. LikeParams leaves
	 * synced actions out of its batch.
	 */
	public boolean isSynced() {
		return sync_state != null && "1".equals(sync_state);
	}

	public boolean isWeekend() {
		return isWeekend;
	}

	public void setAction_time(String action_time) {
		this.action_time = action_time;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	/**
	 * setArticleType, setImgType, setWeekendType and setType all write the same field, so the last
	 * call wins.
	 */
	public void setArticleType() {
		this.type = "article";
	}

	public void setImgType() {
		this.type = "img";
	}


	public void setIsWeekend(boolean isWeekend) {
		this.isWeekend = isWeekend;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public void setLike_count_url(String like_count_url) {
		this.like_count_url = like_count_url;
	}

	public void setLike_remove_url(String like_remove_url) {
		this.like_remove_url = like_remove_url;
	}

	public void setLike_save_url(String like_save_url) {
		this.like_save_url = like_save_url;
	}

	public void setMedia_pk(String media_pk) {
		this.media_pk = media_pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public void setSync_state(String sync_state) {
		this.sync_state = sync_state;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUser_like(String user_like) {
		this.user_like = user_like;
	}

	public void setWeekendType() {
		this.type = "weekend";
	}

}
