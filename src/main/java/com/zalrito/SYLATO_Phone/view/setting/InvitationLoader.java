/*
 * Loads the personal invitation data on a background thread through the Android loader framework
 * and caches the last result. The loader id picks the work. Id 1 reads the invitation info URL
 * from the SNS common API and fetches the invitation through AppService. Any other id returns
 * null. onStartLoading hands back the cached result at once and starts a new load only when
 * content changed or nothing is cached.
 */
package com.zalrito.SYLATO_Phone.view.setting;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Bundle;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.appresult.InvitationResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApi;

public class InvitationLoader extends AsyncTaskLoader{
	private Object lastResult;
	private Context context;
	public InvitationLoader(Context context, Bundle args) {
		super(context);
		this.context = context;
	}
	@Override
	public void deliverResult(Object result){
		if (isReset()) {
            if (result != null) {
                releaseResult(result);
            }
        }
		// The new result is cached even when the loader is not started, so the next onStartLoading
		// can deliver it without reloading.
		Object oldResult = this.lastResult;
        this.lastResult = result;

        if(isStarted()) {
            super.deliverResult(result);
        }

        if(oldResult != null) {
            releaseResult(result);
        }
	}
	@Override
	public Object loadInBackground() {
		Object returnObject =null;
		// getId() is the id the loader was created with. An unknown id maps to isNone, falls into
		// default and yields null.
		LoadType loadType = LoadType.fromCode(this.getId());
		switch (loadType) {
		case isFriendShare:
			String inviteInfoUrl = SnsApi.getInstance().getCommonApi().getInfo().getPersonal_invitation_info_url();
			InvitationResult result = AppService.getInstance().getInvitation_OL(context,inviteInfoUrl);
			if(result!=null){
				returnObject = result;
			}
			break;

		default:
			break;
		}
		return returnObject;
	}

	@Override
    public void onCanceled(Object data) {
        super.onCanceled(data);
        releaseResult(data);
    }
	protected void releaseResult(Object data){

    }
	 @Override
	    protected void onReset() {
	        super.onReset();

	        // Ensure the loader is stopped
	        onStopLoading();

	        // Dropping the cache here means the next start has nothing cached, so onStartLoading
	        // forces a fresh load.
	        if (lastResult != null) {
	            releaseResult(lastResult);
	            lastResult = null;
	        }

	    }
	@Override
	protected void onStartLoading() {
		
		if (this.lastResult != null) {
            deliverResult(this.lastResult);
        }

        // A reload runs if content changed since the last start or nothing is cached yet, so a
        // cached result is not refetched on every start.
        if(takeContentChanged() || this.lastResult == null){
            forceLoad();
        }
	}
	 @Override
	    protected void onStopLoading() {
	        // Attempt to cancel the current load task if possible.
	        cancelLoad();
	    }
	 static enum LoadType{
		 isNone(0),isFriendShare(1);
		 public int code;
		 LoadType(int code){
			 this.code = code;
		 }
		 /**
		  * Linear scan over the constants, e.g. code 1 gives isFriendShare and code 7 falls
		  * through to isNone.
		  */
		 public  static LoadType fromCode(int code){
			 for (int i = 0; i < values().length; i++) {
				 if(values()[i].code == code){
					 return values()[i];
				 }
			 }
			 return LoadType.isNone;
		 }
	 }

}
