package tasks;

import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

/** A one-time background job of the app's launch (after a clean install or an upgrade). */
public abstract class LoadTask extends BaseAsyncTask<Void, Void, Void> {
}
