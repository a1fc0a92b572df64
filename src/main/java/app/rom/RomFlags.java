/*
 * Shared, package-private static state: each field starts at its "not yet read" value and lives as
 * long as the process, so a check's result is kept across calls. The private constructor stops
 * instances, and only code in app.rom can read or write the fields.
 */
package app.rom;

/**
 * The cached results of RomUtils' checks: 0 not yet computed, 1 true, -1 false. The version
 * fields are -1 until read.
 */
final class RomFlags {

    static int colorOsFlag = 0;
    static int coolpadFlag = 0;
    static int customBuildFlag = 0;
    static int emui4Flag = 0;
    static int emuiFlag = 0;
    static int flyme6Flag = 0;
    static int flymeFlag = 0;
    static int gioneeExtFlag = 0;
    static int gioneeSvFlag = 0;
    static int htcSenseFlag = 0;
    static int huaweiFlag = 0;
    static int lenovoFlag = 0;
    static int miuiFlag = 0;
    static int miuiV6Flag = 0;
    static int nexusFlag = 0;
    static int nubiaFlag = 0;
    static int oneplusRomFlag = 0;
    static int oneplusSdkFlag = 0;
    static int qihooFlag = 0;
    static int samsungFlag = 0;
    static int semcFlag = 0;
    static int smartisanFlag = 0;
    static int vivoFlag = 0;
    static int yunosFlag = 0;
    static int zteFlag = 0;
    static int zukFlag = 0;

    /**
     * A float, unlike the other fields, so a version with a fraction, such as 4.1, keeps it.
     */
    static float emuiVersion = -1;
    static int miuiVersion = -1;

    private RomFlags() {
    }
}
