package animation;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.zalrito.SYLATO_Phone.view.parallax.AnimatorMetaData;

import java.lang.reflect.Type;

/**
 * Reads parallax animation metadata. A single "entries" object is taken as a list of one; the
 * rest is read field by field as the model classes name them.
 */
public class AnimatorMetaDataDeserializer implements JsonDeserializer<AnimatorMetaData> {
    private static final Gson PLAIN = new Gson();

    @Override
    public AnimatorMetaData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject object = json.getAsJsonObject();
        JsonElement entries = object.get("entries");
        if (entries != null && entries.isJsonObject()) {
            object = object.deepCopy();
            JsonArray list = new JsonArray();
            list.add(entries);
            object.add("entries", list);
        }
        return PLAIN.fromJson(object, AnimatorMetaData.class);
    }
}
