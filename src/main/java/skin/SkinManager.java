package skin;

/**
 * Which resource skin is loaded: "night" while night mode is on (AppThemeManager loads it), none
 * for the default day skin.
 */
public class SkinManager {
    private static final SkinManager INSTANCE = new SkinManager();

    private String skinName;
    private int skinMode;

    private SkinManager() {
    }

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public synchronized void loadSkin(String skinName, int mode) {
        this.skinName = skinName;
        this.skinMode = mode;
    }

    public synchronized void restoreDefaultSkin() {
        this.skinName = null;
        this.skinMode = 0;
    }

    public synchronized String getSkinName() {
        return skinName;
    }

    public synchronized boolean isDefaultSkin() {
        return skinName == null;
    }
}
