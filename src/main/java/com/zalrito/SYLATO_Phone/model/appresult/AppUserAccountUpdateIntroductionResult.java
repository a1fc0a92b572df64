/*
 * Adds no fields of its own. It gives Gson its concrete type through getGsonType and passes only
 * superclass state through a Parcel.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AppUserAccountUpdateIntroductionResult extends AppBasicProResult {
	
	private static final long serialVersionUID = 4261829932795079543L;

	public AppUserAccountUpdateIntroductionResult(){};

	@Override
	public Type getGsonType() {
		return new TypeToken<AppUserAccountUpdateIntroductionResult>(){}.getType();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Nothing follows the superclass write, so the Parcel constructor reads only superclass
		// state. Any new field must be added to both methods in the same order.
		super.writeToParcel(dest, flags);

	}

	protected AppUserAccountUpdateIntroductionResult(Parcel in){
		super(in);
	}
	
	public static Parcelable.Creator<AppUserAccountUpdateIntroductionResult> CREATOR = new Parcelable.Creator<AppUserAccountUpdateIntroductionResult>() {
		public AppUserAccountUpdateIntroductionResult createFromParcel(Parcel source) {
			return new AppUserAccountUpdateIntroductionResult(source);
		}

		public AppUserAccountUpdateIntroductionResult[] newArray(int size) {
			return new AppUserAccountUpdateIntroductionResult[size];
		}
	};

}
