/*
 * Resolves a partner ID by trying three sources in order: the metadata entry ct read through
 * ApkChannelReader, the settings store, and a PartnerInfo file in the data directory. A metadata
 * value takes priority and is copied into both the settings store and the file, so a later lookup
 * still finds it when the metadata gives nothing. Values found only in the settings store or the
 * file are returned without being copied.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.config.SettingsStore2;
import app.device.StoragePaths;

public class PartnerInfoUtils {

  /**
   * The default passed down is an empty string, so this returns either the resolved ID or an empty
   * string, never null.
   */
  public static String getPartnerId(Context context) {
    String partnerId = getPartnerIdOrDefault(context, "");
    if (!TextUtils.isEmpty(partnerId)) {
      return partnerId;
    } else {
      return "";
    }
  }

  public static String getPartnerIdOrDefault(Context context, String dftID) {
    String partnerInfo = getCachedPartnerId(context);
    if (!TextUtils.isEmpty(partnerInfo)) {
      savePartnerId(context, partnerInfo);
      return partnerInfo;
    } else {
      partnerInfo = loadPartnerIdFromPrefs(context);
      if (!TextUtils.isEmpty(partnerInfo)) {
        return partnerInfo;
      } else {
        partnerInfo = loadPartnerIdFromDb(context);
        if (!TextUtils.isEmpty(partnerInfo)) {
          return partnerInfo;
        } else {
          return dftID;
        }
      }
    }
  }

  private static void savePartnerId(@NonNull Context context, String partnerId) {
    String partnerInfo = loadPartnerIdFromPrefs(context);
    // Each store is written only when its current value differs from the new ID, so a repeated
    // lookup with an unchanged ID does not rewrite anything.
    if (!partnerId.equals(partnerInfo)) {
      savePartnerIdToPrefs(context, partnerId);
    }

    partnerInfo = loadPartnerIdFromDb(context);
    if (!partnerId.equals(partnerInfo)) {
      savePartnerIdToDb(partnerId, context);
    }
  }

  private static String getCachedPartnerId(Context context) {
    return ApkChannelReader.getMetaData(context, "ct");
  }

  /**
   * Reads the PartnerInfo text file from the data directory through FileStorage; no database is
   * involved.
   */
  private static String loadPartnerIdFromDb(Context context) {
    return FileStorage.getInstance().readFileText("PartnerInfo", StoragePaths.DATA_STR_DIR, context);
  }

  private static String loadPartnerIdFromPrefs(Context context) {
    return SettingsStore2.getInstance(context).getPartnerInfo();
  }

  private static void savePartnerIdToDb(String partnerInfo, @NonNull Context context) {
    FileStorage.getInstance().saveFileWith(StoragePaths.DATA_STR_DIR, "PartnerInfo", partnerInfo, false, context);
  }

  private static void savePartnerIdToPrefs(Context context, String partnerInfo) {
    SettingsStore2.getInstance(context).savePartnerInfo(partnerInfo);
  }
}
