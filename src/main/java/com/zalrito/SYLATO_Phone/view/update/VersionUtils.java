/*
 * Compares version numbers for the update check. hasNewVersion requires a normal result whose
 * non-empty version is higher than the running app version from DeviceParams. isVersionHigher
 * compares dot-separated parts as integers, treating missing parts as 0 and answering false when
 * any part is not numeric.
 */
package com.zalrito.SYLATO_Phone.view.update;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppVersionResult;

import app.device.DeviceParams;

public class VersionUtils {

    static boolean hasNewVersion(@NonNull AppVersionResult appVersionResult){
        boolean isInvalidVersion = isInvalidVersion(appVersionResult);
        if(isInvalidVersion){
            return false;
        }
        if(!AppBasicProResult.isNormal(appVersionResult)){
            return false;
        }
        String newVersion = appVersionResult.getVersion();
        String currentVersion = DeviceParams.getInstance().appVersion;
        return isVersionHigher(currentVersion,newVersion);
    }

    /*
     * check whether a normal result carries no version string
     */
    static boolean isInvalidVersion(@NonNull AppVersionResult appVersionResult){
        // A non-normal result is not counted as invalid here; hasNewVersion rejects it through its
        // own isNormal check.
        if(!AppBasicProResult.isNormal(appVersionResult)){
            return false;
        }
        return TextUtils.isEmpty(appVersionResult.getVersion());
    }

    /*
     * compare whether serverVersion is higher than currentVersion (eg 5.2.1) part by part
     */
    public static boolean isVersionHigher(String currentVersion, String serverVersion){
        if(TextUtils.isEmpty(currentVersion) || TextUtils.isEmpty(serverVersion)){
            return false;
        }

        String[] currentVersionParts = currentVersion.split("\\.");
        String[] serverVersionParts = serverVersion.split("\\.");

        if(currentVersionParts.length == 0 || serverVersionParts.length == 0){
            return false;
        }
        // The shorter version is padded with zeros: "5.2" against "5.2.1" compares 0 with 1 and
        // gives true, while current "5.10" against server "5.9" compares 10 with 9 and gives
        // false.
        int maxLength = Math.max(currentVersionParts.length, serverVersionParts.length);
        try{
            for(int i = 0; i < maxLength; i++){
                int currentPart = 0;
                if(i < currentVersionParts.length){
                    currentPart = Integer.parseInt(currentVersionParts[i]);
                }
                int serverPart = 0;
                if(i < serverVersionParts.length){
                    serverPart = Integer.parseInt(serverVersionParts[i]);
                }
                if(serverPart > currentPart){
                    return true;
                }
                if(serverPart < currentPart){
                    return false;
                }
            }
        }catch(NumberFormatException e){
            e.printStackTrace();
            return false;
        }
        // Equal versions, such as "5.2" and "5.2.0", are not higher.
        return false;
    }
}
