/*
 * Integer math on 16.16 fixed-point numbers, where the low 16 bits hold the fraction and 65536
 * stands for 1. Products and quotients go through long to keep the extra bits, and sine and cosine
 * fold the angle into the first quadrant before a short polynomial.
 */
package unnamed;

public final class FixedPointMath {
    /**
     * The divisor 11796480 is 180 shifted left by 16, so this holds the degree-to-radian factor in
     * 16.16 form.
     */
    private static final int DEG_TO_RAD = div(205887, 11796480);
    private static final int FIX_TWO_PI = 411774;
    private static final int FIX_3PI_2 = 308830;
    private static final int FIX_PI_2 = 102943;
    private static final int[] c = new int[]{26573, 14624, 7719, 3973, 2017, 1016, 510, 256, 128, 64, 32, 16, 8, 4, 2, 1, 0, 0, 0};
    private static final int[] s = new int[]{0, 45426, 90852, 136278, 181704, 227130, 272557, 317983, 363409, 408835, 454261, 499687, 545113, 590539, 635965, 681391, 726817};

    public static int toInt(int n) {
        return n >> 16;
    }

    public static int toFixed(int n) {
        return n << 16;
    }

    /**
     * Example: mul(toFixed(3), toFixed(2)) is 196608 * 131072 >> 16 = 393216, which is toFixed(6).
     */
    public static int mul(int a, int b) {
        return (int) ((((long) a) * ((long) b)) >> 16);
    }

    /**
     * Shifting the dividend left by 32 and the quotient back by 16 keeps 16 fraction bits;
     * div(toFixed(6), toFixed(2)) gives 196608, which is toFixed(3).
     */
    public static int div(int a, int b) {
        return (int) ((((long) a) << 32) / ((long) b) >> 16);
    }

    public static int toRadians(int angle) {
        return mul(angle, DEG_TO_RAD);
    }

    /**
     * Expects an angle from 0 to FIX_TWO_PI in 16.16 radians; the branches mirror it into
     * 0..FIX_PI_2 and keep the sign, and angles outside that range are not wrapped.
     */
    public static int sin(int angle) {
        int sign = 1;
        if (angle > FIX_PI_2 && angle <= 205887) {
            angle = 205887 - angle;
        } else if (angle > 205887 && angle <= FIX_3PI_2) {
            angle -= 205887;
            sign = -1;
        } else if (angle > FIX_3PI_2) {
            angle = FIX_TWO_PI - angle;
            sign = -1;
        }
        int sqr = mul(angle, angle);
        return sign * mul(65536 + mul((mul(498, sqr)) - 10882, sqr), angle);
    }

    public static int cos(int angle) {
        int sign = 1;
        if (angle > FIX_PI_2 && angle <= 205887) {
            angle = 205887 - angle;
            sign = -1;
        } else if (angle > FIX_PI_2 && angle <= FIX_3PI_2) {
            angle -= 205887;
            sign = -1;
        } else if (angle > FIX_3PI_2) {
            angle = FIX_TWO_PI - angle;
        }
        int sqr = mul(angle, angle);
        return (65536 + mul((mul(2328, sqr)) - 32551, sqr)) * sign;
    }
}
