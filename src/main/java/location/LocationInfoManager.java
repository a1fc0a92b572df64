/*
 * Keeps one process-wide record of the last known position and its place names. startLocate
 * gathers fixes from the system location service, and onLocated stores each fix as text in shared
 * preferences, asks the platform geocoder for a city and province when one is present, and then
 * announces the update. Every getter only reads those preferences back, so values survive restarts
 * and read as empty strings until a first fix is stored. The several city and province getters
 * return the same two stored values.
 */
package location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import app.device.PrefsCache;
import permission.PermissionHelper;

import java.util.List;
import java.util.Locale;

/**
 * The device's last located position, with its city and province where the system can name
 * them, kept in the "location_info" preferences. startLocate asks the system for a fix; once one
 * arrives it is stored and the ordered broadcast "com.zalrito.SYLATO_Phone.locate.result.action"
 * is sent.
 */
public class LocationInfoManager {

    /**
     * Receivers of this action read the new values back through the getters; the broadcast itself
     * carries no extras.
     */
    public static final String LOCATE_RESULT_ACTION = "com.zalrito.SYLATO_Phone.locate.result.action";

    /**
     * Preference keys. Latitude and longitude are stored as decimal text, not as numbers, so
     * callers get strings.
     */
    private static final String PREFS_NAME = "location_info";
    private static final String KEY_LAT = "latitude";
    private static final String KEY_LNG = "longitude";
    private static final String KEY_CITY = "city";
    private static final String KEY_PROVINCE = "province";

    /**
     * volatile so that the double-checked locking in getInstance never hands a half-built object
     * to another thread.
     */
    private static volatile LocationInfoManager instance;

    private final Context context;
    private final SharedPreferences prefs;

    private LocationInfoManager(Context context) {
        this.context = context;
        this.prefs = PrefsCache.getPreferences(context, PREFS_NAME);
    }

    public static LocationInfoManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationInfoManager.class) {
                if (instance == null) {
                    // The application context is kept rather than the caller's, because the
                    // singleton outlives any one screen; only the first caller's context is ever
                    // used.
                    instance = new LocationInfoManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** Empty when no position is known. */
    public String getLatitude() {
        // Example: a fix at 39.9, 116.4 is stored by onLocated as "39.9" and "116.4"; callers must
        // parse these back if they need numbers.
        return prefs.getString(KEY_LAT, "");
    }

    public String getLongitude() {
        return prefs.getString(KEY_LNG, "");
    }

    public String getCity() {
        return prefs.getString(KEY_CITY, "");
    }

    public String getCityName() {
        return getCity();
    }

    public String getLbsCity() {
        return getCity();
    }

    /** The located city, the fallback when the user has chosen none. */
    public String getDefaultCityName() {
        return getCity();
    }

    public String getProvince() {
        return prefs.getString(KEY_PROVINCE, "");
    }

    public String getLbsProvince() {
        return getProvince();
    }

    /**
     * Does nothing without the location permission. Uses the freshest last-known fix at once if
     * there is one, and asks for one new fix as well.
     */
    @SuppressLint("MissingPermission")
    public void startLocate() {
        // Either fine or coarse permission is enough. Without both, nothing is stored and no
        // broadcast is sent.
        if (!PermissionHelper.hasLocationPermission(context)) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Among the enabled providers, the fix with the latest timestamp wins. For example, a
        // network fix from 10 s ago beats a GPS fix from an hour ago; providers without a cached
        // fix are skipped.
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (best == null || last.getTime() > best.getTime())) {
                best = last;
            }
        }
        // Storing the cached fix at once gives listeners a value right away. The fresh fix below,
        // if it comes, runs onLocated again, so the broadcast can arrive twice per call.
        if (best != null) {
            onLocated(best);
        }
        // Network is preferred and GPS is the fallback. When neither is enabled, no update is
        // requested.
        String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        if (manager.isProviderEnabled(provider)) {
            // The listener is bound to the main looper, so the fresh fix reaches onLocated on the
            // main thread; only onLocationChanged does anything.
            manager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    onLocated(location);
                }

                @Override
                public void onStatusChanged(String p, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String p) {
                }

                @Override
                public void onProviderDisabled(String p) {
                }
            }, Looper.getMainLooper());
        }
    }

    private void onLocated(Location location) {
        // Coordinates are always written. City and province join the same edit only when the
        // geocoder names them.
        SharedPreferences.Editor editor = prefs.edit()
                .putString(KEY_LAT, String.valueOf(location.getLatitude()))
                .putString(KEY_LNG, String.valueOf(location.getLongitude()));
        // Geocoder.isPresent is false on devices without a geocoding backend; the fix is then
        // stored without place names.
        if (Geocoder.isPresent()) {
            try {
                // Only the first address is asked for.
                List<Address> addresses = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    // Locality is preferred; where an address has none, the sub-administrative
                    // area stands in as the city.
                    String city = !TextUtils.isEmpty(address.getLocality()) ? address.getLocality() : address.getSubAdminArea();
                    // An empty name does not overwrite, so the city or province from an earlier
                    // fix stays beside the new coordinates.
                    if (!TextUtils.isEmpty(city)) {
                        editor.putString(KEY_CITY, city);
                    }
                    if (!TextUtils.isEmpty(address.getAdminArea())) {
                        editor.putString(KEY_PROVINCE, address.getAdminArea());
                    }
                }
            } catch (Exception ignored) {
                // No address for this fix: the position is kept without a city.
            }
        }
        // apply updates the in-memory preferences at once and writes to disk later, so receivers
        // of the broadcast below already read the new values.
        editor.apply();
        Intent intent = new Intent(LOCATE_RESULT_ACTION);
        // Setting the package keeps the broadcast inside this app.
        intent.setPackage(context.getPackageName());
        context.sendOrderedBroadcast(intent, null);
    }

    /**
     * Great-circle distance in metres between two points given in degrees.
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        // distanceBetween writes the distance into results[0], and bearings after it when the
        // array is longer; one slot asks for the distance only.
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }
}
