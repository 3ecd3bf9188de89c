package talravex.jan.settings.util;

import android.graphics.Color;

import talravex.jan.settings.model.ItemInfo;

/**
 * Colour maths of the colour calculator. RGB components are 0-255 and results are rounded to
 * whole numbers: sRGB with the D65 white, X, Y, Z and L on the 0-100 scale, the chromaticities x
 * and y in hundredths, hues in degrees.
 */
public class ColorConverter {

    // D65 reference white
    private static final double WHITE_X = 95.047;
    private static final double WHITE_Y = 100.0;
    private static final double WHITE_Z = 108.883;

    /**
     * The hex text, the RGB components and HSL and HSV (hue in degrees, the others in percent).
     */
    public ItemInfo getColorInfo(String hex) {
        int color = Color.parseColor(hex);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        double max = Math.max(r, Math.max(g, b)) / 255.0;
        double min = Math.min(r, Math.min(g, b)) / 255.0;
        double lightness = (max + min) / 2;
        String hue = hue(r, g, b) + "°";

        ItemInfo info = new ItemInfo();
        info.setHex(hex);
        info.setRed(String.valueOf(r));
        info.setGreen(String.valueOf(g));
        info.setBlue(String.valueOf(b));
        info.setHslHue(hue);
        info.setHslSaturation(percent(max == min ? 0 : (max - min) / (1 - Math.abs(2 * lightness - 1))));
        info.setHslLightness(percent(lightness));
        info.setHsvHue(hue);
        info.setHsvSaturation(percent(max == 0 ? 0 : (max - min) / max));
        info.setHsvValue(percent(max));
        return info;
    }

    /**
     * JPEG's full-range YCbCr (ITU-R BT.601): Y 0-255, Cb and Cr around 128, at most 255.
     */
    public void rgbToYCbCr(int r, int g, int b, int[] out) {
        out[0] = round(0.299 * r + 0.587 * g + 0.114 * b);
        out[1] = Math.min(255, round(128 - 0.168736 * r - 0.331264 * g + 0.5 * b));
        out[2] = Math.min(255, round(128 + 0.5 * r - 0.418688 * g - 0.081312 * b));
    }

    /**
     * CIE L*a*b*.
     */
    public void rgbToLab(int r, int g, int b, int[] out) {
        double[] xyz = xyz(r, g, b);
        double fx = labF(xyz[0] / WHITE_X);
        double fy = labF(xyz[1] / WHITE_Y);
        double fz = labF(xyz[2] / WHITE_Z);
        out[0] = round(116 * fy - 16);
        out[1] = round(500 * (fx - fy));
        out[2] = round(200 * (fy - fz));
    }

    /**
     * YUV (ITU-R BT.601) on the 0-255 scale: U = 0.492 (B - Y), V = 0.877 (R - Y).
     */
    public void rgbToYuv(int r, int g, int b, int[] out) {
        double y = 0.299 * r + 0.587 * g + 0.114 * b;
        out[0] = round(y);
        out[1] = round(0.492 * (b - y));
        out[2] = round(0.877 * (r - y));
    }

    /**
     * CIE xyY: x and y in hundredths (0 for black), Y 0-100.
     */
    public void rgbToXyY(int r, int g, int b, int[] out) {
        double[] xyz = xyz(r, g, b);
        double sum = xyz[0] + xyz[1] + xyz[2];
        out[0] = round(100 * xyz[0] / sum);
        out[1] = round(100 * xyz[1] / sum);
        out[2] = round(xyz[1]);
    }

    /**
     * CIE XYZ, 0-100.
     */
    public void rgbToXyz(int r, int g, int b, int[] out) {
        double[] xyz = xyz(r, g, b);
        out[0] = round(xyz[0]);
        out[1] = round(xyz[1]);
        out[2] = round(xyz[2]);
    }

    /**
     * CIE L*u*v*.
     */
    public void rgbToLuv(int r, int g, int b, int[] out) {
        double[] xyz = xyz(r, g, b);
        double l = 116 * labF(xyz[1] / WHITE_Y) - 16;
        double d = xyz[0] + 15 * xyz[1] + 3 * xyz[2];
        double whiteD = WHITE_X + 15 * WHITE_Y + 3 * WHITE_Z;
        out[0] = round(l);
        out[1] = round(13 * l * (4 * xyz[0] / d - 4 * WHITE_X / whiteD));
        out[2] = round(13 * l * (9 * xyz[1] / d - 9 * WHITE_Y / whiteD));
    }

    /**
     * MPEG-7 HMMD: hue, max, min and diff (max - min) of the components.
     */
    public void rgbToHmmd(int r, int g, int b, int[] out) {
        int max = Math.max(r, Math.max(g, b));
        int min = Math.min(r, Math.min(g, b));
        out[0] = hue(r, g, b);
        out[1] = max;
        out[2] = min;
        out[3] = max - min;
    }

    /**
     * The hue in whole degrees, 0 for greys.
     */
    private static int hue(int r, int g, int b) {
        int max = Math.max(r, Math.max(g, b));
        double delta = max - Math.min(r, Math.min(g, b));
        if (delta == 0) {
            return 0;
        }
        double hue;
        if (max == r) {
            hue = (g - b) / delta;
        } else if (max == g) {
            hue = (b - r) / delta + 2;
        } else {
            hue = (r - g) / delta + 4;
        }
        return round(hue * 60 + 360) % 360;
    }

    /**
     * Linear-light XYZ of an sRGB colour, 0-100.
     */
    private static double[] xyz(int r, int g, int b) {
        double rl = linear(r);
        double gl = linear(g);
        double bl = linear(b);
        return new double[]{
                100 * (0.4124 * rl + 0.3576 * gl + 0.1805 * bl),
                100 * (0.2126 * rl + 0.7152 * gl + 0.0722 * bl),
                100 * (0.0193 * rl + 0.1192 * gl + 0.9505 * bl)};
    }

    private static double linear(int component) {
        double c = component / 255.0;
        return c <= 0.04045 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
    }

    private static double labF(double t) {
        return t > 216.0 / 24389 ? Math.cbrt(t) : (24389.0 / 27 * t + 16) / 116;
    }

    private static String percent(double fraction) {
        return round(100 * fraction) + "%";
    }

    /**
     * Math.round; NaN (black's chromaticity) gives 0.
     */
    private static int round(double value) {
        return (int) Math.round(value);
    }
}
