/*
 * Pins the text arithmetic and formatting of BigDecimalUtil: what bad input turns into, how keepN
 * cuts decimals, and how results and display strings lose trailing zeros.
 */
package com.calvivan.adt.utils;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BigDecimalUtilTest {

    @Test
    public void emptyOrInvalidTextCountsAsZero() {
        assertEquals(BigDecimal.ZERO, BigDecimalUtil.string2BigDecimal(""));
        assertEquals(BigDecimal.ZERO, BigDecimalUtil.string2BigDecimal("abc"));
        assertEquals("0", BigDecimalUtil.string2String(null));
        assertEquals("1000", BigDecimalUtil.string2String("1E+3"));
    }

    @Test
    public void keepTruncatesAndArithmeticStripsZeros() {
        // keepN cuts without rounding: 1.999 kept to two places gives 1.99, not 2.00.
        assertEquals("1.99", BigDecimalUtil.keep2("1.999"));
        assertEquals("1.123456", BigDecimalUtil.keep6("1.1234569"));
        assertEquals("5.0000", BigDecimalUtil.keep4("5"));
        // 1.50009 is cut to 1.5000 first, and then its zeros are stripped, giving 1.5.
        assertEquals("1.5", BigDecimalUtil.keep4no0("1.50009"));
        assertEquals("0.5", BigDecimalUtil.multiply("0.005", "100"));
        assertEquals("95", BigDecimalUtil.subtract("100", "5.00"));
        // 100 / 6.5 = 15.384615384..., kept to eight places as 15.38461538.
        assertEquals("15.38461538", BigDecimalUtil.divide("100", "6.5"));
        // Dividing by zero gives "0" instead of throwing.
        assertEquals("0", BigDecimalUtil.divide("1", "0"));
    }

    @Test
    public void displayFormats() {
        assertEquals("1,234,567.5", BigDecimalUtil.format3("1234567.50"));
        assertEquals("12.34K", BigDecimalUtil.formatKilo("12345"));
        // 1500000 becomes 1.5M: a million or more takes the M suffix, and the trailing zeros go.
        assertEquals("1.5M", BigDecimalUtil.formatKilo("1500000"));
        assertEquals("120", BigDecimalUtil.stripTrailingZeros("120.00"));
    }
}
