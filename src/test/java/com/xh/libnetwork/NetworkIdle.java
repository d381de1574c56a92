package com.xh.libnetwork;

/** Test helper: whether the SDK's HTTP client has no call under way. */
public class NetworkIdle {
    public static boolean isIdle() {
        // A client not yet built counts as idle.
        return ApiService.client == null || ApiService.client.dispatcher().runningCallsCount() == 0;
    }
}
