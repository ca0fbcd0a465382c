package com.syrira.syriraSDK.loyalty.ui.adapter;

/**
 * Receives the item of the row or button that was clicked.
 */
public interface OnItemClickListener<T> {
    public void onItemClick(T item);
}
