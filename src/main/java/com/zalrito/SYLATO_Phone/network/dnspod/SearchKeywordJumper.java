/*
 * Handles the HTTPDNS debug scheme entered as a search and supplies the helpers DnsResolver uses
 * to build and decode HTTP DNS queries. handleDebugScheme flips settings and can open the tracker
 * screen. encryptDes and decryptDes wrap DES/ECB/PKCS5 with a fixed key, moving ciphertext to and
 * from hex through bytesToHex and hexToBytes. buildDnsUrl assembles the query URL around the
 * encrypted host.
 */
package com.zalrito.SYLATO_Phone.network.dnspod;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.SettingsStore2;
import app.device.AppConfig;
import app.http.MirrorUrlRequest;
import app.util.DialogHelper;

import cn.zalrito.future.R;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.NetworkFlags;

public final class SearchKeywordJumper {
    /**
     * 处理 HTTPDNS 调试指令, URI 格式 zakerset:httpdns=0 or =1,=2333(show tracker)
     *
     * @param activity  当前Activity
     * @param searchUrl 指令 URI
     * @return {@code true} 已处理该指令, 否则 {@code false}.
     */
    public static boolean handleDebugScheme(Activity activity, String searchUrl) {
        if (!TextUtils.isEmpty(searchUrl)
                && searchUrl.startsWith("zakerset:")
                && searchUrl.contains("httpdns")) {
            String message;
            String name = searchUrl.substring("zakerset:".length(), searchUrl.length());
            // Everything after "httpdns" picks the action: a URI ending "httpdns=1" gives "=1",
            // and a bare "httpdns" gives "", which falls to the default status toast.
            String substring = name.substring(name.indexOf("httpdns") + "httpdns".length());
            switch (substring) {
                case "=0":
                    SettingsStore2.getInstance(activity).setOpenHttpDns(false);
                    message = activity.getString(R.string.http_dns_close_tip);
                    break;
                case "=1":
                    SettingsStore2.getInstance(activity).setOpenHttpDns(true);
                    message = activity.getString(R.string.http_dns_open_tip);
                    break;
                case "=2333":
                    // Flips the debug switch, saves its new value and re-enables DnsPodLog before
                    // opening the tracker, which turns logging off again when it is destroyed.
                    NetworkFlags.enabled = !NetworkFlags.enabled;
                    if (NetworkFlags.enabled) {
                        message = activity.getString(R.string.http_dns_show_switch);

                    } else {
                        message = activity.getString(R.string.http_dns_hide_switch);
                    }
                    SettingsStore2.getInstance(activity).setOpenHttpDnsDebugSetting(NetworkFlags.enabled);
                    DnsPodLog.enabled = true;
                    activity.startActivity(new Intent(activity, DnsPodTrackerActivity.class));
                    break;
                default:
                    boolean openHttpDns = SettingsStore2.getInstance(activity).isOpenHttpDns();
                    String tip = (openHttpDns ? activity.getString(R.string.open) : activity.getString(R.string.close));
                    message = activity.getString(R.string.http_dns_debug_tip, tip);
                    break;
            }

            // A matched URI always ends in a toast and returns true, unrecognised suffixes
            // included.
            DialogHelper.showToast(message, Gravity.BOTTOM, activity);
            return true;
        }
        return false;
    }

    private static String bytesToHex(byte[] bytes) {
        char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        if ((bytes == null) || (bytes.length == 0)) {
            return null;
        }
        char[] hexChars = new char[bytes.length * 2];
        // Each byte becomes two lowercase hex digits, high nibble first: 0x3F gives "3f" and -1
        // gives "ff", because the masks drop the sign bits.
        for (int i = 0; ; i++) {
            if (i >= bytes.length) {
                return new String(hexChars);
            }
            int j = bytes[i];
            hexChars[(i * 2 + 1)] = hexDigits[(j & 0xF)];
            hexChars[(i * 2)] = hexDigits[((byte)(j >>> 4) & 0xF)];
        }
    }

    static String decryptDes(String src) {
        String decrypt = null;
        try {
            // Any failure, such as bad hex or wrong padding, is printed and gives null.
            SecretKeySpec keySpec = new SecretKeySpec("YOUR_KEY".getBytes("utf-8"), "DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);

            byte[] bufStr = hexToBytes(src);

            byte[] bytes = cipher.doFinal(bufStr);
            // The plaintext is decoded with the platform default charset, while encryptDes encodes
            // with UTF-8.
            decrypt = new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypt;
    }

    @Nullable
    static String encryptDes(@NonNull String search) {
        String encrypt = null;
        try {
            SecretKeySpec keySpec = new SecretKeySpec("YOUR_KEY".getBytes("utf-8"), "DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            byte[] bytes = cipher.doFinal(search.getBytes("utf-8"));
            // Hex output keeps the ciphertext usable as a query parameter; any failure leaves
            // null.
            encrypt = bytesToHex(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypt;
    }

    private static byte[] hexToBytes(String src) {
        int len = src.length();

        byte[] data = new byte[len / 2];
        // Reads two hex digits per byte, so "3f" becomes 0x3F; an odd-length string throws on its
        // last pair, and decryptDes turns that into null.
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(src.charAt(i), 16) << 4)
                    + Character.digit(src.charAt(i + 1), 16));
        }

        return data;
    }

    @NonNull
    static String buildDnsUrl(@NonNull String keyword, boolean isBackupUrl) {
        String ttl = "1";
        String id = "YOUR_DNSPOD_ID";
        // The resolver: the httpDnsServer setting, else the public one, sent to the server setting's address when that is set.
        String server = TextUtils.isEmpty(AppConfig.httpDnsServer) ? MirrorUrlRequest.toServer("http://119.29.29.98") : AppConfig.httpDnsServer;
        // With resolver address S this yields "S/d?dn=<encrypted host>&id=<id>&ttl=1"; the URL is
        // the same whether or not isBackupUrl is set.
        return String.format("%s%s&id=%s%s", server + "/d?dn=", keyword, id, "&ttl="+ttl);
    }

}
