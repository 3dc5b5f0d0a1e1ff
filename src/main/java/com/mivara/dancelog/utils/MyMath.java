/*
 * Static double arithmetic routed through BigDecimal. add, sub, div and round build the BigDecimal
 * from the exact binary value of the double, while mul goes through Double.toString, the shortest
 * decimal form.
 */
package com.mivara.dancelog.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MyMath {
    // 小数相加
    public static double add(double paramA, double paramB) {
        BigDecimal b1 = new BigDecimal(paramA);
        BigDecimal b2 = new BigDecimal(paramB);
        return b1.add(b2).doubleValue();
    }

    // 小数相减
    public static double sub(double paramA, double paramB) {
        BigDecimal b1 = new BigDecimal(paramA);
        BigDecimal b2 = new BigDecimal(paramB);
        return b1.subtract(b2).doubleValue();
    }

    // 小数相乘
    public static double mul(double paramA, double paramB) {
        // Through the string form, 0.1 is exactly 0.1, so mul(0.1, 3) gives 0.3.
        BigDecimal b1 = new BigDecimal(Double.toString(paramA));
        BigDecimal b2 = new BigDecimal(Double.toString(paramB));
        return b1.multiply(b2).doubleValue();
    }

    // 小数相除，结果保留len位小数并向上取整
    public static double div(double d1, double d2, int len) {
        BigDecimal b1 = new BigDecimal(d1);

        BigDecimal b2 = new BigDecimal(d2);
        // CEILING rounds toward positive infinity: div(1, 3, 2) gives 0.34 and div(-1, 3, 2) gives
        // -0.33. A d2 of 0 throws ArithmeticException.
        return b1.divide(b2, len, RoundingMode.CEILING).doubleValue();
    }

    public static double round(double v, int scale) {

        BigDecimal b = new BigDecimal(v);

        // HALF_UP acts on the exact binary value, so round(2.675, 2) gives 2.67 because 2.675 is
        // stored slightly below.
        b = b.setScale(scale, BigDecimal.ROUND_HALF_UP);

        return b.doubleValue();

    }

}
