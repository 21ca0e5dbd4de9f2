/*
 * Constant names of user properties, shared so that every caller uses the same key.
 */
package constant;

/**
 * User-property names.
 */
public class PropertyKeys {
    public static final String DISTRIBUTION_ID = "distribution_id";
}
