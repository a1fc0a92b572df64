/*
 * Detects which vendor Android ROM the device runs, and its version, from system properties and
 * Build fields, and builds a display name for it. Each isXxx check that calls SystemProps passes
 * its current int from RomFlags, stores the returned int back into that same field, and counts
 * only 1 as true, so these results live in shared static state in RomFlags. The version helpers
 * parse properties into numbers. The range checks cache those numbers in RomFlags, and the derived
 * flags emui4Flag and miuiV6Flag are set once, while still 0, to 1 or -1. getRomName walks the
 * checks in a fixed order and keeps the first match's name in romName.
 */
package app.rom;

import android.os.Build;
import android.text.TextUtils;

import sysprop.SystemProps;

public class RomUtils {

    /**
     * Cached result of getRomName. Null or empty means not yet computed, so a branch whose
     * property comes back empty is recomputed on the next call.
     */
    private static String romName;
 
    public static boolean isSmartisan() {
        RomFlags.smartisanFlag = SystemProps.checkProp(RomFlags.smartisanFlag, "ro.smartisan.version");
        return isTrue(RomFlags.smartisanFlag);
    }

    public static boolean isSony() {
        RomFlags.semcFlag = SystemProps.checkProp(RomFlags.semcFlag, "ro.semc.version.cust");
        return isTrue(RomFlags.semcFlag);
    }

    public static boolean isVivo() {
        RomFlags.vivoFlag = SystemProps.checkProp(RomFlags.vivoFlag, "ro.vivo.os.version");
        return isTrue(RomFlags.vivoFlag);
    }

    public static boolean isYunos() {
        RomFlags.yunosFlag = SystemProps.checkProp(RomFlags.yunosFlag, "ro.yunos.version");
        return isTrue(RomFlags.yunosFlag);
    }

    public static boolean isZuk() {
        // Matches Build.MODEL against a lowercase pattern instead of reading a property. isZte and
        // isNexus do the same, and isHuawei and isSamsung match Build.MANUFACTURER with the same
        // helper.
        RomFlags.zukFlag = SystemProps.checkFieldMatch(RomFlags.zukFlag, Build.MODEL, "zuk", 0);
        return isTrue(RomFlags.zukFlag);
    }

    public static boolean isZte() {
        RomFlags.zteFlag = SystemProps.checkFieldMatch(RomFlags.zteFlag, Build.MODEL, "zte c2016", 0);
        return isTrue(RomFlags.zteFlag);
    }

    public static float getEmuiVersion() {
        // Returns the cached value once inEmuiRange has stored one. This method never writes
        // RomFlags.emuiVersion itself, so direct callers reparse the property until then.
        if (RomFlags.emuiVersion != -1) {
            return RomFlags.emuiVersion;
        }
        // stays -1 if the version can't be parsed
        float emuiVersion = -1;
        try {
            String emuiVersionTag = "ro.build.version.emui";
            String prop = SystemProps.getProp(emuiVersionTag);
            // A missing property yields 0, not -1, so a device without the property can be told
            // apart from one whose value failed to parse.
            if (TextUtils.isEmpty(prop))
                return 0;
            // Example: "X_4.1.2" splits into "X" and "4.1.2". indexOf(".") is 1, so substring(0,
            // 3) gives "4.1" and the result is 4.1f. A value with no underscore, or with nothing
            // after it, yields 0.
            String[] split = prop.split("_");
            if (split.length > 1) {
                String version = split[1];
                if (!TextUtils.isEmpty(version)) {
                    //保留小数点后一位
                    emuiVersion = Float.parseFloat(version.substring(0, version.indexOf(".") + 2));
                } else {
                    emuiVersion = 0;
                }
            } else {
                emuiVersion = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emuiVersion;
    }

    public static int getMiuiVersion() {
        // Only reads the cache. RomFlags.miuiVersion is filled by isMiuiVersionInRange, not here.
        if(RomFlags.miuiVersion != -1) {
            return RomFlags.miuiVersion;
        }
        int miuiVersion = 0;
        String property = SystemProps.getProp("ro.miui.ui.version.name");
        if (TextUtils.isEmpty(property)) {
            return 0;
        }

        // Example: "V10" gives 10. "V" alone (length 1), or a value not starting with "V" such as
        // "10", gives 0.
        if(property.length()>1 && property.startsWith("V")) {
            // falls back to 6 if the number after "V" can't be parsed
            miuiVersion = 6;
            try {
                String substring = property.substring(1);
                miuiVersion = Integer.valueOf(substring);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return miuiVersion;
    }

    public static String getRomName() {
        if (TextUtils.isEmpty(romName)) {
            // When several checks would match, the earliest branch wins. Later checks are not run,
            // so their RomFlags fields are not refreshed by this call.
            if (isMiui()) {
                // Joins a fixed prefix, the integer from getMiuiVersion, an underscore and the
                // incremental build property. For example, version 10 and incremental "A.B" give a
                // name ending in "V10_A.B".
                romName = "MIUI V" + getMiuiVersion() + "_" + SystemProps.getProp("ro.build.version.incremental");

            } else if (isSmartisan()) {
                romName = "Smartisan " + SystemProps.getProp("ro.smartisan.version");

            } else if (isFlyme()) {
                romName = SystemProps.getProp("ro.build.display.id");
            } else if (isEmui()) {
                romName = SystemProps.getProp("ro.build.version.emui");

            } else if (isLenovo()) {
                romName = SystemProps.getProp("ro.build.version.incremental");


            } else if (isQihoo360()) {
                romName = SystemProps.getProp("ro.build.uiversion");

            } else if (isVivo()) {
                romName = "Funtouch " + SystemProps.getProp("ro.vivo.os.version");

            } else if (isColorOs()) {
                romName = "ColorOS " + SystemProps.getProp("ro.build.version.opporom");

            } else if (isNubia()) {
                romName = "nubiaUI " + SystemProps.getProp("ro.build.nubia.rom.name");

            } else if (isOnePlus()) {
                romName = SystemProps.getProp("ro.rom.version");

            } else {
                // Fallback for every other ROM: the generic display id, the same property isFlyme
                // inspects.
                romName = SystemProps.getProp("ro.build.display.id");
            }
        }

        return romName;
    }

    private final static String PROP_NAME_360 = "ro.build.uiversion";

    public static boolean isQihoo360() {
        RomFlags.qihooFlag = SystemProps.checkPropWithDefault(RomFlags.qihooFlag, PROP_NAME_360, "360ui");
        return isTrue(RomFlags.qihooFlag);
    }

    private final static String PROP_COOLPAD = "ro.product.device";

    public static boolean isCoolpad() {
        RomFlags.coolpadFlag = SystemProps.checkPropWithDefault(RomFlags.coolpadFlag, PROP_COOLPAD, "coolpad");
        return isTrue(RomFlags.coolpadFlag);
    }

    private final static String PROP_NAME_EMUI = "ro.build.version.emui";

    public static boolean isEmui() {
        RomFlags.emuiFlag = SystemProps.checkProp(RomFlags.emuiFlag, PROP_NAME_EMUI);
        return isTrue(RomFlags.emuiFlag);
    }

    public static boolean isEmui4() {
        // 0 means not yet decided. The first call stores 1 or -1, and later calls reuse it even if
        // RomFlags.emuiVersion changes afterwards.
        if (RomFlags.emui4Flag == 0)
            RomFlags.emui4Flag = inEmuiRange(4.0f, 4.0f, true) ? 1 : -1;

        return isTrue(RomFlags.emui4Flag);
    }

    private static boolean inEmuiRange(float a, float b, boolean useInt) {
        // Fills the shared version cache on first use. A parse failure leaves -1, so parsing is
        // retried next time; a missing property caches 0.
        if (RomFlags.emuiVersion == -1)
            RomFlags.emuiVersion = getEmuiVersion();

        // With useInt the version is truncated first, so 4.1 becomes 4. The range 4.0 to 4.0 used
        // by isEmui4 therefore accepts any 4.x; without truncation, 4.1 would fall outside it.
        if (useInt)
            return (int)RomFlags.emuiVersion >= a && (int)RomFlags.emuiVersion <= b;
        return RomFlags.emuiVersion >= a && RomFlags.emuiVersion <= b;
    }

    private final static String PROP_FLYME = "ro.build.display.id";

    public static boolean isFlyme() {
        RomFlags.flymeFlag = SystemProps.checkPropWithDefault(RomFlags.flymeFlag, PROP_FLYME, "flyme");
        return isTrue(RomFlags.flymeFlag);
    }

    public static boolean isFlyme6() {
        // Reads the same property as isFlyme but keeps its own flag, so the two results are cached
        // apart.
        RomFlags.flyme6Flag = SystemProps.checkPropWithDefault(RomFlags.flyme6Flag, PROP_FLYME, "flyme 6");
        return isTrue(RomFlags.flyme6Flag);
    }

    public static boolean isFlymeNougat() {
        // Also requires API level 24 (Nougat) or newer.
        return isFlyme6() && Build.VERSION.SDK_INT>=Build.VERSION_CODES.N;
    }

    public static boolean isFlymeIcon() {
        // Read fresh on every call, with no RomFlags cache. Only a case-insensitive "true" counts,
        // so a missing or empty property returns false.
        String isUserFlymeIcon = SystemProps.getProp("persist.sys.use.flyme.icon");
        return "true".equalsIgnoreCase(isUserFlymeIcon);
    }

    private final static String PROP_GIONEE_ASV = "ro.gn.sv.version";
    private final static String PROP_GIONEE_EXT = "ro.gn.extvernumber";

    public static boolean isGionee() {
        // Both properties are checked on every call before combining, so both flags are refreshed
        // even when the first already matches.
        RomFlags.gioneeSvFlag = SystemProps.checkProp(RomFlags.gioneeSvFlag, PROP_GIONEE_ASV);
        RomFlags.gioneeExtFlag = SystemProps.checkProp(RomFlags.gioneeExtFlag, PROP_GIONEE_EXT);
        return anyTrue(RomFlags.gioneeSvFlag, RomFlags.gioneeExtFlag);
    }

    private final static String PROP_ONE_PLUS_HOS = "ro.rom.version";
    private final static String PROP_ONE_PLUS_SDK = "oplib.oneplus_sdk_utils";

    public static boolean isOnePlus() {
        // Both flags are updated before the || is evaluated, so neither lookup is skipped; either
        // one being 1 is enough.
        RomFlags.oneplusRomFlag = SystemProps.checkPropWithDefault(RomFlags.oneplusRomFlag, PROP_ONE_PLUS_HOS, "h2os");
        RomFlags.oneplusSdkFlag = SystemProps.checkProp(RomFlags.oneplusSdkFlag, PROP_ONE_PLUS_SDK);
        return isTrue(RomFlags.oneplusRomFlag) || isTrue(RomFlags.oneplusSdkFlag);
    }

    private final static String PROP_BUILD_SENSE = "ro.build.sense.version";

    public static boolean isHtcSense() {
        RomFlags.htcSenseFlag = SystemProps.checkProp(RomFlags.htcSenseFlag, PROP_BUILD_SENSE);
        return isTrue(RomFlags.htcSenseFlag);
    }

    private final static String PROP_CUSTOM_BUILD = "ro.custom.build.product";

    public static boolean isCustomBuild() {
        RomFlags.customBuildFlag = SystemProps.checkProp(RomFlags.customBuildFlag, PROP_CUSTOM_BUILD);
        return isTrue(RomFlags.customBuildFlag);
    }

    /**
     * A ROM whose vendor push service the app uses: Huawei, OPPO's ColorOS or Meizu's Flyme.
     * MIUI is checked apart, through MiuiCompat.
     */
    public static boolean isSupportedRom() {
        // Short-circuits: once a check is true, the later ones are not run and their flags stay as
        // they were.
        return isHuawei() || isColorOs() || isFlyme();
    }

    public static boolean isHuawei() {
        RomFlags.huaweiFlag = SystemProps.checkFieldMatch(RomFlags.huaweiFlag, Build.MANUFACTURER, "huawei", 0);
        return isTrue(RomFlags.huaweiFlag);
    }

    /** 联想 */
    private static final String PROP_LENOVO = "sys.lenovo.ideaui.version.sdk";
    public static boolean isLenovo() {
        RomFlags.lenovoFlag = SystemProps.checkProp(RomFlags.lenovoFlag, PROP_LENOVO);
        return isTrue(RomFlags.lenovoFlag);
    }

    private final static String PROP_NAME = "ro.miui.ui.version.name";

    public static boolean isMiui() {
        RomFlags.miuiFlag = SystemProps.checkProp(RomFlags.miuiFlag, PROP_NAME);
        return isTrue(RomFlags.miuiFlag);
    }

    public static boolean isMiuiV6Plus() {
        // Decided once: a version from 6 to 99 inclusive sets 1. Anything else, including 0 for a
        // missing property, sets -1.
        if (RomFlags.miuiV6Flag == 0)
            RomFlags.miuiV6Flag = isMiuiVersionInRange(6, 99) ? 1 : -1;

        return isTrue(RomFlags.miuiV6Flag);
    }

    public static boolean isNexus() {
        RomFlags.nexusFlag = SystemProps.checkFieldMatch(RomFlags.nexusFlag, Build.MODEL, "nexus", 0);
        return isTrue(RomFlags.nexusFlag);
    }
    
    /**
     * Rom is nubia ? There maybe rom property is nubiaui.
     */
    public static boolean isNubia() {
        RomFlags.nubiaFlag = SystemProps.checkPropWithDefault(RomFlags.nubiaFlag, "ro.build.nubia.rom.name", "nubiaui");
        return isTrue(RomFlags.nubiaFlag);
    }

    private static boolean isMiuiVersionInRange(int a, int b) {
        // Caches the parsed version, which getMiuiVersion then returns directly. A 0 from a
        // missing property is cached too, since only -1 triggers a parse.
        if (RomFlags.miuiVersion == -1)
            RomFlags.miuiVersion = getMiuiVersion();

        return RomFlags.miuiVersion >= a && RomFlags.miuiVersion <= b;
    }

    /**
     * Rom is color OS ? Checks the ro.build.version.opporom property.
     */

    private static final String PROP_CoclorOS = "ro.build.version.opporom";
    public static boolean isColorOs() {
        RomFlags.colorOsFlag = SystemProps.checkProp(RomFlags.colorOsFlag, PROP_CoclorOS);
        return isTrue(RomFlags.colorOsFlag);
    }
    
    public static boolean isSamsung() {
        RomFlags.samsungFlag = SystemProps.checkFieldMatch(RomFlags.samsungFlag, Build.MANUFACTURER, "samsung", 0);
        return isTrue(RomFlags.samsungFlag);
    }

    private static boolean isTrue(int value) {
        // Only 1 is true; 0 and -1 both read as false.
        return value == 1;
    }

    private static boolean anyTrue(int... values) {
        // Returns false for an empty argument list. Once ret is true, later values cannot reset
        // it.
        boolean ret = false;
        for (int value : values) {
            ret = ret || (value == 1);
        }

        return ret;
    }
	public static boolean isNubiaLollipop() {
		// Matches API level 22 exactly, not 22 and above.
		return 	(isNubia() && Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1);
	}
}
