/*
 * Stand-in for the shared_preferences plugin's helpers. matches is its preferences filter: with an
 * allow set a key matches when the set holds it, and without one a value matches when it is a
 * Boolean, Long, String or Double. convert is its value transform: a string stored with LIST_PREFIX
 * is a string list that the codec decodes, a set becomes a list, and other values stay as they are.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Set;

public final class PrefsUtils {
    public static final String LIST_PREFIX = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu";

    public static boolean matches(String key, Object value, Set allowSet) {
        if (allowSet != null) {
            return allowSet.contains(key);
        }
        return value instanceof Boolean || value instanceof Long || value instanceof String || value instanceof Double;
    }

    public static Object convert(Object value, Codec codec) {
        if (value instanceof String && ((String) value).startsWith(LIST_PREFIX)) {
            return codec.decode(((String) value).substring(LIST_PREFIX.length()));
        }
        if (value instanceof Set) {
            return new ArrayList((Set) value);
        }
        return value;
    }
}
