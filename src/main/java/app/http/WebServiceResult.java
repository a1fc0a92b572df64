/*
 * Value object for the server's unified reply: numeric status, message, data JSON text and bind
 * info, with the bind pk and type parsed out of bind_info when it is set. Status 1 means success,
 * -1 error and -1044 not logged in.
 */
package app.http;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器端提供统一接口封装格式
 */
public class WebServiceResult implements Serializable {
    /**
     * 当前状态
     */
    private int status;
    /**
     * 相关的消息
     */
    private String message;
    /**
     * 数据json格式
     */
    private String data;
    private String bind_info;
    /**
     * Stay null unless setBindInfo parses a bind_info object holding these keys.
     */
    private String bindPk = null;
    private String bindType = null;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public String getBindPk() {
        return bindPk;
    }

    public int getStatus() {
        return status;
    }

    public String getBindType() {
        return bindType;
    }


    /**
     * Parses data anew on every call and returns null for null or non-object data, so callers must
     * check.
     */
    public JSONObject getDataJson() {
        if (data != null) {
            try {
                return new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
        return null;
    }

    public boolean isNotLoggedIn() {
        return -1044 == status;
    }

    /**
     * Status -1 with no message or data, so isError is true.
     */
    public static WebServiceResult createFailure() {
        WebServiceResult webServiceResult = new WebServiceResult();
        webServiceResult.setStatus(-1);
        return webServiceResult;
    }

    /**
     * 判断是否请求成功
     *
     * @return 当手机和服务器通信成功后的结果正确
     */
    public boolean isSuccess() {
        return status == 1;
    }

    public boolean isError() {
        return status == -1;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setBindInfo(String bindInfo) {
        this.bind_info = bindInfo;
        // Empty bind info leaves pk and type as they were; invalid JSON does too, after printing
        // the error; a missing key sets that field to null.
        if (TextUtils.isEmpty(bindInfo)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(bindInfo);
            bindPk = jsonObject.optString("pk", null);
            bindType = jsonObject.optString("type", null);
            new StringBuilder().append("bind_info pk:").append(bindPk).append("type: ").append(bindType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void setStatus(int status) {
        this.status = status;
    }
}
