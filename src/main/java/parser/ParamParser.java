package parser;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Reads the script's compact param form: count values joined by '#', e.g. "3#int_1#0#0#0#0#1",
 * set in order on the first count public fields of the class (int or String).
 */
public class ParamParser {
    /**
     * Null when the text is not in this form (JSON, or another number of values).
     */
    public static Object parse(String text, int count, Class<?> cls) {
        if (text == null || text.startsWith("{")) {
            return null;
        }
        String[] values = text.split("#", -1);
        if (values.length != count) {
            return null;
        }
        try {
            Object instance = cls.getDeclaredConstructor().newInstance();
            int i = 0;
            for (Field f : cls.getDeclaredFields()) {
                if (i == count) {
                    break;
                }
                if (Modifier.isStatic(f.getModifiers()) || !Modifier.isPublic(f.getModifiers())) {
                    continue;
                }
                String v = values[i++];
                if (f.getType() == int.class) {
                    f.setInt(instance, v.isEmpty() ? 0 : Integer.parseInt(v.trim()));
                } else {
                    f.set(instance, v);
                }
            }
            return instance;
        } catch (Exception e) {
            return null;
        }
    }
}
