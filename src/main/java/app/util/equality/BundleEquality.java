/*
 * Compares two Bundles by content. Their key sets must match, then each value is checked by kind:
 * nested Bundles recursively, arrays by element, anything else with equals.
 */
package app.util.equality;

import android.os.Bundle;

import java.util.Arrays;
import java.util.Objects;
import java.util.Set;

/**
 * Compares two Bundles by content: the same keys with equal values, nested Bundles compared the
 * same way and arrays element by element.
 */
public final class BundleEquality {

    private BundleEquality() {
    }

    public static boolean isEqual(Bundle a, Bundle b) {
        // The same reference, including two nulls, counts as equal.
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        Set<String> keys = a.keySet();
        // Once the key sets match, a null value in the loop is a stored null rather than a missing
        // key.
        if (!keys.equals(b.keySet())) {
            return false;
        }
        for (String key : keys) {
            Object x = a.get(key);
            Object y = b.get(key);
            if (x instanceof Bundle && y instanceof Bundle) {
                if (!isEqual((Bundle) x, (Bundle) y)) {
                    return false;
                }
            } else if (x instanceof Object[] && y instanceof Object[]) {
                if (!Arrays.deepEquals((Object[]) x, (Object[]) y)) {
                    return false;
                }
            } else if (x != null && y != null && x.getClass().isArray()) {
                // Primitive arrays such as int[] are not Object[]. Wrapping each in a one-element
                // array lets deepEquals compare them by content, and an int[] against a long[]
                // compares unequal.
                if (!Arrays.deepEquals(new Object[]{x}, new Object[]{y})) {
                    return false;
                }
            } else if (!Objects.equals(x, y)) {
                return false;
            }
        }
        return true;
    }
}
