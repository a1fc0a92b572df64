/*
 * Turns a feed-refresh JSON response into one result object that holds articles, pinned articles,
 * a cover list, ad models, tablet page settings, share entries, gallery items and several embedded
 * sub-models. fillWithJSONObject reads every key with org.json opt lookups, so a missing key
 * leaves a default rather than throwing. Some members are filled in place on objects created at
 * construction; others are replaced by new instances or by BasicProObject.convertFromJson results.
 * Block info is filled before the articles, because each article receives the block's diy value.
 * The getters and setters hand out and store the field references themselves.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.google.gson.annotations.SerializedName;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleColumnInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleContentColorModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LocalTabMenuModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TabThemeInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WeiboAdMediaModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Result of a cached article-list request; state handling and refreshInterval come from
 * AppGetBasicResult.
 */
public class AppGetCacheArticlesResult extends AppGetBasicResult {
   private static final long serialVersionUID = 1L;
   private RecommendItemModel banner_ad;
   private String batchNum;
   private String catalog;
   private LocalTabMenuModel column_menu;
   @SerializedName("intro_info")
   private FlockIntroInfoModel flockIntroInfoModel;
   /**
    * Filled from the "gallery" key whenever the key exists, including entries that are not
    * objects, and read through getLocalgallery rather than getGallery.
    */
   protected List<RecommendItemModel> gallery;
   protected RecommendModel mHotTopic;
   protected RecommendModel mRecommended;
   @SerializedName("refresh_interval_coldboot")
   private String mRefreshIntervalCold;
   protected RecommendModel mRollingTopic;
   /**
    * Also filled from "gallery", but only when the array is non-empty, and it skips non-object
    * entries; getGallery and setGallery use this field.
    */
   private List<RecommendItemModel> newsgroup_gallery;
   private ArticleColumnInfoModel newsgroup_info;
   @SerializedName("refresh_last_time")
   private long objectLastTime;
   private List<ChannelModel> recommand_apps;
   protected String show_type;
   private List<ArticleModel> stickarticles;
   @SerializedName("theme_info")
   private TabThemeInfoModel themeInfo;
   private String tip_msg;
   private String top_tab_info_url;
   public String user_tags;
   /**
    * Stays null until the first ad media item is parsed, so callers of getWeiboAdMediaModels must
    * handle null.
    */
   private List<WeiboAdMediaModel> weiboAdMediaModels = null;
   private List<ArticleAdInfoModel> articleContentAdModels = null;
   private List<ArticleAdInfoModel> articleListAdModels = null;
   private boolean mHasRemoveFeedbackDatas = false;
   /**
    * Created here because fillWithJSONObject fills this object in place instead of assigning a new
    * one.
    */
   protected ChannelUrlModel mInfoUrlModel = new ChannelUrlModel();
   /**
    * These lists are created once per instance and only appended to by fillWithJSONObject, so a
    * second fill call adds to the existing contents.
    */
   private List<IpadConfigModel> mIpadconfigs = new ArrayList();
   private List<ArticleModel> mArticles = new ArrayList();
   protected List<ChannelShareModel> mChannelShares = new ArrayList();
   private List<ArticleModel> mCoverList = new ArrayList();
   /**
    * Filled before the articles are parsed, because every article takes its diy value from this
    * block.
    */
   protected BlockInfoModel mBlockInfo = new BlockInfoModel();
   private ArticleColumnInfoModel mArticleColumnInfoModel;

   /**
    * Creates the two ad lists and the column info model that fillWithJSONObject writes into
    * without null checks.
    */
   public AppGetCacheArticlesResult() {
      this.articleContentAdModels = new ArrayList();
      this.mArticleColumnInfoModel = new ArticleColumnInfoModel();
      this.articleListAdModels = new ArrayList();
   }

   @Override
   public void fillWithJSONObject(JSONObject json) {
      if(json != null) {
         // The refreshInterval field is inherited; optString gives an empty string, not null, when
         // the key is absent.
         this.refreshInterval = json.optString("refresh_interval");
         this.mRefreshIntervalCold = json.optString("refresh_interval_coldboot");
         JSONObject adsJson = json.optJSONObject("ads");
         // The "ads" object has two parts: "play", which holds ad slots placed among articles or
         // pages, and "datas", which holds ad media items.
         if(adsJson != null) {
            JSONObject playJson = adsJson.optJSONObject("play");
            JSONArray adDatas = adsJson.optJSONArray("datas");
            StringBuilder countBuilder;
            if(playJson != null) {
               // Each object in between_articles becomes an entry in articleContentAdModels;
               // entries that are not JSON objects are skipped.
               JSONArray betweenArticles = playJson.optJSONArray("between_articles");
               if(betweenArticles != null) {
                  countBuilder = new StringBuilder();
                  countBuilder.append(betweenArticles.length());
                  countBuilder.append(" ");

                  for(int i = 0; i < betweenArticles.length(); ++i) {
                     JSONObject itemJson = betweenArticles.optJSONObject(i);
                     if(itemJson != null) {
                        ArticleAdInfoModel adModel = new ArticleAdInfoModel();
                        adModel.fillWithJSONObject(itemJson);
                        this.articleContentAdModels.add(adModel);
                     }
                  }
               }

               // Each object in between_pages goes to articleListAdModels in the same way.
               JSONArray betweenPages = playJson.optJSONArray("between_pages");
               if(betweenPages != null) {
                  StringBuilder pagesCountBuilder = new StringBuilder();
                  pagesCountBuilder.append(betweenPages.length());
                  pagesCountBuilder.append(" ");

                  for(int i = 0; i < betweenPages.length(); ++i) {
                     JSONObject itemJson = betweenPages.optJSONObject(i);
                     if(itemJson != null) {
                        ArticleAdInfoModel adModel = new ArticleAdInfoModel();
                        adModel.fillWithJSONObject(itemJson);
                        this.articleListAdModels.add(adModel);
                     }
                  }
               }
            }

            if(adDatas != null) {
               countBuilder = new StringBuilder();
               countBuilder.append(adDatas.length());
               countBuilder.append(" ");

               for(int i = 0; i < adDatas.length(); ++i) {
                  JSONObject itemJson = adDatas.optJSONObject(i);
                  if(itemJson != null) {
                     WeiboAdMediaModel mediaModel = new WeiboAdMediaModel();
                     mediaModel.fillWithJSONObject(itemJson);
                     // The list is created on the first valid item, so an empty or all-invalid
                     // "datas" array leaves the field null.
                     if(this.weiboAdMediaModels == null) {
                        this.weiboAdMediaModels = new ArrayList();
                     }

                     this.weiboAdMediaModels.add(mediaModel);
                  }
               }
            }
         }

         // Rebuilt from scratch on every call, with two spaces after each tag; for ["a","b"] the
         // loop gives "a  b  ", and a missing or empty array gives "".
         this.user_tags = "";
         JSONArray userTags = json.optJSONArray("user_tags");
         if(userTags != null) {
            for(int i = 0; i < userTags.length(); ++i) {
               // Entries that cannot be read fall back to "", and they still add the two-space
               // separator.
               String tag = userTags.optString(i, "");
               StringBuilder tagsBuilder = new StringBuilder();
               tagsBuilder.append(this.user_tags);
               tagsBuilder.append(tag);
               tagsBuilder.append("  ");
               this.user_tags = tagsBuilder.toString();
            }
         }

         // An explicit null default, so catalog is null, not "", when the key is absent.
         this.catalog = json.optString("catalog", null);
         JSONObject infoJson = json.optJSONObject("info");
         // Each of these sub-models is filled in place, so a missing key passes null to its
         // fillWithJSONObject.
         this.mInfoUrlModel.fillWithJSONObject(infoJson);
         JSONObject columnInfoJson = json.optJSONObject("column_info");
         this.mArticleColumnInfoModel.fillWithJSONObject(columnInfoJson);
         JSONObject blockInfoJson = json.optJSONObject("block_info");
         this.mBlockInfo.fillWithJSONObject(blockInfoJson);
         // The three recommendation models are always replaced, and each is built from the key's
         // raw string form through convertFromJson.
         this.mHotTopic = BasicProObject.convertFromJson(new RecommendModel(), json.optString("hot_topic"));
         this.mRollingTopic = BasicProObject.convertFromJson(new RecommendModel(), json.optString("rolling_topic"));
         this.mRecommended = BasicProObject.convertFromJson(new RecommendModel(), json.optString("recommended"));
         JSONObject ipadConfigJson = json.optJSONObject("ipadconfig");
         // Tablet settings: one IpadConfigModel is created per entry in "pages", and all of them
         // share the same color lists and template model built below.
         if(ipadConfigJson != null) {
            JSONArray pages = ipadConfigJson.optJSONArray("pages");
            JSONArray bgColorsArray = ipadConfigJson.optJSONArray("only_text_page_bgcolors");
            List<String> bgColors = null;

            int j;
            // The list is allocated only when a first element exists, so a missing or empty array
            // leaves bgColors null; ["#fff","#000"] gives a two-element list.
            for(int i = 0; bgColorsArray != null && i < bgColorsArray.length(); ++i) {
               List<String> current = bgColors;
               if(bgColors == null) {
                  current = new ArrayList<>();
               }

               current.add(bgColorsArray.optString(i));
               bgColors = current;
            }

            JSONArray blockColorsArray = ipadConfigJson.optJSONArray("article_block_colors");
            List<String> blockColors = null;

            // Same lazy build for the block colors, so blockColors is null when the array is
            // absent or empty.
            for(j = 0; blockColorsArray != null && j < blockColorsArray.length(); ++j) {
               List<String> current = blockColors;
               if(blockColors == null) {
                  current = new ArrayList<>();
               }

               current.add(blockColorsArray.optString(j));
               blockColors = current;
            }

            JSONObject templateJson = ipadConfigJson.optJSONObject("article_template");
            // One template model is filled from article_template, which may be null, and the same
            // instance is set on every page config.
            ArticleContentColorModel colorModel = new ArticleContentColorModel();
            colorModel.fillWithJSONObject(templateJson);
            if(pages != null) {
               // Non-object page entries still produce a config model, filled from a null JSON
               // object.
               for(int i = 0; i < pages.length(); ++i) {
                  JSONObject pageJson = pages.optJSONObject(i);
                  IpadConfigModel configModel = new IpadConfigModel();
                  configModel.fillWithJSONObject(pageJson);
                  configModel.setArticle_block_colors(blockColors);
                  configModel.setOnly_text_page_bgcolors(bgColors);
                  configModel.setArticle_template(colorModel);
                  this.mIpadconfigs.add(configModel);
               }
            }
         }

         JSONArray articles = json.optJSONArray("articles");
         if(articles != null) {
            for(int i = 0; i < articles.length(); ++i) {
               JSONObject articleJson = articles.optJSONObject(i);
               ArticleModel article = new ArticleModel();
               // The diy value is set before fill, taken from mBlockInfo, which was populated from
               // block_info earlier in this method.
               article.setDiy(this.mBlockInfo.getDiy());
               article.fillWithJSONObject(articleJson);
               this.mArticles.add(article);
            }
         }

         JSONArray coverList = json.optJSONArray("cover_list");
         if(coverList != null) {
            // Cover entries are parsed like articles but do not receive the block's diy value.
            for(int i = 0; i < coverList.length(); ++i) {
               JSONObject coverJson = coverList.optJSONObject(i);
               ArticleModel cover = new ArticleModel();
               cover.fillWithJSONObject(coverJson);
               this.mCoverList.add(cover);
            }
         }

         JSONArray shares = json.optJSONArray("share");
         if(shares != null) {
            for(int i = 0; i < shares.length(); ++i) {
               JSONObject shareJson = shares.optJSONObject(i);
               ChannelShareModel share = new ChannelShareModel();
               share.fillWithJSONObject(shareJson);
               this.mChannelShares.add(share);
            }
         }

         this.tip_msg = json.optString("tip_msg", null);
         // banner_ad is replaced only when the key holds an object; otherwise any earlier value
         // remains.
         JSONObject bannerAdJson = json.optJSONObject("banner_ad");
         if(bannerAdJson != null) {
            this.banner_ad = new RecommendItemModel();
            this.banner_ad.fillWithJSONObject(bannerAdJson);
         }

         JSONObject newsgroupInfoJson = json.optJSONObject("newsgroup_info");
         if(newsgroupInfoJson != null) {
            this.newsgroup_info = new ArticleColumnInfoModel();
            this.newsgroup_info.fillWithJSONObject(newsgroupInfoJson);
         }

         JSONArray newsgroupGallery = json.optJSONArray("gallery");
         // A present but empty array leaves newsgroup_gallery unchanged, which is null on a fresh
         // instance.
         if(newsgroupGallery != null && newsgroupGallery.length() > 0) {
            this.newsgroup_gallery = new ArrayList();

            for(int i = 0; i < newsgroupGallery.length(); ++i) {
               JSONObject itemJson = newsgroupGallery.optJSONObject(i);
               if(itemJson != null) {
                  RecommendItemModel item = new RecommendItemModel();
                  item.fillWithJSONObject(itemJson);
                  this.newsgroup_gallery.add(item);
               }
            }
         }

         this.show_type = json.optString("show_type");
         this.top_tab_info_url = json.optString("top_tab_info_url");
         // If the key is absent, stickarticles keeps its old value (null when new); if it is
         // present but not an array, it becomes an empty list.
         if(json.has("stick_articles")) {
            this.stickarticles = new ArrayList();
            JSONArray stickArticles = json.optJSONArray("stick_articles");
            if(stickArticles != null) {
               for(int i = 0; i < stickArticles.length(); ++i) {
                  ArticleModel article = new ArticleModel();
                  article.fillWithJSONObject(stickArticles.optJSONObject(i));
                  boolean isLast = true;
                  // Every pinned article is marked to-top, and only the final one is marked last:
                  // with three entries, i=0 and 1 give false and i=2 gives true, since 2 >= 3-1.
                  article.setToTop(true);
                  if(i >= -1 + stickArticles.length()) {
                     isLast = true;
                  } else {
                     isLast = false;
                  }

                  article.setToTopLast(isLast);
                  this.stickarticles.add(article);
               }
            }
         }

         // has() rather than a non-empty check, so a present "gallery" key always gives a fresh
         // list here, even if newsgroup_gallery was left untouched above.
         if(json.has("gallery")) {
            this.gallery = new ArrayList();
            JSONArray galleryArray = json.optJSONArray("gallery");
            if(galleryArray != null) {
               for(int i = 0; i < galleryArray.length(); ++i) {
                  RecommendItemModel item = new RecommendItemModel();
                  item.fillWithJSONObject(galleryArray.optJSONObject(i));
                  this.gallery.add(item);
               }
            }
         }

         // The menu is parsed from the key's string form; the newly created instance is passed to
         // convertFromJson as the object to fill, and the result replaces it.
         if(json.has("column_menu")) {
            this.column_menu = new LocalTabMenuModel();
            String columnMenu = json.optString("column_menu");
            this.column_menu = BasicProObject.convertFromJson(this.column_menu, columnMenu);
         }

         // Always assigned, even when the key is missing, in which case an empty string is handed
         // to convertFromJsonArray.
         this.recommand_apps = BasicProObject.convertFromJsonArray(ChannelModel.class, json.optString("recommand_apps"));
         JSONObject themeInfoJson = json.optJSONObject("theme_info");
         if(themeInfoJson != null) {
            this.themeInfo = new TabThemeInfoModel();
            // The theme object is turned back into text so that convertFromJson can parse it into
            // the given instance.
            this.themeInfo = BasicProObject.convertFromJson(this.themeInfo, themeInfoJson.toString());
         }

         JSONObject introInfoJson = json.optJSONObject("intro_info");
         if(introInfoJson != null) {
            // Same pattern through the setter and getter: a fresh model is installed first so that
            // convertFromJson receives a non-null target.
            this.setFlockIntroInfoModel(new FlockIntroInfoModel());
            this.setFlockIntroInfoModel(BasicProObject.convertFromJson(this.getFlockIntroInfoModel(), introInfoJson.toString()));
         }

      }
   }

   /**
    * Linear search of mArticles only, not the pinned or cover lists; returns the first article
    * whose pk equals the argument, or null when nothing matches.
    */
   public ArticleModel getArticleByPk(String pk) {
      Iterator<ArticleModel> iterator = this.mArticles.iterator();

      ArticleModel article;
      do {
         if(!iterator.hasNext()) {
            return null;
         }

         article = iterator.next();
      } while(pk == null || !pk.equals(article.getPk()));

      return article;
   }

   /**
    * Returns null rather than throwing when setBlockInfo has cleared the block info.
    */
   public String getSkey() {
      String skey;
      if(this.getBlockInfo() != null) {
         skey = this.getBlockInfo().getSkey();
      } else {
         skey = null;
      }

      return skey;
   }

   public ArticleColumnInfoModel getArticleColumnInfoModel() {
      return this.mArticleColumnInfoModel;
   }

   public List<ArticleAdInfoModel> getArticleContentAdModels() {
      return this.articleContentAdModels;
   }

   public List<ArticleAdInfoModel> getArticleListAdModels() {
      return this.articleListAdModels;
   }

   public List<ArticleModel> getArticles() {
      return this.mArticles;
   }

   public RecommendItemModel getBanner_ad() {
      return this.banner_ad;
   }

   public final String getBatchNum() {
      return this.batchNum;
   }

   public BlockInfoModel getBlockInfo() {
      return this.mBlockInfo;
   }

   public String getCatalog() {
      return this.catalog;
   }

   public List<ChannelShareModel> getChannelShares() {
      return this.mChannelShares;
   }

   public LocalTabMenuModel getColumn_menu() {
      return this.column_menu;
   }

   public List<ArticleModel> getCoverList() {
      return this.mCoverList;
   }

   public FlockIntroInfoModel getFlockIntroInfoModel() {
      return this.flockIntroInfoModel;
   }

   /**
    * Returns the non-empty-only newsgroup gallery; the list parsed whenever the key exists is
    * returned by getLocalgallery.
    */
   public List<RecommendItemModel> getGallery() {
      return this.newsgroup_gallery;
   }

   public boolean getHasRemoveFeedbackData() {
      return this.mHasRemoveFeedbackDatas;
   }

   /**
    * Falls back to 0 when the block info has been set to null.
    */
   public int getHiddenTime() {
      int hiddenTime;
      if(this.mBlockInfo != null) {
         hiddenTime = this.mBlockInfo.getHidden_time();
      } else {
         hiddenTime = 0;
      }

      return hiddenTime;
   }

   public RecommendModel getHotTopic() {
      return this.mHotTopic;
   }

   public ChannelUrlModel getInfoUrlModel() {
      return this.mInfoUrlModel;
   }

   public List<IpadConfigModel> getIpadconfigs() {
      return this.mIpadconfigs;
   }

   public List<RecommendItemModel> getLocalgallery() {
      return this.gallery;
   }

   public ArticleColumnInfoModel getNewsgroup_info() {
      return this.newsgroup_info;
   }

   public List<ChannelModel> getRecommand_apps() {
      return this.recommand_apps;
   }

   public RecommendModel getRecommended() {
      return this.mRecommended;
   }

   public String getRefreshIntervalCold() {
      return this.mRefreshIntervalCold;
   }

   public RecommendModel getRollingTopic() {
      return this.mRollingTopic;
   }

   public final String getShow_type() {
      return this.show_type;
   }

   public List<ArticleModel> getStickarticles() {
      return this.stickarticles;
   }

   public TabThemeInfoModel getThemeInfo() {
      return this.themeInfo;
   }

   public String getTip_msg() {
      return this.tip_msg;
   }

   public final String getTop_tab_info_url() {
      return this.top_tab_info_url;
   }

   public List<WeiboAdMediaModel> getWeiboAdMediaModels() {
      return this.weiboAdMediaModels;
   }

   /**
    * Constant false for this result type.
    */
   public boolean isAuthorization() {
      return false;
   }

   @Override
   public boolean isUnLogin() {
      boolean unLogin;
      if(this.getState() == -1) {
         unLogin = true;
      } else {
         unLogin = false;
      }

      return unLogin;
   }

   public void setArticleColumnInfoModel(ArticleColumnInfoModel mArticleColumnInfoModel) {
      this.mArticleColumnInfoModel = mArticleColumnInfoModel;
   }

   public void setArticleContentAdModels(List<ArticleAdInfoModel> articleContentAdModels) {
      this.articleContentAdModels = articleContentAdModels;
   }

   public void setArticleListAdModels(List<ArticleAdInfoModel> articleListAdModels) {
      this.articleListAdModels = articleListAdModels;
   }

   public void setArticles(List<ArticleModel> mArticles) {
      this.mArticles = mArticles;
   }

   public void setBanner_ad(RecommendItemModel banner_ad) {
      this.banner_ad = banner_ad;
   }

   public final void setBatchNum(String batchNum) {
      this.batchNum = batchNum;
   }

   /**
    * getSkey and getHiddenTime accept a null here, but fillWithJSONObject dereferences mBlockInfo
    * directly.
    */
   public void setBlockInfo(BlockInfoModel mBlockInfo) {
      this.mBlockInfo = mBlockInfo;
   }

   public void setCatalog(String catalog) {
      this.catalog = catalog;
   }

   public void setChannelShares(List<ChannelShareModel> mChannelShares) {
      this.mChannelShares = mChannelShares;
   }

   public void setColumn_menu(LocalTabMenuModel column_menu) {
      this.column_menu = column_menu;
   }

   public void setCoverList(List<ArticleModel> mCoverList) {
      this.mCoverList = mCoverList;
   }

   public void setFlockIntroInfoModel(FlockIntroInfoModel flockIntroInfoModel) {
      this.flockIntroInfoModel = flockIntroInfoModel;
   }

   /**
    * Writes newsgroup_gallery, the field behind getGallery, not the field behind getLocalgallery.
    */
   public void setGallery(List<RecommendItemModel> newsgroup_gallery) {
      this.newsgroup_gallery = newsgroup_gallery;
   }

   public void setHasRemoveFeedbackData(boolean mHasRemoveFeedbackDatas) {
      this.mHasRemoveFeedbackDatas = mHasRemoveFeedbackDatas;
   }

   public void setHotTopic(RecommendModel mHotTopic) {
      this.mHotTopic = mHotTopic;
   }

   public void setInfoUrlModel(ChannelUrlModel mInfoUrlModel) {
      this.mInfoUrlModel = mInfoUrlModel;
   }

   public void setIpadconfigs(List<IpadConfigModel> mIpadconfigs) {
      this.mIpadconfigs = mIpadconfigs;
   }

   /**
    * Writes the gallery field that getLocalgallery returns.
    */
   public void setLocalgallery(List<RecommendItemModel> gallery) {
      this.gallery = gallery;
   }

   public void setNewsgroup_info(ArticleColumnInfoModel newsgroup_info) {
      this.newsgroup_info = newsgroup_info;
   }

   public void setRecommand_apps(List<ChannelModel> recommand_apps) {
      this.recommand_apps = recommand_apps;
   }

   public void setRecommended(RecommendModel mRecommended) {
      this.mRecommended = mRecommended;
   }

   public void setRefreshIntervalCold(String mRefreshIntervalCold) {
      this.mRefreshIntervalCold = mRefreshIntervalCold;
   }

   public void setRollingTopic(RecommendModel mRollingTopic) {
      this.mRollingTopic = mRollingTopic;
   }

   public final void setShow_type(String show_type) {
      this.show_type = show_type;
   }

   public void setStickarticles(List<ArticleModel> stickarticles) {
      this.stickarticles = stickarticles;
   }

   public void setThemeInfo(TabThemeInfoModel themeInfo) {
      this.themeInfo = themeInfo;
   }

   public void setTip_msg(String tip_msg) {
      this.tip_msg = tip_msg;
   }

   public final void setTop_tab_info_url(String top_tab_info_url) {
      this.top_tab_info_url = top_tab_info_url;
   }

   /**
    * Replacing the list with null restores the state in which the ad parser creates a new list on
    * its next item.
    */
   public void setWeiboAdMediaModels(List<WeiboAdMediaModel> weiboAdMediaModels) {
      this.weiboAdMediaModels = weiboAdMediaModels;
   }
}
