package com.sl.ad.data;

import java.util.ArrayDeque;

/**
 * 广告参数: one show, check, close or load request. Pooled: Create() it, Recycle() it when done.
 * The first seven fields, in this order, are the script's compact form (see parser.ParamParser).
 */
public class slAdParam {
    private static final ArrayDeque<slAdParam> sPool = new ArrayDeque<>();

    //广告类型
    public int mType;
    //广告位
    public String mCpPlaceId;
    //位置与大小(dp)
    public int mPosX;
    public int mPosY;
    public int mWidth;
    public int mHeight;
    //广告序号
    public int mParamIdx;
    //游戏条件
    public int mGameCount;
    public int mRoundCount;
    public int mStage;
    public int mValue;

    public static slAdParam Create() {
        synchronized (sPool) {
            slAdParam p = sPool.poll();
            return p != null ? p : new slAdParam();
        }
    }

    public void Recycle() {
        mType = mPosX = mPosY = mWidth = mHeight = mParamIdx = mGameCount = mRoundCount = mStage = mValue = 0;
        mCpPlaceId = null;
        synchronized (sPool) {
            sPool.push(this);
        }
    }
}
