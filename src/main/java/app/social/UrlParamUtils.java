/*
 * Builds and parses simple query strings that attach media metadata, such as file type,
 * compression data, MD5 and media id, to a file path. appendParams and parseParams are rough
 * inverses; parseParams stores the path under the key "content_path".
 */
package app.social;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.util.Map;

public class UrlParamUtils {

    public static String appendParams(String content, ArrayMap<String, String> params){
        // Keys and values are appended without URL encoding, and ArrayMap orders entries by key
        // hash rather than by insertion order.
        StringBuffer sb = new StringBuffer(content);
        if(params!=null && !params.isEmpty()) {
            sb.append("?");
            boolean hasAddParam = false;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(value)&&!TextUtils.isEmpty(key)) {
                    hasAddParam = true;
                    // For example, path "v.mp4" with filetype=filetype_video gives
                    // "v.mp4?filetype=filetype_video".
                    sb.append(key).append("=").append(value).append("&");
                }
            }
            // Drops the trailing "&". If every entry had an empty key or value, the result ends in
            // a bare "?", e.g. "a.jpg?".
            if (hasAddParam) {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        new StringBuilder().append("参数转换-》 ").append(sb.toString());
        return sb.toString();
    }

    public static ArrayMap<String, String> parseParams(String content){
        ArrayMap<String,String> params = new ArrayMap<>();
        if(!TextUtils.isEmpty(content)){
            // Only the last "?" splits the path from the parameters, and a "?" at index 0 makes
            // the whole string the path.
            int markIndex = content.lastIndexOf("?");
            if(markIndex >0){
                String path = content.substring(0,markIndex);
                params.put("content_path",path);
                String paramsStr = content.substring(markIndex+1);
                String[] paramsArray = paramsStr.split("&");
                if(paramsArray!=null&&paramsArray.length>0){
                    for(int i=0;i<paramsArray.length;i++){
                        String item = paramsArray[i];
                        // Pairs without "=" are dropped, and for "a=b=c" only "b" is kept as the
                        // value of "a".
                        String[] keyValueArray = item.split("=");
                        if(keyValueArray!=null&&keyValueArray.length>1){
                            params.put(keyValueArray[0],keyValueArray[1]);
                        }
                    }
                }
            }else{
                params.put("content_path",content);
            }

        }
        return params;
    }

    public static String appendImageParams(String path){
        ArrayMap<String,String> arrayMap = new ArrayMap<>();
        arrayMap.put("filetype","filetype_image");
        return appendParams(path,arrayMap);
    }

    public static String appendVideoParams(String path,String isCompress,String compressPath,String md5,String mediaId){
        ArrayMap<String,String> arrayMap = new ArrayMap<>();
        arrayMap.put("filetype","filetype_video");
        // Empty optional values are left out; for example, setting only md5 gives filetype plus
        // video_uploadfilemd5_key.
        if(!TextUtils.isEmpty(isCompress)){
            arrayMap.put("video_compress_key", isCompress);
        }
        if(!TextUtils.isEmpty(compressPath)){
            arrayMap.put("video_compresspath_key", compressPath);
        }
        if(!TextUtils.isEmpty(mediaId)){
            arrayMap.put("video_mediaid_key", mediaId);
        }
        if(!TextUtils.isEmpty(md5)){
            arrayMap.put("video_uploadfilemd5_key", md5);
        }
        return appendParams(path,arrayMap);
    }
}
