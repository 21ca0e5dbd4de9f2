/*
 * Integer ad type codes held as constants on an annotation type whose uses are discarded after
 * compilation; slAdManager routes and swaps ads by these values.
 */
package com.sl.ad;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface slAdsType {
    //#标准广告位
    int AT_Splash = 7;
    int AT_Banner_Bottom = 2; //底部横幅
    int AT_Banner_Top = 1; //顶部横幅
    int AT_Interstitial = 3; //插屏
    int AT_RewardVideo = 4; //激励
    int AT_Native = 5; //原生
    int AT_FullScreenVideo = 6; //全屏

    //#其他广告位
    int AT_Banner_Native = 8; //底部Native横幅
    int AT_Banner_Native_Top = 9; //顶部Native横幅
    int AT_Interactive = 11; //互动式

    int AT_Int_RewardVideo = 12; //插屏视频激励
    int AT_Native_Int = 13; //插屏Native
    int AT_IntGraphic = 14; //插屏图文 

    int StarFavorSplash = 15;

    int CollapsibleBanner = 16;
    int CollapsibleBannerTop = 17;

    //ODeeo的图标
    int PicIcon = 200;
    int FolderIcon = 201;
    int GifIcon = 202;
    int AudioIcon = 203;
    int RewardedIcon = 204;

    //AppLuck的Icon广告
    int Icon_AppLuck = 401;

}
