/*
 * Small string helpers, plus getDataType, which maps a key's suffix to one of the four TYPE_
 * constants.
 */
package util;

/**
 * String checks, and the value type that a remote-config key names by its suffix.
 */
public class TextUtil {
    public static final int TYPE_STRING = 0;
    public static final int TYPE_LONG = 1;
    public static final int TYPE_DOUBLE = 2;
    public static final int TYPE_JSON = 3;

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    /**
     * The suffix checks run in order and are case-sensitive. "delay_long" gives TYPE_LONG,
     * "ratio_double" gives TYPE_DOUBLE and "rules_json" gives TYPE_JSON, while "delay_LONG", null
     * and any other key give TYPE_STRING.
     */
    public static int getDataType(String key) {
        if (key == null) {
            return TYPE_STRING;
        }
        if (key.endsWith("_long")) {
            return TYPE_LONG;
        }
        if (key.endsWith("_double")) {
            return TYPE_DOUBLE;
        }
        if (key.endsWith("_json")) {
            return TYPE_JSON;
        }
        return TYPE_STRING;
    }
}
