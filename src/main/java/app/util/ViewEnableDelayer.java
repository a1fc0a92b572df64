/*
 * Disables a view as soon as it is constructed and re-enables it after the given number of
 * milliseconds, using a Runnable posted on the view.
 */
package app.util;

import android.view.View;

public class ViewEnableDelayer {
	public ViewEnableDelayer(View view ,long time){
		disableForDelay(view,time);
	}
	private void disableForDelay(View view,long time){
		view.setEnabled(false);
		view.postDelayed(new EnableViewRunnable(view), time);
	}
	class EnableViewRunnable implements Runnable{
		View view ;
		public EnableViewRunnable(View view){
			this.view = view;
		}
		@Override
		public void run() {
			if (this.view!=null) {
				this.view.setEnabled(true);
			}
		}
		
	}
}
