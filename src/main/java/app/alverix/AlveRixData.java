/*
 * Holds one card group's display data (cards, title, subtitle, position, id, count and an expanded
 * flag) as a mutable bean read and written through plain accessors.
 */
package app.alverix;

import com.zalrito.SYLATO_Phone.modules.alverix.model.AlveRixCardModel;

import java.util.List;

public class AlveRixData {

    private List<AlveRixCardModel> cards;
    private String title = "";
    private String subtitle = "";
    /**
     * Stays -1 until setPosition or offsetPosition changes it.
     */
    private int position = -1;
    private String id;
    private boolean expanded = false;
    private int count = 0;

    public List<AlveRixCardModel> getCards() {
        return cards;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getPosition() {
        return position;
    }

    public String getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    /**
     * The class does not override hashCode, so the key comes from the object's identity: two
     * instances with equal fields give different keys, and one instance keeps its key when its
     * fields change.
     */
    public String getUniqueKey() {
        return "" + hashCode();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setCards(List<AlveRixCardModel> cards) {
        this.cards = cards;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Adds a signed delta, so position 3 with count -2 becomes 1.
     */
    public void offsetPosition(int count) {
        this.position += count;
    }
}
