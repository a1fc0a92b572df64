/*
 * Reads fields and calls methods through reflection, returning null instead of throwing for the
 * exceptions it catches.
 */
package app.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils {

    public static Object getFieldValue(Object obj, Class clz, String fieldName) {
        if (clz != null && obj != null && !TextUtils.isEmpty(fieldName)) {
            try {
                // getDeclaredField finds only fields declared on clz itself, not inherited ones;
                // setAccessible allows private fields to be read. Missing arguments or a caught
                // exception give null.
                Field x = clz.getDeclaredField(fieldName);
                if (x == null) {
                    return null;
                } else {
                    x.setAccessible(true);
                    return x.get(obj);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Nullable
    public static <O> Object invokeMethodByName(O obj, String methodName, Object... params) {
        // getMethods lists public methods, including inherited ones. The first whose name matches
        // is invoked, whatever its parameter types. No match, or a method that throws, gives null.
        for (Method method : obj.getClass().getMethods()) {
            if (method.getName().equals(methodName)) {
                try {
                    return method.invoke(obj, params);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    return null;
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

}
