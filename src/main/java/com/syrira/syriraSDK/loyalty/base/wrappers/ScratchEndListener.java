package com.syrira.syriraSDK.loyalty.base.wrappers;

/**
 * Called once ScratchImageCard's reveal animation has ended.
 */
public interface ScratchEndListener {
    public void onAnimationFinished();
}
