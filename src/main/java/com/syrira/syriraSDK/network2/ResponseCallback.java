package com.syrira.syriraSDK.network2;

import com.syrira.syriraSDK.network.NetworkResponse;

/**
 * HttpRequestTask calls exactly one of these per finished request, from onPostExecute.
 */
public interface ResponseCallback {
    /**
     * Called when request is executed successful
     *
     * @param response network response
     */
    void onSuccess(NetworkResponse response);

    /**
     * Called when request fails
     *
     * @param response network response
     */
    void onFailure(NetworkResponse response);
}
