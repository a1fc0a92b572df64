/*
 * Part of the replacement server (stand-in for the app's web servers): endpoints of community: discover, topics, posts, post messages (jobs 35, 40, 42-45).
 */
package stubserver;

import com.google.gson.JsonObject;

class ApiCommunity implements Api.Part {
    @Override
    public JsonObject route(Api api) {
        switch (api.req.path) {
            default:
                return null;
        }
    }
}
