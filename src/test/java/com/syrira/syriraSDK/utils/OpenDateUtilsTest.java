/*
 * Checks that OpenDateUtils.isNewDay is true for the epoch, yesterday and a year ago, and false
 * for the current moment.
 */
package com.syrira.syriraSDK.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

public class OpenDateUtilsTest {

    @Test
    public void newDayOnlyAfterToday() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);

        assertTrue(OpenDateUtils.isNewDay(new Date(0)));
        assertTrue(OpenDateUtils.isNewDay(yesterday.getTime()));
        assertTrue(OpenDateUtils.isNewDay(lastYear.getTime()));
        // The current instant still falls on today, so it must not count as a new day.
        assertFalse(OpenDateUtils.isNewDay(new Date()));
    }
}
