/*
 * Stand-in for CloudMobi's HTTP requester (com.zcoup.base), which no package registry serves.
 * Only its Listener is used, by ZcoupSDK.uploadConsent, which sends nothing.
 */
package com.zcoup.base.utils;

public class HttpRequester {

    public interface Listener {

        void onGetDataSucceed(byte[] data);

        void onGetDataFailed(String message);
    }
}
