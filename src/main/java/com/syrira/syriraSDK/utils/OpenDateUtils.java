package com.syrira.syriraSDK.utils;

import java.util.Calendar;
import java.util.Date;

public class OpenDateUtils {

    /**
     * True when last falls on another day than today, local time. A never-written date reads as
     * new Date(0) and so counts as a new day.
     */
    public static boolean isNewDay(Date last) {
        Calendar lastDay = Calendar.getInstance();
        lastDay.setTime(last);
        Calendar today = Calendar.getInstance();
        return lastDay.get(Calendar.YEAR) != today.get(Calendar.YEAR)
                || lastDay.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR);
    }
}
