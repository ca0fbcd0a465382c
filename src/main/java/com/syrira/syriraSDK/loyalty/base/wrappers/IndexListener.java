/*
 * Callback interface notified with the new current index whenever it changes.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers;

public interface IndexListener {
    public void onIndexChanged(int currentIndex);
}
