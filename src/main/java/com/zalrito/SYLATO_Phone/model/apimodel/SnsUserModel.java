/*
 * Holds one user's profile as returned by the server and reads its string codes as flags
 * (following, verified, official, anonymous, logged off, blacklist button, hidden feed). It is
 * filled either by Gson through the SerializedName keys or by fillWithJSONObject, and it is passed
 * between Android components as a Parcelable. The Parcel constructor reads, and writeToParcel
 * writes, the superclass data first and then the same fields in the same order, so the two must
 * change together. The transient fields (isChange, isInvaild, invaildResId, isMySelf) are local UI
 * state: Gson skips them, they are not parceled, and equals ignores them.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import app.util.DateUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新版用户实体Bean
 */
public class SnsUserModel extends BasicProObject implements Cloneable{
    /**
     * A fixed serialization id, so changing it stops earlier Java-serialized forms from being read
     * back.
     */
    private static final long serialVersionUID = -8324950597461436943L;
    @SerializedName("uid")
	private String uid;
	/**
	 * Stays null when the key is missing; fillWithJSONObject rebuilds it element by element only
	 * when "user_flag" is a JSON array.
	 */
	@SerializedName("user_flag")
	private ArrayList<UserFlagModel> user_flag;
    @SerializedName("name")
    private String name;
    @SerializedName("icon")
    private String icon;
    @SerializedName("daren")
    private String daren;
    @SerializedName("share_count")
    private String shareCount;
    @SerializedName("follow_count")
    private String followCount;
    @SerializedName("fans_count")
    private String fansCount;
    @SerializedName("note")
    private String note;
    @SerializedName("bg_pic")
    private String bgPic;
    /**
     * Gson fills this from "is_verified", but fillWithJSONObject and readFromParcel read it from
     * "vip"; isVip and getVip both depend on it.
     */
    @SerializedName("is_verified")
    private String isVerified;//是否达人
    @SerializedName("verified_note")
    private String verifiedNote;
    @SerializedName("display_tag")
    private String displayTag;
    @SerializedName("id")
    private String id;
    /**
     * isNotAnonymous treats only "1" as anonymous, so null, "" or "0" all count as a named user.
     */
    @SerializedName("is_anonymous")
    private String isAnonymous;//隐名用户
    @SerializedName("mobile")
    private String mobile;
    /**
     * isOfficialUser accepts either "Y" or "1".
     */
    @SerializedName("is_official")
    private String isOfficial;//官方用户
	/**
	 * 关注状态:[0:未关注;1:已关注;2:粉丝;3:互相关注]
	 */
    @SerializedName("direction")
    private String direction;
    /**
     * Kept in server form; getCreateTime formats it, while equals and toString use the raw value.
     */
    @SerializedName("create_time")
    private String createTime;
    @SerializedName("raw_icon")
    private String rawIcon;
    /**
     * 是否在我的黑名单[0:不在我的黑名单;1:在我的黑名单]
     */
    @SerializedName("b_direction")
    private String blacklistDirection;
    /**
     * 是否设置黑名单按钮[0:不展示;1:展示黑名单按钮]
     */
    @SerializedName("set_blacklist_btn")
    private String setBlacklistBtn;

    /**
     * A nested object that Gson maps directly; fillWithJSONObject parses it separately from the
     * JSON text.
     */
    @SerializedName("user_flag_info")
    private UserFlagInfoModel userFlagInfoModel;
	/**
	 * 是否用户主动改动关注状态
	 */
	private transient boolean  isChange;

	/**
	 * 用户状态，2-注销
	 */
	@SerializedName("status")
	private String status;

	/**
	 * The no-argument constructor that Gson and fillWithJSONObject callers start from, so the
	 * field initializers still run (isMySelf starts true).
	 */
	public SnsUserModel() {}

	/**
	 * Returns false for null or empty status; only the exact string "2" marks the user as logged
	 * off.
	 */
	public boolean isLogOff(){
		return !TextUtils.isEmpty(status) && status.equals("2");
	}


	public UserKolInfoModel getKolInfoModel() {
		return kolInfoModel;
	}

	public void setKolInfoModel(UserKolInfoModel kolInfoModel) {
		this.kolInfoModel = kolInfoModel;
	}

	/**
	 * Read from the "user_cdr_info" key by both Gson and fillWithJSONObject.
	 */
	@SerializedName("user_cdr_info")
	private UserKolInfoModel kolInfoModel;

	/**
	 * 是否动态可见
	 */
	@SerializedName("dynamics_hide")
	private String dynamicsState;

	/**
	 * Comparing against the literal makes null safe: only "1" means hidden, and null, "" or "0"
	 * give false.
	 */
	public boolean isDynamicsHided() {
		return  "1".equals(this.dynamicsState);
	}
	public void setDynamicsState(String dynamicsState) {
		this.dynamicsState = dynamicsState;
	}
	/**
	 * Resets to false after a Parcel round trip, because it is never written and the field
	 * initializer runs in the Parcel constructor.
	 */
	private transient boolean isInvaild = false;
	public final boolean isInvaild() {
		return isInvaild;
	}
	public final void setInvaild(boolean isInvaild) {
		this.isInvaild = isInvaild;
	}
	/**
	 * Defaults to 0 and, like isInvaild, is lost when the object is parceled.
	 */
	private transient int invaildResId = 0;
    public final int getInvaildResId() {
		return invaildResId;
	}

	public final void setInvaildResId(int invaildResId) {
		this.invaildResId = invaildResId;
	}

	/**
	 * Only "1" shows the button; a missing value (null, or "" from fillWithJSONObject) hides it.
	 */
	public final boolean isShowBlacklistBtn() {
		return "1".equals(setBlacklistBtn);
	}

    public void setUserFlagInfoModel(UserFlagInfoModel userFlagInfoModel) {
        this.userFlagInfoModel = userFlagInfoModel;
    }

    public UserFlagInfoModel getUserFlagInfoModel() {
        return userFlagInfoModel;
    }

    public void setBlacklistDirection(String blacklistDirection) {
        this.blacklistDirection = blacklistDirection;
    }


    public String getRawIcon(){
        return rawIcon;
    }
    public void setRawIcon(String rawIcon) {
        this.rawIcon = rawIcon;
    }

    public String getBlacklistDirection() {
        return blacklistDirection;
    }

    /**
     * Returns "" for null or empty input; otherwise returns a formatted string from DateUtils2
     * rather than the stored value.
     */
    public String getCreateTime() {
        if (TextUtils.isEmpty(createTime)){
            return "";
        }
        return DateUtils2.formatRelativeTime(createTime,-1);
    }
    public ArrayList<UserFlagModel> getUserFlag(){
		return user_flag;
	}
	public void setUserFlag(ArrayList<UserFlagModel> user_flag){
		this.user_flag = user_flag;
	}
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getDaren() {
        return daren;
    }

    public void setDaren(String daren) {
        this.daren = daren;
    }

    /**
     * Turns null or "" into "0" for display. The stored field keeps its raw value, so equals and
     * hashCode still tell null from "".
     */
    public String getShareCount() {
        if (shareCount == null || "".equals(shareCount)){
            return  "0";
        }
        return shareCount;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    /**
     * Same defaulting as getShareCount: null or "" gives "0".
     */
    public String getFollowCount() {
        if (followCount == null || "".equals(followCount)){
            return  "0";
        }
        return followCount;
    }
    /**
     * Computes the direction the user would have after toggling follow, without changing the
     * field. Following states step down and the others step up: "1"→"0", "3"→"2", "0"→"1",
     * "2"→"3". A null or non-numeric direction makes Integer.valueOf throw NumberFormatException,
     * and the method returns "".
     */
    public String getDirectionForHomePage() {
        try{
            int directionInt = Integer.valueOf(direction).intValue();
            if (isFollow()){
                directionInt--;
                return String.valueOf(directionInt);
            }else {
                directionInt++;
                return String.valueOf(directionInt);
            }
        } catch (NumberFormatException NFE) {
            NFE.printStackTrace();
        }
        return "";
    }
    /**
     * Same arithmetic as getDirectionForHomePage, but it writes the result back into direction. On
     * null or non-numeric input direction stays unchanged. It does not update isChange or the fan
     * and follow counts.
     */
    public void reversalFollow() {
        try{
            int directionInt = Integer.valueOf(direction).intValue();
            if (isFollow()){
                directionInt--;
                direction = String.valueOf(directionInt);
            }else {
                directionInt++;
                direction = String.valueOf(directionInt);
            }
        } catch (NumberFormatException NFE) {
            NFE.printStackTrace();
        }
    }

    public void setFollowCount(String followCount) {
        this.followCount = followCount;
    }

    public String getFansCount() {
        if (fansCount == null || "".equals(fansCount)){
            return  "0";
        }
        return fansCount;
    }

    public void setFansCount(String fansCount) {
        this.fansCount = fansCount;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getBgPic() {
        return bgPic;
    }

    public void setBgPic(String bgPic) {
        this.bgPic = bgPic;
    }

    public String getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(String isVerified) {
        this.isVerified = isVerified;
    }

    /**
     * Another name for isVerified; getVip and getIsVerified read, and setVip and setIsVerified
     * write, the same field.
     */
    public String getVip() {
        return isVerified;
    }

    public void setVip(String isVerified) {
        this.isVerified = isVerified;
    }

    public String getVerifiedNote() {
        return verifiedNote;
    }

    public void setVerifiedNote(String verifiedNote) {
        this.verifiedNote = verifiedNote;
    }

    public String getDisplayTag() {
        return displayTag;
    }

    public void setDisplayTag(String displayTag) {
        this.displayTag = displayTag;
    }

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getIsAnonymous() {
        return isAnonymous;
    }

    public final void setIsAnonymous(String isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public final String getMobile() {
        return mobile;
    }

    public final void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIsOfficial() {
        return isOfficial;
    }

    public void setIsOfficial(String isOfficial) {
        this.isOfficial = isOfficial;
    }

    /**
	 * @return the isChange
	 */
	public final boolean isChange() {
		return isChange;
	}

	/**
	 * @param isChange
	 *            the isChange to set
	 */
	public final void setChange(boolean isChange) {
		this.isChange = isChange;
	}

	/**
	 * Rebuilds instances through the protected Parcel constructor, so a parceled model arrives as
	 * a new object with default transient state.
	 */
	public static final Parcelable.Creator<SnsUserModel> CREATOR = new Parcelable.Creator<SnsUserModel>() {
		@Override
		public SnsUserModel createFromParcel(Parcel source) {
			return new SnsUserModel(source);
		}

		@Override
		public SnsUserModel[] newArray(int size) {
			return new SnsUserModel[size];
		}
	};

	/**
	 * The superclass must read its own data first, because writeToParcel writes super's data
	 * first; after that each read must match the write order exactly.
	 */
	protected SnsUserModel(Parcel in) {
		super(in);
		this.uid = in.readString();
		// Pairs with writeTypedList; a null list is written as a marker and comes back as null
		// rather than an empty list.
		this.user_flag = in.createTypedArrayList(UserFlagModel.CREATOR);
		this.name = in.readString();
		this.icon = in.readString();
		this.daren = in.readString();
		this.shareCount = in.readString();
		this.followCount = in.readString();
		this.fansCount = in.readString();
		this.note = in.readString();
		this.bgPic = in.readString();
		this.isVerified = in.readString();
		this.verifiedNote = in.readString();
		this.displayTag = in.readString();
		this.id = in.readString();
		this.isAnonymous = in.readString();
		this.mobile = in.readString();
		this.isOfficial = in.readString();
		this.direction = in.readString();
		this.createTime = in.readString();
        this.rawIcon = in.readString();
        this.blacklistDirection = in.readString();
        this.setBlacklistBtn = in.readString();
        // The nested models are read with their own class loaders so their CREATORs can be found;
        // a null written by writeParcelable reads back as null.
        this.userFlagInfoModel = in.readParcelable(UserFlagInfoModel.class.getClassLoader());
        this.kolInfoModel = in.readParcelable(UserKolInfoModel.class.getClassLoader());
		this.dynamicsState= in.readString();
		this.status = in.readString();
	}

	/**
	 * Reads a Bundle keyed by the JSON names, not the flat layout that writeToParcel produces. A
	 * null Bundle leaves every field as it was. isVerified comes from "vip", and status is not
	 * read.
	 */
	public void readFromParcel(Parcel in) {
		Bundle bundler = in.readBundle();
		if (null != bundler) {
			// Without an app class loader the Bundle could not unmarshal the UserFlagModel list or
			// the nested parcelables.
			bundler.setClassLoader(this.getClass().getClassLoader());
			this.uid = bundler.getString("uid");
			this.user_flag = bundler.getParcelableArrayList("user_flag");
			this.name = bundler.getString("name");
			this.icon = bundler.getString("icon");
			this.daren = bundler.getString("daren");
			this.shareCount = bundler.getString("share_count");
			this.followCount = bundler.getString("follow_count");
			this.fansCount = bundler.getString("fans_count");
			this.note = bundler.getString("note");
			this.bgPic = bundler.getString("bg_pic");
			this.isVerified = bundler.getString("vip");
			this.verifiedNote = bundler.getString("verified_note");
			this.id = bundler.getString("id");
			this.direction = bundler.getString("direction");
			this.displayTag= bundler.getString("display_tag");
			this.isAnonymous= bundler.getString("is_anonymous");
			this.isOfficial= bundler.getString("is_official");
			this.mobile= bundler.getString("mobile");
			this.createTime= bundler.getString("create_time");
			this.rawIcon = bundler.getString("raw_icon");
			this.blacklistDirection = bundler.getString("b_direction");
			this.setBlacklistBtn  = bundler.getString("set_blacklist_btn");
			this.userFlagInfoModel = bundler.getParcelable("user_flag_info");
			this.kolInfoModel = bundler.getParcelable("user_cdr_info");
			this.dynamicsState =  bundler.getString("dynamics_hide");
		}
	}

	/**
	 * 0 declares that no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	
	/**
	 * The follow states from the direction codes: "1" (followed) and "3" (mutual) count as
	 * following, and "0", "2", null or anything else do not.
	 */
	public boolean isFollow(){
		
		return "1".equals(this.direction) || "3".equals(this.direction);
	}

	/**
	 * 是否名家
     */
	public boolean isVip() {
		return "1".equals(this.isVerified);
	}

	/**
	 * 是否为有uid的注册用户
     */
	public boolean isSYLATOUser() {
		// A user counts as registered when uid is non-null and non-empty.
		return !TextUtils.isEmpty(uid);
	}

	/**
	 * 非隐名用户
     */
	public boolean isNotAnonymous() {
		return !"1".equals(this.isAnonymous);
	}

	/**
	 * 是否为官方账号
     */
	public final boolean isOfficialUser(){
		return "Y".equals(this.isOfficial) || "1".equals(this.isOfficial);
	}

	/**
	 * Defaults to true for every new instance, including those made by Gson and the Parcel
	 * constructor, so callers must clear it for other users.
	 */
	private transient boolean isMySelf = true;

	public final boolean isMySelf() {
		return isMySelf;
	}

	public final void setMySelf(boolean isMySelf) {
		this.isMySelf = isMySelf;
	}

    /**
     * Compares 16 fields: bgPic, daren, direction, displayTag, fansCount, followCount, icon, id,
     * isAnonymous, isVerified, name, note, shareCount, uid, verifiedNote and user_flag. Two models
     * that differ only in mobile, isOfficial, createTime, rawIcon, the blacklist fields, the
     * nested models, dynamicsState, status or the transient fields are equal. instanceof lets
     * subclasses match too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof SnsUserModel)) return false;

        SnsUserModel that = (SnsUserModel) o;

        if (bgPic == null) {
            if (that.bgPic != null) return false;
        } else if (!bgPic.equals(that.bgPic)) return false;
        if (daren == null) {
            if (that.daren != null) return false;
        } else if (!daren.equals(that.daren)) return false;
        if (direction == null) {
            if (that.direction!= null) return false;
        } else if (!direction.equals(that.direction)) return false;
        if (displayTag == null) {
            if (that.displayTag != null) return false;
        } else if (!displayTag.equals(that.displayTag)) return false;
        if (fansCount == null) {
            if (that.fansCount != null) return false;
        } else if (!fansCount.equals(that.fansCount)) return false;
        if (followCount == null) {
            if (that.followCount != null) return false;
        } else if (!followCount.equals(that.followCount)) return false;
        if (icon == null) {
            if (that.icon != null) return false;
        } else if (!icon.equals(that.icon)) return false;
        if (id == null) {
            if (that.id != null) return false;
        } else if (!id.equals(that.id)) return false;
        if (isAnonymous == null) {
            if (that.isAnonymous != null) return false;
        } else if (!isAnonymous.equals(that.isAnonymous)) return false;
        if (isVerified == null) {
            if (that.isVerified != null) return false;
        } else if (!isVerified.equals(that.isVerified)) return false;
        if (name == null) {
            if (that.name != null) return false;
        } else if (!name.equals(that.name)) return false;
        if (note == null) {
            if (that.note != null) return false;
        } else if (!note.equals(that.note)) return false;
        if (shareCount == null) {
            if (that.shareCount != null) return false;
        } else if (!shareCount.equals(that.shareCount)) return false;
        if (uid == null) {
            if (that.uid != null) return false;
        } else if (!uid.equals(that.uid)) return false;
        if (verifiedNote == null) {
            if (that.verifiedNote != null) return false;
        } else if (!verifiedNote.equals(that.verifiedNote)) return false;
        // ArrayList.equals compares element by element in order, so the result depends on
        // UserFlagModel's own equals.
        if (user_flag == null) {
            if (that.user_flag != null) return false;
        } else if (!user_flag.equals(that.user_flag)) return false;
        return true;
    }

    /**
     * Hashes the same 16 fields that equals compares, so equal models get equal hashes; a field
     * added to one method must be added to the other.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((bgPic == null) ? 0 : bgPic.hashCode());
        result = prime * result + ((daren == null) ? 0 : daren.hashCode());
        result = prime * result + ((direction == null) ? 0 : direction.hashCode());
        result = prime * result + ((displayTag == null) ? 0 : displayTag.hashCode());
        result = prime * result + ((fansCount == null) ? 0 : fansCount.hashCode());
        result = prime * result + ((followCount == null) ? 0 : followCount.hashCode());
        result = prime * result + ((icon == null) ? 0 : icon.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((isAnonymous == null) ? 0 : isAnonymous.hashCode());
        result = prime * result + ((isVerified == null) ? 0 : isVerified.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((note == null) ? 0 : note.hashCode());
        result = prime * result + ((shareCount == null) ? 0 : shareCount.hashCode());
        result = prime * result + ((uid == null) ? 0 : uid.hashCode());
        result = prime * result + ((user_flag == null) ? 0 : user_flag.hashCode());
        result = prime * result + ((verifiedNote == null) ? 0 : verifiedNote.hashCode());
        return result;
    }
    
    /**
     * Includes the mobile value and the transient flags, but omits userFlagInfoModel,
     * kolInfoModel, dynamicsState and status.
     */
    @Override
    public String toString() {
        return "SnsUserModel{uid='" + uid + "', user_flag=" + user_flag + ", name='" + name + "', icon='"
                + icon + "', daren='" + daren + "', shareCount='" + shareCount + "', followCount='" + followCount
                + "', fansCount='" + fansCount + "', note='" + note + "', bgPic='" + bgPic + "', isVerified='"
                + isVerified + "', verifiedNote='" + verifiedNote + "', displayTag='" + displayTag + "', id='" + id
                + "', isAnonymous='" + isAnonymous + "', mobile='" + mobile + "', isOfficial='" + isOfficial
                + "', direction='" + direction + "', createTime='" + createTime + "', rawIcon='" + rawIcon + "', isChange="
                + isChange + ", isInvaild=" + isInvaild + ", invaildResId=" + invaildResId + ", blacklistDirection='"
                + blacklistDirection + "', setBlacklistBtn='" + setBlacklistBtn + "', isMySelf=" + isMySelf + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written before this class's fields to match super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.uid);
        dest.writeTypedList(this.user_flag);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.daren);
        dest.writeString(this.shareCount);
        dest.writeString(this.followCount);
        dest.writeString(this.fansCount);
        dest.writeString(this.note);
        dest.writeString(this.bgPic);
        dest.writeString(this.isVerified);
        dest.writeString(this.verifiedNote);
        dest.writeString(this.displayTag);
        dest.writeString(this.id);
        dest.writeString(this.isAnonymous);
        dest.writeString(this.mobile);
        dest.writeString(this.isOfficial);
        dest.writeString(this.direction);
        dest.writeString(this.createTime);
        dest.writeString(this.rawIcon);
        dest.writeString(this.blacklistDirection);
        dest.writeString(this.setBlacklistBtn);
        // writeParcelable records the concrete class name, which is why the reader needs a class
        // loader that can resolve it.
        dest.writeParcelable(this.userFlagInfoModel, flags);
		dest.writeParcelable(this.kolInfoModel, flags);
		dest.writeString(this.dynamicsState);
		dest.writeString(this.status);
    }
   
    /**
     * super.clone copies field references, so the clone shares the same user_flag list and nested
     * model objects with the original. It returns null if CloneNotSupportedException is thrown.
     */
    @Override
    public Object clone() {
    	SnsUserModel clone = null;
    	try {
			return clone = (SnsUserModel) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
    	return clone;
    }

	/**
	 * A null argument leaves the object untouched. optString returns "" for missing keys, so
	 * absent string fields become "" rather than null. The list and nested models keep their old
	 * values when their keys are absent. status is not read here.
	 */
	public void fillWithJSONObject(JSONObject jResult) {
		if (null == jResult) {
			return;
		}
		this.uid           = jResult.optString("uid");
		//先序列化，再parse用户身份信息
		JSONArray user_flags = jResult.optJSONArray("user_flag");
		if (user_flags != null) {
			// A new list replaces any earlier one, so flags are not merged across calls.
			user_flag = new ArrayList<>();
			for (int i=0 ;i<user_flags.length();i++){
				// optString turns each array element into JSON text; that text goes with a fresh
				// UserFlagModel to the inherited convertFromJson, and its return value is what
				// gets stored.
				UserFlagModel userFlag = convertFromJson(new UserFlagModel(),user_flags.optString(i));
				user_flag.add(userFlag);
			}
		}
		this.name          = jResult.optString("name");
		this.icon          = jResult.optString("icon");
		this.daren         = jResult.optString("daren");
		this.shareCount    = jResult.optString("share_count");
		this.followCount   = jResult.optString("follow_count");
		this.fansCount     = jResult.optString("fans_count");
		this.note          = jResult.optString("note");
		this.bgPic         = jResult.optString("bg_pic");
		// Uses the "vip" key, while Gson maps this field from "is_verified".
		this.isVerified    = jResult.optString("vip");
		this.verifiedNote  = jResult.optString("verified_note");
		this.id            = jResult.optString("id");
		this.direction     = jResult.optString("direction");
		this.displayTag    = jResult.optString("display_tag");
		this.isAnonymous   = jResult.optString("is_anonymous");
		this.isOfficial    = jResult.optString("is_official");
		this.mobile        = jResult.optString("mobile");
		this.createTime    = jResult.optString("create_time");
        this.rawIcon       = jResult.optString("raw_icon");
        this.blacklistDirection		= jResult.optString("b_direction");
        this.setBlacklistBtn		= jResult.optString("set_blacklist_btn");
        // optString gives the nested object as JSON text, and a missing or empty value skips
        // parsing and keeps the previous model.
        String userFlagInfos = jResult.optString("user_flag_info");
        if (!TextUtils.isEmpty(userFlagInfos)){
            userFlagInfoModel = new UserFlagInfoModel();
            // The returned object is assigned, so the instance created just above matters only as
            // the argument.
            userFlagInfoModel = convertFromJson(userFlagInfoModel,userFlagInfos);
        }
		String kolInfo = jResult.optString("user_cdr_info");
		if (!TextUtils.isEmpty(kolInfo)){
			kolInfoModel = new UserKolInfoModel();
			kolInfoModel = convertFromJson(kolInfoModel,kolInfo);
		}
		// A missing key yields "", which isDynamicsHided treats as not hidden.
		dynamicsState = jResult.optString("dynamics_hide");
	}

	/**
	 * The anonymous TypeToken subclass captures SnsUserModel as a reflective Type for Gson
	 * parsing.
	 */
	@Override
	public Type getGsonType() {
		return new TypeToken<SnsUserModel>(){}.getType();
	}
}
