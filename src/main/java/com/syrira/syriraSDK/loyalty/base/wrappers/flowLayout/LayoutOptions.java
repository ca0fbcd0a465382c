package com.syrira.syriraSDK.loyalty.base.wrappers.flowLayout;

/**
 * Settings read by FlowLayoutHelper. An itemsPerLine of zero or less means no per-line limit.
 */
public class LayoutOptions
{
    public FlowAlignment alignment = FlowAlignment.LEFT;

    public int itemsPerLine = 0;
}
