/*
 * Declares a single equality check that implementers define for themselves.
 */
package app.util.equality;

public interface EqualityCheckable {
    boolean customEquals(Object obj);
}
