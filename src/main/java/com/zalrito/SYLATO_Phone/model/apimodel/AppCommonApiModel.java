/*
 * Holds the app's table of remote endpoint addresses as one Android Parcelable object. The
 * no-argument constructor fills nearly every String field with a built-in address, getters return
 * those strings unchanged, and setters let a subset of them be replaced later. writeToParcel and
 * the protected Parcel constructor move the object across component or process boundaries: both
 * handle the superclass data first, then the same fields in the same order. getGsonType reports
 * the class's reflective type, so a JSON reader can map key-value data onto these snake_case
 * fields. The only shared state is the String fields themselves, and nothing here synchronizes
 * access to them.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Adds only String fields on top of BasicProObject, and the superclass's parcel data always comes
 * first in both directions. A field added here needs four matching edits to behave like the
 * others: a default in the no-argument constructor, a write in writeToParcel, a read at the same
 * position in the Parcel constructor, and accessors. Declaration order and parcel order differ in
 * many places, so the declaration list is no guide to where a field sits in the parcel.
 */
public class AppCommonApiModel extends BasicProObject {
    /**
     * Android's Parcelable contract looks up this field by name to rebuild instances, so it must
     * stay public, static and named CREATOR. It delegates to the protected Parcel constructor,
     * which makes that constructor's read sequence the only decoding logic for this class.
     */
    public static final Creator<AppCommonApiModel> CREATOR = new Creator<AppCommonApiModel>() {
        // Reads from the parcel's current position. The parcel must therefore hold data written by
        // this class's writeToParcel, starting with the superclass part. A parcel with a different
        // field layout would not fail here; it would place strings into the wrong fields.
        public AppCommonApiModel createFromParcel(Parcel in) {
            return new AppCommonApiModel(in);
        }

        // Returns an array of the requested length with every slot null. For example, size 3 gives
        // three null entries, which Android fills later when it unparcels typed arrays.
        public AppCommonApiModel[] newArray(int size) {
            return new AppCommonApiModel[size];
        }
    };
    /**
     * getSerialVersionUID returns this same literal on its own instead of reading this field, so
     * any change here has to be repeated in that method or the two values will disagree.
     */
    private static final long serialVersionUID = -4920995021417287246L;
    /**
     * Gets its default from the field initializer, not from the constructor. In the Parcel
     * constructor the initializer runs right after super(in) and is then overwritten by the value
     * read for this field, so the parceled value, even null, is what remains.
     */
    private String video_upload = "http://dis.newsapp.example/api/video_upload.php?";
    /**
     * Follows the same path as video_upload: the initializer supplies the default under both
     * constructors, and the Parcel constructor replaces it with whatever was written. The default
     * here has no trailing question mark, while video_upload's has one.
     */
    private String video_upload_pre = "http://dis.newsapp.example/api/video_upload_pre.php";
    /**
     * The fields from here down get their defaults in the no-argument constructor, not at
     * declaration. A field declared without an assignment there stays null until a setter, a
     * parcel or reflective JSON mapping sets it.
     */
    private String ar_common_url;
    private String article_stat_url;
    private String comment_count_url;
    private String comment_del_url;
    private String comment_dislike_url;
    private String comment_hot_url;
    private String comment_like_url;
    private String comment_list_url;
    private String comment_reply_url;
    private String comment_report_url;
    private String comment_url;
    private String daily_hot_promote_url;
    private String daily_hot_url;
    private String dis_post_exposure_stat_url;
    private String discussion_add_comment_url;
    private String discussion_add_post_url;
    private String discussion_comment_report_url;
    private String discussion_del_comment_url;
    private String discussion_del_post_url;
    private String discussion_get_comment_url;
    private String discussion_get_post_info_url;
    private String discussion_get_post_subscribe_url;
    private String discussion_img_one_upload_url;
    private String discussion_like_post_add_url;
    private String discussion_like_post_list_url;
    private String discussion_like_post_remove_url;
    private String discussion_message_url;
    private String discussion_messages_timeline_url;
    private String discussion_post_report_url;
    private String discussion_subscribe_cancel_url;
    private String discussion_subscribe_url;
    private String find_content_repository_url;
    private String find_quality_content_url;
    private String find_quality_promote_url;
    private String get_city_url;
    private String get_post_hot_url;
    private String get_post_selected_url;
    private String get_weather_url;
    private String global_message_url;
    private String like_sync_url;
    private String like_url;
    private String localremove_url;
    private String localsave_url;
    private String personal_invitation_info_url;
    private String personal_message_url;
    private String personal_promote_url;
    private String post_stat_url;
    private String sns_account_sns_login_url;
    private String sns_article_full_url;
    private String sns_check_new_url;
    private String sns_comment_add_url;
    private String sns_comment_list_url;
    private String sns_comment_reply_url;
    private String sns_edit_avatar_url;
    private String sns_edit_nickname_url;
    private String sns_feed_like_url;
    private String sns_feed_user_timeline_url;
    private String sns_friendship_url;
    private String sns_friendships_follower_url;
    private String sns_friendships_following_url;
    private String sns_home_timeline_url;
    private String sns_message_read_url;
    private String sns_messages_sidebar_unread_list_url;
    private String sns_messages_timeline_url;
    private String sns_messages_unread_count_url;
    private String sns_stat_url;
    private String sns_suggestions_friends_url;
    private String sns_user_edit_url;
    private String sns_user_show_url;
    private String stat_client_url;
    private String stat_stay_url;
    private String subscription_promote_url;//关注推荐接口
    private String subscription_block_url;//订阅内嵌推荐接口
    private String user_tag_url;
    private String user_tag_multi_url;
    /**
     * api_article_report and worldcup_topic hold addresses like the _url fields despite lacking
     * that suffix. Their getters keep the field names as written, for example
     * getApi_article_report and getWorldcup_topic.
     */
    private String api_article_report;
    private String worldcup_topic;
    private String stat_block_stay_url;
    private String credit_stat_url;
    private String discussion_list_discussion_url;
    private String discussion_list_discussion_subscribe_url;
    private String discussion_list_discussion_more_url;

    /**
     * These two are parceled in the middle of the sns_ block, right after
     * sns_account_sns_login_url, rather than where they are declared. sns_weibo_post_url has a
     * setter; sns_weibo_friends_url has only a getter.
     */
    private String sns_weibo_friends_url;
    private String sns_weibo_post_url;

    /**
     * Parceled much later than it is declared, between video_upload_pre and
     * zkshop_my_get_goods_list_url. Its constructor default is set at the end of the sns_ feed
     * group, after sns_daren_list.
     */
    private String sns_at_list;

    private String wl_city_list_url;

    private String wl_category_list_url;

    private String wl_sms_code_url;

    /**
     * Sits among the wl_ fields both in the constructor and in the parcel sequence, right after
     * wl_sms_code_url. Its default is one of the https addresses, and its setter is declared far
     * below, after the flock setters.
     */
    private String sns_mobile_binding;

    private String wl_favor_list_url;

    private String wl_favor_add_url;

    private String wl_favor_remove_url;

    /**
     * wl_order_list_url, wl_order_detail_url and wl_user_agreement_url have final getters and
     * final setters, so a subclass cannot change how these values are stored or returned.
     */
    private String wl_order_list_url;
    private String wl_order_detail_url;
    private String wl_user_agreement_url;
    private String center_message_url;
    private String sylato_club_url;
    private String wl_stat_load_next_batch_url;
    private String wl_stat_read_url;
    private String wl_stat_share_url;
    private String wl_stat_order_url;
    private String wl_stat_load_wl_tab_url;

    /**
     * The app_style_url default carries a sign_arg parameter whose value is a label, a pipe and a
     * comma-separated list of names. Several later defaults follow the same pattern, including
     * search, blacklist, authtoken, mobile login and account cancel. Every getter returns that
     * text exactly as stored.
     */
    private String app_style_url;
    private String app_interaction_url;

    //发现
    private String discussion_tab_info_url;
    /**
     * These two label fields, like discussion_tab_info_url above them, have both getters and
     * setters. A value supplied at runtime therefore replaces the constructor default and travels
     * in the parcel from then on.
     */
    private String discussion_get_post_label_url;
    private String discussion_get_post_for_label_url;

    //搜索
    private String search_url;
    /**
     * search_keywords_url and favorite_search_url are parceled directly after search_url, in that
     * order, even though favorite_search_url is declared well below this point.
     */
    private String search_keywords_url;

    private String wl_like_save_url;//喜欢
    private String wl_like_remove_url;//取消喜欢

    private String wl_comment_list_url;//留言列表
    private String wl_comment_reply_url;//留言回复
    private String wl_comment_like_url;//留言点赞
    private String wl_comment_del_url;//留言删除
    private String wl_comment_report_url;//留言举报

    private String column_info_url;//栏目信息查询

    private String sync_user_block_url;//用户订阅同步

    private String huawei_token_add;//华为远程推送添加token
    private String xiaomi_token_add;//小米远程推送添加token

    private String report_url;//举报入口

    private String wechat_oauth2_access_token_url;//微信登录access token

    private String sns_del_comment;//删除自己发布的评论
    private String sns_profile;//个人首页接口
    /**
     * The thirteen sns_ fields from sns_del_comment to sns_daren_list are parceled as one
     * contiguous block in declaration order, right after wechat_oauth2_access_token_url. Each of
     * the thirteen has both a getter and a setter.
     */
    private String sns_get_user_credit;
    private String sns_other_feeds;
    private String sns_my_feeds;
    private String sns_daren_feeds;
    private String sns_del_like;
    private String sns_add_like;
    private String sns_add_comment;
    private String sns_del_feed;
    private String sns_comment_list;
    private String sns_liker_list;
    private String sns_daren_list;

    /**
     * The default ends in a slash with nothing after it, like report_url and favorite_search_url.
     * The getter returns it without appending anything.
     */
    private String url_redirect;

    private String favorite_search_url;

    //商城
    private String zkshop_my_get_goods_list_url;//获取用户购买成功的商品列表

    /**
     * Has a getter and a setter. A value set through setNtptime_url replaces the constructor
     * default and is the one writeToParcel sends.
     */
    private String ntptime_url;

    //oppo
    private String oppo_regid_add;

    //meizu
    private String meizu_regid_add;

    private String qrcode_scan_url;//扫码链接

    private String dsp_apk_url;//DSP信息流接口
    private String subscribe_tag_url;//订阅推荐的tag选择接口
    private String tj_article_feedback_url;//文章不喜欢接口

    /**
     * Parceled before subscribe_tag_url and tj_article_feedback_url rather than after them as
     * declared. Moving these declarations has no effect on the parcel layout.
     */
    private String stat_adblock_url;
    /**
     * The three blacklist defaults differ only in their act value (list, add or remove) and share
     * an identical sign_arg tail. A change to that tail needs the same edit in all three
     * constructor lines. All three fields have setters.
     */
    private String blacklist_url;
    private String add_blacklist_url;
    private String remove_blacklist_url;

    //表情包列表
    private String emoji_packs_url;

    //签到
    private String sign_in_info_url;

    //换肤
    private String skin_center_url;
    /**
     * The three skin fields each have a getter and a setter, and they are parceled together in
     * declaration order, after sign_in_info_url.
     */
    private String skin_detail_url;
    private String skin_gallery_url;

    //订阅Tab接口
    private String subscription_tab_url;

    //认证相关接口地址
    private String user_verify_handle_url;
    /**
     * These two defaults name the same script and differ only in act, fetch versus upgrade. Both
     * carry the same sign_arg list, whose names include _utoken.
     */
    private String authtoken_handle_url;
    private String authtoken_upgrade_url;

    //金币
    private String sylato_coin_url;

    //图片检测
    private String img_check_url;

    //消息删除接口
    private String sns_del_msg;

    /**
     * The seven fields from sns_mobile_tpl to sns_mobile_change_binding are parceled as a
     * contiguous run in declaration order, directly after sns_del_msg. Each has a getter and a
     * setter.
     */
    private String sns_mobile_tpl;
    private String sns_mobile_check;
    private String sns_login_mobile_sms_code;
    private String sns_login_mobile_url;
    private String sns_mobile_select_login;
    private String sns_mobile_bindingV2;
    private String sns_mobile_change_binding;

    //Flock-订阅组织
    private String flock_subscribe_organization_url;
    /**
     * Of the fields from flock_subscribe_organization_url to sns_account_confirm_cancel, only
     * three have setters: setFlock_subscribe_organization_url, setStat_flock_url and
     * setflock_ad_url.
     */
    private String stat_flock_url;
    /**
     * discover_url and discovery_search_url have getters but no setters in this class. Their
     * values come from the constructor defaults, from a parcel, or from reflective field mapping.
     */
    private String discover_url;
    private String discovery_search_url;
    private String flock_ad_url;
    private String daily_focus_url;
    /**
     * The two account-cancel fields are read through camel-case getters,
     * getSnsAccountCancelInfoUrl and getSnsAccountConfirmCancelUrl, rather than the underscore
     * style used elsewhere. They have no setters.
     */
    private String sns_account_cancel_info;
    private String sns_account_confirm_cancel;

    //NFT
    private String nft_site_url;

    /**
     * Gives every field except nft_site_url a hard-coded default. nft_site_url stays null until
     * setNftSiteUrl, a parcel or JSON mapping supplies a value. Order of execution: the implicit
     * super() runs first, then the two video_upload initializers, then these assignments. If Gson
     * builds instances, it uses this no-argument constructor, so JSON keys that are absent keep
     * these defaults and keys that are present overwrite them.
     */
    public AppCommonApiModel() {
        // No assignment below reads another field. The order of these lines therefore has no
        // effect on the result and can be rearranged freely.
        this.daily_hot_url = "http://hotphone.newsapp.example/daily_hot_new.php";
        this.daily_hot_promote_url = "http://app-carapi.newsapp.example/app/daily_hot_promote.php";
        // Stored verbatim, including its full_arg parameter and comma-separated name list. This
        // class never fills those names in; getSubscription_promote_url returns the text as is.
        this.subscription_promote_url = "http://app-carapi.newsapp.example/app/follow_promote.php?full_arg=_appid,_version,_udid,_uid,_dev";
        // Declared next to subscription_promote_url but parceled much later, between
        // credit_stat_url and article_stat_url.
        this.subscription_block_url = "http://app-carapi.newsapp.example/app/block_msgs.php?full_arg=_appid,_version,_dev";
        this.find_quality_content_url = "http://app-carapi.newsapp.example/app/find.php";
        this.find_quality_promote_url = "http://app-carapi.newsapp.example/app/find_promotion.php";
        this.find_content_repository_url = "http://app-carapi.newsapp.example/app/apps_v3.php?act=getAllAppsData";
        this.personal_promote_url = "http://app-carapi.newsapp.example/app/message_center_promotion.php";
        this.personal_message_url = "http://sns.newsapp.example/personal_message.php";
        this.global_message_url = "http://sns.newsapp.example/global_message.php";
        this.discussion_message_url = "http://sns.newsapp.example/discussion_message.php";
        this.like_url = "http://app-carapi.newsapp.example/app/like.php";
        // Shares its script with like_url and adds act=sync. It is also the first field written
        // to, and read from, the parcel after the superclass data.
        this.like_sync_url = "http://app-carapi.newsapp.example/app/like.php?act=sync";
        // sns_check_new_url and sns_messages_unread_count_url are the only two defaults on their
        // host in this constructor. Changing that host means editing both lines.
        this.sns_check_new_url = "http://msg.newsapp.example/home_timeline.php?act=has_new";
        this.sns_home_timeline_url = "http://sns.newsapp.example/home_timeline.php";
        this.sns_feed_user_timeline_url= "http://sns.newsapp.example/feed_user_timeline.php";
        this.sns_comment_add_url = "http://sns.newsapp.example/comments_create.php";
        this.sns_comment_reply_url = "http://sns.newsapp.example/comments_reply.php";
        this.sns_comment_list_url = "http://sns.newsapp.example/comments_show.php";
        this.sns_feed_like_url = "http://sns.newsapp.example/feed_like.php";
        this.sns_messages_timeline_url = "http://sns.newsapp.example/combine_messages_timeline.php";
        this.sns_messages_unread_count_url = "http://msg.newsapp.example/messages_unread_count.php";
        this.sns_message_read_url = "http://sns.newsapp.example/message_read.php";
        // Carries an act parameter in its default. It is parceled right after like_url, not next
        // to the other message fields.
        this.sns_messages_sidebar_unread_list_url="http://sns.newsapp.example/messages_timeline.php?act=sidebar";
        this.sns_friendships_following_url = "http://sns.newsapp.example/friendships_following.php";
        this.sns_friendships_follower_url = "http://sns.newsapp.example/friendships_follower.php";
        this.sns_friendship_url = "http://sns.newsapp.example/friendship.php";
        this.sns_suggestions_friends_url = "http://sns.newsapp.example/suggestions_friends.php";
        this.sns_account_sns_login_url = "http://sns.newsapp.example/account_sns_login.php";
        this.sns_weibo_friends_url = "http://app-carapi.newsapp.example/weibo/friends.php";
        this.sns_weibo_post_url = "http://wbapi.newsapp.example/weibo/api_post.php?act=post_img";
        this.sns_user_edit_url = "http://sns.newsapp.example/user_edit.php";
        this.sns_user_show_url = "http://sns.newsapp.example/user_show.php";
        this.sns_article_full_url = "http://sns.newsapp.example/article_mongo.php";
        // comment_list_url and comment_url both carry act=get_comments but name different scripts.
        // getComment_list_url and getComment_url return them separately, so the two values are
        // independent.
        this.comment_list_url = "http://c.newsapp.example/weibo/api_comment_article_url.php?act=get_comments";
        this.comment_url = "http://c.newsapp.example/weibo/api_comment_article.php?act=get_comments";
        this.comment_reply_url = "http://c.newsapp.example/weibo/api_post_article.php?act=reply";
        this.comment_count_url = "http://c.newsapp.example/weibo/api_comment_count.php?act=get_count";
        this.comment_hot_url = "http://c.newsapp.example/weibo/api_comment_article_hot.php";
        // comment_like_url and comment_dislike_url use a different host from the other comment_
        // defaults. wl_comment_like_url, further down, names the same script as comment_like_url
        // but on the comment host.
        this.comment_like_url = "http://app-carapi.newsapp.example/weibo/api_comment_article_like.php";
        this.comment_dislike_url = "http://app-carapi.newsapp.example/weibo/api_comment_article_dislike.php";
        // sns_stat_url is the stat script with a from parameter. article_stat_url, set below,
        // points at the same script with no query, so the two getters return different strings for
        // one script.
        this.sns_stat_url = "http://stat.newsapp.example/stat.php?from=sns";
        // localremove_url and localsave_url share one script and differ only in act. They are
        // parceled in the opposite order: localsave_url first, then localremove_url.
        this.localremove_url = "http://api.newsapp.example/app/fav_act.php?act=delete2";
        this.localsave_url = "http://api.newsapp.example/app/fav_act.php?act=add";
        this.get_weather_url = "http://app-carapi.newsapp.example/app/get_weather.php";
        this.get_city_url = "http://app-carapi.newsapp.example/app/getcity.php";
        this.user_tag_url = "http://app-carapi.newsapp.example/app/user_tag.php";
        this.user_tag_multi_url = "http://app-carapi.newsapp.example/app/user_tag_multi.php";
        this.personal_invitation_info_url = "http://sns.newsapp.example/invitation_info.php";
        this.comment_report_url = "http://app-carapi.newsapp.example/weibo/api_comment_report.php";
        this.comment_del_url = "http://app-carapi.newsapp.example/weibo/api_comment_del.php";
        this.api_article_report = "http://app-carapi.newsapp.example/app/api_article_report.php";
        this.worldcup_topic = "http://app-carapi.newsapp.example/app/v3.0/worldcup_topic_new.php";
        // Like stat_stay_url and stat_client_url on the next lines, this stat field has a setter.
        // credit_stat_url, article_stat_url, post_stat_url and dis_post_exposure_stat_url have
        // none.
        this.stat_block_stay_url = "http://stat.newsapp.example/stat_block_stay.php";
        this.stat_stay_url = "http://stat.newsapp.example/stat_stay.php";
        this.stat_client_url = "http://stat.newsapp.example/stat_client.php";
        this.credit_stat_url = "http://stat.newsapp.example/credit_action_stat.php";
        this.article_stat_url = "http://stat.newsapp.example/stat.php";
        this.post_stat_url = "http://stat.newsapp.example/post_stat.php";
        this.dis_post_exposure_stat_url = "http://stat.newsapp.example/discussion_post_exposure_stat.php";

        // The discussion_* defaults are the source values for the getGroup_* and getDiscussion*Url
        // accessors below. For example, getGroup_add_post_url returns discussion_add_post_url.
        this.discussion_post_report_url = "http://dis.newsapp.example/api/report_post.php";
        this.discussion_get_post_info_url = "http://dis.newsapp.example/api/get_post_info.php";
        this.discussion_add_post_url = "http://dis.newsapp.example/api/add_post.php";
        this.discussion_del_post_url = "http://dis.newsapp.example/api/del_post.php";
        // The three like_post fields name one script and differ only in act: list, add or remove.
        this.discussion_like_post_list_url = "http://dis.newsapp.example/api/like_post.php?act=list";
        this.discussion_like_post_add_url = "http://dis.newsapp.example/api/like_post.php?act=add";
        this.discussion_like_post_remove_url = "http://dis.newsapp.example/api/like_post.php?act=remove";
        this.discussion_add_comment_url = "http://dis.newsapp.example/api/add_comment.php";
        this.discussion_del_comment_url = "http://dis.newsapp.example/api/del_comment.php";
        // The three list_discussion fields share one script. The base one has no act; the other
        // two carry act=subscribe_discussion and act=more_discussion. They are read back through
        // getDiscussionListUrl, getSubscribeDiscussionUrl and getMoreDiscussionUrl.
        this.discussion_list_discussion_url = "http://dis.newsapp.example/api/list_discussion.php";
        this.discussion_list_discussion_subscribe_url = "http://dis.newsapp.example/api/list_discussion.php?act=subscribe_discussion";
        this.discussion_list_discussion_more_url = "http://dis.newsapp.example/api/list_discussion.php?act=more_discussion";
        this.discussion_subscribe_url = "http://dis.newsapp.example/api/subscribe.php?act=subscribe";
        this.discussion_subscribe_cancel_url = "http://dis.newsapp.example/api/subscribe.php?act=cancel";
        this.discussion_img_one_upload_url = "http://dis.newsapp.example/api/img_one_upload.php";
        this.discussion_messages_timeline_url = "http://sns.newsapp.example/discussion_messages_timeline.php";
        this.sns_edit_nickname_url = "http://sns.newsapp.example/edit_nickname.php";
        this.sns_edit_avatar_url = "http://sns.newsapp.example/edit_avatar.php";
        this.discussion_get_comment_url = "http://dis.newsapp.example/api/get_comment.php";
        this.discussion_comment_report_url = "http://dis.newsapp.example/api/report_comment.php";
        this.get_post_hot_url = "http://dis.newsapp.example/api/get_post_hot.php";
        this.get_post_selected_url = "http://dis.newsapp.example/api/get_post_selected.php";

        // Parceled after get_post_selected_url, at the end of the discussion run, and read back
        // through getDiscussion_get_post_subscribe_url.
        this.discussion_get_post_subscribe_url = "http://dis.newsapp.example/api/get_post_subscribe.php";

        // Most wl_ defaults here select an action with c and m query parameters on one host. Each
        // value is stored whole, so changing an action means replacing the whole string through
        // its setter, for example setWl_city_list_url.
        this.wl_city_list_url = "http://wl.newsapp.example/?c=city_list";
        this.wl_category_list_url = "http://wl.newsapp.example/?c=category_list";
        this.wl_sms_code_url = "http://wl.newsapp.example/?c=act_msg&m=sms_code";
        this.sns_mobile_binding = "https://sns.newsapp.example/account.php?c=user_mobile&m=binding";
        // The favorites list default fixes p at 0 and size at 10, while wl_order_list_url fixes p
        // at 0 and size at 20. The getters return these numbers unchanged; another page or size
        // requires a different string.
        this.wl_favor_list_url = "http://wl.newsapp.example/?c=favor_list&p=0&size=10";
        this.wl_favor_add_url = "http://wl.newsapp.example/?c=users&m=favor_add";
        this.wl_favor_remove_url = "http://wl.newsapp.example/?c=users&m=favor_remove";
        this.wl_order_list_url = "http://wl.newsapp.example/?c=order_list&p=0&size=20";
        this.wl_order_detail_url = "http://wl.newsapp.example/?c=order_detail";
        // A static page address with no query, unlike the other wl_ defaults around it.
        this.wl_user_agreement_url = "http://wl.newsapp.example/user_agreement.html";
        this.center_message_url = "http://sns.newsapp.example/center_message.php";
        // Sits between center_message_url and the wl_stat fields in both the constructor and the
        // parcel sequence.
        this.sylato_club_url = "http://app-carapi.newsapp.example/app/hd_center.php";

        // The five wl_stat_* defaults share one script and c value and differ only in m. All five
        // have setters. Three of them (share, order, load_wl_tab) are declared below the Parcel
        // constructor, and the other two after setPersonal_invitation_info_url.
        this.wl_stat_load_next_batch_url = "http://wl.newsapp.example/?c=action_stat&m=load_next_batch";
        this.wl_stat_read_url = "http://wl.newsapp.example/?c=action_stat&m=read";
        this.wl_stat_share_url = "http://wl.newsapp.example/?c=action_stat&m=share";
        this.wl_stat_order_url = "http://wl.newsapp.example/?c=action_stat&m=order";
        this.wl_stat_load_wl_tab_url = "http://wl.newsapp.example/?c=action_stat&m=load_wl_tab";

        // Its sign_arg lists five names after the pipe, while search_url's lists four plus
        // keyword. Each default carries its own list as literal text, so there is no common
        // constant to change.
        this.app_style_url = "http://app-carapi.newsapp.example/app/app_style.php?sign_arg=app_style|_appid,_nudid,_udid,_uid,_version";
        this.app_interaction_url = "http://app-carapi.newsapp.example/app/interaction.php";
        this.discussion_tab_info_url = "http://dis.newsapp.example/api/discussion_tab_info.php";
        this.discussion_get_post_label_url = "http://dis.newsapp.example/api/get_post_label.php";
        this.discussion_get_post_for_label_url = "http://dis.newsapp.example/api/get_post_for_label.php";

        // Carries both full_arg and sign_arg in one query. It is the first of the three search
        // fields parceled together.
        this.search_url = "http://search.newsapp.example/api/?full_arg=_udid&sign_arg=search|_appid,_udid,_uid,_version,keyword";
        this.search_keywords_url = "http://search.newsapp.example/api/?c=keywords";
        // Ends in a slash with no query. Its getter and setter sit among the later accessors
        // rather than with the search pair.
        this.favorite_search_url = "http://search.newsapp.example/favorite/";

        this.wl_like_save_url = "http://wl.newsapp.example/?c=like&m=add";
        this.wl_like_remove_url = "http://wl.newsapp.example/?c=like&m=remove";

        // The wl_comment_* defaults use the comment host, not the wl_ host. All five have setters,
        // so any one can be replaced on its own.
        this.wl_comment_list_url = "http://c.newsapp.example/weibo/api_comment_weekend_url.php?act=get_comments";
        this.wl_comment_reply_url = "http://c.newsapp.example/weibo/api_post_weekend.php?act=reply";
        this.wl_comment_like_url = "http://c.newsapp.example/weibo/api_comment_article_like.php";
        this.wl_comment_del_url = "http://c.newsapp.example/weibo/api_comment_weekend_del.php";
        this.wl_comment_report_url = "http://c.newsapp.example/weibo/api_comment_weekend_report.php";

        // Parceled after column_info_url and before the four push-registration fields.
        this.sync_user_block_url = "http://api.newsapp.example/appuser/sync_user_block.php";

        // The only default here that points outside the app's own hosts. It has a setter and is
        // parceled right after report_url.
        this.wechat_oauth2_access_token_url="https://api.weixin.qq.com/sns/oauth2/access_token";
        this.report_url = "http://app-carapi.newsapp.example/app/report/";

        this.sns_del_comment = "http://sns.newsapp.example/del_comment.php";
        this.sns_profile = "http://sns.newsapp.example/profile.php";
        this.sns_get_user_credit ="http://sns.newsapp.example/get_user_credit.php";
        this.sns_other_feeds = "http://sns.newsapp.example/other_feeds.php";
        this.sns_my_feeds = "http://sns.newsapp.example/my_feeds.php";
        this.sns_daren_feeds = "http://sns.newsapp.example/daren_feeds.php";
        this.sns_del_like = "http://sns.newsapp.example/del_like.php";
        this.sns_add_like = "http://sns.newsapp.example/add_like.php";
        this.sns_add_comment = "http://sns.newsapp.example/add_comment.php";
        this.sns_del_feed = "http://sns.newsapp.example/del_feed.php";
        this.sns_comment_list = "http://sns.newsapp.example/comment_list.php";
        this.sns_liker_list = "http://sns.newsapp.example/liker_list.php";
        this.sns_daren_list = "http://sns.newsapp.example/daren_list.php";
        this.sns_at_list = "http://sns.newsapp.example/at_list.php";

        // The four push-registration defaults share one directory. The first two fields end in
        // _token_add and the last two in _regid_add, yet all four script names end in token_add.
        // Only the first three fields have setters, and the fourth field's getter uses camel case
        // instead of underscores.
        this.huawei_token_add = "http://api.newsapp.example/appuser/push/android_push/huawei_token_add.php";
        this.xiaomi_token_add = "http://api.newsapp.example/appuser/push/android_push/xiaomi_token_add.php";
        this.oppo_regid_add = "http://api.newsapp.example/appuser/push/android_push/oppo_token_add.php";
        this.meizu_regid_add = "http://api.newsapp.example/appuser/push/android_push/meizu_token_add.php";
        // Parceled immediately before video_upload and video_upload_pre, which keeps these three
        // together near the end of the sequence.
        this.url_redirect = "http://app-carapi.newsapp.example/url/";

        this.column_info_url = "http://hotphone.newsapp.example/column_info.php";

        // Uses a path-style address without a .php script, unlike most defaults. It is parceled
        // right after sns_at_list.
        this.zkshop_my_get_goods_list_url = "http://m.shop.newsapp.example/api/my/getGoodsList";

        this.ntptime_url = "http://res.newsapp.example/app/ntptime.php";
        this.ar_common_url = "http://app-carapi.newsapp.example/app/ar_data/ar_list.php";
        this.qrcode_scan_url = "http://app-carapi.newsapp.example/app/qrcode_scan.php";
        this.dsp_apk_url = "http://ggs.newsapp.example/ads_apk.php";
        this.subscribe_tag_url = "http://app-carapi.newsapp.example/app/subscribe_tag.php";
        // tj_article_feedback_url and column_info_url are set on the same host as daily_hot_url.
        // Each has a setter, so either can be replaced without touching the others.
        this.tj_article_feedback_url = "http://hotphone.newsapp.example/article_feedback.php";
        this.stat_adblock_url = "http://gstat.newsapp.example/adblock_stat.php";
        this.blacklist_url = "http://sns.newsapp.example/blacklist.php?act=list&sign_arg=black_list|_appid,_udid,_uid,_version";
        this.add_blacklist_url = "http://sns.newsapp.example/blacklist.php?act=add&sign_arg=black_list|_appid,_udid,_uid,_version";
        this.remove_blacklist_url = "http://sns.newsapp.example/blacklist.php?act=remove&sign_arg=black_list|_appid,_udid,_uid,_version";

        // emoji_packs_url and sign_in_info_url are parceled one after the other, after the
        // blacklist trio, and both have setters.
        this.emoji_packs_url = "http://app-carapi.newsapp.example/app/emoji_pack/emoji_pack.php";

        this.sign_in_info_url = "http://app-carapi.newsapp.example/app/sign_in/api/get_user_sign_in_info.php";

        this.skin_center_url = "http://app-carapi.newsapp.example/app/skin_center.php";
        this.skin_detail_url = "http://app-carapi.newsapp.example/app/skin_detail.php";
        this.skin_gallery_url = "http://app-carapi.newsapp.example/app/skin_gallery.php";

        // Its default selects the tab through an action parameter rather than act or c/m. Each
        // default's query keys are specific to its own endpoint.
        this.subscription_tab_url = "http://app-carapi.newsapp.example/app/block_recommend/?action=tab";

        this.user_verify_handle_url = "http://app-carapi.newsapp.example/app/user_verify/api/verify_handle.php";
        this.authtoken_handle_url = "http://app-carapi.newsapp.example/app/user_verify/api/authtoken_handle.php?act=fetch&sign_arg=authtoken|_appid,_udid,_uid,_utoken";
        this.authtoken_upgrade_url = "http://app-carapi.newsapp.example/app/user_verify/api/authtoken_handle.php?act=upgrade&sign_arg=authtoken|_appid,_udid,_uid,_utoken";

        // The only default on its host, and one of the https addresses. It has a setter.
        this.sylato_coin_url = "https://mall.newsapp.example/coinView/site.php";

        this.img_check_url = "http://app-carapi.newsapp.example/urlcheck/img_cdn.php";

        // sns_del_msg is read through getSns_Message_Delete_Url and written through
        // setSns_Message_Delete_Url, names that do not follow the field name.
        this.sns_del_msg="http://sns.newsapp.example/del_msg.php";
        this.sns_mobile_tpl = "https://sns.newsapp.example/account.php?c=user_mobile&m=template";
        this.sns_mobile_check = "https://sns.newsapp.example/account.php?c=user_mobile&m=check";
        // This default and sns_login_mobile_url on the line after it both list mobile among their
        // sign_arg names, after four underscore names. The getters return the text with nothing
        // substituted.
        this.sns_login_mobile_sms_code="https://app-carapi.newsapp.example/app/sms/send_code.php?sign_arg=sms_send_code|_appid,_nudid,_udid,_version,mobile";
        this.sns_login_mobile_url="https://sns.newsapp.example/account.php?c=user_mobile&m=login&sign_arg=login|_appid,_nudid,_udid,_version,mobile";
        this.sns_mobile_select_login="https://sns.newsapp.example/account.php?c=user_mobile&m=selectLogin";
        this.sns_mobile_bindingV2="https://sns.newsapp.example/account.php?c=user_mobile&m=bindingV2";
        this.sns_mobile_change_binding="https://sns.newsapp.example/account.php?c=user_mobile&m=changeBinding";

        //flock-订阅组织
        this.flock_subscribe_organization_url="http://app-carapi.newsapp.example/app/flock/subscribe_organization.php";
        this.stat_flock_url="http://gstat.newsapp.example/event_stat.php";
        this.discover_url="http://app-carapi.newsapp.example/app/flock/discovery.php";
        this.discovery_search_url="http://app-carapi.newsapp.example/app/flock/discovery_search.php";
        this.flock_ad_url="https://ggs.newsapp.example/flock_ad.php";

        this.daily_focus_url="https://hotphone.newsapp.example/api/daily_focus.php";

        // The two account-cancel defaults differ in m and in sign_arg label but share the same
        // four-name tail. They are parceled right after daily_focus_url and just before
        // nft_site_url, which closes the sequence.
        this.sns_account_cancel_info="https://sns.newsapp.example/account.php?c=user_account_cancel&m=info&sign_arg=account_cancel_info|_appid,_nudid,_udid,_version";
        this.sns_account_confirm_cancel="https://sns.newsapp.example/account.php?c=user_account_cancel&m=confirmCancel&sign_arg=account_confirm_cancel|_appid,_nudid,_udid,_version";

    }

    /**
     * Getters from here down return the stored reference directly and never substitute a default
     * for null. A value nulled by a setter or a parcel therefore comes back as null. Most getters
     * in this first block are final, so a subclass cannot change what they return.
     */
    public final String getSns_message_read_url() {
        return sns_message_read_url;
    }

    public final String getSns_messages_timeline_url() {
        return sns_messages_timeline_url;
    }

    public final String getSns_feed_like_url() {
        return sns_feed_like_url;
    }

    public final String getSns_friendship_url() {
        return sns_friendship_url;
    }

    public final String getSns_friendships_following_url() {
        return sns_friendships_following_url;
    }

    public final String getSns_account_sns_login_url() {
        return sns_account_sns_login_url;
    }

    public final String getSns_comment_add_url() {
        return sns_comment_add_url;
    }

    public final String getSns_comment_reply_url() {
        return sns_comment_reply_url;
    }

    public final String getSns_comment_list_url() {
        return sns_comment_list_url;
    }

    public final String getSns_friendships_follower_url() {
        return sns_friendships_follower_url;
    }

    public final String getSns_suggestions_friends_url() {
        return sns_suggestions_friends_url;
    }

    public final String getSns_user_edit_url() {
        return sns_user_edit_url;
    }

    public final String getSns_user_show_url() {
        return sns_user_show_url;
    }

    public final String getSns_stat_url() {
        return sns_stat_url;
    }

    public final String getSns_home_timeline_url() {
        return this.sns_home_timeline_url;
    }

    public final String getSns_feed_user_timeline_url() {
        return this.sns_feed_user_timeline_url;
    }

    public final String getSns_article_full_url() {
        return sns_article_full_url;
    }

    /**
     * Returns comment_list_url, not comment_url. The neighbouring getComment_url returns the other
     * field with the same act value but a different script.
     */
    public final String getComment_list_url() {
        return this.comment_list_url;
    }

    public final String getComment_url() {
        return comment_url;
    }

    public final String getComment_reply_url() {
        return comment_reply_url;
    }

    public final String getComment_count_url() {
        return comment_count_url;
    }

    /**
     * The returned string already contains its act=sync query. It is the first value written after
     * the superclass data in writeToParcel.
     */
    public final String getLike_sync_url() {
        return like_sync_url;
    }

    public final String getLike_url() {
        return like_url;
    }

    public final String getLocalremove_url() {
        return localremove_url;
    }

    public final String getLocalsave_url() {
        return localsave_url;
    }

    public final String getSns_check_new_url() {
        return sns_check_new_url;
    }

    public final String getGlobal_message_url() {
        return global_message_url;
    }

    public final String getPersonal_message_url() {
        return personal_message_url;
    }

    public final String getDiscussion_message_url() {
        return discussion_message_url;
    }

    /**
     * daily_hot_url and daily_hot_promote_url are separate fields on different hosts, and neither
     * has a setter in this class.
     */
    public final String getDaily_hot_url() {
        return daily_hot_url;
    }

    public final String getDaily_hot_promote_url() {
        return daily_hot_promote_url;
    }

    public final String getSubscription_promote_url() {
        return subscription_promote_url;
    }

    public final String getSubscription_block_url(){
    return subscription_block_url;}

    /**
     * getGet_weather_url, getGet_city_url, getUser_tag_url and getUser_tag_multi_url are not
     * final, unlike the getters around them, so a subclass may override them.
     */
    public String getGet_weather_url(){
        return get_weather_url;
    }

    public String getGet_city_url(){
        return get_city_url;
    }

    public String getUser_tag_url(){
        return user_tag_url;
    }

    public String getUser_tag_multi_url(){
        return user_tag_multi_url;

    }

    public final String getFind_quality_content_url(){

        return find_quality_content_url;
    }

    public final String getFind_quality_promote_url()
    {
        return find_quality_promote_url;
    }


    public final String getFind_content_repository_url(){

        return find_content_repository_url;
    }

    /**
     * Returns worldcup_topic, which has no setter. Its value comes from the constructor, a parcel,
     * or reflective mapping.
     */
    public final String getWorldcup_topic(){
        return worldcup_topic;
    }
    public final String getPersonal_promote_url(){

        return personal_promote_url;
    }
    /**
     * One of the few getters in this area whose field also has a setter,
     * setPersonal_invitation_info_url, declared among the later setters.
     */
    public String getPersonal_invitation_info_url(){
        return personal_invitation_info_url;
    }

    public final String getComment_report_url() {
        return comment_report_url;
    }

    public final String getComment_del_url() {
        return comment_del_url;
    }

    public final String getComment_like_url() {
        return comment_like_url;
    }

    public final String getComment_dislike_url() {
        return comment_dislike_url;
    }

    public final String getComment_hot_url(){
        return comment_hot_url;
    }

    /**
     * api_article_report and the four stat getters after it are not final. Their fields are
     * parceled as one run, from api_article_report to credit_stat_url, with worldcup_topic between
     * them.
     */
    public String getApi_article_report(){
        return api_article_report;
    }
    public String getStat_block_stay_url(){
        return stat_block_stay_url;
    }
    public String getStat_stay_url(){
        return stat_stay_url;
    }
    public String getStat_client_url(){
        return stat_client_url;
    }
    public String getCredit_stat_url(){
        return credit_stat_url;
    }

    public final String getArticle_stat_url() {
        return article_stat_url;
    }


    /**
     * These three return the list_discussion fields under names that differ from the field names.
     * For example, getMoreDiscussionUrl returns discussion_list_discussion_more_url.
     */
    public final String getDiscussionListUrl(){
        return discussion_list_discussion_url;
    }
    public final String getSubscribeDiscussionUrl(){
        return discussion_list_discussion_subscribe_url;
    }
    public final String getMoreDiscussionUrl(){
        return discussion_list_discussion_more_url;
    }
    /**
     * The getGroup_* accessors return discussion_* fields. This one returns
     * discussion_subscribe_url, and the next one returns discussion_subscribe_cancel_url.
     */
    public final String getGroup_subscribe_url(){
        return discussion_subscribe_url;
    }
    public final String getGroup_subscribe_cancel_url(){
        return discussion_subscribe_cancel_url;
    }

    /**
     * Has no underscore after Group, unlike its siblings, and returns discussion_post_report_url.
     */
    public final String getGrouppost_report_url(){
        return discussion_post_report_url;
    }
    public final String getGroup_get_post_info_url(){
        return discussion_get_post_info_url;
    }

    public final String getPost_stat_url() {
        return post_stat_url;
    }

    public final String getDis_post_exposure_stat_url() {
        return dis_post_exposure_stat_url;
    }
    /**
     * getGroup_add_post_url and getGroup_del_post_url return discussion_add_post_url and
     * discussion_del_post_url. None of the discussion fields behind the getGroup_* getters has a
     * setter.
     */
    public final String getGroup_add_post_url(){
        return discussion_add_post_url;
    }
    public final String getGroup_del_post_url(){
        return discussion_del_post_url;
    }

    /**
     * The three like-post getters return the list, add and remove fields, which share one script
     * and differ only in act.
     */
    public final String getGroup_like_post_list_url(){
        return discussion_like_post_list_url;
    }
    public final String getGroup_like_post_add_url(){
        return discussion_like_post_add_url;
    }
    public final String getGroup_like_post_remove_url(){
        return discussion_like_post_remove_url;
    }

    public final String getGroup_add_comment_url(){
        return discussion_add_comment_url;
    }
    public final String getGroup_del_comment_url(){
        return discussion_del_comment_url;
    }
    /**
     * Final, while getSns_weibo_post_url on the next lines is not. Only sns_weibo_post_url has a
     * setter.
     */
    public final String getSns_weibo_friends_url() {
        return sns_weibo_friends_url;
    }
    public String getSns_weibo_post_url() {
        return sns_weibo_post_url;
    }
    public String getSns_at_list() {
        return sns_at_list;
    }
    public String getSns_del_comment() {
        return sns_del_comment;
    }

    public final String getSns_messages_unread_count_url() {
        return sns_messages_unread_count_url;
    }

    public final String getDiscussion_messages_timeline_url(){
        return discussion_messages_timeline_url;
    }

    /**
     * Returns discussion_img_one_upload_url despite the Group prefix in its name.
     */
    public final String getGroup_img_one_upload_url(){
        return discussion_img_one_upload_url;
    }

    public final String getSns_messages_sidebar_unread_list_url(){return sns_messages_sidebar_unread_list_url;}

    /**
     * This class has no setter for the nickname or avatar fields. Their values come only from the
     * constructor, a parcel, or reflective mapping.
     */
    public String getSns_edit_nickname_url(){return sns_edit_nickname_url;}
    public String getSns_edit_avatar_url(){return sns_edit_avatar_url;}

    /**
     * The wl_ city, category, SMS, favorites and order getters are final and pair with final
     * setters declared after the Parcel constructor.
     */
    public final String getWl_city_list_url() {
        return wl_city_list_url;
    }

    public final String getWl_category_list_url() {
        return wl_category_list_url;
    }

    public String getDiscussion_get_comment_url(){
        return discussion_get_comment_url;
    }

    public String getDiscussion_comment_report_url(){
        return discussion_comment_report_url;
    }

    public final String getWl_sms_code_url() {
        return wl_sms_code_url;
    }

    public String getSns_mobile_binding() {
        return sns_mobile_binding;
    }

    public final String getWl_favor_list_url() {
        return wl_favor_list_url;
    }

    public final String getWl_favor_add_url() {
        return wl_favor_add_url;
    }

    public final String getWl_favor_remove_url() {
        return wl_favor_remove_url;
    }

    public final String getWl_order_list_url() {
        return wl_order_list_url;
    }

    /**
     * These getters keep the field's get_ prefix, which is why Get appears twice in their names.
     */
    public String getGet_post_hot_url(){return this.get_post_hot_url;}
    public String getGet_post_selected_url(){return this.get_post_selected_url;}

    public String getDiscussion_get_post_subscribe_url(){return this.discussion_get_post_subscribe_url;}

    public final String getWl_order_detail_url() {
        return wl_order_detail_url;
    }

    public final String getWl_user_agreement_url() {
        return wl_user_agreement_url;
    }

    /**
     * getCenter_message_url and getSylato_club_url are not final, and each has a plain setter
     * further down.
     */
    public String getCenter_message_url() {
        return center_message_url;
    }

    public String getSylato_club_url() {
        return sylato_club_url;
    }

    public String getWl_stat_load_next_batch_url() {
        return wl_stat_load_next_batch_url;
    }

    public String getWl_stat_read_url() {
        return wl_stat_read_url;
    }

    //app style url
    public String getApp_style_url(){return this.app_style_url;}

    /**
     * Its field has a setter, setApp_interaction_url, declared next to setApp_style_url.
     */
    public String getApp_interaction_url() {
        return app_interaction_url;
    }

    //发现 url
    public final String getDiscussion_tab_info_url(){return this.discussion_tab_info_url;}
    public String getDiscussion_get_post_label_url(){return this.discussion_get_post_label_url;}
    public String getDiscussion_get_post_for_label_url() {
        return discussion_get_post_for_label_url;
    }

    //搜索
    public String getSearch_url(){
        return this.search_url;
    }

    /**
     * The returned default selects keywords through c and has no sign_arg, unlike search_url.
     */
    public String getSearch_keywords_url(){
        return this.search_keywords_url;
    }


    //喜欢、取消喜欢接口
    public String getWl_like_save_url() {
        return wl_like_save_url;
    }

    public String getWl_like_remove_url() {
        return wl_like_remove_url;
    }

    //留言接口
    public String getWl_comment_list_url() {
        return wl_comment_list_url;
    }

    public String getWl_comment_reply_url() {
        return wl_comment_reply_url;
    }

    public String getWl_comment_like_url() {
        return wl_comment_like_url;
    }

    public String getWl_comment_del_url() {
        return wl_comment_del_url;
    }

    public String getWl_comment_report_url() {
        return wl_comment_report_url;
    }

    //栏目信息
    public String getColumn_info_url() {
        return column_info_url;
    }

    public String getSync_user_block_url() {
        return sync_user_block_url;
    }

    //远程推送
    public String getHuawei_token_add() {
        return huawei_token_add;
    }

    public String getXiaomi_token_add() {
        return xiaomi_token_add;
    }

    //举报接口
    public String getReport_url() {
        return report_url;
    }
    //weixin
    public String getWechat_oauth2_access_token_url() {
        return wechat_oauth2_access_token_url;
    }

    public String getSns_profile() {
        return sns_profile;
    }

    public String getSns_get_user_credit() {
        return sns_get_user_credit;
    }

    public String getSns_other_feeds() {
        return sns_other_feeds;
    }

    public String getSns_my_feeds() {
        return sns_my_feeds;
    }

    public String getSns_daren_feeds() {
        return sns_daren_feeds;
    }

    public String getSns_del_like() {
        return sns_del_like;
    }

    public String getSns_add_like() {
        return sns_add_like;
    }

    public String getSns_add_comment() {
        return sns_add_comment;
    }

    public String getSns_del_feed() {
        return sns_del_feed;
    }

    public String getSns_comment_list() {
        return sns_comment_list;
    }
    public String getSns_liker_list() {
        return sns_liker_list;
    }

    public String getSns_daren_list() {
        return sns_daren_list;
    }

    public String getUrl_redirect() {
        return this.url_redirect;
    }

    /**
     * Returns the value from the field initializer, from setVideo_upload, or from the parcel. The
     * default ends with a question mark and nothing after it.
     */
    public String getVideo_upload() {
        return video_upload;
    }

    /**
     * Unlike video_upload, this default has no trailing question mark.
     */
    public String getVideo_upload_pre() {
        return video_upload_pre;
    }

    public String getFavorite_search_url() {
        return favorite_search_url;
    }

    public String getZkshop_my_get_goods_list_url() {
        return zkshop_my_get_goods_list_url;
    }

    public String getNtptime_url() {
        return ntptime_url;
    }

    public String getOppo_regid_add(){
        return oppo_regid_add;
    }

    /**
     * Returns the fourth push-registration field. Its camel-case name breaks the underscore style
     * of its three siblings, and its field has no setter.
     */
    public String getMeizuRegidAdd() {
        return meizu_regid_add;
    }

    public String getAr_common_url() {
        return ar_common_url;
    }

    public String getQrcode_scan_url() {
        return qrcode_scan_url;
    }

    public String getDsp_apk_url() {
        return dsp_apk_url;
    }

    public String getSubscribe_tag_url() {
        return subscribe_tag_url;
    }

    public String getTj_article_feedback_url() {
        return tj_article_feedback_url;
    }

    public String getStat_adblock_url() {
        return stat_adblock_url;
    }

    /**
     * The three blacklist getters return their strings with the act value and sign_arg tail
     * already embedded.
     */
    public String getBlacklist_url() {
        return blacklist_url;
    }

    public String getAdd_blacklist_url() {
        return add_blacklist_url;
    }

    public String getRemove_blacklist_url() {
        return remove_blacklist_url;
    }

    public String getEmoji_packs_url() {
        return this.emoji_packs_url;
    }

    public String getSign_in_info_url() {
        return this.sign_in_info_url;
    }

    public String getSkin_center_url() {
        return skin_center_url;
    }

    public String getSkin_detail_url() {
        return skin_detail_url;
    }

    public String getSkin_gallery_url() {
        return skin_gallery_url;
    }

    public String getSubscription_tab_url() {
        return subscription_tab_url;
    }

    public String getUser_verify_handle_url() {
        return user_verify_handle_url;
    }

    public String getAuthtoken_handle_url() {
        return authtoken_handle_url;
    }

    public String getAuthtoken_upgrade_url() {
        return authtoken_upgrade_url;
    }

    public String getSylato_coin_url() {
        return sylato_coin_url;
    }

    public String getImg_check_url() {
        return img_check_url;
    }

    /**
     * Returns sns_del_msg. Both this getter and setSns_Message_Delete_Url use names unrelated to
     * the field.
     */
    public String getSns_Message_Delete_Url() {
        return this.sns_del_msg;
    }

    public String getSns_mobile_tpl() {
        return sns_mobile_tpl;
    }

    public String getSns_mobile_check() {
        return sns_mobile_check;
    }

    public String getSns_login_mobile_sms_code(){
        return this.sns_login_mobile_sms_code;
    }
    public String getSns_mobile_select_login() {
        return sns_mobile_select_login;
    }
    public String getSns_login_mobile_url() {
        return sns_login_mobile_url;
    }
    public String getSns_mobile_bindingV2(){
        return this.sns_mobile_bindingV2;
    }
    public String getSns_mobile_change_binding(){
        return this.sns_mobile_change_binding;
    }

    /**
     * All three of these fields have setters further down; the one for flock_ad_url is spelled
     * setflock_ad_url, with a lowercase f.
     */
    public String getFlock_subscribe_organization_url(){return this.flock_subscribe_organization_url;}
    public String getStat_flock_url(){return this.stat_flock_url;}
    public String getFlock_ad_url() {return this.flock_ad_url;}

    /**
     * discover_url has no setter, and neither does discovery_search_url, whose getter appears much
     * further down, among the setters.
     */
    public String getDiscover_url() {
        return discover_url;
    }

    /**
     * Returning 0 reports that the content written below includes no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    //字段顺序需与Parcel构造函数的读取顺序一致
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first so that super(in) in the Parcel constructor consumes exactly
        // the superclass data before the first readString. Writing any field before this call
        // would shift every later read. flags is passed on and not otherwise used here.
        super.writeToParcel(dest, flags);
        // Parcel.writeString accepts null and readString returns null for it. A null field, such
        // as nft_site_url after default construction, round-trips as null rather than becoming an
        // empty string.
        dest.writeString(this.like_sync_url);
        dest.writeString(this.sns_check_new_url);
        dest.writeString(this.sns_home_timeline_url);
        dest.writeString(this.sns_feed_user_timeline_url);
        dest.writeString(this.sns_comment_add_url);
        dest.writeString(this.sns_comment_reply_url);
        dest.writeString(this.sns_comment_list_url);
        dest.writeString(this.sns_feed_like_url);
        dest.writeString(this.sns_messages_timeline_url);
        dest.writeString(this.sns_messages_unread_count_url);
        dest.writeString(this.sns_message_read_url);
        dest.writeString(this.sns_friendships_following_url);
        dest.writeString(this.sns_friendships_follower_url);
        dest.writeString(this.sns_friendship_url);
        dest.writeString(this.sns_suggestions_friends_url);
        dest.writeString(this.sns_account_sns_login_url);
        dest.writeString(this.sns_weibo_friends_url);
        dest.writeString(this.sns_weibo_post_url);
        dest.writeString(this.sns_user_edit_url);
        dest.writeString(this.sns_user_show_url);
        dest.writeString(this.sns_article_full_url);
        dest.writeString(this.comment_list_url);
        dest.writeString(this.comment_url);
        dest.writeString(this.comment_reply_url);
        dest.writeString(this.comment_count_url);
        dest.writeString(this.comment_hot_url);
        dest.writeString(this.comment_like_url);
        dest.writeString(this.comment_dislike_url);
        dest.writeString(this.like_url);
        dest.writeString(this.sns_messages_sidebar_unread_list_url);
        dest.writeString(this.sns_stat_url);
        dest.writeString(this.localsave_url);
        dest.writeString(this.localremove_url);
        dest.writeString(this.global_message_url);
        dest.writeString(this.personal_message_url);
        dest.writeString(this.daily_hot_url);
        dest.writeString(this.daily_hot_promote_url);
        dest.writeString(this.subscription_promote_url);
        dest.writeString(this.get_weather_url);
        dest.writeString(this.get_city_url);
        dest.writeString(this.user_tag_url);
        dest.writeString(this.user_tag_multi_url);
        dest.writeString(this.find_quality_content_url);
        dest.writeString(this.find_quality_promote_url);
        dest.writeString(this.find_content_repository_url);
        dest.writeString(this.personal_promote_url);
        dest.writeString(this.personal_invitation_info_url);
        dest.writeString(this.comment_report_url);
        dest.writeString(this.comment_del_url);
        dest.writeString(this.api_article_report);
        dest.writeString(this.worldcup_topic);
        dest.writeString(this.stat_block_stay_url);
        dest.writeString(this.stat_stay_url);
        dest.writeString(this.stat_client_url);
        dest.writeString(this.credit_stat_url);
        dest.writeString(this.subscription_block_url);
        dest.writeString(this.article_stat_url);
        dest.writeString(this.post_stat_url);
        dest.writeString(this.dis_post_exposure_stat_url);
        dest.writeString(this.discussion_post_report_url);
        dest.writeString(this.discussion_get_post_info_url);
        dest.writeString(this.discussion_add_post_url);
        dest.writeString(this.discussion_del_post_url);
        dest.writeString(this.discussion_like_post_list_url);
        dest.writeString(this.discussion_like_post_add_url);
        dest.writeString(this.discussion_like_post_remove_url);
        dest.writeString(this.discussion_add_comment_url);
        dest.writeString(this.discussion_del_comment_url);
        dest.writeString(this.discussion_list_discussion_url);
        dest.writeString(this.discussion_list_discussion_subscribe_url);
        dest.writeString(this.discussion_list_discussion_more_url);
        dest.writeString(this.discussion_subscribe_url);
        dest.writeString(this.discussion_subscribe_cancel_url);
        dest.writeString(this.discussion_img_one_upload_url);
        dest.writeString(this.discussion_messages_timeline_url);
        dest.writeString(this.discussion_message_url);
        dest.writeString(this.discussion_get_comment_url);
        dest.writeString(this.discussion_comment_report_url);
        dest.writeString(this.discussion_tab_info_url);
        dest.writeString(this.discussion_get_post_label_url);
        dest.writeString(this.discussion_get_post_for_label_url);
        dest.writeString(this.sns_edit_nickname_url);
        dest.writeString(this.sns_edit_avatar_url);
        dest.writeString(this.get_post_hot_url);
        dest.writeString(this.get_post_selected_url);
        dest.writeString(this.discussion_get_post_subscribe_url);
        dest.writeString(this.wl_city_list_url);
        dest.writeString(this.wl_category_list_url);
        dest.writeString(this.wl_sms_code_url);
        dest.writeString(this.sns_mobile_binding);
        dest.writeString(this.wl_favor_list_url);
        dest.writeString(this.wl_favor_add_url);
        dest.writeString(this.wl_favor_remove_url);
        dest.writeString(this.wl_order_list_url);
        dest.writeString(this.wl_order_detail_url);
        dest.writeString(this.wl_user_agreement_url);
        dest.writeString(this.center_message_url);
        dest.writeString(this.sylato_club_url);
        dest.writeString(this.wl_stat_load_next_batch_url);
        dest.writeString(this.wl_stat_read_url);
        dest.writeString(this.wl_stat_share_url);
        dest.writeString(this.wl_stat_order_url);
        dest.writeString(this.wl_stat_load_wl_tab_url);
        dest.writeString(this.app_style_url);
        dest.writeString(this.app_interaction_url);
        dest.writeString(this.search_url);
        dest.writeString(this.search_keywords_url);
        dest.writeString(this.favorite_search_url);
        dest.writeString(this.wl_like_save_url);
        dest.writeString(this.wl_like_remove_url);
        dest.writeString(this.wl_comment_list_url);
        dest.writeString(this.wl_comment_reply_url);
        dest.writeString(this.wl_comment_like_url);
        dest.writeString(this.wl_comment_del_url);
        dest.writeString(this.wl_comment_report_url);
        dest.writeString(this.column_info_url);
        dest.writeString(this.sync_user_block_url);
        dest.writeString(this.huawei_token_add);
        dest.writeString(this.xiaomi_token_add);
        dest.writeString(this.oppo_regid_add);
        dest.writeString(this.meizu_regid_add);
        dest.writeString(this.report_url);
        dest.writeString(this.wechat_oauth2_access_token_url);
        dest.writeString(this.sns_del_comment);
        dest.writeString(this.sns_profile);
        dest.writeString(this.sns_get_user_credit);
        dest.writeString(this.sns_other_feeds);
        dest.writeString(this.sns_my_feeds);
        dest.writeString(this.sns_daren_feeds);
        dest.writeString(this.sns_del_like);
        dest.writeString(this.sns_add_like);
        dest.writeString(this.sns_add_comment);
        dest.writeString(this.sns_del_feed);
        dest.writeString(this.sns_comment_list);
        dest.writeString(this.sns_liker_list);
        dest.writeString(this.sns_daren_list);
        dest.writeString(this.url_redirect);
        // video_upload and video_upload_pre are written here, next to url_redirect, although they
        // are declared at the top of the class.
        dest.writeString(this.video_upload);
        dest.writeString(this.video_upload_pre);
        dest.writeString(this.sns_at_list);
        dest.writeString(this.zkshop_my_get_goods_list_url);
        dest.writeString(this.ntptime_url);
        dest.writeString(this.ar_common_url);
        dest.writeString(this.qrcode_scan_url);
        dest.writeString(this.dsp_apk_url);
        dest.writeString(this.stat_adblock_url);
        dest.writeString(this.subscribe_tag_url);
        dest.writeString(this.tj_article_feedback_url);
        dest.writeString(this.blacklist_url);
        dest.writeString(this.add_blacklist_url);
        dest.writeString(this.remove_blacklist_url);
        dest.writeString(this.emoji_packs_url);
        dest.writeString(this.sign_in_info_url);
        dest.writeString(this.skin_center_url);
        dest.writeString(this.skin_detail_url);
        dest.writeString(this.skin_gallery_url);
        dest.writeString(this.subscription_tab_url);
        dest.writeString(this.user_verify_handle_url);
        dest.writeString(this.authtoken_handle_url);
        dest.writeString(this.authtoken_upgrade_url);
        dest.writeString(this.sylato_coin_url);
        dest.writeString(this.img_check_url);
        dest.writeString(this.sns_del_msg);
        dest.writeString(this.sns_mobile_tpl);
        dest.writeString(this.sns_mobile_check);
        dest.writeString(this.sns_login_mobile_sms_code);
        dest.writeString(this.sns_login_mobile_url);
        dest.writeString(this.sns_mobile_select_login);
        dest.writeString(this.sns_mobile_bindingV2);
        dest.writeString(this.sns_mobile_change_binding);

        // From here to the end: the flock fields, daily_focus_url, the account-cancel pair and
        // nft_site_url. Adding a new field after nft_site_url, both here and at the end of the
        // Parcel constructor, leaves every existing position unchanged.
        dest.writeString(this.flock_subscribe_organization_url);
        dest.writeString(this.stat_flock_url);
        dest.writeString(this.discover_url);
        dest.writeString(this.discovery_search_url);
        dest.writeString(this.flock_ad_url);

        dest.writeString(this.daily_focus_url);
        dest.writeString(this.sns_account_cancel_info);
        dest.writeString(this.sns_account_confirm_cancel);
        dest.writeString(this.nft_site_url);
    }

    /**
     * Rebuilds an instance from the parcel alone; the no-argument constructor's defaults are not
     * applied. A field that was null when written therefore stays null. Field initializers do run,
     * right after super(in), so video_upload briefly holds its default until its read replaces it.
     */
    protected AppCommonApiModel(Parcel in) {
        // Must come first, because the first readString below begins where the superclass's own
        // reading stops.
        super(in);
        // Reads are positional. Every field is a String, so swapping two of these lines silently
        // exchanges the two values instead of raising an error.
        this.like_sync_url = in.readString();
        this.sns_check_new_url = in.readString();
        this.sns_home_timeline_url = in.readString();
        this.sns_feed_user_timeline_url = in.readString();
        this.sns_comment_add_url = in.readString();
        this.sns_comment_reply_url = in.readString();
        this.sns_comment_list_url = in.readString();
        this.sns_feed_like_url = in.readString();
        this.sns_messages_timeline_url = in.readString();
        this.sns_messages_unread_count_url = in.readString();
        this.sns_message_read_url = in.readString();
        this.sns_friendships_following_url = in.readString();
        this.sns_friendships_follower_url = in.readString();
        this.sns_friendship_url = in.readString();
        this.sns_suggestions_friends_url = in.readString();
        this.sns_account_sns_login_url = in.readString();
        this.sns_weibo_friends_url = in.readString();
        this.sns_weibo_post_url = in.readString();
        this.sns_user_edit_url = in.readString();
        this.sns_user_show_url = in.readString();
        this.sns_article_full_url = in.readString();
        this.comment_list_url = in.readString();
        this.comment_url = in.readString();
        this.comment_reply_url = in.readString();
        this.comment_count_url = in.readString();
        this.comment_hot_url = in.readString();
        this.comment_like_url = in.readString();
        this.comment_dislike_url = in.readString();
        this.like_url = in.readString();
        this.sns_messages_sidebar_unread_list_url = in.readString();
        this.sns_stat_url = in.readString();
        this.localsave_url = in.readString();
        this.localremove_url = in.readString();
        this.global_message_url = in.readString();
        this.personal_message_url = in.readString();
        this.daily_hot_url = in.readString();
        this.daily_hot_promote_url = in.readString();
        this.subscription_promote_url = in.readString();
        this.get_weather_url = in.readString();
        this.get_city_url = in.readString();
        this.user_tag_url = in.readString();
        this.user_tag_multi_url = in.readString();
        this.find_quality_content_url = in.readString();
        this.find_quality_promote_url = in.readString();
        this.find_content_repository_url = in.readString();
        this.personal_promote_url = in.readString();
        this.personal_invitation_info_url = in.readString();
        this.comment_report_url = in.readString();
        this.comment_del_url = in.readString();
        this.api_article_report = in.readString();
        this.worldcup_topic = in.readString();
        this.stat_block_stay_url = in.readString();
        this.stat_stay_url = in.readString();
        this.stat_client_url = in.readString();
        this.credit_stat_url = in.readString();
        this.subscription_block_url = in.readString();
        this.article_stat_url = in.readString();
        this.post_stat_url = in.readString();
        this.dis_post_exposure_stat_url = in.readString();
        this.discussion_post_report_url = in.readString();
        this.discussion_get_post_info_url = in.readString();
        this.discussion_add_post_url = in.readString();
        this.discussion_del_post_url = in.readString();
        this.discussion_like_post_list_url = in.readString();
        this.discussion_like_post_add_url = in.readString();
        this.discussion_like_post_remove_url = in.readString();
        this.discussion_add_comment_url = in.readString();
        this.discussion_del_comment_url = in.readString();
        this.discussion_list_discussion_url = in.readString();
        this.discussion_list_discussion_subscribe_url = in.readString();
        this.discussion_list_discussion_more_url = in.readString();
        this.discussion_subscribe_url = in.readString();
        this.discussion_subscribe_cancel_url = in.readString();
        this.discussion_img_one_upload_url = in.readString();
        this.discussion_messages_timeline_url = in.readString();
        this.discussion_message_url = in.readString();
        this.discussion_get_comment_url = in.readString();
        this.discussion_comment_report_url = in.readString();
        this.discussion_tab_info_url = in.readString();
        this.discussion_get_post_label_url = in.readString();
        this.discussion_get_post_for_label_url = in.readString();
        this.sns_edit_nickname_url = in.readString();
        this.sns_edit_avatar_url = in.readString();
        this.get_post_hot_url = in.readString();
        this.get_post_selected_url = in.readString();
        this.discussion_get_post_subscribe_url = in.readString();
        this.wl_city_list_url = in.readString();
        this.wl_category_list_url = in.readString();
        this.wl_sms_code_url = in.readString();
        this.sns_mobile_binding = in.readString();
        this.wl_favor_list_url = in.readString();
        this.wl_favor_add_url = in.readString();
        this.wl_favor_remove_url = in.readString();
        this.wl_order_list_url = in.readString();
        this.wl_order_detail_url = in.readString();
        this.wl_user_agreement_url = in.readString();
        this.center_message_url = in.readString();
        this.sylato_club_url = in.readString();
        this.wl_stat_load_next_batch_url = in.readString();
        this.wl_stat_read_url = in.readString();
        this.wl_stat_share_url = in.readString();
        this.wl_stat_order_url = in.readString();
        this.wl_stat_load_wl_tab_url = in.readString();
        this.app_style_url = in.readString();
        this.app_interaction_url = in.readString();
        this.search_url = in.readString();
        this.search_keywords_url = in.readString();
        this.favorite_search_url = in.readString();
        this.wl_like_save_url = in.readString();
        this.wl_like_remove_url = in.readString();
        this.wl_comment_list_url = in.readString();
        this.wl_comment_reply_url = in.readString();
        this.wl_comment_like_url = in.readString();
        this.wl_comment_del_url = in.readString();
        this.wl_comment_report_url = in.readString();
        this.column_info_url = in.readString();
        this.sync_user_block_url = in.readString();
        this.huawei_token_add = in.readString();
        this.xiaomi_token_add = in.readString();
        this.oppo_regid_add = in.readString();
        this.meizu_regid_add = in.readString();
        this.report_url = in.readString();
        this.wechat_oauth2_access_token_url = in.readString();
        this.sns_del_comment = in.readString();
        this.sns_profile = in.readString();
        this.sns_get_user_credit = in.readString();
        this.sns_other_feeds = in.readString();
        this.sns_my_feeds = in.readString();
        this.sns_daren_feeds = in.readString();
        this.sns_del_like = in.readString();
        this.sns_add_like = in.readString();
        this.sns_add_comment = in.readString();
        this.sns_del_feed = in.readString();
        this.sns_comment_list = in.readString();
        this.sns_liker_list = in.readString();
        this.sns_daren_list = in.readString();
        this.url_redirect = in.readString();
        // Overwrites the value the field initializer set a moment earlier, so a receiver sees the
        // sender's current value, including a replacement made through setVideo_upload.
        this.video_upload = in.readString();
        this.video_upload_pre = in.readString();
        this.sns_at_list = in.readString();
        this.zkshop_my_get_goods_list_url = in.readString();
        this.ntptime_url = in.readString();
        this.ar_common_url = in.readString();
        this.qrcode_scan_url = in.readString();
        this.dsp_apk_url = in.readString();
        this.stat_adblock_url = in.readString();
        this.subscribe_tag_url = in.readString();
        this.tj_article_feedback_url = in.readString();
        this.blacklist_url = in.readString();
        this.add_blacklist_url = in.readString();
        this.remove_blacklist_url = in.readString();
        this.emoji_packs_url = in.readString();
        this.sign_in_info_url = in.readString();
        this.skin_center_url = in.readString();
        this.skin_detail_url = in.readString();
        this.skin_gallery_url = in.readString();
        this.subscription_tab_url = in.readString();
        this.user_verify_handle_url = in.readString();
        this.authtoken_handle_url = in.readString();
        this.authtoken_upgrade_url = in.readString();
        this.sylato_coin_url = in.readString();
        this.img_check_url = in.readString();
        this.sns_del_msg = in.readString();
        this.sns_mobile_tpl = in.readString();
        this.sns_mobile_check = in.readString();
        this.sns_login_mobile_sms_code = in.readString();
        this.sns_login_mobile_url = in.readString();
        this.sns_mobile_select_login = in.readString();
        this.sns_mobile_bindingV2 = in.readString();
        this.sns_mobile_change_binding = in.readString();
        this.flock_subscribe_organization_url = in.readString();
        this.stat_flock_url = in.readString();
        this.discover_url = in.readString();
        this.discovery_search_url = in.readString();
        this.flock_ad_url = in.readString();
        this.daily_focus_url = in.readString();
        this.sns_account_cancel_info = in.readString();
        this.sns_account_confirm_cancel = in.readString();
        // The last read. Nothing is read after nft_site_url, so it must stay paired with the final
        // writeString in writeToParcel.
        this.nft_site_url = in.readString();
    }

    public String getWl_stat_share_url() {
        return wl_stat_share_url;
    }

    /**
     * Setters store the given reference as is, with no null or format check. A null passed here is
     * returned by the getter and written to the parcel as null.
     */
    public void setWl_stat_share_url(String url) {
        this.wl_stat_share_url = url;
    }

    public String getWl_stat_order_url() {
        return wl_stat_order_url;
    }

    public void setWl_stat_order_url(String url) {
        this.wl_stat_order_url = url;
    }

    public String getWl_stat_load_wl_tab_url() {
        return wl_stat_load_wl_tab_url;
    }

    public void setWl_stat_load_wl_tab_url(String url) {
        this.wl_stat_load_wl_tab_url = url;
    }

    /**
     * Returns the same literal as the serialVersionUID field rather than reading it, so both
     * copies must change together.
     */
    public static long getSerialVersionUID() {
        return -4920995021417287246L;
    }

    /**
     * The wl_ setters from here to setWl_user_agreement_url are final, matching their final
     * getters, so a subclass cannot intercept them.
     */
    public final void setWl_city_list_url(String url) {
        this.wl_city_list_url = url;
    }

    public final void setWl_category_list_url(String url) {
        this.wl_category_list_url = url;
    }

    public final void setWl_sms_code_url(String url) {
        this.wl_sms_code_url = url;
    }

    public final void setWl_favor_list_url(String url) {
        this.wl_favor_list_url = url;
    }

    public final void setWl_favor_add_url(String url) {
        this.wl_favor_add_url = url;
    }

    public final void setWl_favor_remove_url(String url) {
        this.wl_favor_remove_url = url;
    }

    public final void setWl_order_list_url(String url) {
        this.wl_order_list_url = url;
    }

    public final void setWl_order_detail_url(String url) {
        this.wl_order_detail_url = url;
    }

    public final void setWl_user_agreement_url(String url) {
        this.wl_user_agreement_url = url;
    }

    public void setCenter_message_url(String url) {
        this.center_message_url = url;
    }

    /**
     * Parameter names from here on repeat the field names, so the this. prefix is what makes each
     * assignment target the field rather than the parameter.
     */
    public void setSylato_club_url(String sylato_club_url) {
        this.sylato_club_url = sylato_club_url;
    }

    public void setPersonal_invitation_info_url(String personal_invitation_info_url) {
        this.personal_invitation_info_url = personal_invitation_info_url;
    }

    public void setWl_stat_load_next_batch_url(String wl_stat_load_next_batch_url) {
        this.wl_stat_load_next_batch_url = wl_stat_load_next_batch_url;
    }

    public void setWl_stat_read_url(String wl_stat_read_url) {
        this.wl_stat_read_url = wl_stat_read_url;
    }

    /**
     * This setter is final, while the two label setters after it are not.
     */
    public final void setDiscussion_tab_info_url(String discussion_tab_info_url) {
        this.discussion_tab_info_url = discussion_tab_info_url;
    }

    public void setDiscussion_get_post_label_url(String discussion_get_post_label_url) {
        this.discussion_get_post_label_url = discussion_get_post_label_url;
    }

    public void setDiscussion_get_post_for_label_url(String discussion_get_post_for_label_url) {
        this.discussion_get_post_for_label_url = discussion_get_post_for_label_url;
    }

    public void setApp_style_url(String app_style_url) {
        this.app_style_url = app_style_url;
    }

    public void setApp_interaction_url(String app_interaction_url) {
        this.app_interaction_url = app_interaction_url;
    }

    public void setSearch_url(String search_url) {
        this.search_url = search_url;
    }

    public void setSearch_keywords_url(String search_keywords_url) {
        this.search_keywords_url = search_keywords_url;
    }

    public void setWl_like_save_url(String wl_like_save_url) {
        this.wl_like_save_url = wl_like_save_url;
    }

    public void setWl_like_remove_url(String wl_like_remove_url) {
        this.wl_like_remove_url = wl_like_remove_url;
    }

    public void setWl_comment_list_url(String wl_comment_list_url) {
        this.wl_comment_list_url = wl_comment_list_url;
    }

    public void setWl_comment_reply_url(String wl_comment_reply_url) {
        this.wl_comment_reply_url = wl_comment_reply_url;
    }

    public void setWl_comment_like_url(String wl_comment_like_url) {
        this.wl_comment_like_url = wl_comment_like_url;
    }

    public void setWl_comment_del_url(String wl_comment_del_url) {
        this.wl_comment_del_url = wl_comment_del_url;
    }

    public void setWl_comment_report_url(String wl_comment_report_url) {
        this.wl_comment_report_url = wl_comment_report_url;
    }

    public void setColumn_info_url(String column_info_url) {
        this.column_info_url = column_info_url;
    }

    /**
     * setHuawei_token_add, setXiaomi_token_add and the later setOppo_regid_add cover three of the
     * four push-registration fields; the fourth has no setter.
     */
    public void setHuawei_token_add(String huawei_token_add) {
        this.huawei_token_add = huawei_token_add;
    }

    public void setXiaomi_token_add(String xiaomi_token_add) {
        this.xiaomi_token_add = xiaomi_token_add;
    }

    public void setReport_url(String report_url) {
        this.report_url = report_url;
    }
    public void setWechat_oauth2_access_token_url(String wechat_oauth2_access_token_url) {
        this.wechat_oauth2_access_token_url = wechat_oauth2_access_token_url;
    }

    public void setSns_del_comment(String sns_del_comment) {
        this.sns_del_comment = sns_del_comment;
    }

    public void setSns_profile(String sns_profile) {
        this.sns_profile = sns_profile;
    }

    public void setSns_get_user_credit(String sns_get_user_credit) {
        this.sns_get_user_credit = sns_get_user_credit;
    }

    public void setSns_other_feeds(String sns_other_feeds) {
        this.sns_other_feeds = sns_other_feeds;
    }

    public void setSns_my_feeds(String sns_my_feeds) {
        this.sns_my_feeds = sns_my_feeds;
    }

    public void setSns_daren_feeds(String sns_daren_feeds) {
        this.sns_daren_feeds = sns_daren_feeds;
    }

    public void setSns_del_like(String sns_del_like) {
        this.sns_del_like = sns_del_like;
    }

    public void setSns_add_like(String sns_add_like) {
        this.sns_add_like = sns_add_like;
    }

    public void setSns_add_comment(String sns_add_comment) {
        this.sns_add_comment = sns_add_comment;
    }

    public void setSns_del_feed(String sns_del_feed) {
        this.sns_del_feed = sns_del_feed;
    }

    public void setSns_comment_list(String sns_comment_list) {
        this.sns_comment_list = sns_comment_list;
    }

    public void setSns_liker_list(String sns_liker_list) {
        this.sns_liker_list = sns_liker_list;
    }

    public void setSns_daren_list(String sns_daren_list) {
        this.sns_daren_list = sns_daren_list;
    }

    public void setUrl_redirect(String url_redirect) {
        this.url_redirect = url_redirect;
    }

    public void setSns_weibo_post_url(String sns_weibo_post_url) {
        this.sns_weibo_post_url = sns_weibo_post_url;
    }

    /**
     * Replaces the value from the field initializer. Because writeToParcel sends the current
     * value, a receiver built from the parcel sees this replacement, not the initializer's
     * default.
     */
    public void setVideo_upload(String video_upload) {
        this.video_upload = video_upload;
    }

    public void setVideo_upload_pre(String video_upload_pre) {
        this.video_upload_pre = video_upload_pre;
    }

    public void setSns_at_list(String sns_at_list) {
        this.sns_at_list = sns_at_list;
    }

    public void setSync_user_block_url(String sync_user_block_url) {
        this.sync_user_block_url = sync_user_block_url;
    }

    public void setZkshop_my_get_goods_list_url(String zkshop_my_get_goods_list_url) {
        this.zkshop_my_get_goods_list_url = zkshop_my_get_goods_list_url;
    }

    public void setNtptime_url(String ntptime_url) {
        this.ntptime_url = ntptime_url;
    }

    public void setFavorite_search_url(String favorite_search_url) {
        this.favorite_search_url = favorite_search_url;
    }

    public void setOppo_regid_add(String oppo_regid_add) {
        this.oppo_regid_add = oppo_regid_add;
    }

    public void setAr_common_url(String ar_common_url) {
        this.ar_common_url = ar_common_url;
    }

    public void setQrcode_scan_url(String qrcode_scan_url) {
        this.qrcode_scan_url = qrcode_scan_url;
    }

    public void setDsp_apk_url(String dsp_apk_url) {
        this.dsp_apk_url = dsp_apk_url;
    }

    public void setSubscribe_tag_url(String subscribe_tag_url) {
        this.subscribe_tag_url = subscribe_tag_url;
    }

    public void setTj_article_feedback_url(String tj_article_feedback_url) {
        this.tj_article_feedback_url = tj_article_feedback_url;
    }

    public void setStat_adblock_url(String stat_adblock_url) {
        this.stat_adblock_url = stat_adblock_url;
    }

    public void setAdd_blacklist_url(String add_blacklist_url) {
        this.add_blacklist_url = add_blacklist_url;
    }

    /**
     * The only accessor for discovery_search_url. It sits among the blacklist setters, away from
     * getDiscover_url.
     */
    public String getDiscovery_search_url() {
        return discovery_search_url;
    }

    public void setBlacklist_url(String blacklist_url) {
        this.blacklist_url = blacklist_url;
    }

    public void setRemove_blacklist_url(String remove_blacklist_url) {
        this.remove_blacklist_url = remove_blacklist_url;
    }

    public void setEmoji_packs_url(String emoji_packs_url) {
        this.emoji_packs_url = emoji_packs_url;
    }

    public void setStat_stay_url(String stat_stay_url) {
        this.stat_stay_url = stat_stay_url;
    }

    public void setStat_client_url(String stat_client_url) {
        this.stat_client_url = stat_client_url;
    }

    public void setStat_block_stay_url(String stat_block_stay_url) {
        this.stat_block_stay_url = stat_block_stay_url;
    }

    public void setStat_flock_url(String stat_flock_url){
        this.stat_flock_url = stat_flock_url;
    }

    public void setSign_in_info_url(String sign_in_info_url) {
        this.sign_in_info_url = sign_in_info_url;
    }

    public void setSkin_center_url(String skin_center_url) {
        this.skin_center_url = skin_center_url;
    }

    public void setSkin_detail_url(String skin_detail_url) {
        this.skin_detail_url = skin_detail_url;
    }

    public void setSkin_gallery_url(String skin_gallery_url) {
        this.skin_gallery_url = skin_gallery_url;
    }

    public void setSubscription_tab_url(String subscription_tab_url) {
        this.subscription_tab_url = subscription_tab_url;
    }

    public void setUser_verify_handle_url(String user_verify_handle_url) {
        this.user_verify_handle_url = user_verify_handle_url;
    }

    public void setAuthtoken_handle_url(String authtoken_handle_url) {
        this.authtoken_handle_url = authtoken_handle_url;
    }

    public void setAuthtoken_upgrade_url(String authtoken_upgrade_url) {
        this.authtoken_upgrade_url = authtoken_upgrade_url;
    }

    public void setSylato_coin_url(String sylato_coin_url) {
        this.sylato_coin_url = sylato_coin_url;
    }

    public void setImg_check_url(String img_check_url) {
        this.img_check_url = img_check_url;
    }

    /**
     * Stores into sns_del_msg. It pairs with getSns_Message_Delete_Url, not with any name derived
     * from the field.
     */
    public void setSns_Message_Delete_Url(String sns_del_msg) {
        this.sns_del_msg = sns_del_msg;
    }

    public void setSns_mobile_tpl(String sns_mobile_tpl) {
        this.sns_mobile_tpl = sns_mobile_tpl;
    }

    public void setSns_mobile_check(String sns_mobile_check) {
        this.sns_mobile_check = sns_mobile_check;
    }

    public void setSns_login_mobile_sms_code(String sns_login_mobile_sms_code){
        this.sns_login_mobile_sms_code = sns_login_mobile_sms_code;
    }

    public void setSns_mobile_select_login(String sns_mobile_select_login){
        this.sns_mobile_select_login = sns_mobile_select_login;
    }

    public void setSns_login_mobile_url(String sns_login_mobile_url){
        this.sns_login_mobile_url = sns_login_mobile_url;
    }

    public void setSns_mobile_bindingV2(String sns_mobile_bindingV2){this.sns_mobile_bindingV2 = sns_mobile_bindingV2;}
    public void setSns_mobile_change_binding(String sns_mobile_change_binding){this.sns_mobile_change_binding = sns_mobile_change_binding;}

    public void setFlock_subscribe_organization_url(String flock_subscribe_organization_url){
        this.flock_subscribe_organization_url = flock_subscribe_organization_url;
    }

    /**
     * Declared after the flock setters, although the field sits with the wl_ group in both the
     * constructor and the parcel sequence.
     */
    public void setSns_mobile_binding(String sns_mobile_binding){
        this.sns_mobile_binding = sns_mobile_binding;
    }

    /**
     * Spelled with a lowercase f after set, unlike the other setters, so calls must use that exact
     * spelling.
     */
    public void setflock_ad_url(String flock_ad_url){
        this.flock_ad_url = flock_ad_url;
    }

    /**
     * The daily-focus, account-cancel and NFT accessors use camel-case names. Of these fields,
     * only nft_site_url has a setter.
     */
    public String getDailyFocusUrl() {
        return this.daily_focus_url;
    }

    public String getSnsAccountCancelInfoUrl() {
        return this.sns_account_cancel_info;
    }

    public String getSnsAccountConfirmCancelUrl() {
        return sns_account_confirm_cancel;
    }

    /**
     * Returns null unless setNftSiteUrl ran or the object came from a parcel or mapping that
     * carried a value, because the no-argument constructor gives this field no default.
     */
    public String getNftSiteUrl() {
        return nft_site_url;
    }

    /**
     * Assigns without this. because the parameter name differs from the field. The stored value is
     * the last string writeToParcel sends.
     */
    public void setNftSiteUrl(String nftSiteUrl) {
        nft_site_url = nftSiteUrl;
    }
    /**
     * Builds a TypeToken through an anonymous subclass so the type argument can be captured. For
     * this non-generic class the result describes AppCommonApiModel itself, and each call creates
     * a new token object. A subclass that does not override this still reports AppCommonApiModel,
     * so data mapped with this type yields this class, not the subclass.
     */
    @Override
    public Type getGsonType() {
        return new TypeToken<AppCommonApiModel>() {
        }.getType();
    }
}
