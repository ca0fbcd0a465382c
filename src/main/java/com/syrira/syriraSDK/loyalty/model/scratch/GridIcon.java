package com.syrira.syriraSDK.loyalty.model.scratch;

/**
 * One icon of the scratch grid: its image url, how many times it appears and whether it is the
 * winning icon.
 */
public class GridIcon {

    private int count;
    private String url;
    private boolean win;

    public int getCount() {
        return count;
    }

    public String getUrl() {
        return url;
    }

    public boolean getWin() {
        return win;
    }
}
