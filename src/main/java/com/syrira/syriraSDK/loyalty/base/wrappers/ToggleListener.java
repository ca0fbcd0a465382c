/*
 * Callback pair notified when something is shown and when hidden.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers;

public interface ToggleListener {
    public void onShow();
    public void onHide();
}
