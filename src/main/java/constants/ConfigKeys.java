package constants;

/**
 * Remote-config keys that have no EventKeys lookup.
 */
public class ConfigKeys {
    public static final String ADMOB_CONFIG_KEY = "admob_config_json";
    public static final String MAX_CONFIG_KEY = "max_config_json";
    public static final String SKIPPED_KEY = "skipped_key";
    public static final String IGNORED_KEY = "ignored_key";
}
