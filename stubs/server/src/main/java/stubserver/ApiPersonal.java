/*
 * Part of the replacement server (stand-in for the app's web servers): endpoints of live, life, messages, sign-in, skins, diagnostics (jobs 50-52, 62, 63, 65, 73).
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
