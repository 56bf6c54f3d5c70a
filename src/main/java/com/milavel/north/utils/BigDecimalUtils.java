/*
 * Thin wrappers over BigDecimal arithmetic; only division fixes a scale and a rounding mode, while
 * mul and sub keep exact results.
 */
package com.milavel.north.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BigDecimalUtils {

    /** a / b with scale decimals, rounded half up. */
    public static BigDecimal div(BigDecimal a, BigDecimal b, int scale) {
        // A zero b throws ArithmeticException; div(1, 3, 2) gives 0.33 and div(2, 3, 2) gives
        // 0.67.
        return a.divide(b, scale, RoundingMode.HALF_UP);
    }

    public static BigDecimal mul(BigDecimal a, BigDecimal b) {
        return a.multiply(b);
    }

    public static BigDecimal sub(BigDecimal a, BigDecimal b) {
        return a.subtract(b);
    }
}
