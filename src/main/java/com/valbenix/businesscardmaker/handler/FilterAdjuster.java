package com.valbenix.businesscardmaker.handler;

import jp.co.cyberagent.android.gpuimage.a0;
import jp.co.cyberagent.android.gpuimage.b0;
import jp.co.cyberagent.android.gpuimage.c;
import jp.co.cyberagent.android.gpuimage.c0;
import jp.co.cyberagent.android.gpuimage.d;
import jp.co.cyberagent.android.gpuimage.e0;
import jp.co.cyberagent.android.gpuimage.e_2;
import jp.co.cyberagent.android.gpuimage.f_2;
import jp.co.cyberagent.android.gpuimage.g0;
import jp.co.cyberagent.android.gpuimage.g_2;
import jp.co.cyberagent.android.gpuimage.h0;
import jp.co.cyberagent.android.gpuimage.i0;
import jp.co.cyberagent.android.gpuimage.i_2;
import jp.co.cyberagent.android.gpuimage.j0;
import jp.co.cyberagent.android.gpuimage.j_2;
import jp.co.cyberagent.android.gpuimage.k_2;
import jp.co.cyberagent.android.gpuimage.l;
import jp.co.cyberagent.android.gpuimage.m;
import jp.co.cyberagent.android.gpuimage.n;
import jp.co.cyberagent.android.gpuimage.n0;
import jp.co.cyberagent.android.gpuimage.o0;
import jp.co.cyberagent.android.gpuimage.p;
import jp.co.cyberagent.android.gpuimage.q;
import jp.co.cyberagent.android.gpuimage.r;
import jp.co.cyberagent.android.gpuimage.t;
import jp.co.cyberagent.android.gpuimage.u;
import jp.co.cyberagent.android.gpuimage.v;
import jp.co.cyberagent.android.gpuimage.w;
import jp.co.cyberagent.android.gpuimage.y;
import jp.co.cyberagent.android.gpuimage.z;

/**
 * Wraps one GPUImage filter and maps a 0-100 intensity onto that filter's own parameter range. A
 * filter with no matching adjuster is accepted, and later intensity changes are then ignored.
 */
public class FilterAdjuster {
    private final AdjusterBase<? extends n> adjuster;

    /**
     * Inner, non-static class, so every adjuster also holds a reference to its enclosing
     * FilterAdjuster.
     */
    private abstract class AdjusterBase<T extends n> {
        private T filter;

        public AdjusterBase<T> setFilter(final n filter) {
            // The cast is unchecked and erased, so a filter of the wrong type is stored without
            // complaint. It only throws ClassCastException when a subclass calls a setter through
            // getFilter(). The constructor's instanceof chain keeps filter and adjuster matched.
            this.filter = (T) filter;
            return this;
        }

        public abstract void applyIntensity(int intensity);

        public T getFilter() {
            return filter;
        }

        // Метод для масштабирования процента (0-100) в диапазон фильтра
        protected float scaleToRange(int percent, float min, float max) {
            // Float arithmetic with no clamping. For -4..4, intensity 50 gives 0, 25 gives -2, and
            // 150 would give 8. Keep percent within 0-100 to stay inside min..max.
            return min + (max - min) * percent / 100f;
        }

        // Метод для масштабирования процента (0-100) в целочисленный диапазон
        protected int scaleToRangeInt(int percent, int min, int max) {
            // Multiplies before the integer division, so the result truncates toward zero. For
            // 1..50, intensity 50 gives 1 + 49*50/100 = 1 + 24 = 25.
            return min + (max - min) * percent / 100;
        }
    }

    private class ExposureAdjuster extends AdjusterBase<g0> {

        @Override
        public void applyIntensity(final int intensity) {
            // Centred range: intensity 50 maps to 0.
            getFilter().v(scaleToRange(intensity, -4.0f, 4.0f));
        }

    }

    private class GammaAdjuster extends AdjusterBase<jp.co.cyberagent.android.gpuimage.f0> {

        @Override
        public void applyIntensity(final int intensity) {
            getFilter().w(scaleToRange(intensity, 0.0f, 2.0f));
        }

    }

    private class OpacityAdjuster extends AdjusterBase<i_2> {

        @Override
        public void applyIntensity(final int intensity) {
            getFilter().v(scaleToRange(intensity, 0.0f, 2.0f));
        }

    }

    private class SharpenAdjuster extends AdjusterBase<p> {

        @Override
        public void applyIntensity(final int intensity) {
            getFilter().v(scaleToRange(intensity, 0.0f, 3.0f));
        }

    }

    private class ColorBalanceAdjuster extends AdjusterBase<e_2> {

        @Override
        public void applyIntensity(final int intensity) {
            getFilter().v(scaleToRange(intensity, -1.0f, 1.0f));
        }

    }

    private class ContrastAdjuster extends AdjusterBase<h0> {

        @Override
        public void applyIntensity(final int intensity) {
            getFilter().A(scaleToRange(intensity, 0.0f, 5.0f));
        }

    }

    private class MosaicAdjuster extends AdjusterBase<l> {

        @Override
        public void applyIntensity(final int intensity) {
            getFilter().y(scaleToRange(intensity, 0.0f, 4.0f));
        }

    }

    private class GaussianBlurAdjuster extends AdjusterBase<c> {

        @Override
        public void applyIntensity(final int intensity) {
            getFilter().v(scaleToRange(intensity, 0.0f, 5.0f));
        }

    }

    private class HueRotationAdjuster extends AdjusterBase<v> {

        @Override
        public void applyIntensity(final int intensity) {
            // The 0-100 scale covers a full 0-360 turn, so intensity 50 gives 180.
            getFilter().v(scaleToRange(intensity, 0.0f, 360.0f));
        }

    }

    private class PixelationAdjuster extends AdjusterBase<b0> {

        @Override
        public void applyIntensity(final int intensity) {
            // Integer steps of about 0.49, so neighbouring intensities collapse. Intensities 0 and
            // 2 both give 1, 3 gives 2, and 100 gives 50.
            getFilter().v(scaleToRangeInt(intensity, 1, 50));
        }

    }

    private class KuwaharaAdjuster extends AdjusterBase<a0> {

        @Override
        public void applyIntensity(final int intensity) {
            getFilter().v(scaleToRange(intensity, 1.0f, 100.0f));
        }

    }

    private class ToneAdjuster extends AdjusterBase<e0> {

        @Override
        public void applyIntensity(final int intensity) {
            getFilter().v(scaleToRange(intensity, 0.0f, 2.0f));
        }

    }

    private class CrosshatchAdjuster extends AdjusterBase<m> {

        @Override
        public void applyIntensity(final int intensity) {
            getFilter().v(scaleToRange(intensity, -10.0f, 10.0f));
        }

    }

    private class VibranceAdjuster extends AdjusterBase<u> {

        @Override
        public void applyIntensity(final int intensity) {
            getFilter().w(scaleToRange(intensity, 0.0f, 1.0f));
            // Both setters receive the same value, for example 0.5 at intensity 50.
            getFilter().v(scaleToRange(intensity, 0.0f, 1.0f));
        }

    }

    private class HighlightAdjuster extends AdjusterBase<q> {

        @Override
        public void applyIntensity(final int intensity) {
            getFilter().D(scaleToRange(intensity, 0.0f, 1.0f));
        }

    }

    private class ToneCurveAdjuster extends AdjusterBase<y> {

        @Override
        public void applyIntensity(final int intensity) {
            getFilter().x(scaleToRange(intensity, 0.0f, 1.0f));
        }

    }

    private class RgbAdjuster extends AdjusterBase<c0> {

        @Override
        public void applyIntensity(final int intensity) {
            // All three setters share one value, so intensity 30 gives 0.3 to each.
            getFilter().x(scaleToRange(intensity, 0.0f, 1.0f));
            getFilter().w(scaleToRange(intensity, 0.0f, 1.0f));
            getFilter().v(scaleToRange(intensity, 0.0f, 1.0f));
        }

    }

    private class WhiteBalanceAdjuster extends AdjusterBase<o0> {

        @Override
        public void applyIntensity(final int intensity) {
            // Intensity 0 gives 2000, 50 gives 5000 and 100 gives 8000.
            getFilter().v(scaleToRange(intensity, 2000.0f, 8000.0f));
        }

    }

    private class VignetteAdjuster extends AdjusterBase<i0> {

        @Override
        public void applyIntensity(final int intensity) {
            getFilter().x(scaleToRange(intensity, 0.0f, 1.0f));
        }

    }

    private class ColorMatrixAdjuster extends AdjusterBase<n0> {

        @Override
        public void applyIntensity(final int intensity) {
            getFilter().y(scaleToRange(intensity, 0.0f, 1.0f));
        }

    }

    private class BulgeAdjuster extends AdjusterBase<r> {

        @Override
        public void applyIntensity(final int intensity) {
            getFilter().x(scaleToRange(intensity, 0.0f, 1.0f));
        }

    }

    private class InvertAdjuster extends AdjusterBase<k_2> {

        @Override
        public void applyIntensity(final int intensity) {
            getFilter().x(scaleToRange(intensity, 0.0f, 1.0f));
        }

    }

    private class ConvolutionAdjuster extends AdjusterBase<j_2> {

        @Override
        public void applyIntensity(final int intensity) {
            // The two values keep a fixed 10:1 ratio. Intensity 50 gives 0.03 and 0.003.
            getFilter().v(scaleToRange(intensity, 0.0f, 0.06f));
            getFilter().w(scaleToRange(intensity, 0.0f, 0.006f));
        }

    }

    private class EmbossAdjuster extends AdjusterBase<d> {

        @Override
        public void applyIntensity(final int intensity) {
            getFilter().v(scaleToRange(intensity, 0.0f, 15.0f));
        }

    }

    private class LevelsAdjuster extends AdjusterBase<f_2> {

        @Override
        public void applyIntensity(final int intensity) {
            getFilter().x(scaleToRange(intensity, 0.0f, 1.0f));
            // The two setters use different ranges. Intensity 25 gives 0.25 and -0.5.
            getFilter().y(scaleToRange(intensity, -1.0f, 1.0f));
        }

    }

    private class EdgeAdjuster extends AdjusterBase<z> {

        @Override
        public void applyIntensity(final int intensity) {
            getFilter().v(scaleToRange(intensity, 0.0f, 1.0f));
        }

    }

    private class ChromaticAberrationAdjuster extends AdjusterBase<t> {

        @Override
        public void applyIntensity(final int intensity) {
            // Both setters receive the same value, which is 0 at intensity 50 and -0.3 at
            // intensity 0.
            getFilter().v(scaleToRange(intensity, -0.3f, 0.3f));
            getFilter().w(scaleToRange(intensity, -0.3f, 0.3f));
        }

    }

    private class ColorVectorAdjuster extends AdjusterBase<g_2> {

        @Override
        public void applyIntensity(final int intensity) {
            // intensity / 2 and intensity / 3 are integer divisions done before scaling. Intensity
            // 50 gives {0.5, 0.25, 0.16}.
            getFilter().w(new float[]{
                    scaleToRange(intensity, 0.0f, 1.0f),
                    scaleToRange(intensity / 2, 0.0f, 1.0f),
                    scaleToRange(intensity / 3, 0.0f, 1.0f)
            });
        }

    }

    private class TiltShiftAdjuster extends AdjusterBase<w> {

        @Override
        public void applyIntensity(final int intensity) {
            // Only the middle argument follows intensity; the first stays at 0 and the last at 1.
            getFilter().x(0.0f, scaleToRange(intensity, 0.0f, 1.0f), 1.0f);
        }

    }

    /**
     * The first matching instanceof wins, so a listed filter type that extends another listed type
     * must be tested before it. A null filter matches no check and gets no adjuster.
     */
    public FilterAdjuster(final n filter) {
        // Регулятор выбирается по типу фильтра; для неизвестных фильтров его нет
        if (filter instanceof g0) {
            adjuster = new ExposureAdjuster();
        } else if (filter instanceof jp.co.cyberagent.android.gpuimage.f0) {
            adjuster = new GammaAdjuster();
        } else if (filter instanceof i_2) {
            adjuster = new OpacityAdjuster();
        } else if (filter instanceof p) {
            adjuster = new SharpenAdjuster();
        } else if (filter instanceof e_2) {
            adjuster = new ColorBalanceAdjuster();
        } else if (filter instanceof h0) {
            adjuster = new ContrastAdjuster();
        } else if (filter instanceof l) {
            adjuster = new MosaicAdjuster();
        } else if (filter instanceof c) {
            adjuster = new GaussianBlurAdjuster();
        } else if (filter instanceof v) {
            adjuster = new HueRotationAdjuster();
        } else if (filter instanceof b0) {
            adjuster = new PixelationAdjuster();
        } else if (filter instanceof a0) {
            adjuster = new KuwaharaAdjuster();
        } else if (filter instanceof e0) {
            adjuster = new ToneAdjuster();
        } else if (filter instanceof m) {
            adjuster = new CrosshatchAdjuster();
        } else if (filter instanceof u) {
            adjuster = new VibranceAdjuster();
        } else if (filter instanceof y) {
            adjuster = new ToneCurveAdjuster();
        } else if (filter instanceof z) {
            adjuster = new EdgeAdjuster();
        } else if (filter instanceof c0) {
            adjuster = new RgbAdjuster();
        } else if (filter instanceof o0) {
            adjuster = new WhiteBalanceAdjuster();
        } else if (filter instanceof n0) {
            adjuster = new ColorMatrixAdjuster();
        } else if (filter instanceof k_2) {
            adjuster = new InvertAdjuster();
        } else if (filter instanceof q) {
            adjuster = new HighlightAdjuster();
        } else if (filter instanceof j_2) {
            adjuster = new ConvolutionAdjuster();
        } else if (filter instanceof f_2) {
            adjuster = new LevelsAdjuster();
        } else if (filter instanceof r) {
            adjuster = new BulgeAdjuster();
        } else if (filter instanceof t) {
            adjuster = new ChromaticAberrationAdjuster();
        } else if (filter instanceof i0) {
            adjuster = new VignetteAdjuster();
        } else if (filter instanceof j0) {
            adjuster = new SaturationAdjuster();
        } else if (filter instanceof g_2) {
            adjuster = new ColorVectorAdjuster();
        } else if (filter instanceof w) {
            adjuster = new TiltShiftAdjuster();
        } else if (filter instanceof d) {
            adjuster = new EmbossAdjuster();
        } else {
            adjuster = null;
        }

        // Unmatched filters skip setFilter, and because the field is final, adjuster stays null
        // for this object's lifetime.
        if (adjuster != null) {
            adjuster.setFilter(filter);
        }
    }

    public void applyIntensity(final int intensity) {
        // No-op for filters without an adjuster.
        if (adjuster != null) {
            adjuster.applyIntensity(intensity);
        }
    }

    private class SaturationAdjuster extends AdjusterBase<j0> {

        @Override
        public void applyIntensity(final int intensity) {
            getFilter().v(scaleToRange(intensity, 0.0f, 2.0f));
        }

    }

}
