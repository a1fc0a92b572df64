/*
 * Holds final text declared non-null; the annotation is not checked at runtime.
 */
package app.event;

import androidx.annotation.NonNull;

public class TextValue {
    public final String text;

    public TextValue(@NonNull String text) {
        this.text = text;
    }
}
