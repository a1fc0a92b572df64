/*
 * Part of the replacement server (stand-in for the app's web servers): endpoints of home and news browsing (jobs 3, 9-13, 16, 22, 23, 25).
 */
package stubserver;

import com.google.gson.JsonObject;

class ApiHome implements Api.Part {
    @Override
    public JsonObject route(Api api) {
        switch (api.req.path) {
            default:
                return null;
        }
    }
}
