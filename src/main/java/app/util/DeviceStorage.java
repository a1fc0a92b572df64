/*
 * Reports device storage and memory figures as short readable strings such as "4.8M" or "12G".
 * Disk figures come from DiskFileUtils, either for the data directory or for the first extra
 * storage volume found by reflection. Memory figures come from ActivityManager and /proc/meminfo.
 * Every value goes through formatSize. Each getter stores its formatted text in a static field the
 * first time it produces one and returns that text from then on, so later changes in free space or
 * memory are not seen while the process lives. The four disk getters return "-1" whenever
 * DiskFileUtils reports no SD card mounted.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import in.srain.cube.cache.DiskFileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

class DeviceStorage {
    private static final DecimalFormat formatInt = new DecimalFormat("#0");
    /**
     * "#0.#" keeps at most one decimal digit and drops it when zero, so 2.0 prints as "2" and 1.5
     * as "1.5".
     */
    private static final DecimalFormat formatOneDecimal = new DecimalFormat("#0.#");

    /**
     * Picks the largest unit whose threshold the size reaches. For example, 5,000,000 is below
     * 1073741824, so it is divided by 1048576 to give 4.768..., which renders as "4.8M" with one
     * decimal. Negative sizes, such as the -1 failure value, come back as plain digits, so callers
     * see "-1". Zero fails the size > 0 test and falls into the kilobyte branch, which gives "0K".
     */
    private static String formatSize(long size, boolean isInteger) {
        if (size < 0) {
            return size + "";
        }
        DecimalFormat decimalFormat = isInteger ? formatInt : formatOneDecimal;
        if (size < 1024 && size > 0) {
            return decimalFormat.format((double) size) + "B";
        } else if (size < 1048576) {
            return decimalFormat.format(((double) size) / 1024) + "K";
        } else if (size < 1073741824) {
            return decimalFormat.format(((double) size) / 1048576) + "M";
        } else {
            return decimalFormat.format(((double) size) / 1073741824) + "G";
        }
    }


    /**
     * Empty means not computed yet. The "-1" returned by the early exits is never stored, so those
     * checks run again on the next call.
     */
    private static String sdAvailableText="";

    static String getSdCardAvailable(Context context) {
        if (!DiskFileUtils.hasSDCardMounted()) {
            return "-1";
        }
        if (TextUtils.isEmpty(sdAvailableText)) {
            File file = getSdCardFile(context);
            if (file == null) {
                return "-1";
            }
            sdAvailableText = formatSize(DiskFileUtils.getUsableSpace(file), false);
        }
        return sdAvailableText;
    }


    private static String dataAvailableText="";

    static String getDataAvailable(Context context) {
        if (!DiskFileUtils.hasSDCardMounted()) {
            return "-1";
        }
        if (TextUtils.isEmpty(dataAvailableText)) {
            dataAvailableText = formatSize(DiskFileUtils.getUsableSpace(Environment.getDataDirectory()), false);
        }
        return dataAvailableText;
    }

    /**
     * Returns ActivityManager.MemoryInfo.availMem in bytes, or -1 when the activity service is
     * unavailable.
     */
    private static long getAvailableMemory(Context mContext) {
        ActivityManager am = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(mi);
            return mi.availMem;
        }
        return -1;
    }

    private static String availableMemoryText="";

    static String getAvailableMemoryText(Context context) {
        if (TextUtils.isEmpty(availableMemoryText)) {
            // formatSize turns -1 into the non-empty "-1", so a failed first lookup is cached and
            // returned on every later call as well.
            availableMemoryText = formatSize(getAvailableMemory(context), false);
        }
        return availableMemoryText;
    }

    /**
     * Uses only the first path from getStorageVolumePaths. It returns null when that list is
     * empty, and the callers turn the null into "-1".
     */
    private static File getSdCardFile(Context context) {
        List<String> paths = getStorageVolumePaths(context);
        if (paths.size() > 0) {
            return new File(paths.get(0));
        }
        return null;
    }

    /**
     * Calls StorageManager.getVolumePaths by reflection. It keeps entries that are non-empty,
     * differ (ignoring case) from the primary external storage path, and are existing directories.
     * For example, volumes "/a" and "/b" with "/a" as external storage yield just "/b". Any
     * reflection or invocation failure is printed, and the method returns whatever had been
     * collected before it.
     */
    private static List<String> getStorageVolumePaths(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        File file = Environment.getExternalStorageDirectory();
        String externalPath = file != null ? file.getAbsolutePath() : "";
        List<String> storagePathList = new ArrayList<String>();
        if (storageManager == null) {
            return storagePathList;
        }
        try {
            Class<? extends StorageManager> storageManagerClz = storageManager.getClass();
            Method listMethod = storageManagerClz.getMethod("getVolumePaths");
            String[] list = (String[]) listMethod.invoke(storageManager);
            if (list != null && list.length > 0) {
                for (String item : list) {
                    File volumeFile = new File(item);
                    if (TextUtils.isEmpty(item) || item.equalsIgnoreCase(externalPath) || !volumeFile.isDirectory()) {
                        continue;
                    }
                    storagePathList.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return storagePathList;
    }

    private static String sdTotalText="";

    static String getSdCardTotal(Context context) {
        if (!DiskFileUtils.hasSDCardMounted()) {
            return "-1";
        }
        if (TextUtils.isEmpty(sdTotalText)) {
            File file = getSdCardFile(context);
            if (file == null) {
                return "-1";
            }
            sdTotalText = formatSize(DiskFileUtils.getTotalSpace(file), false);
        }
        return sdTotalText;
    }

    private static String dataTotalText="";

    static String getDataTotal(Context context) {
        if (!DiskFileUtils.hasSDCardMounted()) {
            return "-1";
        }
        if (TextUtils.isEmpty(dataTotalText)) {
            dataTotalText = formatSize(DiskFileUtils.getTotalSpace(Environment.getDataDirectory()), false);
        }
        return dataTotalText;
    }

    /**
     * Reads only the first line of /proc/meminfo, whose standard form is "MemTotal: <n> kB". It
     * returns -1 if that line is empty, lacks "MemTotal:", or cannot be read.
     */
    private static long getTotalMemory() {
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(
                    fileReader, 2048);
            String firstLine = localBufferedReader.readLine();
            if (TextUtils.isEmpty(firstLine)) return -1;
            int beginIndex = firstLine.indexOf("MemTotal:");
            if (beginIndex < 0 || beginIndex >= firstLine.length()) {
                return -1;
            }
            firstLine = firstLine.substring(beginIndex);
            localBufferedReader.close();
            // Stripping every non-digit turns "MemTotal: 3881692 kB" into 3881692. Multiplying by
            // 1024L converts kilobytes to bytes in long arithmetic.
            return Integer.parseInt(firstLine.replaceAll("\\D+", ""))*1024L;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    private static String totalMemoryText="";

    static String getTotalMemoryText() {
        if (TextUtils.isEmpty(totalMemoryText)) {
            totalMemoryText = formatSize(getTotalMemory(), false);
        }
        return totalMemoryText;
    }
}
