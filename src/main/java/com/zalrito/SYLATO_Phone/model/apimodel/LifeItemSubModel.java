/*
 * Holds one sub-item model that extends RecommendItemModel with seven values: share text, a cell
 * style, click and read stat URLs, a picture, content and a tag. Gson fills it through getGsonType
 * and the SerializedName keys, or the Parcel constructor rebuilds it, with CREATOR handing the
 * Parcel to that constructor. writeToParcel and that constructor must stay in lockstep, because a
 * Parcel carries no field names. equals and hashCode cover the same seven fields, so equal items
 * hash alike.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class LifeItemSubModel extends RecommendItemModel {

    private static final long serialVersionUID = 6455957550739952547L;

    public LifeItemSubModel(){};

	/**
	 * Compares field by field and treats two nulls as equal. Because of the getClass check, a
	 * subclass instance never equals a plain LifeItemSubModel, even when every field matches.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LifeItemSubModel other = (LifeItemSubModel) obj;
		if (content == null) {
			if (other.content != null)
				return false;
		} else if (!content.equals(other.content))
			return false;
		if (clickStatUrl == null) {
			if (other.clickStatUrl != null)
				return false;
		} else if (!clickStatUrl.equals(other.clickStatUrl))
			return false;
		if (readStatUrl == null) {
			if (other.readStatUrl != null)
				return false;
		} else if (!readStatUrl.equals(other.readStatUrl))
			return false;
		if (tag == null) {
			if (other.tag != null)
				return false;
		} else if (!tag.equals(other.tag))
			return false;
		if(shareContent==null){
			if(other.shareContent!=null){
				return false;
			}
		}else if(!shareContent.equals(other.shareContent)){
			return false;
		}
		if (pic == null) {
			if (other.pic != null)
				return false;
		} else if (!pic.equals(other.pic))
			return false;
		if (tplCellStyle == null) {
			if (other.tplCellStyle != null)
				return false;
		} else if (!tplCellStyle.equals(other.tplCellStyle))
			return false;
		return true;
	}

	/**
	 * Gives Gson the exact runtime type to build; the anonymous TypeToken subclass captures
	 * LifeItemSubModel as its type argument.
	 */
	@Override
	public Type getGsonType() {
		return new TypeToken<LifeItemSubModel>() {}.getType();
	}

	/**
	 * Mixes the same seven fields that equals checks, each null counting as 0. For example, if
	 * only content is set, with hash h, the result is (31 + h) multiplied by 31 six more times, in
	 * wrapping int arithmetic.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((content == null) ? 0 : content.hashCode());
		result = prime * result + ((clickStatUrl == null) ? 0 : clickStatUrl.hashCode());
		result = prime * result + ((readStatUrl == null) ? 0 : readStatUrl.hashCode());
		result = prime * result + ((tag == null) ? 0 : tag.hashCode());
		result = prime * result + ((shareContent == null) ? 0 : shareContent.hashCode());
		result = prime * result + ((pic == null) ? 0 : pic.hashCode());
		result = prime * result + ((tplCellStyle == null) ? 0 : tplCellStyle.hashCode());
		return result;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes tplCellStyle, content, clickStatUrl, readStatUrl, tag, the pic flag with pic, and
		// shareContent, in that order. The Parcel constructor reads in this same order, so a new
		// field must take the same slot in both.
		dest.writeString(tplCellStyle);
		
		dest.writeString(content);
		dest.writeString(clickStatUrl);
		dest.writeString(readStatUrl);
		dest.writeString(tag);
		// A flag byte of 0 or 1 tells the reader whether a pic value follows, so a null pic costs
		// one byte and writes no value.
		if (pic == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeValue(pic);
		}
		dest.writeString(shareContent);
	}

	public LifeItemSubModel(Parcel in) {
		tplCellStyle = in.readString();
		content = in.readString();
		clickStatUrl  = in.readString();
		readStatUrl = in.readString();
		tag = in.readString();
		// Any flag other than 1 leaves pic null, which matches the 0 written for a null pic.
		if (in.readByte() == 1) {
			// The ArticleMediaModel class loader lets readValue find that class when it rebuilds
			// the stored value.
			pic = (ArticleMediaModel)in.readValue(ArticleMediaModel.class.getClassLoader());
		} else {
			pic = null;
		}
		shareContent = in.readString();
	}

	/**
	 * Android looks this field up by name to recreate instances from a Parcel.
	 */
	public static Parcelable.Creator<LifeItemSubModel> CREATOR = new Parcelable.Creator<LifeItemSubModel>() {

    	public LifeItemSubModel createFromParcel(Parcel in) {
    	    return new LifeItemSubModel(in);
    	}

    	public LifeItemSubModel[] newArray(int size) {
    	    return new LifeItemSubModel[size];
    	}
    };

	

	public String getClick_stat_url() {
		return clickStatUrl;
	}

	public final String getContent() {
		return content;
	}

	public ArticleMediaModel getPic() {
		return pic;
	}

	public String getReadStatUrl() {
		return readStatUrl;
	}

	public String getShare_content() {
		return shareContent;
	}

	public String getTag() {
		return tag;
	}

	public final String getTpl_cell_style() {
		return tplCellStyle;
	}

	public void setClick_stat_url(String click_stat_url) {
		this.clickStatUrl = click_stat_url;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public void setPic(ArticleMediaModel pic) {
		this.pic = pic;
	}

	public void setReadStatUrl(String readStatUrl) {
		this.readStatUrl = readStatUrl;
	}

	public void setShare_content(String share_content) {
		this.shareContent = share_content;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public final void setTpl_cell_style(String tplCellStyle) {
		this.tplCellStyle = tplCellStyle;
	}

	/**
	 * SerializedName binds each camelCase field to the snake_case JSON key given here. pic,
	 * content and tag carry no annotation, so under Gson's default naming they use their field
	 * names as keys.
	 */
	@SerializedName(value="share_content")
	private String shareContent;
	@SerializedName(value="tpl_cell_style")
	private String tplCellStyle;
	@SerializedName(value="click_stat_url")
	private String clickStatUrl;
	@SerializedName(value="read_stat_url")
	private String readStatUrl;
	private ArticleMediaModel pic;
	private String content;
	private String tag;
}
