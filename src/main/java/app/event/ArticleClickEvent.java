package app.event;

/**
 * An article in a list was clicked: ids for the click statistics and the kind of click
 * ("t" for text, "p" for picture).
 */
public class ArticleClickEvent {
    public final String pk;
    public final String statisticsStyle;
    public final String clickType;

    public ArticleClickEvent(String pk, String statisticsStyle, String clickType) {
        this.pk = pk;
        this.statisticsStyle = statisticsStyle;
        this.clickType = clickType;
    }
}
