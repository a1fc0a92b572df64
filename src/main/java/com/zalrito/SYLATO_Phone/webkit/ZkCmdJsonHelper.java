/*
 * Static helpers that turn comment and media-load results into JSON strings. createEndCommentJson
 * and createMultimediaParam fill the param models from a posted comment or a load result.
 * createMultimediaJson serializes one media param and nests its response as an object, and
 * toJsonList serializes a list of params.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZkCmdJsonHelper {

    @NonNull
    static String createEndCommentJson(@NonNull ArticleWriterProModel model, @Nullable String replyCommentPk, @Nullable String mainCommentPk) {
        String commentContent = model.getContent();

        boolean isMainComment = TextUtils.isEmpty(mainCommentPk) || TextUtils.equals(replyCommentPk, mainCommentPk);
        new StringBuilder().append("createEndCommentJsJsonObj commentContent: ").append(commentContent)
                .append("\nisMainComment: ").append(isMainComment).append("\nreplyCommentPk: ").append(replyCommentPk)
                .append("\nmainCommentPk: ").append(mainCommentPk);

        // The JSON carries both given ids unchanged, the model's pk as comment_id, and its content
        // as reply_content.
        return new ZkCmdCommentJsParam().setReplyCommentId(replyCommentPk)
                .setCommentId(model.getPk())
                .setMainCommentId(mainCommentPk)
                .setReplyContent(commentContent)
                .setUserModel(model.getAutherInfoObj())
                .toJson();
    }

    @Nullable
    static String createMultimediaJson(@NonNull ZkCmdMultimediaJsParam multimediaJsParam) {
        try {
            JSONObject jsonObject = new JSONObject(multimediaJsParam.toJson());

            Object value = jsonObject.opt("response");
            if (isJsonObjectString(value)) {
                //强制转换
                jsonObject.put("response", new JSONObject(String.valueOf(value)));
            }

            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            new StringBuilder().append("createMultimediaJsJsonObj Exception: ").append(e.getMessage());
        }

        return null;
    }

    @NonNull
    static ZkCmdMultimediaJsParam createMultimediaParam(@NonNull WebResourceLoader.LoadResult loadResult) {
        return new ZkCmdMultimediaJsParam()
                .setTaskId(loadResult.url)
                .setTaskStatus(String.valueOf(loadResult.status))
                .setResponse(loadResult.path);
    }

    @NonNull
    static String toJsonList(@NonNull List<ZkCmdMultimediaJsParam> multimediaJsParamList) {
        // The TypeToken keeps the element type so Gson serializes each element as
        // ZkCmdMultimediaJsParam; an empty list gives "[]".
        Type listType = new TypeToken<List<ZkCmdMultimediaJsParam>>() {}.getType();
        return new GsonBuilder().create().toJson(multimediaJsParamList, listType);
    }

    /**
     * True only for a String that parses as a JSON object; arrays such as "[1]", plain text, null
     * and non-strings all give false.
     */
    private static boolean isJsonObjectString(@Nullable Object json) {
        if (json instanceof String) {
            try {
                new JSONObject((String) json);
                return true;
            } catch (JSONException e) {
                //expected
            }
        }

        return false;
    }
}
