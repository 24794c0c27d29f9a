/*
 * Stand-in for CloudMobi's ad listener (com.zcoup.base), which no package registry serves.
 */
package com.zcoup.base.callback;

import com.zcoup.base.core.ZCNative;
import com.zcoup.base.vo.AdsVO;

public abstract class AdEventListener {

    public abstract void onReceiveAdVoSucceed(AdsVO adsVO);

    public abstract void onReceiveAdSucceed(ZCNative ad);

    public abstract void onReceiveAdFailed(ZCNative ad);

    public abstract void onAdClosed(ZCNative ad);

    public abstract void onAdClicked(ZCNative ad);

    public abstract void onLandPageShown(ZCNative ad);
}
