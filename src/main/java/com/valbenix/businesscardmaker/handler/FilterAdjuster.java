/*
 * Maps a GPUImage filter to an adjuster that turns one 0–100 slider value into that filter's own
 * parameters. The constructor tests the filter's runtime type, creates the matching inner adjuster
 * and binds the filter to it. applyIntensity then forwards each value to that adjuster, which
 * scales it linearly with scaleToRange or scaleToRangeInt and calls the filter's setters. Some
 * adjusters drive two or three parameters from the same value. A filter with no matching branch
 * leaves the adjuster null, and every later applyIntensity call does nothing.
 */
package com.valbenix.businesscardmaker.handler;

import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3TextureSamplingFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSphereRefractionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGlassSphereFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOpacityFilter;

public class FilterAdjuster {
    /**
     * Chosen once in the constructor and never reassigned. It is null when the filter type matched
     * no branch, which is why applyIntensity checks it before delegating.
     */
    private final AdjusterBase<? extends GPUImageFilter> adjuster;

    /**
     * Each subclass fixes T to one filter type and implements applyIntensity by reading
     * getFilter(), so setFilter must run before the first applyIntensity or getFilter() returns
     * null. The class is non-static, so every adjuster keeps a reference to its enclosing
     * FilterAdjuster.
     */
    private abstract class AdjusterBase<T extends GPUImageFilter> {
        private T filter;

        public AdjusterBase<T> setFilter(final GPUImageFilter filter) {
            // Unchecked cast: because of generic erasure, a mismatched filter is not caught here
            // but as a ClassCastException when a subclass calls a typed setter on getFilter(). The
            // constructor keeps the two matched by creating the adjuster in the same branch whose
            // instanceof test accepted the filter.
            this.filter = (T) filter;
            // Returning this allows chaining; the constructor ignores the result.
            return this;
        }

        public abstract void applyIntensity(int intensity);

        public T getFilter() {
            return filter;
        }

        // Метод для масштабирования процента (0-100) в диапазон фильтра
        protected float scaleToRange(int percent, float min, float max) {
            // Linear map with no clamping. For example, percent 50 into -4..4 gives -4 + 8 * 50 /
            // 100 = 0, percent 150 would give 8, and a negative percent falls below min. The
            // product is formed in float before dividing by 100f, so fractions survive.
            return min + (max - min) * percent / 100f;
        }

        // Метод для масштабирования процента (0-100) в целочисленный диапазон
        protected int scaleToRangeInt(int percent, int min, int max) {
            // Integer arithmetic truncates toward zero. For the range 1..50, percent 50 gives 1 +
            // 49 * 50 / 100 = 1 + 24 = 25, percent 1 gives 1 + 0 = 1, and percent 100 gives 50.
            return min + (max - min) * percent / 100;
        }
    }

    private class SharpenAdjuster extends AdjusterBase<GPUImageSharpenFilter> {

        @Override
        public void applyIntensity(final int intensity) {
            // Percent 50 lands on sharpness 0, the midpoint of -4..4; percent 0 and 100 reach the
            // two ends.
            getFilter().setSharpness(scaleToRange(intensity, -4.0f, 4.0f));
        }

    }

    private class SepiaAdjuster extends AdjusterBase<jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter> {

        @Override
        public void applyIntensity(final int intensity) {
            // Percent 50 gives intensity 1.0, and the scale reaches 2.0 at percent 100.
            getFilter().setIntensity(scaleToRange(intensity, 0.0f, 2.0f));
        }

    }

    private class ContrastAdjuster extends AdjusterBase<GPUImageContrastFilter> {

        @Override
        public void applyIntensity(final int intensity) {
            // Uses the same 0..2 mapping as sepia, so percent 50 yields contrast 1.0.
            getFilter().setContrast(scaleToRange(intensity, 0.0f, 2.0f));
        }

    }

    private class GammaAdjuster extends AdjusterBase<GPUImageGammaFilter> {

        @Override
        public void applyIntensity(final int intensity) {
            // Percent 50 gives gamma 1.5, and percent 100 gives 3.0.
            getFilter().setGamma(scaleToRange(intensity, 0.0f, 3.0f));
        }

    }

    private class BrightnessAdjuster extends AdjusterBase<GPUImageBrightnessFilter> {

        @Override
        public void applyIntensity(final int intensity) {
            // Symmetric range: percent 0 gives -1.0, 50 gives 0.0 and 100 gives 1.0.
            getFilter().setBrightness(scaleToRange(intensity, -1.0f, 1.0f));
        }

    }

    private class EdgeAdjuster extends AdjusterBase<GPUImageSobelEdgeDetectionFilter> {

        @Override
        public void applyIntensity(final int intensity) {
            // Percent 40 gives a line size of 2.0 on the 0..5 range.
            getFilter().setLineSize(scaleToRange(intensity, 0.0f, 5.0f));
        }

    }

    private class EmbossAdjuster extends AdjusterBase<GPUImageEmbossFilter> {

        @Override
        public void applyIntensity(final int intensity) {
            // Percent 25 gives emboss intensity 1.0.
            getFilter().setIntensity(scaleToRange(intensity, 0.0f, 4.0f));
        }

    }

    private class TextureSamplingAdjuster extends AdjusterBase<GPUImage3x3TextureSamplingFilter> {

        @Override
        public void applyIntensity(final int intensity) {
            // Same 0..5 mapping as EdgeAdjuster, applied to any filter matched as
            // GPUImage3x3TextureSamplingFilter.
            getFilter().setLineSize(scaleToRange(intensity, 0.0f, 5.0f));
        }

    }

    private class HueRotationAdjuster extends AdjusterBase<GPUImageHueFilter> {

        @Override
        public void applyIntensity(final int intensity) {
            // Hue runs from 0 to 360, so percent 25 gives 90.
            getFilter().setHue(scaleToRange(intensity, 0.0f, 360.0f));
        }

    }

    private class PosterizeAdjuster extends AdjusterBase<GPUImagePosterizeFilter> {

        @Override
        public void applyIntensity(final int intensity) {
            // The integer scale yields a whole level count. Truncation applies, so percent 50
            // gives 25 levels and percent 0 still gives 1.
            getFilter().setColorLevels(scaleToRangeInt(intensity, 1, 50));
        }

    }

    private class PixelationAdjuster extends AdjusterBase<GPUImagePixelationFilter> {

        @Override
        public void applyIntensity(final int intensity) {
            // The range starts at 1 rather than 0, so percent 0 still sets pixel size 1.0.
            getFilter().setPixel(scaleToRange(intensity, 1.0f, 100.0f));
        }

    }

    private class SaturationAdjuster extends AdjusterBase<GPUImageSaturationFilter> {

        @Override
        public void applyIntensity(final int intensity) {
            // Percent 50 gives saturation 1.0 on the 0..2 range.
            getFilter().setSaturation(scaleToRange(intensity, 0.0f, 2.0f));
        }

    }

    private class ExposureAdjuster extends AdjusterBase<GPUImageExposureFilter> {

        @Override
        public void applyIntensity(final int intensity) {
            // The range is -10..10, so percent 75 gives exposure 5.0 and percent 50 gives 0.
            getFilter().setExposure(scaleToRange(intensity, -10.0f, 10.0f));
        }

    }

    private class HighlightShadowAdjuster extends AdjusterBase<GPUImageHighlightShadowFilter> {

        @Override
        public void applyIntensity(final int intensity) {
            // Shadows and highlights always take the same value, for example 0.3 each for percent
            // 30.
            getFilter().setShadows(scaleToRange(intensity, 0.0f, 1.0f));
            getFilter().setHighlights(scaleToRange(intensity, 0.0f, 1.0f));
        }

    }

    private class GaussianBlurAdjuster extends AdjusterBase<GPUImageGaussianBlurFilter> {

        @Override
        public void applyIntensity(final int intensity) {
            // Percent 20 gives blur size 0.2.
            getFilter().setBlurSize(scaleToRange(intensity, 0.0f, 1.0f));
        }

    }

    private class MonochromeAdjuster extends AdjusterBase<GPUImageMonochromeFilter> {

        @Override
        public void applyIntensity(final int intensity) {
            // The percent maps straight to a fraction, so 60 gives 0.6.
            getFilter().setIntensity(scaleToRange(intensity, 0.0f, 1.0f));
        }

    }

    private class RgbAdjuster extends AdjusterBase<GPUImageRGBFilter> {

        @Override
        public void applyIntensity(final int intensity) {
            // Red, green and blue receive one shared value, so the three channels always move
            // together; percent 80 sets each to 0.8.
            getFilter().setRed(scaleToRange(intensity, 0.0f, 1.0f));
            getFilter().setGreen(scaleToRange(intensity, 0.0f, 1.0f));
            getFilter().setBlue(scaleToRange(intensity, 0.0f, 1.0f));
        }

    }

    private class WhiteBalanceAdjuster extends AdjusterBase<GPUImageWhiteBalanceFilter> {

        @Override
        public void applyIntensity(final int intensity) {
            // Temperature spans 2000..8000, so percent 50 gives 5000.
            getFilter().setTemperature(scaleToRange(intensity, 2000.0f, 8000.0f));
        }

    }

    private class SphereRefractionAdjuster extends AdjusterBase<GPUImageSphereRefractionFilter> {

        @Override
        public void applyIntensity(final int intensity) {
            // Percent 50 gives radius 0.5.
            getFilter().setRadius(scaleToRange(intensity, 0.0f, 1.0f));
        }

    }

    private class VignetteAdjuster extends AdjusterBase<GPUImageVignetteFilter> {

        @Override
        public void applyIntensity(final int intensity) {
            // Only the vignette start is driven; percent 70 sets it to 0.7.
            getFilter().setVignetteStart(scaleToRange(intensity, 0.0f, 1.0f));
        }

    }

    private class GlassSphereAdjuster extends AdjusterBase<GPUImageGlassSphereFilter> {

        @Override
        public void applyIntensity(final int intensity) {
            // Same 0..1 radius mapping as SphereRefractionAdjuster.
            getFilter().setRadius(scaleToRange(intensity, 0.0f, 1.0f));
        }

    }

    private class DissolveBlendAdjuster extends AdjusterBase<GPUImageDissolveBlendFilter> {

        @Override
        public void applyIntensity(final int intensity) {
            // Percent 40 gives a mix of 0.4.
            getFilter().setMix(scaleToRange(intensity, 0.0f, 1.0f));
        }

    }

    private class CrosshatchAdjuster extends AdjusterBase<GPUImageCrosshatchFilter> {

        @Override
        public void applyIntensity(final int intensity) {
            // Spacing and line width share one intensity. The width range is one tenth of the
            // spacing range, so their ratio stays 10:1; percent 50 gives spacing 0.03 and width
            // 0.003.
            getFilter().setCrossHatchSpacing(scaleToRange(intensity, 0.0f, 0.06f));
            getFilter().setLineWidth(scaleToRange(intensity, 0.0f, 0.006f));
        }

    }

    private class BilateralBlurAdjuster extends AdjusterBase<GPUImageBilateralBlurFilter> {

        @Override
        public void applyIntensity(final int intensity) {
            // Percent 20 gives a normalization factor of 3.0 on the 0..15 range.
            getFilter().setDistanceNormalizationFactor(scaleToRange(intensity, 0.0f, 15.0f));
        }

    }

    private class BulgeAdjuster extends AdjusterBase<GPUImageBulgeDistortionFilter> {

        @Override
        public void applyIntensity(final int intensity) {
            // Radius and scale come from the same intensity on different ranges. Percent 50 gives
            // radius 0.5 with scale 0.0, and percent 100 gives radius 1.0 with scale 1.0.
            getFilter().setRadius(scaleToRange(intensity, 0.0f, 1.0f));
            getFilter().setScale(scaleToRange(intensity, -1.0f, 1.0f));
        }

    }

    private class OpacityAdjuster extends AdjusterBase<GPUImageOpacityFilter> {

        @Override
        public void applyIntensity(final int intensity) {
            // Percent 50 gives opacity 0.5.
            getFilter().setOpacity(scaleToRange(intensity, 0.0f, 1.0f));
        }

    }

    private class HazeAdjuster extends AdjusterBase<GPUImageHazeFilter> {

        @Override
        public void applyIntensity(final int intensity) {
            // Distance and slope get the same value on -0.3..0.3, so percent 50 makes both 0 and
            // percent 100 makes both 0.3.
            getFilter().setDistance(scaleToRange(intensity, -0.3f, 0.3f));
            getFilter().setSlope(scaleToRange(intensity, -0.3f, 0.3f));
        }

    }

    private class ColorBalanceAdjuster extends AdjusterBase<GPUImageColorBalanceFilter> {

        @Override
        public void applyIntensity(final int intensity) {
            // The three midtone entries come from intensity, intensity / 2 and intensity / 3, with
            // integer division done before scaling. For example, intensity 75 gives {0.75, 0.37,
            // 0.25}.
            getFilter().setMidtones(new float[]{
                    scaleToRange(intensity, 0.0f, 1.0f),
                    scaleToRange(intensity / 2, 0.0f, 1.0f),
                    scaleToRange(intensity / 3, 0.0f, 1.0f)
            });
        }

    }

    private class LevelsAdjuster extends AdjusterBase<GPUImageLevelsFilter> {

        @Override
        public void applyIntensity(final int intensity) {
            // Only the middle argument varies, while the first and last stay at 0 and 1; percent
            // 50 passes 0.5 as the middle value.
            getFilter().setMin(0.0f, scaleToRange(intensity, 0.0f, 1.0f), 1.0f);
        }

    }

    public FilterAdjuster(final GPUImageFilter filter) {
        // Регулятор выбирается по типу фильтра; для неизвестных фильтров его нет
        if (filter instanceof GPUImageSharpenFilter) {
            adjuster = new SharpenAdjuster();
        } else if (filter instanceof jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter) {
            adjuster = new SepiaAdjuster();
        } else if (filter instanceof GPUImageContrastFilter) {
            adjuster = new ContrastAdjuster();
        } else if (filter instanceof GPUImageGammaFilter) {
            adjuster = new GammaAdjuster();
        } else if (filter instanceof GPUImageBrightnessFilter) {
            adjuster = new BrightnessAdjuster();
        } else if (filter instanceof GPUImageSobelEdgeDetectionFilter) {
            adjuster = new EdgeAdjuster();
        } else if (filter instanceof GPUImageEmbossFilter) {
            adjuster = new EmbossAdjuster();
        } else if (filter instanceof GPUImage3x3TextureSamplingFilter) {
            adjuster = new TextureSamplingAdjuster();
        } else if (filter instanceof GPUImageHueFilter) {
            adjuster = new HueRotationAdjuster();
        } else if (filter instanceof GPUImagePosterizeFilter) {
            adjuster = new PosterizeAdjuster();
        } else if (filter instanceof GPUImagePixelationFilter) {
            adjuster = new PixelationAdjuster();
        } else if (filter instanceof GPUImageSaturationFilter) {
            adjuster = new SaturationAdjuster();
        } else if (filter instanceof GPUImageExposureFilter) {
            adjuster = new ExposureAdjuster();
        } else if (filter instanceof GPUImageHighlightShadowFilter) {
            adjuster = new HighlightShadowAdjuster();
        } else if (filter instanceof GPUImageMonochromeFilter) {
            adjuster = new MonochromeAdjuster();
        } else if (filter instanceof GPUImageOpacityFilter) {
            adjuster = new OpacityAdjuster();
        } else if (filter instanceof GPUImageRGBFilter) {
            adjuster = new RgbAdjuster();
        } else if (filter instanceof GPUImageWhiteBalanceFilter) {
            adjuster = new WhiteBalanceAdjuster();
        } else if (filter instanceof GPUImageVignetteFilter) {
            adjuster = new VignetteAdjuster();
        } else if (filter instanceof GPUImageDissolveBlendFilter) {
            adjuster = new DissolveBlendAdjuster();
        } else if (filter instanceof GPUImageGaussianBlurFilter) {
            adjuster = new GaussianBlurAdjuster();
        } else if (filter instanceof GPUImageCrosshatchFilter) {
            adjuster = new CrosshatchAdjuster();
        } else if (filter instanceof GPUImageBulgeDistortionFilter) {
            adjuster = new BulgeAdjuster();
        } else if (filter instanceof GPUImageGlassSphereFilter) {
            adjuster = new GlassSphereAdjuster();
        } else if (filter instanceof GPUImageHazeFilter) {
            adjuster = new HazeAdjuster();
        } else if (filter instanceof GPUImageSphereRefractionFilter) {
            adjuster = new SphereRefractionAdjuster();
        } else if (filter instanceof GPUImageSwirlFilter) {
            // SwirlAdjuster is declared below the constructor; an inner class is visible
            // throughout its enclosing class, so its position does not matter.
            adjuster = new SwirlAdjuster();
        } else if (filter instanceof GPUImageColorBalanceFilter) {
            adjuster = new ColorBalanceAdjuster();
        } else if (filter instanceof GPUImageLevelsFilter) {
            adjuster = new LevelsAdjuster();
        } else if (filter instanceof GPUImageBilateralBlurFilter) {
            adjuster = new BilateralBlurAdjuster();
        } else {
            adjuster = null;
        }

        // Binding happens only here, right after creation, so a non-null adjuster holds the
        // constructor's filter for the life of this object. Adjusting a different filter needs a
        // new FilterAdjuster.
        if (adjuster != null) {
            adjuster.setFilter(filter);
        }
    }

    /**
     * Values are not clamped, so anything outside 0..100 is extrapolated by the scale helpers.
     * When there is no adjuster, the call is ignored.
     */
    public void applyIntensity(final int intensity) {
        if (adjuster != null) {
            adjuster.applyIntensity(intensity);
        }
    }

    private class SwirlAdjuster extends AdjusterBase<GPUImageSwirlFilter> {

        @Override
        public void applyIntensity(final int intensity) {
            // Percent 50 gives angle 1.0, and percent 100 gives 2.0.
            getFilter().setAngle(scaleToRange(intensity, 0.0f, 2.0f));
        }

    }

}
