package app.device;

/**
 * Process-wide switches and screen factors. The debug switches are off unless the debug settings
 * screen turns them on; the screen factors are set by ScreenProportionUtils.
 */
public class AppConfig {

    /** The debug settings' network entry (SettingsStore2.getNetworkTypeEntry()). */
    public static String networkType;
    /**
     * The replacement server's base address, read at start from SettingsStore2.getServerBaseUrl()
     * (key "serverBaseUrl" in the "ROOT_SETTING" preferences); empty for the app's own hosts.
     */
    public static String baseUrl;
    /** The HTTP-DNS resolver's base address, read at start from SettingsStore2.getHttpDnsServer() (key "httpDnsServer"). */
    public static String httpDnsServer;

    /** Text and size factor against a 720-pixel-wide screen. */
    public static float scale = 1.0f;
    /** Added after scaling; 2 on narrow screens. */
    public static float offset = 0f;

    /** 1 or 2: the post list's reply order. */
    public static int postReplySortType = 2;
    /** Seconds after the last successful sync before the next one is due. */
    public static long syncExpireInterval = 24 * 60 * 60;

    public static boolean cacheImages = true;
    public static boolean isDebug = false;
    public static boolean debugEnabled = false;
    public static boolean debugMode = false;
    public static boolean debugDrawEnabled = false;
    public static boolean debugServer = false;
    public static boolean debugOverlay = false;
    public static boolean debugTracing = false;
    public static boolean debugLogging = false;
    public static boolean testUserEnabled = false;
    public static boolean noCacheEnabled = false;
    public static boolean appIdDebugEnabled = false;
    public static boolean forceIpPatch = false;
    public static boolean forceMobileNetwork = false;
    public static boolean isArticleEditable = false;
    public static boolean useServicesCache = false;
    public static boolean useSelectListTemp = false;
    public static boolean useSelectContentTemp = false;
    public static boolean faceRecognition = false;
    public static boolean coldBootTest = false;
    public static boolean showPush = false;
    public static boolean cleanCacheRefresh = false;
    public static boolean needCleanLocalCache = false;
    public static boolean forceImagePreProcess = false;
    public static boolean forceImageProcess = false;
    public static boolean resetImagePosition = false;
    public static boolean isChangeAnimationEnabled = false;
    public static boolean galleryButton = false;
}
