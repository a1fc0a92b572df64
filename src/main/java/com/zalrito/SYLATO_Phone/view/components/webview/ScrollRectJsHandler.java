/*
 * Turns specially prefixed JavaScript alert messages into touch areas on the web view.
 * handleJsAlert checks that the WebView can host inner touch areas and passes it the message and
 * view width. handleScrollRectInfo strips the prefix and parses a JSON rectangle given in dp. It
 * converts the rectangle to pixels, clamps its right edge to the view width, and hands it to
 * applyTouchAreaAction, which adds, removes or resets areas on the host. Any message that is
 * claimed has its JsResult confirmed, so the page's alert returns without a dialog.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.view.components.TouchArea;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ScrollRectJsHandler {
    /**
     * Maps the action string to a host call. "reset" replaces all existing areas with a
     * one-element list holding only this area. Unknown actions are silently ignored.
     */
    private void applyTouchAreaAction(@NonNull InnerWebTouchAreaHost innerWebTouchAreaHost, @NonNull TouchArea touchArea, @NonNull String str) {
        switch (str) {
            case "remove":
                innerWebTouchAreaHost.removeInnerWebTouchArea(touchArea);
                break;
            case "add":
                innerWebTouchAreaHost.addInnerWebTouchArea(touchArea);
                break;
            case "reset":
                {
                    List<TouchArea> list = new ArrayList<>(1);
                    list.add(touchArea);
                    innerWebTouchAreaHost.resetInnerWebTouchAreas(list);
                    break;
                }
            default:
                break;
        }
    }

    public boolean handleJsAlert(WebView webView, String str, String str2, JsResult jsResult) {
        new StringBuilder().append("onJsAlert url: ").append(str).append(" message: ").append(str2).append(" result: ").append(jsResult.toString());
        // Returns false for views that are not InnerWebTouchAreaHost, so the caller can fall back
        // to normal alert handling.
        return (webView instanceof InnerWebTouchAreaHost) && handleScrollRectInfo(str2, jsResult, webView.getWidth(), webView.getContext(), (InnerWebTouchAreaHost) webView);
    }

    /**
     * Returns true only when the message carries the prefix and parses as JSON; a malformed
     * payload returns false without touching the JsResult. Invalid geometry is still claimed and
     * confirmed, so it never reaches a dialog.
     */
    public boolean handleScrollRectInfo(String str, @NonNull JsResult jsResult, int i11, @NonNull Context context, @NonNull InnerWebTouchAreaHost innerWebTouchAreaHost) {
        if (TextUtils.isEmpty(str) || !str.contains("zkCanScrollInfo:") || !str.startsWith("zkCanScrollInfo:")) {
            return false;
        }
        // Sixteen is the length of the "zkCanScrollInfo:" prefix, so the remainder is the JSON
        // payload.
        String str2 = str.substring(16);
        if (TextUtils.isEmpty(str2)) {
            return false;
        }
        new StringBuilder().append("scrollRectInfo is: ").append(str2);
        try {
            JSONObject jSONObject = new JSONObject(str2);
            int optInt = jSONObject.optInt("x", 0);
            int optInt2 = jSONObject.optInt("y", 0);
            int optInt3 = jSONObject.optInt("width", 0);
            int optInt4 = jSONObject.optInt("height", 0);
            // A missing vertical flag defaults to true and a missing horizontal flag to false; a
            // missing action_type means "add".
            boolean optBoolean = jSONObject.has("isDisableScrollVertically") ? jSONObject.optBoolean("isDisableScrollVertically") : true;
            boolean optBoolean2 = jSONObject.has("isDisableScrollHorizontally") ? jSONObject.optBoolean("isDisableScrollHorizontally") : false;
            String optString = jSONObject.optString("action_type", "add");
            // Width only has to be non-zero, so a negative width is accepted here as the
            // full-width case, while height must be positive.
            if (optInt >= 0 && optInt2 >= 0 && optInt3 != 0 && optInt4 > 0) {
                int dpToPx = DensityUtils.dpToPx(context, optInt);
                int dpToPx2 = DensityUtils.dpToPx(context, optInt2);
                // a negative width stretches the area to the full view width
                int dpToPx3 = optInt3 < 0 ? i11 : DensityUtils.dpToPx(context, optInt3);
                int dpToPx4 = DensityUtils.dpToPx(context, optInt4);
                // Right edge in pixels, capped at the view width. For example, at density 2 with
                // x=10dp and width=400dp, left is 20 and right is 820; on a 720px view it becomes
                // 720. A negative width also goes through this cap.
                int i12 = dpToPx + dpToPx3;
                if (i12 > i11) {
                    i12 = i11;
                }
                TouchArea touchArea = new TouchArea(dpToPx, dpToPx2, i12, dpToPx4 + dpToPx2);
                // The horizontal flag is stored as the pressed state and the vertical flag as the
                // enabled state.
                touchArea.setPressed(optBoolean2);
                touchArea.setEnabled(optBoolean);
                applyTouchAreaAction(innerWebTouchAreaHost, touchArea, optString);
            } else if (TextUtils.equals(optString, "reset")) {
                innerWebTouchAreaHost.resetInnerWebTouchAreas(null);
            } else {
                new StringBuilder().append(optString).append(" scrollRectInfo is error: ").append(str2);
            }
            jsResult.confirm();
            return true;
        } catch (JSONException e11) {
            e11.printStackTrace();
            return false;
        }
    }
}
