/*
 * Carries a single integer code, fixed once the object is constructed.
 */
package app.event;

public class CodeHolder {
    public final int code;

    public CodeHolder(int code) {
        this.code = code;
    }
}
