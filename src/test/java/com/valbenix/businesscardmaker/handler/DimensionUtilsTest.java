/*
 * Checks that calculateInSampleSize returns the largest power-of-two divisor that leaves both
 * sides at least the requested size.
 */
package com.valbenix.businesscardmaker.handler;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DimensionUtilsTest {

    @Test
    public void sampleSizeIsTheLargestPowerOfTwoKeepingBothSidesAtLeastTheRequest() {
        assertEquals(2, DimensionUtils.calculateInSampleSize(4000, 3000, 1000));
        // 4000 / 4 = 1000 and 3000 / 4 = 750 both still meet 750, so the answer is 4.
        assertEquals(4, DimensionUtils.calculateInSampleSize(4000, 3000, 750));
        assertEquals(1, DimensionUtils.calculateInSampleSize(800, 600, 1000));
    }
}
