/*
 * Holds one activity entry of the Life data as strings, plus a thumbnail list and a nested
 * WeekendModel. It is filled through the setters or by Gson, using the type that getGsonType
 * returns, and it moves between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order, and each of the two nullable object fields gets a
 * one-byte presence flag ahead of its data. equals and hashCode both cover all seventeen instance
 * fields, so instances compare by value.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Life - Activity: 活动
 */
public class LifeActivityModel extends BasicProObject{

	private static final long serialVersionUID = 6455957550739952547L;
	
	private String pk; // 主键
    private String s_title;
	private String title;  // 标题
	private String date; // 活动具体时间
	private String category_name; // 分类名称
	private String time_str; // 日期展示样式
	private String price;  // 费用
	private String tpl_cell_style; // 节点显示样式
	private String pos_str; // 地点
	private String auther_name; // 作者名称
	private String content; // 内容文字
	private String open_type; // 打开方式
	private ArrayList<ArticleMediaModel> thumbnail_medias; // 缩略图列表
	private WeekendModel weekend;
	private String share_content;
	private String list_title;
	private String source;
	
	/**
	 * Leaves every field null. Gson or the setters fill them in afterwards.
	 */
	public LifeActivityModel() {
		super();
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;
		LifeActivityModel other = (LifeActivityModel) o;
		if (auther_name == null) {
			if (other.auther_name != null)
				return false;
		} else if (!auther_name.equals(other.auther_name))
			return false;
		if (category_name == null) {
			if (other.category_name != null)
				return false;
		} else if (!category_name.equals(other.category_name))
			return false;
		if (content == null) {
			if (other.content != null)
				return false;
		} else if (!content.equals(other.content))
			return false;
		if (date == null) {
			if (other.date != null)
				return false;
		} else if (!date.equals(other.date))
			return false;
		if (list_title == null) {
			if (other.list_title != null)
				return false;
		} else if (!list_title.equals(other.list_title))
			return false;
		if (open_type == null) {
			if (other.open_type != null)
				return false;
		} else if (!open_type.equals(other.open_type))
			return false;
		if (pk == null) {
			if (other.pk != null)
				return false;
		} else if (!pk.equals(other.pk))
			return false;
		if (pos_str == null) {
			if (other.pos_str != null)
				return false;
		} else if (!pos_str.equals(other.pos_str))
			return false;
		if (price == null) {
			if (other.price != null)
				return false;
		} else if (!price.equals(other.price))
			return false;
		if (share_content == null) {
			if (other.share_content != null)
				return false;
		} else if (!share_content.equals(other.share_content))
			return false;
		if (source == null) {
			if (other.source != null)
				return false;
		} else if (!source.equals(other.source))
			return false;
		// ArrayList.equals compares element by element in order, so the result also depends on how
		// ArticleMediaModel defines equals.
		if (thumbnail_medias == null) {
			if (other.thumbnail_medias != null)
				return false;
		} else if (!thumbnail_medias.equals(other.thumbnail_medias))
			return false;
		if (time_str == null) {
			if (other.time_str != null)
				return false;
		} else if (!time_str.equals(other.time_str))
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		if (s_title == null) {
			if (other.s_title != null)
				return false;
		} else if (!s_title.equals(other.s_title))
			return false;
		if (tpl_cell_style == null) {
			if (other.tpl_cell_style != null)
				return false;
		} else if (!tpl_cell_style.equals(other.tpl_cell_style))
			return false;
		// The outcome here rests on WeekendModel's own equals.
		if (weekend == null) {
			if (other.weekend != null)
				return false;
		} else if (!weekend.equals(other.weekend))
			return false;
		return true;
	}

	@Override
	public Type getGsonType() {
		return new TypeToken<LifeActivityModel>() {}.getType();
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((auther_name == null) ? 0 : auther_name.hashCode());
		result = prime * result
				+ ((category_name == null) ? 0 : category_name.hashCode());
		result = prime * result + ((content == null) ? 0 : content.hashCode());
		result = prime * result + ((date == null) ? 0 : date.hashCode());
		result = prime * result
				+ ((list_title == null) ? 0 : list_title.hashCode());
		result = prime * result + ((open_type == null) ? 0 : open_type.hashCode());
		result = prime * result + ((pk == null) ? 0 : pk.hashCode());
		result = prime * result + ((pos_str == null) ? 0 : pos_str.hashCode());
		result = prime * result + ((price == null) ? 0 : price.hashCode());
		result = prime
				* result
				+ ((share_content == null) ? 0 : share_content.hashCode());
		result = prime * result + ((source == null) ? 0 : source.hashCode());
		result = prime
				* result
				+ ((thumbnail_medias == null) ? 0 : thumbnail_medias.hashCode());
		result = prime * result
				+ ((time_str == null) ? 0 : time_str.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
        result = prime * result + ((s_title == null) ? 0 : s_title.hashCode());
		result = prime * result
				+ ((tpl_cell_style == null) ? 0 : tpl_cell_style.hashCode());
		result = prime * result + ((weekend == null) ? 0 : weekend.hashCode());
		return result;
	}

	/**
	 * Android reads this static field to rebuild instances. createFromParcel delegates to the
	 * Parcel constructor, and newArray only allocates an array of nulls.
	 */
	public static Parcelable.Creator<LifeActivityModel> CREATOR = new Parcelable.Creator<LifeActivityModel>() {
		public LifeActivityModel createFromParcel(Parcel source) {
			return new LifeActivityModel(source);
		}
		public LifeActivityModel[] newArray(int size) {
			return new LifeActivityModel[size];
		}
	};

	/**
	 * Writes twelve strings, then the two object fields each preceded by a 0 or 1 byte, then three
	 * more strings. The Parcel constructor reads in exactly this order, so moving or inserting a
	 * write without the matching read shifts every later field. Note that title is written before
	 * s_title even though it is declared after it; only this sequence matters.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(pk);
		dest.writeString(title);
        dest.writeString(s_title);
		dest.writeString(date);
		dest.writeString(category_name);
		dest.writeString(time_str);
		dest.writeString(price);
		dest.writeString(tpl_cell_style);
		dest.writeString(pos_str);
		dest.writeString(auther_name);
		dest.writeString(content);
		dest.writeString(open_type);
		
		// The reader must know whether a list follows, and the flag byte tells it. This restores
		// null rather than an empty list.
		if (thumbnail_medias == null) {
			dest.writeByte((byte)0);
		} else {
			dest.writeByte((byte)1);
			// writeList writes each element through writeValue, so the elements must be of a type
			// Parcel can write, such as Parcelable.
			dest.writeList(thumbnail_medias);
		}
		
		if (weekend == null) {
			dest.writeByte((byte)0);
		} else {
			dest.writeByte((byte)1);
			// writeValue records the value's type along with its data, which lets readValue
			// rebuild it on the other side.
			dest.writeValue(weekend);
		}
		
		dest.writeString(share_content);
		
		dest.writeString(list_title);
		
		dest.writeString(source);
	}
	
	/**
	 * Mirrors writeToParcel step for step. A parcel written with a different order or count puts
	 * strings into the wrong fields.
	 */
	public LifeActivityModel(Parcel in) {
		
		this.pk = in.readString();
		this.title = in.readString();
        this.s_title = in.readString();
		this.date = in.readString();
		this.category_name = in.readString();
		this.time_str = in.readString();
		this.price = in.readString();
		this.tpl_cell_style = in.readString();
		this.pos_str = in.readString();
		this.auther_name = in.readString();
		this.content = in.readString();
		this.open_type = in.readString();
		
		// A flag of 1 means a list follows. It is read into a fresh ArrayList, using
		// ArticleMediaModel's class loader so that the elements can be unmarshalled; any other
		// flag value leaves the field null.
		if (in.readByte()==1) {
			thumbnail_medias = new ArrayList<ArticleMediaModel>();
			in.readList(this.thumbnail_medias, ArticleMediaModel.class.getClassLoader());
		} else {
			thumbnail_medias = null;
		}

		if (in.readByte()==1) {
			// readValue returns Object, and the cast throws ClassCastException if the parceled
			// value is not a WeekendModel.
			weekend = (WeekendModel) in.readValue(WeekendModel.class.getClassLoader());
		} else {
			weekend = null;
		}
		
		this.share_content = in.readString();
		
		this.list_title = in.readString();
		
		this.source = in.readString();
	}

	public final String getAuther_name() {
		return auther_name;
	}

	public final String getCategory_name() {
		return category_name;
	}

	public final String getContent() {
		return content;
	}

	public final String getDate() {
		return date;
	}

	public final String getList_title() {
		return list_title;
	}

	public final String getOpen_type() {
		return open_type;
	}

	public final String getPk() {
		return pk;
	}

	public final String getPos_str() {
		return pos_str;
	}

	public final String getPrice() {
		return price;
	}

    public String getS_title() {
        return s_title;
    }

    public String getShare_content() {
		return share_content;
	}
	
	public String getSource() {
		return source;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it also change this object's
	 * equals and hashCode.
	 */
	public final ArrayList<ArticleMediaModel> getThumbnail_medias() {
		return thumbnail_medias;
	}

	public final String getTime_str() {
		return time_str;
	}

	public final String getTitle() {
		return title;
	}

	public final String getTpl_cell_style() {
		return tpl_cell_style;
	}

	public final WeekendModel getWeekend() {
		return weekend;
	}

	public final void setAuther_name(String auther_name) {
		this.auther_name = auther_name;
	}

	public final void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final void setDate(String date) {
		this.date = date;
	}

	public final void setList_title(String list_title) {
		this.list_title = list_title;
	}

	public final void setOpen_type(String open_type) {
		this.open_type = open_type;
	}

	public final void setPk(String pk) {
		this.pk = pk;
	}

	public final void setPos_str(String pos_str) {
		this.pos_str = pos_str;
	}

	public final void setPrice(String price) {
		this.price = price;
	}

    public void setS_title(String s_title) {
        this.s_title = s_title;
    }

	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public final void setThumbnail_medias(
			ArrayList<ArticleMediaModel> thumbnail_medias) {
		this.thumbnail_medias = thumbnail_medias;
	}

	public final void setTime_str(String time_str) {
		this.time_str = time_str;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setTpl_cell_style(String tpl_cell_style) {
		this.tpl_cell_style = tpl_cell_style;
	}

	public final void setWeekend(WeekendModel weekend) {
		this.weekend = weekend;
	}
	
}
