/*
 * Names distribution channels, each tied to a lookup key string. getChannelParam resolves that key
 * through the app config on every call, with nothing cached, so the result follows whatever the
 * config holds at that moment. RemoteConfigManager.isBiChannelMi uses BI_MI this way.
 */
package analytics.events;

import sdk.SdkManager;

public enum Channel {

        C9APP("9app"),
        GP("GooglePlay"),

        /**
         * MiGP and GP_MI carry the same key, so their getChannelParam results are always equal.
         */
        MiGP("GP_MI"),

        GP_MI("GP_MI"),

        GP_LITE("GP_Lite"),
        GP_TP("GP_TP"),
        GP_ADMOB("GP_ADMOB"),
    GP_MAX("GP_MAX"),
        OPPO("oppo"),
        OPPO_INDIA("oppoIndia"),
        CHANNEL_MI("MISTROE"),
        MI_NEW("minew"),
        MI_AndroidGo("MISTROE_AndroidGo"),
        MiStore("MiStore"),
        SANSUNG("SanSung"),
    HUAWEI("Huawei"),
    IRONSOURCE("IRONSOURCE"),
    TapTap("TapTap"),
    BI_HP("BI_HP"),
    BI_MI("BI_MI"),
    TCL_MAX("TCL_MAX"),
    TCLPad("TCLPad"),
    WhitePackage("WhitePackage"),
        ;



        private final String value;

        Channel(String value) {
                this.value = value;
        }


    public String getChannelParam(){
        return SdkManager.getConfig().getParam(value);
    }

}
