/*
 * Describes a titled link, with a web service result value as its kind. All three fields are final
 * and stored as passed.
 */
package app.event;

import app.http.WebServiceResult;

public class LinkedItem {
    public final WebServiceResult kind;
    public final String title;
    public final String link;

    public LinkedItem(WebServiceResult kind, String title, String link) {
        this.kind = kind;
        this.title = title;
        this.link = link;
    }
}
