package com.sl.ad;

/**
 * Callbacks compare raw int codes with getValue(), so these numbers must stay stable.
 */
public enum slAdsStatus {
    //没有广告
    Ad_None(0),
    //准备好了
    Ad_Ready(1),
    //显示了
    Ad_Show(2),
    //关闭了
    Ad_Close(3),
    //失败了
    Ad_Failed(4),
    //尝试
    Ad_Try(5),
    //点击了
    Ad_Click(6);

    private final int _value;

    slAdsStatus(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

}
