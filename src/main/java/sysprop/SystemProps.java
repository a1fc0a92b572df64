package sysprop;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Reads Android system properties (android.os.SystemProperties, which apps reach through
 * reflection) and the cached ROM checks built on them. A check's flag is 0 until computed, then
 * 1 for true or -1 for false; a computed flag is returned as it is.
 */
public final class SystemProps {

    private SystemProps() {
    }

    /**
     * The property's value, or "" when it is unset or can't be read.
     */
    public static String getProp(String name) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class);
            Object value = get.invoke(null, name);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** True when the property is set at all. */
    public static int checkProp(int flag, String name) {
        if (flag != 0) {
            return flag;
        }
        return TextUtils.isEmpty(getProp(name)) ? -1 : 1;
    }

    /** True when the property's value contains the text, ignoring case. */
    public static int checkPropWithDefault(int flag, String name, String expected) {
        if (flag != 0) {
            return flag;
        }
        String value = getProp(name).toLowerCase(Locale.ROOT);
        return value.contains(expected.toLowerCase(Locale.ROOT)) ? 1 : -1;
    }

    /**
     * Compares a Build field with the text, ignoring case: mode 0 asks that the field contain it,
     * any other mode that it equal it.
     */
    public static int checkFieldMatch(int flag, String field, String expected, int mode) {
        if (flag != 0) {
            return flag;
        }
        if (field == null) {
            return -1;
        }
        String value = field.toLowerCase(Locale.ROOT);
        String text = expected.toLowerCase(Locale.ROOT);
        boolean match = mode == 0 ? value.contains(text) : value.equals(text);
        return match ? 1 : -1;
    }
}
