/*
 * Holds one bound social account's identifiers, display fields and token, and moves them between a
 * URL-encoded JSON string, a JSONObject, a key/value map and an Android Parcel. Input enters
 * through fillWithEncodeString, which decodes the string and hands the parsed object to
 * fillWithJSONObject. toMap turns the fields back into a map. writeToParcel, the Parcel
 * constructor and CREATOR carry the object through a Parcel. The field order written to the Parcel
 * must match the order the Parcel constructor reads back, after the superclass state on both
 * sides.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.device.StoragePaths;

public class SocialAccountBindModel extends BasicProObject
{
    private static final long serialVersionUID = 1L;

    /**
     * All nine fields stay null until a fill method, a setter or the Parcel constructor assigns
     * them.
     */
    private String pk;
    private String type;
    private String suid;
    private String sucode;
    private String name;
    private String s_title;
    private String image_url;
    private String sylato_uid;
    private String token;

    public SocialAccountBindModel()
    {
    }

    /**
     * Decodes percent escapes and plus signs as UTF-8, parses the result as a JSON object and
     * copies its fields in. A decoding or JSON error is only printed, so the object keeps whatever
     * values it had; for example a truncated input such as {"pk": leaves every field untouched.
     */
    public void fillWithEncodeString(String encodeString)
    {
        String jsonStr;
        try
        {
            jsonStr = URLDecoder.decode(encodeString, "UTF-8");
            JSONObject jsonObject = new JSONObject(jsonStr);
            fillWithJSONObject(jsonObject);
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A null object returns at once with no field changed. Otherwise every one of the nine fields
     * is overwritten, and an absent key falls back to StoragePaths.UNSET_DIR, so a partial JSON
     * still replaces earlier values instead of keeping them.
     */
    public void fillWithJSONObject(JSONObject jsonObject)
    {
        if (jsonObject == null)
        {

            return;
        }

        this.pk = jsonObject.optString("pk", StoragePaths.UNSET_DIR);
        this.type = jsonObject.optString("type", StoragePaths.UNSET_DIR);
        this.suid = jsonObject.optString("suid", StoragePaths.UNSET_DIR);
        this.sucode = jsonObject.optString("sucode", StoragePaths.UNSET_DIR);
        this.name = jsonObject.optString("name", StoragePaths.UNSET_DIR);
        this.image_url = jsonObject.optString("image_url", StoragePaths.UNSET_DIR);
        this.s_title = jsonObject.optString("s_title", StoragePaths.UNSET_DIR);
        this.sylato_uid = jsonObject.optString("sylato_uid", StoragePaths.UNSET_DIR);
        this.token = jsonObject.optString("token", StoragePaths.UNSET_DIR);


    }

    /**
     * Builds a new HashMap on each call with eight keys named as in the JSON input; s_title is not
     * among them, so a value set there does not appear in the map.
     */
    public Map<String, Object> toMap()
    {
        Map<String, Object> dict = new HashMap<String, Object>();
        dict.put("pk", this.pk);
        dict.put("type", this.type);
        dict.put("suid", this.suid);
        dict.put("sucode", this.sucode);
        dict.put("name", this.name);
        dict.put("image_url", this.image_url);
        dict.put("token", this.token);
        dict.put("sylato_uid", this.sylato_uid);
        return dict;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Superclass state goes first because the Parcel constructor calls super(in) before
        // reading these nine strings in this same order; reordering either side shifts every later
        // value into the wrong field.
        super.writeToParcel(dest, flags);
        dest.writeString(this.pk);
        dest.writeString(this.type);
        dest.writeString(this.suid);
        dest.writeString(this.sucode);
        dest.writeString(this.name);
        dest.writeString(this.s_title);
        dest.writeString(this.image_url);
        dest.writeString(this.sylato_uid);
        dest.writeString(this.token);
    }

    protected SocialAccountBindModel(Parcel in)
    {
        super(in);
        this.pk = in.readString();
        this.type = in.readString();
        this.suid = in.readString();
        this.sucode = in.readString();
        this.name = in.readString();
        this.s_title = in.readString();
        this.image_url = in.readString();
        this.sylato_uid = in.readString();
        this.token = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel and to size typed arrays; both paths
     * delegate to the protected Parcel constructor or a plain array allocation.
     */
    public static final Parcelable.Creator<SocialAccountBindModel> CREATOR = new Parcelable.Creator<SocialAccountBindModel>()
    {
        public SocialAccountBindModel createFromParcel(Parcel source)
        {
            return new SocialAccountBindModel(source);
        }

        public SocialAccountBindModel[] newArray(int size)
        {
            return new SocialAccountBindModel[size];
        }
    };

    @Override
    public Type getGsonType()
    {
        // The anonymous TypeToken subclass keeps the concrete class as a reflective Type, so
        // Gson-based callers get exactly SocialAccountBindModel rather than the base type.
        return new TypeToken<SocialAccountBindModel>()
        {
        }.getType();
    }

    public String getImage_url()
    {
        return image_url;
    }

    public String getName()
    {
        return name;
    }

    public String getPk()
    {
        return pk;
    }

    public String getS_title()
    {
        return s_title;
    }

    public String getSucode()
    {
        return sucode;
    }

    public String getSuid()
    {
        return suid;
    }

    public String getToken()
    {
        return token;
    }

    public String getType()
    {
        return type;
    }

    public String getSylato_uid()
    {
        return sylato_uid;
    }

    public void setImage_url(String image_url)
    {
        this.image_url = image_url;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPk(String pk)
    {
        this.pk = pk;
    }

    public void setS_title(String s_title)
    {
        this.s_title = s_title;
    }

    public void setSucode(String sucode)
    {
        this.sucode = sucode;
    }

    public void setSuid(String suid)
    {
        this.suid = suid;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setSylato_uid(String sylato_uid)
    {
        this.sylato_uid = sylato_uid;
    }
}
