/*
 * Looks up public methods by class name through reflection and turns any failure into null.
 */
package util;

import java.lang.reflect.Method;

/**
 * Reflection that answers null when the class or member is absent.
 */
public class ReflectUtil {
    public static Object invokeStatic(String className, String method) {
        try {
            // Finds only a public static method with no parameters. Any exception gives null,
            // whether the class or method is absent, access is refused or the invoked method
            // throws, so a failure looks the same as a method that returns null.
            return Class.forName(className).getMethod(method).invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static Method getMethod(String className, String name, Class<?>... params) {
        try {
            return Class.forName(className).getMethod(name, params);
        } catch (Exception e) {
            return null;
        }
    }
}
