/*
 * Part of the replacement server (stand-in for the app's web servers): endpoints of user pages and feeds, follows, blacklist, live rooms (jobs 46-50).
 */
package stubserver;

import com.google.gson.JsonObject;

class ApiPeople implements Api.Part {
    @Override
    public JsonObject route(Api api) {
        switch (api.req.path) {
            default:
                return null;
        }
    }
}
