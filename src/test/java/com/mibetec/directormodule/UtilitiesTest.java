/*
 * Tests two Utilities helpers against the current calendar year: getQuarter, which turns a period
 * name and a month number into a date-range string, and getDecimalFormat, which formats a number
 * with at most two decimals.
 */
package com.mibetec.directormodule;

import static org.junit.Assert.assertEquals;

import com.mibetec.directormodule.models.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The rules that the collection ranges and the report tables rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void quartersFollowAYearThatStartsInApril() {
        // Every expected range uses this year, even January to March, so the test follows the
        // clock and needs no fixed date.
        int y = Calendar.getInstance().get(Calendar.YEAR);
        String q1 = "1 April " + y + " 30 June " + y;
        String q2 = "1 July " + y + " 30 September " + y;
        String q3 = "1 October " + y + " 31 December " + y;
        String q4 = "1 January " + y + " 31 March " + y;
        // Months count from 1. Case 3 in the next test only holds if 3 is March, so 2, 5, 8 and 11
        // fall in the four quarters in turn.
        assertEquals(q4, Utilities.getQuarter("CurrentQuarter", 2));
        assertEquals(q1, Utilities.getQuarter("CurrentQuarter", 5));
        assertEquals(q2, Utilities.getQuarter("CurrentQuarter", 8));
        assertEquals(q3, Utilities.getQuarter("CurrentQuarter", 11));
        assertEquals(q4, Utilities.getQuarter("LastQuarter", 5));
        assertEquals(q1, Utilities.getQuarter("LastQuarter", 8));
        assertEquals(q2, Utilities.getQuarter("LastQuarter", 11));
    }

    @Test
    public void theQuarterBeforeJanuaryToMarchIsInTheYearBefore() {
        int before = Calendar.getInstance().get(Calendar.YEAR) - 1;
        assertEquals("1 October " + before + " 31 December " + before, Utilities.getQuarter("LastQuarter", 1));
        assertEquals("1 October " + before + " 31 December " + before, Utilities.getQuarter("LastQuarter", 3));
    }

    @Test
    public void decimalsKeepTwoPlacesRoundedHalfEven() {
        // 0.125 and 0.375 are exact in binary, so they are true ties: half-even rounds them to the
        // even digit, giving 0.12 and 0.38, and 2.0 drops its zeros.
        assertEquals("2", Utilities.getDecimalFormat(2.0));
        assertEquals("1.24", Utilities.getDecimalFormat(1.236));
        assertEquals("0.12", Utilities.getDecimalFormat(0.125));
        assertEquals("0.38", Utilities.getDecimalFormat(0.375));
    }
}
