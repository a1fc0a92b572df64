/*
 * Holds the share details for one article: id, title, subtitle, image and link, all final.
 */
package app.event;

public class ArticleShareInfo {
    public final String id;
    public final String title;
    public final String subtitle;
    public final String image;
    public final String url;

    public ArticleShareInfo(String id, String title, String subtitle, String image, String url) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.image = image;
        this.url = url;
    }

    /**
     * Short form for shares without text. Title and subtitle become empty strings rather than
     * null, so readers need no null check on them.
     */
    public ArticleShareInfo(String id, String image, String url) {
        this.id = id;
        this.title = "";
        this.subtitle = "";
        this.image = image;
        this.url = url;
    }
}
