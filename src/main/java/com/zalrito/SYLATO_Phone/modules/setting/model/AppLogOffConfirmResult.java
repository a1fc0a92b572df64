/*
 * Carries the server's reply to a log-off confirmation and adds no fields of its own. Every value
 * it holds is read and written by AppBasicProResult, so parcelling only delegates to the
 * superclass.
 */
package com.zalrito.SYLATO_Phone.modules.setting.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;

public class AppLogOffConfirmResult extends AppBasicProResult {
    public static final Parcelable.Creator<AppLogOffConfirmResult> CREATOR = new Parcelable.Creator<AppLogOffConfirmResult>() {
        @Override
        public AppLogOffConfirmResult createFromParcel(Parcel source) {
            return new AppLogOffConfirmResult(source);
        }

        @Override
        public AppLogOffConfirmResult[] newArray(int size) {
            return new AppLogOffConfirmResult[size];
        }
    };

    @Override
    public Type getGsonType() {
        // The anonymous TypeToken subclass captures AppLogOffConfirmResult as the runtime type, so
        // Gson builds this class rather than the base result.
        return new TypeToken<AppLogOffConfirmResult>(){
        }.getType();
    }

    public AppLogOffConfirmResult() {
    }

    protected AppLogOffConfirmResult(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
