package app.util;

import java.util.HashMap;

/**
 * Signs the values of a write request (comments, posts, feed actions): the extra parameters
 * "_st" (the time in seconds) and "_sign" (the MD5 of the values and that time, joined by "|",
 * null values counting as empty). Each variant signs the values its caller passes, in order.
 */
public final class RequestSigner {

    private RequestSigner() {
    }

    public static HashMap<String, String> signSingle(String a) {
        return sign(a);
    }

    public static HashMap<String, String> signSingleAlt(String a) {
        return sign(a);
    }

    public static HashMap<String, String> signPair(String a, String b) {
        return sign(a, b);
    }

    public static HashMap<String, String> signPairAlt(String a, String b) {
        return sign(a, b);
    }

    public static HashMap<String, String> signPairAlt2(String a, String b) {
        return sign(a, b);
    }

    public static HashMap<String, String> signTripleAlt(String a, String b, String c) {
        return sign(a, b, c);
    }

    public static HashMap<String, String> signTripleAlt2(String a, String b, String c) {
        return sign(a, b, c);
    }

    public static HashMap<String, String> signQuad(String a, String b, String c, String d) {
        return sign(a, b, c, d);
    }

    public static HashMap<String, String> signSextuple(String a, String b, String c, String d, String e, String f) {
        return sign(a, b, c, d, e, f);
    }

    private static HashMap<String, String> sign(String... values) {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        StringBuilder text = new StringBuilder();
        for (String value : values) {
            text.append(value == null ? "" : value).append('|');
        }
        text.append(time);
        HashMap<String, String> params = new HashMap<>();
        params.put("_st", time);
        params.put("_sign", Md5Utils.md5(text.toString()));
        return params;
    }
}
