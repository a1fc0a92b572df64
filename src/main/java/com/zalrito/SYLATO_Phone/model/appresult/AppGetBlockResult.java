/*
 * Pairs a channel with its block content and derives a display type from them. fillWithJSONObject
 * fills the preallocated BlockInfoModel and ChannelModel from the "block_info" and "channel" keys.
 * configBlockType then picks an AppGetBlockType from the channel's data type and the block's
 * detail fields, and getmType returns null until it has run. equals treats two results as the same
 * when their channels share a pk.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

import org.json.JSONException;
import org.json.JSONObject;

import app.device.JSONState;

public class AppGetBlockResult extends AppGetBasicResult {
	private static final long serialVersionUID = 1L;
	private BlockInfoModel mBlock = null;
	private ChannelModel mChannel = null;
	private AppGetBlockType mType = null;
	/**
	 * Starts true and is only ever cleared, by setmBlock or by parsing "block_info"; nothing sets
	 * it back to true.
	 */
	private boolean isExcludingBlock = true;
	private boolean isUpdating = false;

	/**
	 * True only while no block info has been set or parsed and the current block has a non-null,
	 * non-empty skey; a null or "" skey gives false.
	 */
	public boolean isExcludingBlock() {
		return isExcludingBlock
				&& this.mBlock.getSkey() != null
				&& !this.mBlock.getSkey().equals("");
	}

	public void setmBlock(BlockInfoModel mBlock) {
		this.mBlock = mBlock;
		this.isExcludingBlock = false;
	}

	/**
	 * Both models are created up front so fillWithJSONObject and configBlockType can call into
	 * them without null checks.
	 */
	public AppGetBlockResult() {
		super();
		mBlock = new BlockInfoModel();
		mChannel = new ChannelModel();
	}

	public AppGetBlockResult(ChannelModel mChannel) {
		// this() runs first, so the given channel replaces the empty one created there.
		this();
		this.mChannel = mChannel;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mChannel == null) ? 0 : mChannel.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality depends only on the channel pk; block content, type and the updating flag are
		// ignored, and two results with null channels are equal.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AppGetBlockResult other = (AppGetBlockResult) obj;
		if (mChannel == null) {
			if (other.mChannel != null)
				return false;
		} else if (other.mChannel == null
				|| (mChannel.getPk() == null ? other.mChannel.getPk() != null
						: !mChannel.getPk().equals(other.mChannel.getPk())))
			return false;
		return true;
	}

	@Override
	public void fillWithJSONObject(JSONObject object) {
		try {
			// has() guards each key, so a missing key leaves that model unchanged; a key whose
			// value is not an object makes getJSONObject throw, which is caught and printed, and
			// any later key is skipped.
			if (object.has("block_info")) {
				JSONObject json = object.getJSONObject("block_info");
				this.mBlock.fillWithJSONObject(json);
				this.isExcludingBlock = false;
			}

			if (object.has("channel")) {
				JSONObject json = object.getJSONObject("channel");
				this.mChannel.fillWithJSONObject(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public BlockInfoModel getmBlock() {
		return mBlock;
	}

	public ChannelModel getmChannel() {
		return mChannel;
	}

	public void setmChannel(ChannelModel mChannel) {
		this.mChannel = mChannel;
	}

	public void configBlockType() {
		// Order matters: "weibo" or "photo" wins before block detail is looked at, so data_type
		// "weibo" gives isWeibo even with empty content. Any other non-null type goes on to the
		// block checks: empty content gives isNull, content with no picture gives isRssContent,
		// and anything else gives isRssAll.
		if (this.mChannel.getData_type() == null) {
			this.mType = AppGetBlockType.isNull;
		} else if (this.mChannel.getData_type().equals("weibo")) {
			this.mType = AppGetBlockType.isWeibo;
		} else if (this.mChannel.getData_type().equals("photo")) {
			this.mType = AppGetBlockType.isPhoto;
		} else if(this.mBlock.getDetail_content() == JSONState.NULLSTRING || this.mBlock.getDetail_content().equals("")){
			this.mType = AppGetBlockType.isNull;
		} else if (this.mBlock.getDetail_pic() == JSONState.NULLSTRING) {
			this.mType = AppGetBlockType.isRssContent;
		} else {
			this.mType = AppGetBlockType.isRssAll;
		}
	}

	public AppGetBlockType getmType() {
		return mType;
	}

	public void setmType(AppGetBlockType mType) {
		this.mType = mType;
	}

	/**
	 * Set by callers through setUpdating; nothing in this class changes it.
	 */
	public boolean isUpdating() {
		return this.isUpdating;
	}

	public void setUpdating(boolean isUpdating) {
		this.isUpdating = isUpdating;
	}
}
