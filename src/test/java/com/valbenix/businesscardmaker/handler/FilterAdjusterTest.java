/*
 * Checks how FilterAdjuster turns a 0 to 100 intensity into values for each GPUImage filter's
 * setters. Each test wraps a filter in an anonymous subclass whose overridden setters append what
 * they receive to a list. The test then compares that list with the expected values in call order.
 */
package com.valbenix.businesscardmaker.handler;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;

/** The filters record what FilterAdjuster hands to their setters. */
@RunWith(RobolectricTestRunner.class)
public class FilterAdjusterTest {
    /**
     * JUnit makes a fresh instance for each test method, so every test starts with an empty list.
     */
    private final List<Float> seen = new ArrayList<>();

    @Test
    public void centredRangesPutTheMiddleIntensityAtZero() {
        FilterAdjuster sharpen = new FilterAdjuster(new GPUImageSharpenFilter() {
            @Override public void setSharpness(float sharpness) { seen.add(sharpness); }
        });
        // Sharpness spans -4 to 4, so 0, 50 and 100 give -4, 0 and 4.
        sharpen.applyIntensity(0);
        sharpen.applyIntensity(50);
        sharpen.applyIntensity(100);
        // At 25 the bulge gets radius 0.25 and then scale -0.5, in that order.
        new FilterAdjuster(new GPUImageBulgeDistortionFilter() {
            @Override public void setRadius(float radius) { seen.add(radius); }
            @Override public void setScale(float scale) { seen.add(scale); }
        }).applyIntensity(25);
        assertEquals(Arrays.asList(-4f, 0f, 4f, 0.25f, -0.5f), seen);
    }

    @Test
    public void rangesFromZeroScaleUp() {
        // Emboss is also a 3x3 texture-sampling filter; it must get its own intensity, not a line size.
        FilterAdjuster emboss = new FilterAdjuster(new GPUImageEmbossFilter() {
            @Override public void setIntensity(float intensity) { seen.add(intensity); }
        });
        // Emboss intensity rises from 0, so 25 gives 1 and 100 gives 4.
        emboss.applyIntensity(25);
        emboss.applyIntensity(100);
        new FilterAdjuster(new GPUImageColorBalanceFilter() {
            // The midtone array is appended one component at a time, so the expected list ends
            // with the three components produced for intensity 50.
            @Override public void setMidtones(float[] midtones) { for (float m : midtones) seen.add(m); }
        }).applyIntensity(50);
        assertEquals(Arrays.asList(1f, 4f, 0.5f, 0.25f, 0.16f), seen);
    }

    @Test
    public void integerRangeTruncates() {
        List<Integer> levels = new ArrayList<>();
        FilterAdjuster posterize = new FilterAdjuster(new GPUImagePosterizeFilter() {
            @Override public void setColorLevels(int colorLevels) { levels.add(colorLevels); }
        });
        // The expected levels fit a 1 to 50 range cut down to an int: 3 gives 1 + 49 × 3 / 100 =
        // 2.47, so 2, and 2 gives 1.98, so 1.
        for (int intensity : new int[]{0, 2, 3, 100}) {
            posterize.applyIntensity(intensity);
        }
        assertEquals(Arrays.asList(1, 1, 2, 50), levels);
    }

    @Test
    public void filterWithoutAdjusterIgnoresIntensity() {
        // Passes as long as neither a filter with no matching adjustment nor a null filter throws.
        new FilterAdjuster(new GPUImageFilter()).applyIntensity(50);
        new FilterAdjuster(null).applyIntensity(50);
    }
}
