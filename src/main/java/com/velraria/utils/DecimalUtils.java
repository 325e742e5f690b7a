package com.velraria.utils;

import java.math.BigDecimal;

public class DecimalUtils {
    public DecimalUtils() {
    }

    // Divides and rounds half up to a whole number.
    public static long divide2(long dividend, long divisor) {
        // Goes through double, so longs above 2^53 lose precision; a zero divisor throws
        // ArithmeticException.
        BigDecimal left = new BigDecimal(Double.toString((double)dividend));
        BigDecimal right = new BigDecimal(Double.toString((double)divisor));
        // Rounding mode 4 is ROUND_HALF_UP: 7/2 gives 4, -7/2 gives -4.
        return left.divide(right, 0, 4).longValue();
    }
}
