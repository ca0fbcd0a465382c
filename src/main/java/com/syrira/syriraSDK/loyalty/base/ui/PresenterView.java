/*
 * Single callback through which a view receives NetworkResponse events.
 */
package com.syrira.syriraSDK.loyalty.base.ui;

import com.syrira.syriraSDK.network.NetworkResponse;

public interface PresenterView {

    void onEvent(NetworkResponse networkResponse);
}
