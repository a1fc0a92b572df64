/*
 * Mutable holder for one social account entry. updateFromModel copies the server fields from a
 * SocialAccountModel, while name, suid, sucode and the login, enabled and selected flags are set
 * separately through setters. toString renders the string fields as map-style text.
 */
package app.push.util;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;

import java.util.HashMap;
import java.util.Map;

public class SocialAccountInfo {
	private String pk;
	private String title;
	private String type;
	private String loginUrl;
	private String logoutUrl;
	private String name;
	private String imageUrl;
	private String suid;
	private String sucode;
	private String addBlock;
	private boolean loggedIn;
	/**
	 * All three flags start as false until their setters run.
	 */
	private boolean selectedFlag=false;
	private boolean enabledFlag=false;
	private boolean hasLoginFlag=false;
	private String sTitle;
	/**
	 * Starts as an empty ChannelModel, but updateFromModel replaces it with whatever the model's
	 * getBlock_info returns.
	 */
	private ChannelModel blockInfo = new ChannelModel();

	/**
	 * Overwrites only pk, title, type, both URLs, addBlock, sTitle and blockInfo; name, image URL,
	 * suid, sucode and all flags keep their current values.
	 */
	public void updateFromModel(SocialAccountModel accountModel){
		this.pk=accountModel.getPk();
		this.title=accountModel.getTitle();
		this.type=accountModel.getType();
		this.loginUrl=accountModel.getLogin_url();
		this.logoutUrl=accountModel.getLogout_url();
		this.addBlock=accountModel.getAdd_block();
		this.sTitle=accountModel.getS_title();
		this.blockInfo=accountModel.getBlock_info();
	}
	@Override
	public String toString(){
		// HashMap order is unspecified, so the field order in the output may differ from insertion
		// order; unset fields print as null, and addBlock and blockInfo are left out.
		Map<String, String> map=new HashMap<String, String>();
		map.put("title", title);
		map.put("type", type);
		map.put("pk", pk);
		map.put("login_url", loginUrl);
		map.put("logout_url", logoutUrl);
		map.put("name", name);
		map.put("image_url", imageUrl);
		map.put("suid", suid);
		map.put("sucode", sucode);
		map.put("s_title", sTitle);
		return map.toString();
	}
	public ChannelModel getBlockInfo() {
		return blockInfo;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public String getLogoutUrl() {
		return logoutUrl;
	}

	public String getName() {
		return name;
	}

	public String getPk() {
		return pk;
	}

	public String getSTitle() {
		return sTitle;
	}

	public String getSucode() {
		return sucode;
	}

	public String getSuid() {
		return suid;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	/**
	 * Only the exact string "Y" counts as true; null, "y" or any other value gives false.
	 */
	public boolean isAddBlock() {
		if(addBlock!=null&&addBlock.equals("Y")){
			return true;
		}
		return false;
	}

	public boolean isEnabled() {
		return enabledFlag;
	}
	/**
	 * hasLoginFlag and loggedIn are separate fields with separate setters, so setting one leaves
	 * the other unchanged.
	 */
	public boolean hasLogin(){
		return hasLoginFlag;
	}
	public boolean isLoggedIn() {
		return loggedIn;
	}
	
	public void setEnabled(boolean isEnable) {
		this.enabledFlag = isEnable;
	}
	public void setHasLogin(boolean login){
		this.hasLoginFlag=login;
	}
	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public void setPk(String pk) {
		this.pk = pk;
	}
	public void setSTitle(String sTitle) {
		this.sTitle = sTitle;
	}
	public void setSelected(boolean isSelected){
		this.selectedFlag=isSelected;
	}
	public void setSucode(String sucode) {
		this.sucode = sucode;
	}
	
	public void setSuid(String suid) {
		this.suid = suid;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setType(String type) {
		this.type = type;
	}
}
