package com.syrira.syriraSDK.loyalty.base.wrappers.flowLayout;

/**
 * State of a layout pass read by FlowLayoutHelper: the options and the items already on the
 * current line.
 */
public class LayoutContext
{
    public LayoutOptions layoutOptions;

    public int currentLineCount = 0;
}
