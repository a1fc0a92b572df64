/*
 * Part of the replacement server (stand-in for the app's web servers): endpoints of life activities, message centre, sign-in, skins, diagnostics (jobs 51, 52, 62, 63, 65, 73).
 */
package stubserver;

import com.google.gson.JsonObject;

class ApiPersonal implements Api.Part {
    @Override
    public JsonObject route(Api api) {
        switch (api.req.path) {
            default:
                return null;
        }
    }
}
