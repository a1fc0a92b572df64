package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Base of the models and the server results. A model is read from the server's JSON either by
 * Gson (the fields of the class, typed by getGsonType) or by its own fillWithJSONObject, and is
 * kept in the caches as its Gson JSON. objectLastTime records when the object was stored; it
 * travels with the JSON and, ahead of a subclass's own fields, in the Parcel.
 */
public abstract class BasicProObject implements Parcelable, Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private long objectLastTime;

    public BasicProObject() {
    }

    /**
     * Reads the state written by writeToParcel; subclasses that call super(in) read their own
     * fields after it.
     */
    protected BasicProObject(Parcel in) {
        this.objectLastTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.objectLastTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The type Gson reads this object as; subclasses give their own TypeToken type. */
    public Type getGsonType() {
        return getClass();
    }

    public Gson gsonBuilder() {
        return new GsonBuilder().create();
    }

    public BasicProObject fromJson(String jsonData) throws JsonSyntaxException {
        return gsonBuilder().fromJson(jsonData, getGsonType());
    }

    public String toJson() {
        return gsonBuilder().toJson(this, getGsonType());
    }

    public long getObjectLastTime() {
        return objectLastTime;
    }

    public void setObjectLastTime(long objectLastTime) {
        this.objectLastTime = objectLastTime;
    }

    /**
     * Parses json as the type of defaultObject. Returns defaultObject when json is empty or not
     * valid, or when Gson yields nothing; a null defaultObject gives null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends BasicProObject> T convertFromJson(T defaultObject, String json) {
        if (defaultObject == null || TextUtils.isEmpty(json)) {
            return defaultObject;
        }
        try {
            T result = (T) defaultObject.fromJson(json);
            return result != null ? result : defaultObject;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultObject;
        }
    }

    /** Parses a JSON array of clazz objects; null when json is empty or not a valid array. */
    public static <T extends BasicProObject> ArrayList<T> convertFromJsonArray(Class<T> clazz, String json) {
        if (clazz == null || TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            Type type = TypeToken.getParameterized(ArrayList.class, clazz).getType();
            return new GsonBuilder().create().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
