/*
 * Part of the replacement server (stand-in for the app's web servers): endpoints of video, local news, sharing, promotions (jobs 26, 27, 33, 34, 37, 38, 76, 77).
 */
package stubserver;

import com.google.gson.JsonObject;

class ApiMedia implements Api.Part {
    @Override
    public JsonObject route(Api api) {
        switch (api.req.path) {
            default:
                return null;
        }
    }
}
