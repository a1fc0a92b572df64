package com.zalrito.SYLATO_Phone.view.sns;

import com.zalrito.SYLATO_Phone.model.apimodel.SnsMessageModel;

/**
 * Callback that receives a message model and its list position on a click or long press.
 */
public interface SnsMessageListener {
	public boolean onMessageClick(SnsMessageModel msgModel, int position);// 消息点击
	public boolean onMessageLongClick(SnsMessageModel msgModel, int position);// 消息长按
}
