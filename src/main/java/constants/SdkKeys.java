package constants;

/**
 * SDK keys that have no EventKeys lookup.
 */
public class SdkKeys {
    public static final String INIT_TIME = "sl_init_time";
    public static final String AD_EVALUATOR = "ad_evaluator";
    public static final String AD_NAME = "ad_name";
}
