package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The message bubbles of one message endpoint: data.list holds the MessageBubbleModel objects.
 * The whole result is kept on disk as its Gson JSON.
 */
public class AppMessageBubbleResult extends AppGetBasicResult {

    private static final long serialVersionUID = 1L;

    private ArrayList<MessageBubbleModel> messages;

    public AppMessageBubbleResult() {
        super();
    }

    /** Reads the "list" array of the data object; non-object entries are skipped. */
    @Override
    public void fillWithJSONObject(JSONObject object) {
        super.fillWithJSONObject(object);
        if (object == null) {
            return;
        }
        JSONArray list = object.optJSONArray("list");
        ArrayList<MessageBubbleModel> parsed = new ArrayList<MessageBubbleModel>();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) {
                continue;
            }
            MessageBubbleModel model = new MessageBubbleModel();
            model.fillWithJSONObject(item);
            parsed.add(model);
        }
        this.messages = parsed;
    }

    public ArrayList<MessageBubbleModel> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<MessageBubbleModel> messages) {
        this.messages = messages;
    }
}
