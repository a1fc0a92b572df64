package app.executor;

/**
 * Counts text the way the share and profile limits do: a character in the ASCII range weighs 1,
 * any other (such as a Chinese character) weighs 2.
 */
public class TextCounter {

    public int getLength(CharSequence text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            length += (c > 0 && c < 127) ? 1 : 2;
        }
        return length;
    }

    /**
     * How many characters are left under a limit counted in wide characters (two ASCII
     * characters make one); negative when the text is over the limit.
     */
    public int count(CharSequence text, int maxLength) {
        return maxLength - (getLength(text) + 1) / 2;
    }
}
