package com.syrira.syriraSDK.loyalty.base.wrappers.flowLayout;

/**
 * Side a flow line starts from. LEFT lines grow rightward, RIGHT lines grow leftward.
 */
public enum FlowAlignment
{
    LEFT,
    RIGHT
}
