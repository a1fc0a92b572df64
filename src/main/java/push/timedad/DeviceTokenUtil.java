package push.timedad;

import android.content.Context;
import android.os.Bundle;

import app.device.DeviceParams;

import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;

/**
 * Push helpers: the token the push server knows this device by, and the extras that carry a
 * push message to the screen that opens it.
 */
public final class DeviceTokenUtil {

    private DeviceTokenUtil() {
    }

    /**
     * The device's udid, which the push broker addresses the device by.
     */
    public static String getDeviceToken(Context context) {
        return DeviceParams.getInstance().udid;
    }

    /**
     * The given extras (or new ones) with the push model under "pushmodel", the key that
     * PushIntentHelper and the push screens read.
     */
    public static Bundle buildBundle(Bundle extras, PushDataModel pushModel) {
        Bundle bundle = extras != null ? extras : new Bundle();
        bundle.putParcelable("pushmodel", pushModel);
        return bundle;
    }
}
