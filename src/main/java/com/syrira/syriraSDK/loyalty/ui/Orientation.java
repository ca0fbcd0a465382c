/*
 * Names three screen orientation modes and maps each to an Android ActivityInfo constant, with
 * toString and equalsName working on the stored name.
 */
package com.syrira.syriraSDK.loyalty.ui;

import android.content.pm.ActivityInfo;

public enum Orientation {

    OPEN("OPEN"),
    LANDSCAPE("LANDSCAPE"),
    PORTRAIT("PORTRAIT");

    private final String name;

    Orientation(String name){
        this.name = name;
    }

    public boolean equalsName(String otherName){
        return this.name.equals(otherName);
    }

    public int getOrientationType(){
        // LANDSCAPE and PORTRAIT get fixed orientations; OPEN falls through to SENSOR, letting the
        // device sensor rotate the screen.
        if(this.name.equals(LANDSCAPE.name)){
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }else if(this.name.equals(PORTRAIT.name)){
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }else{
            return ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        }

    }

    public int toInt(){
        return this.getOrientationType();
    }

    @Override
    public String toString() {
        return this.name;
    }
}
