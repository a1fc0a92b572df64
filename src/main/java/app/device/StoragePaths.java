/*
 * Defines relative storage paths for cache, data, media, font, image, download and feature folders
 * as string constants. All of them are rooted at "ExampleApp" with no leading separator. The
 * static block assigns them so that each derived path is built after its parent, for example
 * DATA_MEDIA_DIR before COMPRESS_TMP_DIR.
 */
package app.device;

import java.io.File;

public class StoragePaths {
    /**
     * File.separator is "/" on Android, so the literal "/" used in some paths below gives the same
     * result.
     */
    public static final String SEPARATOR = File.separator;
    //缓存
    public static final String CACHE_DIR;
    public static final String ERROR_DIR;
    public static final String DATA_MEDIA_DIR;
    public static final String COMPRESS_TMP_DIR;
    //字体目录
    public static final String FONT_DIR;
    //图片目录
    public static final String IMAGES_DIR;
    //数据缓存目录
    public static final String DATA_CACHE_MEDIA_DIR;
    //缓存
    public static final String VOLLEY_DIR;
    //数据临时缓存目录
    public static final String DATA_CACHE_TEMP_MEDIA_DIR;
    public static final String DATA_MEDIA_NOMEDIA;
    public static final String DATA_CACHE_MEDIA_NOMEDIA;
    public static final String IMAGES_NOMEDIA;
    public static final String DATA_STR_DIR;
    public static final String SYNCHRONIZED_DIR;
    public static final String ARTICLE_TEMPLET_DIR;
    public static final String EMOJI_DIR;
    public static final String ALL_CHANNEL_INFO_DIR;
    public static final String LIFE_DIR;
    public static final String FULL_CONTENT_DIR;
    public static final String SPECIAL_DIR;
    public static final String BLOCK_MSG_COMMAND_LIST_RECORDER_DIR;
    public static final String CHANNEL_DELETE_RECORD_DIR;
    //频道点击记录
    public static final String CHANNEL_CLICK_RECORD_DIR;
    public static final String FRIENDS_INFO_DIR;
    //新浪微博分类
    public static final String SINA_CATELOG_INFO_DIR;
    public static final String TABINFO_DIR;
    public static final String ZQZ_FULL_DIR;
    /**
     * Stays null. Concatenating it into a path would give the text "null" rather than fail.
     */
    public static final String UNSET_DIR = null;
    //下载目录
    public static final String DOWNLOAD_DIR;
    public static final String APK_DIR;
    public static final String AD_INFO_DIR;
    public static final String SNS_INFO_DIR;
    //应用风格
    public static final String APP_STYLE_DIR;
    public static final String INTERACTION_DIR;
    //搜索关键字
    public static final String SEARCH_KEYWORD_DIR;
    public static final String AR_DIR;
    public static final String FILE_RECORDER_DIR;

    //发现
    public static final String DISCOVER_DIR;

    static {
        // Java rejects reading a blank final by simple name before it is assigned, so a derived
        // path such as COMPRESS_TMP_DIR, "ExampleApp/DataMedia/CompressTmp", must stay below its
        // parent. draftDir and previewDir come after this block in textual order, so they see
        // CACHE_DIR and DATA_STR_DIR already set.
        CACHE_DIR = "ExampleApp" + SEPARATOR + "cache";
        ERROR_DIR = "ExampleApp" + SEPARATOR + "Error";
        DATA_MEDIA_DIR = "ExampleApp" + SEPARATOR + "DataMedia";
        COMPRESS_TMP_DIR = DATA_MEDIA_DIR + SEPARATOR + "CompressTmp";
        FONT_DIR = "ExampleApp" + SEPARATOR + "Font";
        IMAGES_DIR = "ExampleApp" + SEPARATOR + "Images";
        // Built from CACHE_DIR, giving "ExampleApp/cache/DataCacheMedia", and VOLLEY_DIR becomes
        // "ExampleApp/cache/DataCacheMedia/volley".
        DATA_CACHE_MEDIA_DIR = CACHE_DIR + "/DataCacheMedia";
        VOLLEY_DIR = DATA_CACHE_MEDIA_DIR+"/volley";
        DATA_CACHE_TEMP_MEDIA_DIR = CACHE_DIR + "/DataCacheTempMedia";
        // These three are file paths inside their folders, not folders. A .nomedia file makes the
        // Android media scanner skip that folder's media.
        DATA_MEDIA_NOMEDIA = DATA_MEDIA_DIR + SEPARATOR + ".nomedia";
        DATA_CACHE_MEDIA_NOMEDIA = DATA_CACHE_MEDIA_DIR + SEPARATOR + ".nomedia";
        IMAGES_NOMEDIA = IMAGES_DIR + SEPARATOR + ".nomedia";
        DATA_STR_DIR = "ExampleApp" + SEPARATOR + "DataStr";
        SYNCHRONIZED_DIR = DATA_STR_DIR + SEPARATOR + "Synchronized";
        ARTICLE_TEMPLET_DIR = DATA_STR_DIR + SEPARATOR + "ArticleTemplet";
        EMOJI_DIR = DATA_STR_DIR + SEPARATOR + "Emoji";
        // Written out in full, but equal to DATA_STR_DIR plus the last segment, like its siblings.
        ALL_CHANNEL_INFO_DIR = "ExampleApp"+SEPARATOR+"DataStr"+SEPARATOR+"AllChannelInfo";
        LIFE_DIR = "ExampleApp"+SEPARATOR+"DataStr"+SEPARATOR+"Life";
        FULL_CONTENT_DIR = CACHE_DIR+"/full_content";
        SPECIAL_DIR = DATA_STR_DIR+SEPARATOR+"special";
        BLOCK_MSG_COMMAND_LIST_RECORDER_DIR = DATA_STR_DIR+SEPARATOR+"block_msg_command_list_recorder";
        CHANNEL_DELETE_RECORD_DIR=DATA_STR_DIR+SEPARATOR+"channel_delete_record";
        CHANNEL_CLICK_RECORD_DIR=DATA_STR_DIR+SEPARATOR+"channel_click_record";
        FRIENDS_INFO_DIR = DATA_STR_DIR+SEPARATOR+"friends_info";
        SINA_CATELOG_INFO_DIR = DATA_STR_DIR+SEPARATOR+"sina_catelog_info";
        TABINFO_DIR = DATA_STR_DIR+SEPARATOR+"tabinfo";
        ZQZ_FULL_DIR= DATA_STR_DIR+SEPARATOR+"zqzFull";
        DOWNLOAD_DIR = "ExampleApp"+SEPARATOR+"Download";
        APK_DIR = "ExampleApp"+SEPARATOR+"Apk";
        AD_INFO_DIR = "ExampleApp"+SEPARATOR+"ADInfo";
        SNS_INFO_DIR = "ExampleApp"+SEPARATOR+"snsInfo";
        APP_STYLE_DIR = DATA_STR_DIR+SEPARATOR+"app_style";
        INTERACTION_DIR = DATA_STR_DIR+SEPARATOR+"interaction";
        SEARCH_KEYWORD_DIR = DATA_STR_DIR+SEPARATOR+"search_keyword";
        // Nests under the cache folder, giving "ExampleApp/cache/ar".
        AR_DIR = CACHE_DIR+SEPARATOR+"ar";
        FILE_RECORDER_DIR = "ExampleApp"+SEPARATOR+"FileRecorder";
        DISCOVER_DIR = "ExampleApp"+SEPARATOR+"Discover";
    }

    /** The rich editor's unsent draft. */
    public static final String draftDir = DATA_STR_DIR + SEPARATOR + "draft";
    /** The rich editor's article preview. */
    public static final String previewDir = CACHE_DIR + SEPARATOR + "preview";
}
