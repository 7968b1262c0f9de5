package com.zalrira.purchasing.listener;

/**
 * 网络状态监听
 */
public interface OnNetworkListener {

    /**
     * @param netType 0 none, 1 wifi, 2 mobile, 3 ethernet
     */
    void onNetState(boolean isConnected, String netName, int netType);
}
