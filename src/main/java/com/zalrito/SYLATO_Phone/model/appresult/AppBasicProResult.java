/*
 * Base for the result objects. It holds a server state string and message, and provides two static
 * converters that use the subclass's Gson and getGsonType to turn JSON, or a WebServiceResult's
 * data, into the concrete subclass. "1" marks a normal result. New objects start at STATE_DEFAULT,
 * and parse failures set STATE_JSONSYNTAX_EXCEPTION with the exception message. On failure the
 * converters return the caller's defaultResult carrying that state. Subclasses parcel state and
 * msg first by calling super.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;

import com.google.gson.JsonSyntaxException;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;


import app.http.WebServiceResult;

public abstract class AppBasicProResult extends BasicProObject {

    private static final transient String STATE_DEFAULT = "state_default";

    private static final transient String STATE_JSONSYNTAX_EXCEPTION = "state_jsonsyntax_exception";

    private static final long serialVersionUID = 7287254792803270138L;
    String msg;
    String state;

    public AppBasicProResult() {
        this.state = STATE_DEFAULT;
    }

    /**
     * Returns null only when defaultResult is null. A parsed result is forced to state "1". If
     * Gson yields null, for example for a null or empty string, the NullPointerException from
     * setNormalState falls into the general catch, so defaultResult comes back flagged with the
     * exception state.
     */
    public static <T extends AppBasicProResult> T convertFromJsonString(T defaultResult, String jsonStr) {
        T reTResult = null;
        if (defaultResult != null) {
            try {
                reTResult = (T) defaultResult.gsonBuilder().fromJson(jsonStr, defaultResult.getGsonType());
                reTResult.setNormalState();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                defaultResult.setJsonSyntaxExceptionFlag(e.getMessage());
            } catch (Exception e) {
                defaultResult.setJsonSyntaxExceptionFlag(e.getMessage());
            }
        }
        if (reTResult != null) {
            return reTResult;
        }
        return defaultResult;
    }

    /**
     * Copies the server status and message into defaultResult first. The data is parsed only when
     * that status is "1"; otherwise defaultResult is returned with the server's state. A parsed
     * result takes msg and state from defaultResult, since Gson reads only the data payload. Only
     * JsonSyntaxException and ClassCastException are caught here.
     */
    public static <T extends AppBasicProResult> T convertFromWebResult(T defaultResult, WebServiceResult webResult) {
        T reTResult = null;
        if (defaultResult != null) {
            defaultResult.fillWithWebServiceResult(webResult);
            if (isNormal(defaultResult)) {
                try {
                    reTResult = (T) defaultResult.gsonBuilder().fromJson(webResult.getData(), defaultResult.getGsonType());
                    if (reTResult != null) {
                        reTResult.msg = defaultResult.msg;
                        reTResult.state = defaultResult.state;
                    }
                } catch (JsonSyntaxException e) {
                    defaultResult.setJsonSyntaxExceptionFlag(e.getMessage());
                    e.printStackTrace();
                } catch (ClassCastException e2) {
                    defaultResult.setJsonSyntaxExceptionFlag(e2.getMessage());
                    e2.printStackTrace();
                }
            }
        }
        if (reTResult != null) {
            return reTResult;
        }
        return defaultResult;
    }

    public void fillWithWebServiceResult(WebServiceResult webResult) {
        this.msg = webResult.getMessage();
        // The numeric status becomes text, so a status of 1 becomes "1", which isNormal accepts.
        this.state = String.valueOf(webResult.getStatus());
    }

    public static boolean isNormal(AppBasicProResult result) {
        // A null result counts as not normal.
        return result != null && "1".equals(result.state);
    }

    public void setJsonSyntaxExceptionFlag(String errMsg) {
        this.state = STATE_JSONSYNTAX_EXCEPTION;
        this.msg = errMsg;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Reads state, then msg, the order writeToParcel writes them; subclass constructors call this
     * before reading their own fields.
     */
    protected AppBasicProResult(Parcel in) {
        this.state = in.readString();
        this.msg = in.readString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.state);
        dest.writeString(this.msg);
    }

    public BasicProObject fromJson(String jsonData) throws JsonSyntaxException {
        return super.fromJson(jsonData);
    }

    public final String getMsg() {
        return this.msg;
    }

    public final String getState() {
        return this.state;
    }

    public void setNormalState() {
        this.state = "1";
    }

    public void setTestState(String state) {
        this.state = state;
    }
}
