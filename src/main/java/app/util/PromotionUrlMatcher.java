/*
 * Flags a URL as a promotion page when it contains any of the listed host-and-path fragments.
 */
package app.util;

/**
 * 获取推荐互动url，判断url是否为推荐互动
 */
public class PromotionUrlMatcher {
  public static final String[] PROMOTION_URLS = {
      "newsapp.example/app/global_message.php",
      "newsapp.example/app/follow_promote.php",
      "newsapp.example/app/daily_hot_promote.php",
      "newsapp.example/app/find_promotion.php",
      "newsapp.example/app/find.php",
      "newsapp.example/app/message_center_promotion.php"
  };

  /**
   * The check is a plain substring test, so the scheme, query string and any prefix are ignored;
   * url must not be null, because contains is called on it directly.
   */
  public static final boolean containsPromotionUrl(String url) {
    for(String promotionUrl: PROMOTION_URLS) {
      if (url.contains(promotionUrl)) {
        return true;
      }
    }
    return false;
  }



}
