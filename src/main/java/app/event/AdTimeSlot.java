/*
 * Holds an ad model with a display label; both references are final, and the constructor accepts
 * nulls unchecked.
 */
package app.event;

import com.zalrito.SYLATO_Phone.model.apimodel.TimeAdModel;

public class AdTimeSlot {
    public final TimeAdModel ad;
    public final String label;

    public AdTimeSlot(TimeAdModel ad, String label) {
        this.ad = ad;
        this.label = label;
    }
}
