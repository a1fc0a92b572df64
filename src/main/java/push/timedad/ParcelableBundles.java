/*
 * Wraps a Parcelable in a nested Bundle keyed by its class name, and unwraps it again, setting
 * that class's loader on the nested Bundle so the object can be rebuilt. Writer and reader must
 * agree on the class: the key is the runtime class name on write and cls.getName() on read. A
 * subclass written under its own name is therefore not found when read as its parent.
 */
package push.timedad;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ParcelableBundles {

    @Nullable
    public static <T extends Parcelable> T getParcelable(@NonNull Bundle bundle, @NonNull Class<T> cls) {
        String typeFlag = cls.getName();
        new StringBuilder().append("PushAIDLCompat getObj ").append(typeFlag);
        Bundle objBundle = bundle.getBundle(typeFlag);
        // Nothing stored under this class name yields null.
        if (objBundle == null) {
            return null;
        }
        // The loader must be set before getParcelable; otherwise unparcelling may use a loader
        // that cannot see the class.
        objBundle.setClassLoader(cls.getClassLoader());
        return objBundle.getParcelable(typeFlag);
    }

    public static <T extends Parcelable> void putParcelable(@NonNull Bundle bundle, @NonNull T t) {
        String typeFlag = t.getClass().getName();
        new StringBuilder().append("PushAIDLCompat putObj ").append(typeFlag);
        Bundle objBundle = new Bundle();
        objBundle.setClassLoader(t.getClass().getClassLoader());
        objBundle.putParcelable(typeFlag, t);
        bundle.putBundle(typeFlag, objBundle);
    }
}
